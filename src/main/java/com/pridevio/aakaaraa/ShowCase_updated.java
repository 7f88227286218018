/*
 * Shows the showcase posts for the school and class stored on the device. onCreate reads the
 * school and class ids from the first row of the local SchoolParent table. When a connection is
 * found, it sends them as JSON to get-showcase.php through get_showCase_list. The async callback
 * turns each post of category "2" or "3" into a ShowCase_model and appends a matching entry to the
 * images list. It then binds both lists to a ShoeCase_adapter on the ListView. Leaving by the back
 * key or the up arrow starts GridActivity.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.aakaaraa.Models.ShowCase_model;
import com.pridevio.aakaaraa.adapter.ShoeCase_adapter;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowCase_updated extends AppCompatActivity {
    SQLiteDatabase db;
    /**
     * Rebuilt on every onCreate from the app's data directory, so the stored value only matters
     * between that step and the open call.
     */
    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolParent";
    String dbpath;
    String muty = "", lstatus = "", clstype = "", stid, clsid,gid;
    /**
     * Static, so it keeps the value from the last successful read; if the database read below
     * fails, the request and image URLs use that older value or "".
     */
    public static String sid = "";
    public static String isliked = "0";
    String stu_ids;
    ListView showcase_list;
    ArrayList<ShowCase_model> showCase_models;
    /**
     * Filled in the callback in the same order as showCase_models; category 2 adds the raw
     * comma-separated image list, category 3 adds the thumbnail URL.
     */
    ArrayList<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_case_updated);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));

        // set Action bar title
        actionBar.setTitle("SHOWCASE");

        // set action bar show or not
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        //set app icon
        actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        //show back button in action bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        showcase_list = findViewById(R.id.showcase_list);
        showCase_models = new ArrayList<>();
        // Declared outside the try so the catch block can still close it when the query or a read
        // throws.
        Cursor c1 = null;
        try {
            // Both branches resolve to the app's data directory plus "/databases/", where
            // openOrCreateDatabase stores a database named "SchoolParent".
            if (Build.VERSION.SDK_INT >= 17) {
                DB_PATH = getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
            }

            dbpath = DB_PATH + "" + DB_NAME;
            // openOrCreateDatabase creates an empty file if none exists; the query below then
            // throws because the table is missing, and the catch leaves clsid and stid null.
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            c1 = db.rawQuery("select mute,ulogin,school_id,student_id,class_id from SchoolParent", null);
            // The result of moveToFirst is ignored, so an empty table makes getString throw; the
            // catch handles it, and only the first row is ever read.
            c1.moveToFirst();
            muty = c1.getString(c1.getColumnIndex("mute"));
            lstatus = c1.getString(c1.getColumnIndex("ulogin"));

            stid = c1.getString(c1.getColumnIndex("student_id"));
            sid = c1.getString(c1.getColumnIndex("school_id"));
            clsid = c1.getString(c1.getColumnIndex("class_id"));

            c1.close();
            db.close();
        } catch (Exception he) {
            if (c1 != null) c1.close();
            if (db != null) db.close();
        }
        ConnectionDetector cd = new ConnectionDetector(this);
        boolean isInternetAvailable = cd.isConnectingToInternet();
        // Without a connection only a toast appears and the ListView keeps no adapter.
        if (isInternetAvailable) {
            try {
                JSONObject showcaseObj = new JSONObject();
                showcaseObj.put("school_id", sid);
                // If the database read failed, clsid is null, and org.json's put with a null value
                // leaves class_id out of the request.
                showcaseObj.put("class_id",clsid);
                Log.e("jsonObjectException", showcaseObj.toString());
                // The endpoint name is appended to the base address held in the Link string
                // resource.
                String showCase_url = getResources().getString(R.string.Link) + "get-showcase.php";
                get_showCase_list(showcaseObj, showCase_url);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The up arrow goes through onBackPressed so both exits reach GridActivity; super is still
        // called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs CustomAsync with the request body and URL; the anonymous OnAsyncCompleteRequest
     * receives the raw response text and rebuilds the list from it.
     */
    private void get_showCase_list(JSONObject jsonObject, String url) {
        CustomAsync showcase_Async = new CustomAsync(this, jsonObject, url, new OnAsyncCompleteRequest() {
            @Override
            public void asyncResponse(String output) {
                // A null or empty response leaves the current list untouched and only asks the
                // user to retry.
                if (output == null || output.equals("")) {
                    Toast.makeText(ShowCase_updated.this, "Please Retry", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("posts");
                            // The model list is cleared before the rebuild so a response replaces
                            // the list rather than appending to it.
                            showCase_models.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject showcase_obj = jsonArray.getJSONObject(i);
                                // Categories are compared as strings; posts with any other
                                // category value are skipped and add nothing to either list.
                                if (showcase_obj.getString("category").equals("2")) {
                                    ShowCase_model showCase_model = new ShowCase_model();
                                    // Uses only the first name in the comma list: with images
                                    // "a.jpg,b.jpg" and sid "12", the URL is the Image_url
                                    // resource followed by "12/a.jpg".
                                    showCase_model.setShowCase_image(getResources().getString(R.string.Image_url) + "" + sid + "/" + showcase_obj.getString("images").split(",")[0]);
                                    showCase_model.setShowCase_title(showcase_obj.getString("title"));
                                    showCase_model.setCategory("2");
                                    showCase_model.setVideo_id("");
                                    images.add(showcase_obj.getString("images"));
                                    showCase_models.add(showCase_model);
                                } else if (showcase_obj.getString("category").equals("3")) {
                                    ShowCase_model showCase_model = new ShowCase_model();
                                    // The thumbnail URL embeds video_link as the video id, for
                                    // example video_link "abc" gives ".../vi/abc/0.jpg".
                                    showCase_model.setShowCase_image("http://img.youtube.com/vi/" + showcase_obj.getString("video_link") + "/0.jpg");
                                    showCase_model.setShowCase_title(showcase_obj.getString("title"));
                                    showCase_model.setVideo_id(showcase_obj.getString("video_link"));
                                    showCase_model.setCategory("3");
                                    showCase_models.add(showCase_model);
                                    images.add(showCase_model.getShowCase_image());
                                }
                            }
                            // Set only after the whole loop; a post missing any field makes
                            // getString throw, so the catch skips this line and no adapter is set.
                            showcase_list.setAdapter(new ShoeCase_adapter(ShowCase_updated.this, showCase_models, images));
                        } else {
                            // Any status other than "success" is shown to the user as it is.
                            Toast.makeText(ShowCase_updated.this, "" + status, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                        e.printStackTrace();
                    }
                }
            }
        });
        showcase_Async.execute();
    }


    @Override
    public void onBackPressed() {
        // The default back handling finishes this screen before GridActivity is started.
        super.onBackPressed();
        Intent intent = new Intent(ShowCase_updated.this, GridActivity.class);
        startActivity(intent);
    }

}
