/*
 * Serves as the home screen for a parent of a student: it reads the current student's row from a
 * local SQLite table, fills the header from that row and from a JSON list of stored accounts in
 * shared preferences, and then sends network requests keyed by the school and student ids. The
 * profile request's callback updates the name and avatar and then starts the banner request, whose
 * callback fills an auto-scrolling pager, starts a Timer that pages it, and may show an update
 * dialog. A separate menu request decides which of twelve module tiles appear in the grid, falling
 * back to a fixed grid when no known module comes back. Tapping the avatar opens an account
 * switcher that rewrites the database row and restarts the activity so the whole sequence runs
 * again for the chosen student.
 */
package com.pridevio.aakaaraa;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pridevio.aakaaraa.Models.Menu_data_model;
import com.pridevio.aakaaraa.Models.Student_data;
import com.pridevio.aakaaraa.activities.HomeWorkTabsActivity;
import com.pridevio.aakaaraa.adapter.MyCustomPagerAdapter;
import com.pridevio.aakaaraa.adapter.Two_way_view_list_adapter;
import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;
import com.pridevio.aakaaraa.tasks.CustomAsync_2;
import com.pridevio.aakaaraa.views.CircularImageView;
import com.tiqs.autoscrollvpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Fields are shared between onCreate and the network callbacks: dsid and stid, read from the
 * database, go into every request, while imageslist, currentPage and timer drive the banner pager
 * after the slider response arrives.
 */
public class GridActivity extends AppCompatActivity implements OnClickListener {

    static {
        // Turns on AppCompat's support for loading vector drawables from resources; it runs once
        // when the class loads, before any instance creates its views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    MyCustomPagerAdapter myCustomPagerAdapter;
    ImageView main_banr;
    TextView sc_name, std_name;
    AutoScrollViewPager viewPager;
    /**
     * Static and rebuilt by both onCreate and getUserData; both derive the same directory, so
     * dbpath always names one file.
     */
    static private String DB_PATH = "";
    SQLiteDatabase db, sdb;
    String dbpath;
    LinearLayout root_layout;
    RelativeLayout Relativelayout;
    ExpandableHeightGridView1 gridView;
    SharedPreferences user_data;
    CircularImageView circularImageView;
    /**
     * Cursor over the SchoolParent table, held as a field so the catch block in onCreate can close
     * it after a failed read.
     */
    Cursor c;
    TwoWayView users_list;
    /**
     * Start as empty strings; if the database read fails they stay empty and are sent that way in
     * the profile, menu and transport requests.
     */
    String school_name = "", clsid = "", dsid = "", stid = "";
    int currentPage = 0;
    /**
     * Only used by the Timer in getsliders: the first page change comes 600 ms after scheduling,
     * then one every 4000 ms.
     */
    final long DELAY_MS = 600;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 4000; // time in milliseconds between successive task executions.
    /**
     * Used both as the database file name and, in the SQL below, as the name of the table inside
     * it.
     */
    private static String DB_NAME = "SchoolParent";
    String[] imgnames;
    Timer timer;
    Integer[] images;
    ArrayList<String> imageslist;
    String[] icolors;
    Two_way_view_list_adapter two_way_view_list_adapter;
    /**
     * Primary key of the row read in onCreate; the account switcher updates the row whose id
     * equals this value.
     */
    String idd = "";

    /**
     * Backs the account-switcher list; it is cleared and refilled each time the avatar is tapped,
     * and getUserData also appends to it.
     */
    ArrayList<Student_data> student_datas = new ArrayList<Student_data>();
    ArrayList<Student_data> student_datas1 = new ArrayList<Student_data>();
    String stu_ids;
    /**
     * Module ids as the server sends them, index-aligned with imgnames, images and icolors, so
     * idss[i] becomes the key for entry i of menu_modules.
     */
    String[] idss = new String[]{"23", "24", "25", "26",
            "27", "28", "29", "30", "31",
            "32", "33", "34"};

    /**
     * Maps a module id string to its name, icon and colour; GetMenu_order uses it to turn the
     * server's module list into grid tiles.
     */
    HashMap<String, Menu_data_model> menu_modules = new HashMap<String, Menu_data_model>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only writes a masked number to the log; nothing it computes is used later.
        debit_card();
        // Asks for both storage permissions on every create with request code 11; the HOMEWORK
        // tile checks write permission again before it opens its screen.
        ActivityCompat.requestPermissions(GridActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 11);

        // The "Users" preferences hold, under "user_data", a JSON array of stored student
        // accounts, each with fields such as student_id, student_name and student_profile.
        user_data = getSharedPreferences("Users", 0);
        getSupportActionBar().hide();
        // These three arrays are index-aligned and follow the same order as idss; for example
        // index 0 is module "23" with the HOMEWORK label, the ic_homework icon and colour
        // "#c2185b". static_grid_items also depends on this order for its click positions.
        imgnames = new String[]{"HOMEWORK", "NOTIFICATIONS",
                "SHOWCASE", "TIME TABLE", "EXAM TIMETABLE", "PROFILE", "CALENDAR",
                "ATTENDANCE", "SETTINGS", "TRANSPORT", "FEES", "PROGRESS REPORT"};
        images = new Integer[]{R.drawable.ic_homework,
                R.drawable.ic_inotification, R.drawable.ic_showcase,
                R.drawable.ic_timetable, R.drawable.ic_exam_timetable,
                R.drawable.ic_suser, R.drawable.ic_icalendar,
                R.drawable.ic_attendance, R.drawable.ic_ssettings,
                R.drawable.ic_school_bus, R.drawable.rupee, R.drawable.ic_preport};

        icolors = new String[]{"#c2185b", "#ff9800", "#00bcd4",
                "#cddc39", "#e91e63", "#ffc107", "#03a9f4",
                "#39b885", "#4caf50", "#673ab7", "#3f51b5", "#673ab7"};
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(GridActivity.this, R.color.ab_bg));

        // The pager scrolls itself every 2000 ms, wraps from the last page to the first, and stops
        // while touched; its adapter is not set until the slider response arrives.
        viewPager = (AutoScrollViewPager) findViewById(R.id.cvp);
        viewPager.startAutoScroll();
        viewPager.setInterval(2000);
        viewPager.setCycle(true);
        viewPager.setStopScrollWhenTouch(true);

        gridView = (ExpandableHeightGridView1) findViewById(R.id.gridview);
        gridView.setExpanded(true);
        sc_name = (TextView) findViewById(R.id.sc_name);
        std_name = (TextView) findViewById(R.id.std_name);
        imageslist = new ArrayList<String>();
        // Loop bound is idss.length, so images, imgnames and icolors must each hold at least as
        // many entries (twelve here) or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < idss.length; i++) {
            Menu_data_model menu_data_model = new Menu_data_model();
            menu_data_model.setImage(images[i]);
            menu_data_model.setModule_name(imgnames[i]);
            menu_data_model.setColor(icolors[i]);
            menu_modules.put(idss[i], menu_data_model);
        }

        try {
            // Both branches point at the app's private databases directory; API 17 and later take
            // it from the application's data directory.
            if (Build.VERSION.SDK_INT >= 17) {
                // apps targeted for Jelly bean 4.2.2 and above
                DB_PATH = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = this.getFilesDir().getParentFile().getPath()
                        + "/databases/";
            }
            dbpath = DB_PATH + DB_NAME;
            // openOrCreateDatabase creates an empty file if none exists, in which case the query
            // below fails on the missing table and control goes to the catch block.
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            // Only the first row is used. If the table is empty or the read fails, the catch
            // leaves idd, school_name, dsid and stid at their initial values, and the later
            // requests are sent with those.
            c = db.rawQuery(
                    "select id,school_name,school_id,student_name,student_id,gcm_id,uemail,upwd,utype,mute,ulogin,class_id,class_type from SchoolParent",
                    null);
            Log.e("schol_name", c.getCount() + "");
            c.moveToFirst();
            idd = c.getString(c.getColumnIndex("id"));
            school_name = c.getString(c.getColumnIndex("school_name"));
            // The header shows the app name resource; school_name is read from the row but only
            // kept in the field.
            sc_name.setText(getResources().getString(R.string.app_name));
            dsid = c.getString(c.getColumnIndex("school_id"));
            // Sets the name from the database first; the stored-accounts block below and the
            // profile response may overwrite it later.
            std_name.setText(c.getString(c.getColumnIndex("student_name")));
            stid = c.getString(c.getColumnIndex("student_id"));
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes whatever was opened before the failure; c is null only if the query itself
            // never returned.
            if (c != null) c.close();
            if (db != null) db.close();
        }

        if (new ConnectionDetector(GridActivity.this)
                .isConnectingToInternet()) {
            try {
                PackageManager manager = this.getPackageManager();
                PackageInfo info = manager.getPackageInfo(this.getPackageName(),
                        0);
                String versionCode = info.versionCode + "";
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id",dsid);
                jsonObject.put("student_id",stid);
                jsonObject.put("app_version", versionCode);
                Log.e("jsonObject",jsonObject.toString());
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }

        } else {
            Toast toa = Toast.makeText(GridActivity.this,
                    "Please Check your internet connectivity",
                    Toast.LENGTH_SHORT);
            toa.show();
        }
        circularImageView = (CircularImageView) findViewById(R.id.circularImageView);
        users_list = (TwoWayView) findViewById(R.id.users_list);

        Relativelayout = (RelativeLayout) findViewById(R.id.Relativelayout);
        root_layout = (LinearLayout) findViewById(R.id.root_layout);
        // The account-switcher overlay starts hidden; tapping Relativelayout hides it again.
        root_layout.setVisibility(View.GONE);
        Relativelayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                root_layout.setVisibility(View.GONE);
            }
        });

        // Looks up the current student in the stored accounts to restore the saved name and avatar
        // without waiting for the network. The empty catch means a missing or unparseable value
        // (such as "" or "empty") leaves the database name and no avatar.
        try {
            JSONArray jsonArray = new JSONArray(user_data.getString("user_data",""));
            for (int i = 0; i<jsonArray.length(); i++){
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                if (jsonObject1.getString("student_id").equals(stid)){
                    std_name.setText(jsonObject1.getString("student_name"));
                    // Glide shows the duser placeholder until the stored profile URL loads into
                    // the round avatar.
                    Glide.with(GridActivity.this)
                            .load(jsonObject1.getString("student_profile"))
                            .placeholder(R.drawable.duser).into(circularImageView);
                }
            }
        } catch (Exception e){}

        // Tapping the avatar shows the overlay and rebuilds the switcher from the stored accounts
        // every time, so changes to the preferences appear on the next tap.
        circularImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                root_layout.setVisibility(View.VISIBLE);
                try {
                    final JSONArray jsonArray = new JSONArray(user_data.getString("user_data",""));
                    // Clearing first keeps repeated taps from doubling the list.
                    student_datas.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        Student_data data = new Student_data();
                        data.setStudent_imagee(jo.getString("student_profile"));
                        data.setStudent_name(jo.getString("student_name"));
                        student_datas.add(data);
                        Log.e("student_datas", data.getStudent_imagee() + "\n" + student_datas.get(i).getStudent_name());
                    }

                    // Adds an "ADD" tile at the end while fewer than three accounts are stored;
                    // for example two accounts give three tiles with ADD last, while three
                    // accounts give no ADD tile.
                    if (student_datas.size()<3){
                        Student_data data = new Student_data();
                        data.setStudent_imagee("add");
                        data.setStudent_name("ADD");
                        student_datas.add(data);
                    }

                    two_way_view_list_adapter = new Two_way_view_list_adapter(GridActivity.this,
                            R.layout.user_item, student_datas, "");
                    users_list.setAdapter(two_way_view_list_adapter);
                    users_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The ADD tile is recognised by its name and opens the login screen;
                            // any other tile switches to that account.
                            if (!student_datas.get(position).getStudent_name().equals("ADD")) {
                                getUserData();
                                ContentValues cv = new ContentValues();
                                try {
                                    // position indexes jsonArray directly because student_datas
                                    // was filled from it in the same order, and the only extra
                                    // entry, ADD, sits after all real accounts and takes the other
                                    // branch.
                                    cv.put("school_id", jsonArray.getJSONObject(position).getString("school_id"));
                                    cv.put("uemail", jsonArray.getJSONObject(position).getString("uemail"));
                                    cv.put("upwd", jsonArray.getJSONObject(position).getString("upwd"));
                                    cv.put("utype", jsonArray.getJSONObject(position).getString("utype"));
                                    cv.put("mute", jsonArray.getJSONObject(position).getString("mute"));
                                    cv.put("ulogin", jsonArray.getJSONObject(position).getString("ulogin"));
                                    cv.put("school_name", jsonArray.getJSONObject(position).getString("school_name"));
                                    cv.put("student_name", jsonArray.getJSONObject(position).getString("student_name"));
                                    cv.put("student_id", jsonArray.getJSONObject(position).getString("student_id"));
                                    cv.put("class_id", jsonArray.getJSONObject(position).getString("class_id"));
                                    cv.put("class_type", jsonArray.getJSONObject(position).getString("class_type"));
                                    cv.put("gcm_id", jsonArray.getJSONObject(position).getString("gcm_id"));

                                    // Overwrites the row read at start-up with the chosen
                                    // account's fields, for example whereClause "id=1" when idd is
                                    // "1", so the next onCreate reads the new student.
                                    db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);

                                    String whereClause = "id=" + idd;
                                    db.update("SchoolParent", cv, whereClause,
                                            null);
                                    db.close();
                                    getUserData();
                                    // Restarting the activity and finishing this one reruns
                                    // onCreate, which reloads the header, grid and banners for the
                                    // new student.
                                    startActivity(new Intent(GridActivity.this, GridActivity.class));
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                root_layout.setVisibility(View.GONE);
                                // The "home" extra set to "true" tells ParentLogin it was opened
                                // from here to add another account.
                                startActivity(new Intent(GridActivity.this, ParentLogin.class).putExtra("home", "true"));

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set on every open so a tap on the overlay background closes it.
                root_layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        root_layout.setVisibility(View.GONE);
                    }
                });
            }

        });

        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        for (int i = 0; i < images.length; i++) {
            Map<String, String> item = new HashMap<String, String>();
            item.put("imgnames", imgnames[i]);
            item.put("images", Integer.toString(images[i]));
            data.add(item);
        }

        // The profile and menu requests go out only when a connection is reported; otherwise a
        // toast appears and the grid stays empty.
        if (new ConnectionDetector(GridActivity.this)
                .isConnectingToInternet()) {
            try {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", dsid);
                Log.e("jsonObject", jsonObject + "");

                // The profile request comes first because its callback also starts the slider
                // request.
                getStudentProfileDetails(dsid, stid);
                GetMenu_order(jsonObject, getResources().getString(R.string.Link) + "get-school-menu.php");

            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast toa = Toast.makeText(GridActivity.this,
                    "Please Check your internet connectivity",
                    Toast.LENGTH_SHORT);
            toa.show();
        }

        String[] from1 = {"images", "imgnames"};
    }

    /**
     * Posts the school and student ids to the student endpoint through CustomAsync_2 and handles
     * the reply in the callback. A "success" status updates the name and avatar and saves the
     * avatar URL, status "9" logs the user out locally, and any other status is shown as a toast.
     */
    private void getStudentProfileDetails(final String scid, final String stid) {
        try {
            final JSONObject jobj = new JSONObject();
            jobj.put("school_id", scid);
            jobj.put("student_id", stid);
            Log.e("url", ServerEndpoints.getstudent);
            Log.e("sending", jobj.toString());

            String url = getString(R.string.Link)+ServerEndpoints.getstudent;
            Log.e("url",url);
            Log.e("sending", jobj.toString());
            new CustomAsync_2(GridActivity.this, jobj,url, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String response) {
                    // Runs before the response is checked, so banners load even when the profile
                    // call returns nothing or fails.
                    getsliders();
                    if (response != null && !TextUtils.isEmpty(response)) {
                        Log.e("response123", response);
                        try {
                            String status = new JSONObject(response).getString("status");
                            if (status.equals("success")) {
                                JSONObject jobj = new JSONObject(response).getJSONObject("student_details");
                                std_name.setText(jobj.getString("first_name"));
                                // The avatar URL is image_url, then the school id, a slash and the
                                // image name; for example "U/", "5" and "p.jpg" give "U/5/p.jpg".
                                Log.i("imagestudent",jobj.getString("image_url")+scid+"/"+jobj.getString("image"));
                                Glide.with(GridActivity.this)
                                        .load(jobj.getString("image_url")+scid+"/"+jobj.getString("image"))
                                        .asBitmap()
                                        .placeholder(R.drawable.duser)
                                        .into(new BitmapImageViewTarget(circularImageView) {
                                            @Override
                                            protected void setResource(Bitmap resource) {
                                                super.setResource(resource);
                                            }
                                        });

                                try {
                                    // Writes the new avatar URL back into the matching stored
                                    // account, so the next start-up and the switcher show it
                                    // before any request. commit saves synchronously.
                                    final JSONArray jsonArray = new JSONArray(user_data.getString("user_data",""));
                                    for (int i = 0; i<jsonArray.length(); i++){
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        if (jsonObject1.getString("student_id").equals(stid)) {
                                            jsonObject1.put("student_profile",jobj.getString("image_url")+scid+"/"+jobj.getString("image"));
                                            SharedPreferences.Editor editor = user_data.edit();
                                            jsonArray.put(i,jsonObject1);
                                            editor.putString("user_data",jsonArray.toString());
                                            editor.commit();
                                        }
                                    }
                                } catch (Exception e){}

                            } else {
                                // Status "9" clears the local session: the row's ulogin is set to
                                // "0", every row of the table is deleted, and the stored accounts
                                // are replaced by the string "empty" before the login screen opens
                                // with the server's message.
                                if (new JSONObject(response).getString("status").equals("9")) {
                                    db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
                                    ContentValues cv = new ContentValues();
                                    cv.put("ulogin", "0");
                                    db.update("SchoolParent", cv, "id=1",
                                            null);
                                    db.execSQL("delete  from SchoolParent");
                                    db.close();
                                    SharedPreferences sp = getSharedPreferences("Users", 0);
                                    SharedPreferences.Editor spe = sp.edit();
                                    // Later JSONArray parses of "empty" throw, so the avatar
                                    // lookup and switcher fall into their catch blocks until
                                    // accounts are saved again.
                                    spe.putString("user_data", "empty");
                                    spe.commit();
                                    startActivity(new Intent(GridActivity.this, ParentLogin.class));
                                    Toast.makeText(getApplicationContext(), "" + new JSONObject(response).getString("message"), Toast.LENGTH_LONG).show();
                                } else {
                                    // For any other status the raw status value itself is shown.
                                    Toast.makeText(getApplicationContext(), "" + new JSONObject(response).getString("status"), Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Null or empty output from the request lands here.
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Back sends the user to the launcher in a new cleared task and finishes this activity, so
        // it never returns to an earlier screen in this task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Both cases break without doing anything, so every click routed here only logs the view
        // id.
        switch (v.getId()) {
            case R.id.Relativelayout:
                break;
            case R.id.circularImageView:

                break;
        }
        Log.e("view_id", v.getId() + "");

    }

    /**
     * Posts the school id to the slider endpoint; on a response whose resp field equals "1" it
     * collects banner URLs into imageslist, attaches a new pager adapter, starts the paging timer
     * and then compares the app version. Other resp values do nothing, and an empty response shows
     * a toast.
     */
    public void getsliders() {
        try {
            final JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("school_id", dsid);
            String url = getString(R.string.Link)+ServerEndpoints.slider_img;
            Log.e("url",url);
            Log.e("sending", jsonObject1.toString());
            new CustomAsync(GridActivity.this, jsonObject1,url, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String output) {
                    try {
                        if (output != null && !TextUtils.isEmpty(output)) {
                            Log.e("slider_response", output);
                            try {
                                JSONObject jsonObject = new JSONObject(output);
                                // The key of the result field is read from a string resource
                                // rather than written here.
                                String resp = jsonObject.getString(getString(R.string.resp));
                                if (resp.equals("1")) {
                                    JSONObject school_object = jsonObject.getJSONObject("schoolDetails");
                                    // banner_images, when present, is a comma-separated list of
                                    // names, each prefixed with image_url; for example
                                    // "a.jpg,b.jpg" with image_url "U/" adds "U/a.jpg" and
                                    // "U/b.jpg".
                                    if (!school_object.isNull("banner_images")) {
                                        for (int i = 0; i < school_object.getString("banner_images").split(",").length; i++) {
                                            imageslist.add(jsonObject.getString("image_url")+school_object.getString("banner_images").split(",")[i]);
                                        }
                                        Log.e("arraylist", imageslist.toString());
                                    } else {
                                        // Without banner_images the top-level images array is
                                        // used, each element added as its string form.
                                        final JSONArray jsonArray = jsonObject.getJSONArray("images");
                                        if (jsonArray.length() == 0) {
                                            // An empty images array still adds one fixed entry, so
                                            // the adapter never gets an empty list.
                                            imageslist.add("asdfgg");
                                        } else {
                                            try {
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    imageslist.add(jsonArray.get(i).toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // A new adapter is built over the shared imageslist, which is
                                    // never cleared, so each further slider response appends to
                                    // the earlier entries.
                                    myCustomPagerAdapter = new MyCustomPagerAdapter(GridActivity.this, imageslist);
                                    viewPager.setAdapter(myCustomPagerAdapter);
                                    final Handler handler = new Handler();
                                    Runnable Update = new Runnable() {
                                        public void run() {
                                            // Wraps the counter before use; with three pages the
                                            // pager is sent to 0, 1 and 2, then back to 0.
                                            if (currentPage == myCustomPagerAdapter.getCount()) {
                                                currentPage = 0;
                                            }
                                            viewPager.setCurrentItem(currentPage++, true);
                                        }
                                    };

                                    // The TimerTask runs on the Timer's own thread, so it only
                                    // posts Update to the handler, and the handler changes the
                                    // pager on the thread that created it. onDestroy cancels this
                                    // timer.
                                    timer = new Timer(); // This will create a new Thread
                                    timer.schedule(new TimerTask() { // task to be scheduled

                                        @Override
                                        public void run() {
                                            handler.post(Update);
                                        }
                                    }, DELAY_MS, PERIOD_MS);

                                    // The update prompt appears only when schoolDetails carries
                                    // app_version.
                                    if (jsonObject.getJSONObject("schoolDetails").has("app_version")) {
                                        String versionCode = "";
                                        PackageManager manager = getPackageManager();
                                        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                                        versionCode = info.versionCode + "";
                                        // Compares as strings, so any difference shows the prompt:
                                        // installed code 12 with "13" from the server does, while
                                        // "12" does not.
                                        if (!versionCode.equals(jsonObject.getJSONObject("schoolDetails").getString("app_version"))) {
                                            final Dialog myDialog = new Dialog(GridActivity.this);
                                            myDialog.getWindow();
                                            // The dialog cannot be closed with back or an outside
                                            // tap, and its button opens the store without
                                            // dismissing it.
                                            myDialog.setCancelable(false);
                                            myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            // requestWindowFeature has to come before
                                            // setContentView, which is why the title is removed
                                            // first.
                                            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            myDialog.getWindow().setGravity(Gravity.CENTER);
                                            myDialog.setContentView(R.layout.ocnfrm_pop);
                                            Button button = (Button) myDialog.findViewById(R.id.ocp_button);
                                            button.setText("Download");
                                            TextView tv1 = (TextView) myDialog.findViewById(R.id.ocp_tv1);
                                            TextView tv2 = (TextView) myDialog.findViewById(R.id.ocp_tv2);
                                            TextView tv3 = (TextView) myDialog.findViewById(R.id.ocp_tv3);
                                            tv2.setText("You have an app Update please download the latest version from Playstore");
                                            button.setOnClickListener(new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    String appPackageName = getPackageName();
                                                    try {
                                                        startActivity(new Intent(
                                                                Intent.ACTION_VIEW, Uri
                                                                .parse("market://details?id="
                                                                        + appPackageName)));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        startActivity(new Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse("https://play.google.com/store/apps/details?id="
                                                                        + appPackageName)));
                                                    }
                                                }
                                            });
                                            myDialog.show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(GridActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the tracking endpoint whether the student's bus is running; unlike the other requests
     * it sends the keys schoolId and studentId. Status "1" opens the Transport screen, "2" shows a
     * dismissible notice, and anything else or an empty reply shows "Please Try Again".
     */
    private void calTrans(final String schoolId, final String studentId) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("schoolId", schoolId);
            jsonObject.put("studentId", studentId);
            String url = getString(R.string.Link)+ServerEndpoints.vtrack;
            new CustomAsync(GridActivity.this, jsonObject,url, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String output) {
                    if (output != null && !TextUtils.isEmpty(output)) {
                        Log.e("response", output);
                        try {
                            JSONObject json = new JSONObject(output);
                            if (json.getString("status").equals("1")) {
                                Intent n_intent = new Intent(GridActivity.this, Transport.class);
                                startActivity(n_intent);
                            } else if (json.getString("status").equals("2")) {
                                // Reuses the ocnfrm_pop layout; this dialog can be cancelled and
                                // its button only dismisses it.
                                final Dialog alertDialog = new Dialog(GridActivity.this);

                                alertDialog.getWindow();
                                alertDialog.setCancelable(true);
                                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                alertDialog.getWindow().setGravity(Gravity.CENTER);
                                alertDialog.setContentView(R.layout.ocnfrm_pop);
                                Button ocnbt = (Button) alertDialog.findViewById(R.id.ocp_button);
                                TextView ocn_tv1 = (TextView) alertDialog.findViewById(R.id.ocp_tv1);
                                TextView tv2 = (TextView) alertDialog.findViewById(R.id.ocp_tv2);
                                TextView tv3 = (TextView) alertDialog.findViewById(R.id.ocp_tv3);
                                tv2.setText("Bus has not started yet. Please wait! We will notify you once it starts.");
                                ocnbt.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }

                }
            }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the slide animation for the transition that brought this activity back to the
        // front.
        overridePendingTransition(R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null when no slider response succeeded, so the check avoids a
        // NullPointerException; cancelling stops the background thread from posting page changes
        // after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the slide animation for the transition away from this activity.
        overridePendingTransition(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * title, colors and icons are index-aligned. colors holds colour strings for the labels and
     * icons holds image resource ids. getCount uses title's length, so the other two arrays must
     * be at least as long.
     */
    private class GridAdap extends BaseAdapter {

        String[] title;
        String[] colors;
        Integer[] icons;
        Context con;
        int layoutId;

        public GridAdap(Context cn, String[] title1, int layout,
                        Integer[] images, String[] colors1) {
            con = cn;
            title = title1;
            colors = colors1;
            icons = images;
            layoutId = layout;
        }

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; the click listeners read their own arrays
            // with that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given and takes its ViewHolder from the tag, so findViewById
         * runs once per inflated cell. Every call still rebinds icon, title and colour because a
         * recycled cell keeps the previous position's values.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View vi = convertView;
            if (convertView == null) {
                holder = new ViewHolder();
                vi = LayoutInflater.from(con).inflate(R.layout.gridview_layout,
                        parent, false);
                holder.ivImage = (ImageView) vi.findViewById(R.id.images);
                holder.tvName = (TextView) vi.findViewById(R.id.imgnames);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            holder.ivImage.setImageResource(icons[position]);
            holder.tvName.setText(title[position]);
            // Color.parseColor throws IllegalArgumentException on an unparseable string; every
            // value in icolors uses the "#rrggbb" form.
            holder.tvName.setTextColor(Color.parseColor(colors[position]));
            return vi;
        }

    }

    /**
     * Caches the views found in an inflated grid cell and is stored as that cell's tag.
     */
    static class ViewHolder {
        ImageView ivImage;
        TextView tvName;
        TextView time;
        RelativeLayout min_lay;
    }

    /**
     * Posts the school id to the school-menu URL and builds the grid from the server's modules
     * list in the order the server sends it. Ids not in menu_modules are skipped; when the list is
     * empty or none of its ids are known, the fixed twelve-tile grid is shown instead.
     */
    private void GetMenu_order(JSONObject jobj, String url) {

        new CustomAsync_2(GridActivity.this, jobj, url, new OnAsyncCompleteRequest() {
            @Override
            public void asyncResponse(String output) {
                Log.e("Menu_Order", "" + output);
                if (output == null || output.equals("")) {
                    Toast.makeText(GridActivity.this,
                            "Please Retry", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jobj = new JSONObject(output);
                        String status = jobj.getString("status");
                        if (status.equals("success")) {
                            JSONArray module_info = jobj
                                    .getJSONArray("modules");
                            if (module_info.length() != 0) {
                                // The four lists are always appended together in one branch, so
                                // index k in each describes the same tile.
                                ArrayList<String> al = new ArrayList<String>();
                                ArrayList<String> mode_data = new ArrayList<String>();
                                ArrayList<String> mod_ids = new ArrayList<String>();
                                ArrayList<Integer> mode_img = new ArrayList<Integer>();
                                al.clear();
                                mode_data.clear();
                                mod_ids.clear();
                                mode_img.clear();
                                for (int k = 0; k < module_info.length(); k++) {
                                    JSONObject module_data = module_info
                                            .getJSONObject(k);
                                    // module_id is read as an int and turned into a string key;
                                    // for example modules 25, 99 and 23 give tiles SHOWCASE and
                                    // HOMEWORK with module_ids ["25","23"], while 99 is dropped.
                                    if (menu_modules.containsKey(module_data
                                            .getInt("module_id") + "")) {
                                        al.add(menu_modules.get(module_data
                                                .getInt("module_id") + "")
                                                .getModule_name());
                                        mode_data.add(menu_modules
                                                .get(module_data
                                                        .getInt("module_id")
                                                        + "").getColor());
                                        mod_ids.add(module_data
                                                .getInt("module_id") + "");
                                        mode_img.add(menu_modules
                                                .get(module_data
                                                        .getInt("module_id")
                                                        + "").getImage());
                                    }
                                }
                                String[] module_names = al
                                        .toArray(new String[al.size()]);
                                String[] module_colors = mode_data
                                        .toArray(new String[mode_data.size()]);
                                final String[] module_ids = mod_ids
                                        .toArray(new String[mod_ids.size()]);
                                Integer[] module_imgs = mode_img
                                        .toArray(new Integer[mode_img.size()]);
                                if (module_names.length != 0) {
                                    GridAdap ga = new GridAdap(
                                            GridActivity.this, module_names,
                                            R.layout.gridview_layout, module_imgs,
                                            module_colors);
                                    gridView.setAdapter(ga);
                                    // Each tap looks up the tile's module id and chooses the
                                    // screen by module name, so tile order from the server does
                                    // not matter here.
                                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Log.e("position", position + "" + menu_modules.get(module_ids[position]).getModule_name());
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("HOMEWORK")) {
                                                Log.e("position", position + "" + menu_modules.get(module_ids[position]).getModule_name());
                                                // HOMEWORK opens only when write storage is already
                                                // granted; otherwise the permission is requested and
                                                // the user has to tap the tile again after granting
                                                // it.
                                                if (iswriteStorageAllowed()) {
                                                    Intent IL_intent = new Intent(
                                                            GridActivity.this,
                                                            HomeWorkTabsActivity.class);
                                                    startActivity(IL_intent);

                                                } else {
                                                    requestStoragePermission();
                                                }

                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("NOTIFICATIONS")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        Parent_Notifications.class);
                                                startActivity(IL_intent);

                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("SHOWCASE")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        ShowCase_updated.class);
                                                startActivity(IL_intent);
                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("TIME TABLE")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        Timetable.class);
                                                startActivity(IL_intent);
                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("EXAM TIMETABLE")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        Examtimetable.class);
                                                startActivity(IL_intent);
                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("PROFILE")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        Myprofile.class);
                                                startActivity(IL_intent);
                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("CALENDAR")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        Callendar_updated.class);
                                                startActivity(IL_intent);
                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("ATTENDANCE")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        Attendance.class);
                                                startActivity(IL_intent);
                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("SETTINGS")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        Parent_Settings.class);
                                                startActivity(IL_intent);
                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("TRANSPORT")) {
                                                // Transport needs a live request, so it checks
                                                // connectivity first and otherwise shows a toast.
                                                if (new ConnectionDetector(
                                                        GridActivity.this)
                                                        .isConnectingToInternet()) {
                                                    calTrans(dsid, stid);

                                                } else {
                                                    Toast vt1 = Toast
                                                            .makeText(
                                                                    GridActivity.this,
                                                                    "Please Turnon Internet",
                                                                    Toast.LENGTH_LONG);
                                                    vt1.show();
                                                }
                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("FEES")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        Fees_Act.class);
                                                startActivity(IL_intent);
                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("PROGRESS REPORT")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        Progress_Report.class);
                                                startActivity(IL_intent);
                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("CONNECT")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        Connect_page.class);
                                                startActivity(IL_intent);
                                            }
                                            if (menu_modules.get(module_ids[position]).getModule_name().equals("MENU")) {
                                                Intent IL_intent = new Intent(
                                                        GridActivity.this,
                                                        Menu.class);
                                                startActivity(IL_intent);
                                            }
                                        }
                                    });
                                } else {
                                    static_grid_items();
                                }
                            } else {
                                // Reached when the modules array is empty.
                                static_grid_items();
                            }

                        } else {
                            // A status other than "success" shows that status as a toast and
                            // leaves the grid without an adapter.
                            Toast.makeText(GridActivity.this, status + "",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }).execute();

    }

    /**
     * Shows all twelve modules in the order of imgnames, images and icolors, and maps click
     * positions to screens by that same fixed order.
     */
    public void static_grid_items() {
        GridAdap ga = new GridAdap(GridActivity.this, imgnames,
                R.layout.gridview_layout, images, icolors);
        gridView.setAdapter(ga);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Positions follow imgnames, so 0 is HOMEWORK and 11 is PROGRESS REPORT; unlike
                // the server-driven grid, position 0 opens without checking storage permission.
                if (position == 0) {
                    Intent IL_intent = new Intent(GridActivity.this,
                            HomeWorkTabsActivity.class);
                    startActivity(IL_intent);
                }
                if (position == 1) {
                    Intent IL_intent = new Intent(GridActivity.this,
                            Parent_Notifications.class);
                    startActivity(IL_intent);

                }
                if (position == 2) {
                    Intent IL_intent = new Intent(GridActivity.this,
                            ShowCase_updated.class);
                    startActivity(IL_intent);
                }
                if (position == 3) {
                    Intent IL_intent = new Intent(GridActivity.this,
                            Timetable.class);
                    startActivity(IL_intent);
                }
                if (position == 4) {
                    Intent IL_intent = new Intent(GridActivity.this,
                            Examtimetable.class);
                    startActivity(IL_intent);
                }
                if (position == 5) {
                    Intent IL_intent = new Intent(GridActivity.this,
                            Myprofile.class);
                    startActivity(IL_intent);
                }
                if (position == 6) {
                    Intent IL_intent = new Intent(GridActivity.this,
                            Callendar_updated.class);
                    startActivity(IL_intent);
                }
                if (position == 7) {
                    Intent IL_intent = new Intent(GridActivity.this,
                            Attendance.class);
                    startActivity(IL_intent);
                }
                if (position == 8) {
                    Intent IL_intent = new Intent(GridActivity.this,
                            Parent_Settings.class);
                    startActivity(IL_intent);
                }
                // Position 9 is TRANSPORT, which goes through calTrans only when online.
                if (position == 9) {
                    if (new ConnectionDetector(
                            GridActivity.this)
                            .isConnectingToInternet()) {
                        calTrans(dsid,
                                stid);

                    } else {
                        Toast vt1 = Toast
                                .makeText(
                                        GridActivity.this,
                                        "Please Turnon Internet",
                                        Toast.LENGTH_LONG);
                        vt1.show();
                    }
                }
                if (position == 10) {
                    Intent IL_intent = new Intent(GridActivity.this,
                            Fees_Act.class);
                    startActivity(IL_intent);
                }
                if (position == 11) {
                    Intent IL_intent = new Intent(GridActivity.this,
                            Progress_Report.class);
                    startActivity(IL_intent);
                }
            }
        });

    }

    /**
     * Reads every row of SchoolParent into Student_data objects holding the school name, school
     * id, student id and student name. It adds each one both to the returned list and to the
     * student_datas field, so calling it grows the switcher's list as well.
     */
    public List<Student_data> getUserData() {
        if (Build.VERSION.SDK_INT >= 17) {
            // apps targeted for Jelly bean 4.2.2 and above
            DB_PATH = this.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = this.getFilesDir().getParentFile().getPath()
                    + "/databases/";
        }
        dbpath = DB_PATH + DB_NAME;
        db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
        Cursor cu = db.rawQuery(
                "SELECT * FROM SchoolParent", null);
        List<Student_data> user_data_list = new ArrayList<Student_data>();
        Log.e("getting", cu.getCount() + "");
        // looping through all rows and adding to list
        cu.moveToFirst();
        // The do-while reads the first row before any check, so the table must hold at least one
        // row for the reads to succeed.
        do {
            Student_data data = new Student_data();
            data.setSchool_name(cu.getString(cu
                    .getColumnIndex("school_name")));
            data.setSchool_id(cu.getString(cu
                    .getColumnIndex("school_id")));
            data.setStudent_id(cu.getString(cu
                    .getColumnIndex("student_id")));
            data.setStudent_name(cu.getString(cu
                    .getColumnIndex("student_name")));
            student_datas.add(data);
            user_data_list.add(data);
        } while (cu.moveToNext());

        cu.close();
        db.close();
        Log.e("student_datas", "" + student_datas.size());
        return user_data_list;
    }

    /**
     * Builds a display form of a 16-digit number and only logs it. Indices 0 to 11 become "*" with
     * a space after indices 3, 7 and 11, and indices 12 to 15 are copied, so the result is three
     * groups of four stars followed by the last four digits.
     */
    public void debit_card() {
        String cardNumber = "1234567890987654";
        StringBuilder maskedNumber = new StringBuilder();
        for (int i = 0; i < cardNumber.length(); i++) {
            if (i == 12) {
                maskedNumber.append(cardNumber.charAt(i));
            } else if (i == 13) {
                maskedNumber.append(cardNumber.charAt(i));
            } else if (i == 14) {
                maskedNumber.append(cardNumber.charAt(i));
            } else if (i == 15) {
                maskedNumber.append(cardNumber.charAt(i));
            } else {
                maskedNumber.append("*");
                if (i == 3) {
                    maskedNumber.append(" ");
                } else if (i == 7) {
                    maskedNumber.append(" ");
                } else if (i == 11) {
                    maskedNumber.append(" ");
                }
            }
        }
        Log.e("number", ("" + maskedNumber).toString());
    }

    /**
     * Tests every i from 1 to n and keeps those that divide n, as strings; n = 12 gives 1, 2, 3,
     * 4, 6 and 12, and any n below 1 gives an empty list.
     */
    public ArrayList<String> printDivisors(int n) {
        ArrayList<String> dd = new ArrayList<String>();
        for (int i = 1; i <= n; i++) {
            if (n % i == 0) dd.add(i + "");
        }
        Log.e("number", dd + "");
        return dd;
    }

    private boolean iswriteStorageAllowed() {
        // True only when write storage is granted at this moment; callers check it each time
        // rather than caching it.
        int res = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(GridActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Requests write storage with request code 0; the rationale check's result is not used, so
        // the system prompt is shown either way.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }
}
