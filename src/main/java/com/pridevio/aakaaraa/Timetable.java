/*
 * Shows a class timetable as an expandable list with one group per day and one child per period.
 * onCreate reads the school id and class id from the first row of a local SQLite table. If the
 * device is online and both ids are non-empty, getTimetable posts them as JSON through
 * CustomAsync. Its callback parses the reply into ParentTimetable_data groups, each holding
 * Timetable_data children, and sets the adapter. usingSimpleImage separately attaches pinch-zoom
 * to an image view.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.imagezoom.ImageAttacher;
import com.pridevio.aakaaraa.Models.ParentTimetable_data;
import com.pridevio.aakaaraa.Models.Timetable_data;
import com.pridevio.aakaaraa.adapter.TimetableExpandableListAdapter;
import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Timetable extends AppCompatActivity {

    /**
     * Static, but onCreate recomputes it before each use, so its empty start value is never read.
     */
    private static String DB_PATH = "";

    private static String DB_NAME = "SchoolParent";
    /**
     * Held as a field only so the catch block in onCreate can close it after a failure partway
     * through.
     */
    SQLiteDatabase db;
    ExpandableListView expandablelistview;
    ConnectionDetector cd;
    Boolean isInternetAvailable = false;
    String dbpath="" ;
    /**
     * sid and clsid start as empty strings, so a failed database read leaves them empty and the
     * length checks in onCreate skip the request.
     */
    String sid ="";
    String stu_ids;
    String clsid ="";
    /**
     * Collects the periods of the day now being parsed; the callback hands it to that day's group
     * and then replaces it.
     */
    ArrayList<Timetable_data> timetableData;
    /**
     * Gains one entry per day key in the response, in the order rowdata.keys() yields them.
     */
    ArrayList<ParentTimetable_data> parenttimetableData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timetable_img);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
        timetableData = new ArrayList<Timetable_data>();
        parenttimetableData = new ArrayList<ParentTimetable_data>();

        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("TIME TABLE");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        expandablelistview =  findViewById(R.id.expandlist);

        Cursor c = null;
        try {

                // Both branches give the app's data directory plus "/databases/", which is where
                // Android keeps an app's named databases.
                if (android.os.Build.VERSION.SDK_INT >= 17) {
                    DB_PATH = getApplicationInfo().dataDir + "/databases/";
                } else {
                    DB_PATH = getFilesDir().getParentFile().getPath()
                            + "/databases/";
                }
            dbpath= DB_PATH+DB_NAME;
            // openOrCreateDatabase creates an empty file if none exists. The query below then
            // fails on the missing table and lands in the catch.
            db=SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            // Only the first row is read.
            c =db.rawQuery("select school_name,school_id,class_id from SchoolParent", null);
            // On an empty table moveToFirst returns false and the getString calls throw, so the
            // ids stay empty.
            c.moveToFirst();
            c.getString(c.getColumnIndex("school_name"));
            sid = c.getString(c.getColumnIndex("school_id"));
            clsid = c.getString(c.getColumnIndex("class_id"));
            c.close();
            db.close();
        }catch (Exception e){
            e.printStackTrace();
            // Closes whichever handles were opened before the failure.
            if (c != null) c.close();
            if (db != null) db.close();
        }

        cd = new ConnectionDetector(getApplicationContext());
        // Connectivity is checked once, at creation; nothing here retries when the connection
        // returns.
        isInternetAvailable = cd.isConnectingToInternet();

        if(isInternetAvailable){

            // With either id empty, no request is sent and the list stays empty with no message.
            if(clsid.length()>0 && sid.length() > 0) {
                getTimetable();
            }

        }else {

            Toast toast=Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG);
            toast.show();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i=item.getItemId();
        // The action bar's up arrow goes through onBackPressed, so it also returns to
        // GridActivity.
        if(i==android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens GridActivity and finishes this activity, so it leaves the back stack.
        Intent intent=new Intent(Timetable.this,GridActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends {"school_id": sid, "class_id": clsid} to R.string.Link plus the timetable endpoint.
     * The method returns right after execute, and the list is filled later in asyncResponse.
     */
    public void getTimetable(){

        try{
            JSONObject timetable = new JSONObject();
            timetable.put("school_id",sid);
            timetable.put("class_id",clsid);
            String url=getString(R.string.Link) +ServerEndpoints.get_timetable;
            Log.e("url",url);
            Log.e("sending",timetable.toString());

            CustomAsync customAsync = new CustomAsync(Timetable.this, timetable, url,
                    new OnAsyncCompleteRequest() {

                        @Override
                        public void asyncResponse(String response) {
                            try {
                                // A null or empty response shows the retry toast instead of
                                // parsing.
                                if (response != null
                                        && !TextUtils.isEmpty(response)) {

                                    Log.e("response", response);
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        // The status key name comes from a string resource; if it
                                        // is absent, getString throws and the catch below shows the
                                        // retry toast.
                                        String resp = obj.getString(getString(R.string.resp));
                                        // Any status other than "success" leaves the list
                                        // unchanged and shows nothing.
                                        if (resp.equals("success")) {
                                            // Expected shape: {"Monday":[{...},{...}],
                                            // "Tuesday":[...]}. This yields a group "Monday" with
                                            // two children, and so on for each day key.
                                            JSONObject rowdata = obj.getJSONObject("class_timetable");

                                            for (Iterator<String> iter = rowdata.keys(); iter.hasNext(); ) {
                                                String key = iter.next();
                                                ParentTimetable_data dataitem = new ParentTimetable_data();
                                                dataitem.setDay(key);
                                                JSONArray days_data = rowdata.getJSONArray(key);
                                                for(int i=0;i<days_data.length();i++){
                                                    JSONObject subs = days_data.getJSONObject(i);
                                                    Timetable_data subjects = new Timetable_data();
                                                    // A missing field throws JSONException, which jumps
                                                    // to the toast. Groups parsed before it stay in
                                                    // parenttimetableData, but no adapter is set.
                                                    subjects.setSubname(subs.getString("subject_name"));
                                                    subjects.setTeachername(subs.getString("teacher_name"));
                                                    subjects.setStarttime(subs.getString("start_time"));
                                                    subjects.setEndtime(subs.getString("end_time"));
                                                    timetableData.add(subjects);

                                                }
                                                dataitem.setChilddata(timetableData);
                                                // each day gets its own list of subjects
                                                timetableData = new ArrayList<Timetable_data>();
                                                parenttimetableData.add(dataitem);

                                            }
                                            // The adapter is built only after every day has
                                            // parsed, so the list appears in one step.
                                            TimetableExpandableListAdapter adapter = new TimetableExpandableListAdapter(Timetable.this, parenttimetableData);
                                            expandablelistview.setAdapter(adapter);

                                        }
                                    } catch (JSONException e) {
                                        // Malformed JSON gets the same message as an empty
                                        // response.
                                        Toast.makeText(Timetable.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                    }

                                    }else{

                                    Toast toast = Toast.makeText(Timetable.this,
                                            "Unable to contact server.Please Try Again",
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                }

                            }catch (Exception e){
                                // Any other exception in the callback is only logged.
                                e.printStackTrace(); }}});


            // Starts the request.
            customAsync.execute();

        }catch (Exception e){
            // Errors while building the request body are only logged; no toast is shown.
            e.printStackTrace();
        }

    }
    public void usingSimpleImage(ImageView imageView) {
        // Attaches zoom and pan handling to the given ImageView.
        ImageAttacher mAttacher = new ImageAttacher(imageView);
        // MAX_ZOOM and MIN_ZOOM are static fields, so these limits are shared by every
        // ImageAttacher, not just this one.
        ImageAttacher.MAX_ZOOM = 2.0f; // Double the current Size
        ImageAttacher.MIN_ZOOM = 0.5f; // Half the current Size
        // Both listeners below have empty bodies, so taps and matrix changes cause no action here.
        mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
    }

    /**
     * Receives taps on the zoomable image, with x and y passed in; the body does nothing with
     * them.
     */
    private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
        }

    }

    /**
     * Receives the displayed rectangle after each zoom or pan; the body ignores it.
     */
    private class MatrixChangeListener implements ImageAttacher.OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {

        }
    }
}
