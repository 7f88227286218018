/*
 * Fragment that builds a compose screen from the notfcompose layout: onCreateView reads the school
 * and student ids from the first row of the local SchoolParent table, then wires a recipient
 * spinner, a teacher autocomplete box and a submit button. Picks build two shared lists,
 * spin_select of names shown in the To field and to_list of recipient codes, with "1-1" for Admin
 * and "2-" plus an id looked up in the teachers map. Submit checks that subject, message and To
 * are filled and warns when there was no connection at creation time.
 */
package com.pridevio.aakaaraa;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ComposeNotf_old extends Fragment {

    Spinner spncomp;
    Button subcompose;
    private String[] cdata = {"Select Recipient", "Admin", "Teachers"};
    ConnectionDetector cd;
    String sid, stu_id;
    private static String DB_NAME = "SchoolParent";
    private static String DB_PATH = "";
    SQLiteDatabase db;
    String dbpath;
    HashMap<String, String> teachers = new HashMap<String, String>();
    AutoCompleteTextView autoselcomp;
    TextView tvforto;
    EditText tvforsub, etcompmes;
    Boolean isInternetAvailable = false;

    ArrayList<String> spin_select = new ArrayList<String>();
    ArrayList<String> to_list = new ArrayList<String>();
    String cont_type;
    ArrayList<String> teachers_list = new ArrayList<String>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.notfcompose, container, false);
        spncomp = (Spinner) v.findViewById(R.id.spinnercomp);
        autoselcomp = (AutoCompleteTextView) v.findViewById(R.id.autoselcomp);
        etcompmes = (EditText) v.findViewById(R.id.etcompmes);
        tvforto = (TextView) v.findViewById(R.id.tvtocompforto);
        tvforsub = (EditText) v.findViewById(R.id.tvtocompforsub);
        subcompose = (Button) v.findViewById(R.id.submitcomp);
        cd = new ConnectionDetector(getActivity());
        // Connection state is read once here and used by the later handlers.
        isInternetAvailable = cd.isConnectingToInternet();
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(getActivity(), R.layout.act, R.id.ac_textView1,
                cdata);
        spncomp.setAdapter(adapter4);
        Cursor c1 = null;
        try {
            // Paths come from the host activity, which is attached to the fragment while
            // onCreateView runs.
            if (Build.VERSION.SDK_INT >= 17) {
                DB_PATH = getActivity().getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbpath = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            c1 = db.rawQuery("select school_id,student_id from SchoolParent", null);
            c1.moveToFirst();
            sid = c1.getString(c1.getColumnIndex("school_id"));
            stu_id = c1.getString(c1.getColumnIndex("student_id"));
            c1.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (c1 != null) c1.close();
            if (db != null) db.close();
        }
        spncomp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String c = (String) spncomp.getSelectedItem();
                // Position 0 is the prompt, which the spinner also reports on first layout, so it
                // is ignored.
                if (c.equals("Select Recipient") || position == 0) {
                } else {
                    Toast.makeText(getActivity(), "" + c + " " + String.valueOf(position), Toast.LENGTH_LONG).show();
                    switch (position) {
                        case 1:
                            autoselcomp.setVisibility(View.GONE);

                            // Each Admin choice appends again, so the To text and to_list grow by
                            // one entry per choice.
                            spin_select.add(c);
                            to_list.add("1-1");
                            // e.g. "[Admin]" becomes "Admin" once the outer brackets are cut.
                            String locs = spin_select.toString();
                            String open = "[";
                            String close = "]";
                            int openidx = locs.indexOf(open);
                            int closeidx = locs.lastIndexOf(close);
                            String locs1;
                            locs1 = locs.substring(openidx + 1, closeidx);
                            tvforto.setText(locs1);
                            break;

                        case 2:
                            autoselcomp.setVisibility(View.VISIBLE);
                            // Marks the teacher mode that the autocomplete listener checks before
                            // adding a "2-" code.
                            cont_type = String.valueOf(position);
                            teachers.clear();
                            teachers_list.clear();
                            // Only the offline case is reported; the teacher map and list stay
                            // empty after being cleared.
                            if (!isInternetAvailable) {
                                Toast.makeText(getActivity(), "Please Check your internet connection",
                                        Toast.LENGTH_LONG).show();
                            }
                            break;
                        default:
                            break;

                    }

                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }


        });
        autoselcomp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry's text is both shown in the To field and used as the teachers
                // key.
                String st = (String) parent.getItemAtPosition(position);
                spin_select.add(st);
                String locs = spin_select.toString();
                String open = "[";
                String close = "]";
                int openidx = locs.indexOf(open);
                int closeidx = locs.lastIndexOf(close);
                String locs1;
                locs1 = locs.substring(openidx + 1, closeidx);
                tvforto.setText(locs1);

                // e.g. a name mapped to id 7 adds "2-7" to to_list.
                if (cont_type.equals("2")) {
                    String teach_id = teachers.get(st);
                    to_list.add("2-" + teach_id);
                }
            }
        });
        subcompose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // length() counts raw characters, so a subject or message of only spaces passes.
                if (tvforsub.length() == 0 || etcompmes.length() == 0 || tvforto.length() == 0) {
                    Toast.makeText(getActivity(), "Fields Should not be empty", Toast.LENGTH_LONG).show();
                } else {
                    if (!isInternetAvailable) {
                        Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // The inflated view is handed back for the fragment to display.
        return v;
    }
}
