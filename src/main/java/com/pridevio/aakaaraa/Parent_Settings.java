/*
 * Reads the saved school and student ids from the local SchoolParent database once, in onCreate,
 * then wires two actions. Change password opens Changepassword. Logout posts the ids to the logout
 * endpoint when a network is connected. On a success reply the callback deletes the saved rows,
 * writes "empty" to the user_data preference and opens ParentLogin. Because the ids are read
 * before any click, logout sends whatever onCreate found, or empty strings if that read failed.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import org.json.JSONObject;

/**
 * SETTINGS tile: change password, and logout (the server is told, then the local session is
 * cleared as GridActivity does when the school ends it).
 */
public class Parent_Settings extends AppCompatActivity {

    TextView change_pwd, logout;
    SQLiteDatabase db;
    String dbpath;
    /**
     * Static, so the value is shared by every instance; it is rebuilt in each onCreate before use.
     */
    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolParent";
    /**
     * Both start empty, so a failed database read still leaves non-null values to put into the
     * logout request.
     */
    String sid = "", stid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("SETTINGS");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        change_pwd = (TextView) findViewById(R.id.change_pwd);
        logout = (TextView) findViewById(R.id.logout);

        try {
            // Both branches give the app's databases directory: ApplicationInfo.dataDir from API
            // 17, and the parent of getFilesDir() before that.
            if (Build.VERSION.SDK_INT >= 17) {
                DB_PATH = getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbpath = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            // Only the first row's ids are read. A missing table or an empty cursor throws, is
            // caught, and leaves sid and stid empty.
            Cursor c = db.rawQuery("select school_id,student_id from SchoolParent", null);
            c.moveToFirst();
            sid = c.getString(c.getColumnIndex("school_id"));
            stid = c.getString(c.getColumnIndex("student_id"));
            c.close();
            // The database is closed here and reopened from dbpath in the logout callback, so
            // dbpath must stay set for logout to clear it.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        change_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Parent_Settings.this, Changepassword.class));
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked on every tap, so no request is sent offline; the toast
                // is the only feedback.
                if (new ConnectionDetector(Parent_Settings.this).isConnectingToInternet()) {
                    logout();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds {"school_id", "student_id"} from the fields set in onCreate and sends it through
     * CustomAsync. The local session is cleared only inside the callback, after the server answers
     * success.
     */
    public void logout() {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("school_id", sid);
            jobj.put("student_id", stid);
            String url = getString(R.string.Link) + ServerEndpoints.plogout;
            Log.e("url", url);
            Log.e("sending", jobj.toString());
            new CustomAsync(Parent_Settings.this, jobj, url, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String output) {
                    if (output != null && !TextUtils.isEmpty(output)) {
                        Log.e("response", output);
                        try {
                            // The key name comes from the resp string resource. Any value other
                            // than "success" is shown verbatim in a toast, and the local session
                            // stays as it is.
                            String status = new JSONObject(output).getString(getString(R.string.resp));
                            if (status.equals("success")) {
                                // Same clearing as GridActivity on getstudent.php status "9".
                                db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
                                // Deletes every row, so the next screen that reads school_id and
                                // student_id from this table finds none.
                                db.execSQL("delete  from SchoolParent");
                                db.close();
                                SharedPreferences sp = getSharedPreferences("Users", 0);
                                SharedPreferences.Editor spe = sp.edit();
                                // commit writes synchronously, so the preference already holds
                                // "empty" when the login screen starts.
                                spe.putString("user_data", "empty");
                                spe.commit();
                                startActivity(new Intent(Parent_Settings.this, ParentLogin.class));
                            } else {
                                Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Covers both null and empty replies; the local database and preferences
                        // stay unchanged.
                        Toast.makeText(Parent_Settings.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reuses the back handling, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Unlike Connect_page, this does not call finish, so this activity stays on the back stack
        // beneath the new GridActivity.
        Intent intent = new Intent(Parent_Settings.this, GridActivity.class);
        startActivity(intent);
    }
}
