/*
 * Builds a comment screen: onCreate shows a list with an input footer, reads the school and
 * student ids from the first row of the local SchoolParent table, and wires a submit button that
 * warns when the box is empty. Pressing back also opens ShowCase_updated. CustomAdapter pairs two
 * lists by position, each row showing an entry of the third constructor argument with a colon
 * beside the matching entry of the second.
 */
package com.pridevio.aakaaraa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Comments extends AppCompatActivity {

    ListView lv;
    TextView cmtby, comment;
    /**
     * sid starts as "" so it keeps that value if the database read below fails; at_id stays null
     * in that case.
     */
    String sid = "", at_id;
    SQLiteDatabase db;
    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolParent";
    String dbpath, scid, value, clsid, event, showcid;
    private String showcaseExtra;
    ArrayList<String> ar_cmnt = new ArrayList<String>();
    ArrayList<String> fname = new ArrayList<String>();
    ArrayList<String> fname1 = new ArrayList<String>();
    EditText edit;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fbcomments_list);
        lv = (ListView) findViewById(R.id.listcmt);
        comment = (TextView) findViewById(R.id.cmnts);
        // Both fields read the same "showcase" extra and hold null when the starting intent lacks
        // it.
        showcaseExtra = getIntent().getStringExtra("showcase");
        showcid = getIntent().getStringExtra("showcase");
        try {
            // API 17 and later take dataDir directly; older versions derive the same folder as the
            // parent of the files directory, and both end in "/databases/", where the platform
            // keeps app databases.
            if (Build.VERSION.SDK_INT >= 17) {
                DB_PATH = getApplicationContext().getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = getApplicationContext().getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbpath = DB_PATH + DB_NAME;
            // openOrCreateDatabase makes an empty file if none exists; the query then fails for
            // lack of the table and the catch below leaves the ids unset.
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            Cursor b = db.rawQuery("select school_id,student_id from SchoolParent", null);
            // On an empty table moveToFirst returns false and getString throws, which lands in the
            // same catch.
            b.moveToFirst();
            sid = b.getString(b.getColumnIndex("school_id"));
            at_id = b.getString(b.getColumnIndex("student_id"));
            b.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        View footer = getLayoutInflater().inflate(R.layout.comments_footer, null);
        lv.addFooterView(footer);
        // comment is repointed from the list layout's view to the footer's text view.
        comment = (TextView) footer.findViewById(R.id.textView2);
        edit = (EditText) footer.findViewById(R.id.editText1);
        submit = (Button) findViewById(R.id.submitbt);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                value = edit.getText().toString();
                // length() counts raw characters, so text made only of spaces passes this check.
                if (edit.length() == 0) {
                    Toast.makeText(getApplicationContext(), "please enter some text", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // ShowCase_updated is started after the default back handling has run.
        Intent b = new Intent(Comments.this, ShowCase_updated.class);
        startActivity(b);
    }

    public class CustomAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> result2;
        ArrayList<String> result3;
        private LayoutInflater inflater = null;
        int[] imageId;


        public CustomAdapter(Context applicationContext, ArrayList<String> result2,
                             ArrayList<String> result3) {
            this.context = applicationContext;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.result2 = result2;
            this.result3 = result3;

        }

        @Override
        public int getCount() {
            // Row count follows result3, so result2 must be at least as long or getView throws
            // IndexOutOfBoundsException.
            return result3.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a list entry; getItemId does the same.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            TextView tv1;
            TextView tv2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh cmnttext row; e.g. position 0 with result3 "X" and
            // result2 "Y" shows "X:" and "Y".
            Holder holder = new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.cmnttext, null);
            holder.tv1 = (TextView) rowView.findViewById(R.id.textView1);
            holder.tv2 = (TextView) rowView.findViewById(R.id.textView2);
            holder.tv1.setText(result3.get(position) + ":");
            holder.tv2.setText(result2.get(position));
            return rowView;
        }

    }
}
