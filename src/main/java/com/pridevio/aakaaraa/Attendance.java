/*
 * Shows the dates on which the signed-in student was absent. onCreate reads the school, class and
 * student ids from the first row of the local SchoolParent SQLite table. If the device is online
 * and all three ids are non-empty, getAttendance posts them as JSON through CustomAsync. The
 * callback parses the server's absents array into the static text list and binds a CustomAdapter
 * to the ListView. Back navigation always returns to GridActivity.
 */
package com.pridevio.aakaaraa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Attendance extends AppCompatActivity {

    ListView lv;
    TextView tv;
    View mLinearView;
    String name;
    /**
     * Static, so it is shared across every Attendance instance; onCreate clears it so that dates
     * from an earlier visit do not repeat.
     */
    static ArrayList<String> text = new ArrayList<>();
    TextView mProductName;
    /**
     * These start empty so that the length checks in onCreate fail, instead of throwing, when the
     * database read does not finish.
     */
    String dsid = "", dclsid = "", std_id = "", dctype = "", drid = "", dpwd = "";
    ConnectionDetector cd;
    Boolean isInternetAvailable = false;
    SQLiteDatabase db;
    String dbpath;
    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolParent";

    private LinearLayout mLinearListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(Attendance.this, R.color.ab_bg)));
        actionbar.setTitle("ABSENTISM");
        text.clear();

        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setLogo(new ColorDrawable(Color.TRANSPARENT));
        actionbar.setDisplayUseLogoEnabled(true);
        actionbar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionbar.setDisplayHomeAsUpEnabled(true);

        Cursor res = null;
        try {

            // Both branches give the app's private data folder plus databases/; API 17 and later
            // can read dataDir directly.
            if (Build.VERSION.SDK_INT >= 17)
                DB_PATH = getApplicationInfo().dataDir + "/databases/";
            else
                DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";

            dbpath = DB_PATH + DB_NAME;


            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            res=db.rawQuery("select school_name,school_id,class_id,student_id,class_type,uemail,upwd from SchoolParent",null);
            // Only the first row is used. If the table is empty, the getString calls throw, the
            // catch closes the cursor and database, and the ids stay empty, so no request is sent.
            res.moveToFirst();
            // The school name is read but not stored.
            res.getString(res.getColumnIndex("school_name"));
            dsid=res.getString(res.getColumnIndex("school_id"));
            dclsid=res.getString(res.getColumnIndex("class_id"));
            std_id=res.getString(res.getColumnIndex("student_id"));
            dctype=res.getString(res.getColumnIndex("class_type"));
            drid=res.getString(res.getColumnIndex("uemail"));
            dpwd=res.getString(res.getColumnIndex("upwd"));
            res.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (res != null) res.close();
            if (db != null) db.close();

        }

        // The layout is set after the database read, so the view lookups below come after it.
        setContentView(R.layout.list);
        tv = (TextView) findViewById(R.id.absent_textView1);
        lv = (ListView) findViewById(R.id.evhlist);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetAvailable = cd.isConnectingToInternet();
        if (isInternetAvailable) {
            // A request goes out only when all three ids are non-empty; otherwise the list stays
            // blank with no message.
            if ((dclsid.length()>0)
                    &&(dsid.length()>0)
                    &&(std_id.length()>0)) {
                getAttendance();

            }
        }else{
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getAttendance() {
        try {

            JSONObject data = new JSONObject();
            data.put("school_id", dsid);
            data.put("class_id", dclsid);
            data.put("student_id", std_id);
            String link_type = ServerEndpoints.get_absents;
            // The URL is the base address from the Link string resource followed by the absents
            // endpoint path.
            final String url = getString(R.string.Link) + link_type;
            Log.e("url", url);
            Log.e("sending", data.toString());
            CustomAsync postRequest = new CustomAsync(Attendance.this, data, url, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String output) {

                    try {

                        // A null or empty reply counts as a failed contact: a toast is shown and
                        // parsing is skipped.
                        if (output != null && !TextUtils.isEmpty(output)) {
                            Log.e("response", output);
                        } else {
                            Toast.makeText(Attendance.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        JSONObject mainObject;
                        JSONArray results;
                        String resp;

                        mainObject = new JSONObject(output);
                        // The status key name comes from the resp string resource. Any status
                        // other than "success" leaves the list unbound and shows no message.
                        resp = mainObject.getString(getString(R.string.resp));
                        if (resp.equals("success")) {

                            // count is compared as a string. "0" skips reading absents, but the
                            // adapter is still set, so an empty list is shown. With count "2" and
                            // two entries, two dates are appended.
                            if (!(mainObject.getString("count").equals("0"))) {
                                results = mainObject.getJSONArray("absents");
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject result = results.getJSONObject(i);
                                    String absent_date = result.getString("date");

                                    // Appends to the static list that onCreate cleared, so the
                                    // list holds only this response's dates.
                                    text.add(absent_date);

                                }
                            }
                            lv.setAdapter(new CustomAdapter(getApplicationContext(), text));

                        }

                    } catch (Exception e) {
                        Toast.makeText(Attendance.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            });
            postRequest.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders one row per string in the list it is given, and keeps that list itself rather than a
     * copy.
     */
    public static class CustomAdapter extends BaseAdapter {

        Context context;
        ArrayList<String> result2;
        ArrayList<String> result3;
        ArrayList<String> result4;
        ArrayList<String> result5;
        /**
         * Static, so each new adapter replaces the inflater used by all of them.
         */
        private static LayoutInflater inflater = null;

        public CustomAdapter(Context appplicationContext, ArrayList<String> t) {
            context = appplicationContext;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            result2 = t;
        }

        @Override
        public int getCount() {
            return result2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index, not the date string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder

        {
            TextView tv1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh attendance row and sets its atnd text to the date at that
            // position.
            Holder holder = new Holder();
            View rowView;
            rowView = inflater.inflate(R.layout.attendance, null);
            holder.tv1 = (TextView) rowView.findViewById(R.id.atnd);
            holder.tv1.setText(result2.get(position));

            return rowView;
        }

    }

    @Override
    public void onBackPressed() {
        // Back opens GridActivity and finishes this activity, so it leaves the back stack.
        Intent intentNew = new Intent(Attendance.this,
                GridActivity.class);
        startActivity(intentNew);
        finish();
    }


}
