/*
 * Lets the user compose a notification to the admin or to chosen teachers and send it to the
 * server. onCreate reads the school and student ids from the local SchoolParent table; the
 * recipient spinner then drives two shared lists, spin_select with names shown in the To field and
 * to_list with recipient codes such as "1-1" for Admin or "2-" plus a teacher id. Choosing
 * Teachers fetches names through getIndividualData into the teachers map and an autocomplete box,
 * and picking a name adds it to both lists. Submit validates the fields and calls sendMessage,
 * which joins to_list into the sendto value and opens GridActivity on success.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComposeNotf extends AppCompatActivity {

    Spinner spncomp;
    Button subcompose;
    /**
     * Order matters: the spinner handler below branches on positions 1 and 2, so moving an entry
     * changes which branch it triggers.
     */
    private String[] cdata = {"Select Recipient", "Admin", "Teachers"};
    ConnectionDetector cd;
    String sid, stu_id;
    private static String DB_NAME = "SchoolParent";
    private static String DB_PATH = "";
    SQLiteDatabase db;
    String dbpath;
    /**
     * Maps each teacher's "first last" display name to teacher_id; two teachers with the same name
     * share one key and the later id wins.
     */
    HashMap<String, String> teachers = new HashMap<String, String>();
    AutoCompleteTextView autoselcomp;
    TextView tvforto;
    EditText tvforsub, etcompmes;
    /**
     * Captured once in onCreate and not refreshed, so later fetches and sends rely on the
     * connection state at screen start.
     */
    Boolean isInternetAvailable = false;

    ArrayList<String> spin_select = new ArrayList<String>();
    /**
     * Recipient codes that sendMessage joins into sendto: "1-1" for Admin and "2-" plus the
     * teacher id for each teacher.
     */
    ArrayList<String> to_list = new ArrayList<String>();
    String cont_type;
    ArrayList<String> teachers_list = new ArrayList<String>();

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notfcompose);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("COMPOSE");
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        // A transparent logo keeps the home area enabled without showing an image beside the Up
        // arrow.
        ab.setLogo(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayUseLogoEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        spncomp = (Spinner) findViewById(R.id.spinnercomp);
        autoselcomp = (AutoCompleteTextView) findViewById(R.id.autoselcomp);
        etcompmes = (EditText) findViewById(R.id.etcompmes);
        tvforto = (TextView) findViewById(R.id.tvtocompforto);
        tvforsub = (EditText) findViewById(R.id.tvtocompforsub);
        subcompose = (Button) findViewById(R.id.submitcomp);
        cd = new ConnectionDetector(this);
        isInternetAvailable = cd.isConnectingToInternet();
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(this, R.layout.act, R.id.ac_textView1,
                cdata);
        spncomp.setAdapter(adapter4);
        Cursor c1 = null;
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                DB_PATH = getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbpath = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            // Only the first row is read; the table is treated as holding one record.
            c1 = db.rawQuery("select school_id,student_id from SchoolParent", null);
            c1.moveToFirst();
            sid = c1.getString(c1.getColumnIndex("school_id"));
            stu_id = c1.getString(c1.getColumnIndex("student_id"));
            c1.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes whichever of cursor and database was opened before the failure.
            if (c1 != null) c1.close();
            if (db != null) db.close();
        }
        spncomp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                String c = (String) spncomp.getSelectedItem();
                // Position 0 is the prompt; the spinner also reports the initial selection on
                // first layout, so this branch keeps that from acting.
                if (c.equals("Select Recipient") || position == 0) {
                } else {
                    Toast.makeText(ComposeNotf.this, "" + c + " " + String.valueOf(position), Toast.LENGTH_LONG).show();
                    switch (position) {
                        case 1:
                            // Admin can be added once; a repeat choice only shows a toast.
                            if (!spin_select.contains(c)) {


                                autoselcomp.setVisibility(View.GONE);
                                spin_select.add(c);
                                to_list.add("1-1");
                                // ArrayList.toString gives e.g. "[Admin, A B]"; cutting from after
                                // the first "[" to before the last "]" leaves "Admin, A B" for the
                                // To field.
                                String locs = spin_select.toString();
                                String open = "[";
                                String close = "]";
                                int openidx = locs.indexOf(open);
                                int closeidx = locs.lastIndexOf(close);
                                String locs1;
                                locs1 = locs.substring(openidx + 1, closeidx);
                                tvforto.setText(locs1);
                            } else {
                                Toast.makeText(ComposeNotf.this, "Recipient is already selected",
                                        Toast.LENGTH_LONG).show();

                            }
                            break;

                        // Each choice of Teachers empties the name map and list before refetching,
                        // while earlier picks stay in spin_select and to_list. The spinner does
                        // not report reselecting the item already shown, so picking Teachers twice
                        // in a row does not refetch.
                        case 2:
                            autoselcomp.setVisibility(View.VISIBLE);
                            // cont_type becomes "2", which the autocomplete listener checks before
                            // adding a teacher code.
                            cont_type = String.valueOf(position);
                            teachers.clear();
                            teachers_list.clear();
                            if (isInternetAvailable) {
                                getIndividualData();
                            } else {
                                Toast.makeText(ComposeNotf.this, "Please Check your internet connection",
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
                // The adapter holds display names, so st is a "first last" string used as the
                // teachers key.
                String st = (String) parent.getItemAtPosition(position);
                if (!spin_select.contains(st)) {
                    spin_select.add(st);
                    String locs = spin_select.toString();
                    String open = "[";
                    String close = "]";
                    int openidx = locs.indexOf(open);
                    int closeidx = locs.lastIndexOf(close);
                    String locs1;
                    locs1 = locs.substring(openidx + 1, closeidx);
                    tvforto.setText(locs1);

                    if (cont_type.equals("2")) {
                        // e.g. picking "A B" whose teacher_id is 7 appends "2-7" to to_list.
                        String teach_id = teachers.get(st);
                        to_list.add("2-" + teach_id);
                    }
                } else {
                    Toast.makeText(ComposeNotf.this, "Recipient is already selected", Toast.LENGTH_LONG).show();

                }
            }
        });
        subcompose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subject and message are checked after trimming; the To field is empty until at
                // least one recipient has been picked.
                if (tvforsub.getText().toString().trim().length() == 0 || etcompmes.getText().toString().trim().length() == 0
                        || tvforto.length() == 0) {
                    Toast.makeText(ComposeNotf.this, "Fields Should not be empty", Toast.LENGTH_LONG).show();
                } else {
                    if (isInternetAvailable) {
                        sendMessage();
                    } else {
                        Toast.makeText(ComposeNotf.this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Requests the teachers of the school in sid and, on success, fills teachers and teachers_list
     * and binds the list to the autocomplete box.
     */
    public void getIndividualData() {
        try {
            JSONObject ob2;
            ob2 = new JSONObject();
            ob2.put("school_id", sid);
            // The URL is the Link string resource followed by the endpoint constant.
            String url = getString(R.string.Link) + ServerEndpoints.get_teachers_info;
            Log.e("url", url);
            Log.e("sending", ob2.toString());
            // CustomAsync gets the JSON request, URL and a callback; execute() starts it and
            // asyncResponse receives the reply text.
            new CustomAsync(ComposeNotf.this, ob2, url, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String response) {

                    try {
                        // A null or empty reply is reported as a failure and nothing else is
                        // touched.
                        if (response == null || TextUtils.isEmpty(response)) {
                            Toast.makeText(ComposeNotf.this, "Unable to contact server.Please Try Again",
                                    Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Log.e("response", response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        JSONObject jsonobj = new JSONObject(response);
                        // The status key name comes from the resp string resource; only the exact
                        // value "success" goes on to the teacher list.
                        String indiv_result = jsonobj.getString(getString(R.string.resp));
                        if (indiv_result.equals("success")) {
                            String teach_count = jsonobj.getString("count");
                            // count is compared as text, so only "0" means no teachers.
                            if (teach_count.equals("0")) {
                                Toast.makeText(ComposeNotf.this, "no data found", Toast.LENGTH_LONG).show();
                            } else {
                                JSONArray jarray = jsonobj.getJSONArray("teachers");
                                for (int i = 0; i < jarray.length(); i++) {
                                    JSONObject fstvalues = jarray.getJSONObject(i);
                                    String fname = fstvalues.getString("first_name");
                                    String lname = fstvalues.getString("last_name");
                                    String teachname = fname + " " + lname;
                                    String teach_id = fstvalues.getString("teacher_id");
                                    teachers.put(teachname, teach_id);
                                    // The list was cleared before this fetch, so index i equals
                                    // the current size and names are appended in server order.
                                    teachers_list.add(i, teachname);
                                }
                                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ComposeNotf.this, R.layout.act, R.id.ac_textView1, teachers_list);
                                autoselcomp.setAdapter(adapter1);
                                autoselcomp.setText("");
                                // Suggestions appear after one typed character.
                                autoselcomp.setThreshold(1);


                            }
                        } else {
                            Toast.makeText(ComposeNotf.this, "" + indiv_result, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON or lacks an expected key ends here with
                        // the same message as no reply.
                        Toast.makeText(ComposeNotf.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the subject, message and recipient codes to the server and opens GridActivity when the
     * reply status is success.
     */
    public void sendMessage() {
        try {
            // e.g. to_list ["1-1", "2-7"] prints as "[1-1, 2-7]"; removing the ", " spacing gives
            // "[1-1,2-7]" and the brackets are cut below, leaving "1-1,2-7".
            String st = to_list.toString().replaceAll(", ", ",");
            String open = "[";
            String close = "]";
            int openidx = st.indexOf(open);
            int closeidx = st.lastIndexOf(close);
            String locs1;
            locs1 = st.substring(openidx + 1, closeidx);
            JSONObject ob2 = new JSONObject();
            ob2.put("school_id", sid);
            // The student id read in onCreate is sent as the sender.
            ob2.put("sender_id", stu_id);
            ob2.put("sendto", locs1);
            // The text is trimmed here, as the empty check trimmed it.
            ob2.put("subject", tvforsub.getText().toString().trim());
            ob2.put("message_body", etcompmes.getText().toString().trim());
            String url = getString(R.string.Link) + ServerEndpoints.compose_notif;
            Log.e("url", url);
            Log.e("sending", ob2.toString());
            new CustomAsync(ComposeNotf.this, ob2, url, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String response) {

                    try {
                        if (response == null || TextUtils.isEmpty(response)) {
                            Toast.makeText(ComposeNotf.this, "Unable to contact server.Please Try Again",
                                    Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            Log.e("response", response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        JSONObject jsonobj = new JSONObject(response);
                        String indiv_result = jsonobj.getString(getString(R.string.resp));
                        try {
                            if (indiv_result.equals("success")) {
                                Toast.makeText(ComposeNotf.this, "" + indiv_result, Toast.LENGTH_LONG).show();
                                // GridActivity is started on top; this screen is not finished, so
                                // it remains below it.
                                startActivity(new Intent(ComposeNotf.this, GridActivity.class));
                            } else {
                                Toast.makeText(ComposeNotf.this, "" + indiv_result, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Failures while showing the result or starting GridActivity are shown
                            // as the exception text.
                            Toast.makeText(ComposeNotf.this, "" + e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ComposeNotf.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow in the action bar goes through the same back handling.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
