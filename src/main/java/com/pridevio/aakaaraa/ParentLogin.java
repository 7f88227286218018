/*
 * Logs a parent in against the server and caches the returned student records on the device. On
 * create it opens the SchoolParent SQLite table, counts its rows and wires the submit button. A
 * click checks connectivity and non-empty fields, then compares the entered username with the
 * emails already saved in the "Users" preferences JSON array. Only a username not yet stored
 * reaches cplogin, which posts the credentials asynchronously. On success it writes each student
 * to the SQLite table, inserting or updating according to the earlier row count, appends it to the
 * preferences array, and then opens the password change screen.
 */
package com.pridevio.aakaaraa;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentLogin extends AppCompatActivity {

    EditText p_username, p_pwd;
    Button p_submit;
    SQLiteDatabase db, sdb;
    SharedPreferences user_data;

    HashMap<String, String> snames = new HashMap<String, String>();
    ArrayList<String> slist = new ArrayList<String>();
    private String[] state = {"Location",
            "Oak Academy - North", "Oak Academy - East",
            "Pine Academy - West", "Pine Academy - South",
            "Cedar Institute - Central", "Maple Academy - Riverside"};
    Context context;

    /**
     * Row count of SchoolParent, read once in onCreate and left at 0 if that read fails; cplogin
     * uses it to choose between insert and update, and nothing refreshes it after an insert.
     */
    int cnt;
    ImageView iv;
    TextView tv;

    /**
     * l_name and l_pwd are the trimmed inputs captured by the click handler; cplogin sends them,
     * so it must only run after they are set.
     */
    String l_name, l_pwd, sc_name, sc_id;
    /**
     * Static and shared by all instances; onCreate sets it before building dbpath.
     */
    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolParent";
    String dbpath;
    Boolean isInternetAvailable = false;
    ConnectionDetector cd;
    public static final String REG_ID = "regId";
    private static final String APP_VERSION = "appVersion";
    String regId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "user_data" in these preferences holds a JSON array string of saved student
        // records, and the default "empty" means nothing has been saved yet.
        user_data = getSharedPreferences("Users", Context.MODE_PRIVATE);
        try {

            // Opening by name through the activity places the file in the app's databases
            // directory, the same file that sdb opens by absolute path further down.
            db = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);

            db.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar,gcm_id text)");

            context = this;

            // count(*) always returns exactly one row, so moveToFirst and getInt(0) read the row
            // count directly.
            Cursor cr = db.rawQuery("select count(*) from SchoolParent", null);

            Log.e("Cursor", DatabaseUtils.dumpCursorToString(cr));

            cr.moveToFirst();
            cnt = cr.getInt(0);

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches resolve to the app's private databases directory; API 17 and later read it
        // from the application info, and older versions take the parent of the files directory.
        if (Build.VERSION.SDK_INT >= 17) {
            DB_PATH = getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
        }

        dbpath = DB_PATH + DB_NAME;
        sdb = SQLiteDatabase.openOrCreateDatabase(dbpath, null);

        cd = new ConnectionDetector(getApplicationContext());

        isInternetAvailable = cd.isConnectingToInternet();
        ActionBar ab = getSupportActionBar();

        ab.hide();

        setContentView(R.layout.paren_newlogin1);

        sc_name = "Greenfield Academy";
        // Replaces the activity reference stored earlier with the application context.
        context = getApplicationContext();
        p_username = (EditText) findViewById(R.id.etparenUsername1);
        p_pwd = (EditText) findViewById(R.id.etparenpwd1);

        p_submit = (Button) findViewById(R.id.login_parensub1);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, state);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        p_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Connectivity is checked again on each click because the value read in onCreate
                // may be out of date.
                isInternetAvailable = cd.isConnectingToInternet();
                if (isInternetAvailable == true) {

                    // length() counts raw characters, so a field holding only spaces passes this
                    // check but becomes an empty string after the trim below.
                    if (p_username.length() <= 0 || p_pwd.length() <= 0) {

                        Toast.makeText(getApplicationContext(), "fields should not be empty", Toast.LENGTH_LONG).show();

                    } else {

                        l_name = p_username.getText().toString().trim();
                        l_pwd = p_pwd.getText().toString().trim();
                        // A missing key also returns "empty", so on first use the username goes
                        // straight to the server without a duplicate check.
                        if (user_data.getString("user_data", "empty").equals("empty")) {
                            cplogin();
                        } else {
                            try {
                                JSONArray user = new JSONArray(user_data.getString("user_data",
                                        "empty"));
                                JSONObject obj;
                                ArrayList<String> stored_emails = new ArrayList<String>();
                                // Emails are lower-cased on both sides, so a stored "ABC" matches
                                // a typed "abc". An entry without "uemail" throws JSONException,
                                // and the click then ends with no login.
                                for (int i = 0; i < user.length(); i++) {

                                    obj = user.getJSONObject(i);
                                    stored_emails.add(obj.getString("uemail").toLowerCase());
                                    Log.e("dataaa", obj.getString("uemail")+"   "+l_name);
                                }

                                // Skip the login when this account is already stored
                                if (!stored_emails.contains(l_name.toLowerCase())){
                                    cplogin();
                                }
                                else {
                                    Toast.makeText(ParentLogin.this, "Student Already Added !", Toast.LENGTH_SHORT).show();
                                }

                            }

                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * When the launching intent carries a "home" extra, back simply closes this screen. Otherwise
     * it opens the launcher home screen in a new task, and this activity stays alive underneath.
     */
    public void onBackPressed() {
        if (getIntent().hasExtra("home")) {

            this.finish();
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
        }

    }


    /**
     * Builds a JSON body that sends the username as reg_id, a fixed school id, the password and
     * the notification token, then posts it with CustomAsync to the Link resource plus the plogin
     * endpoint. All results are handled in the asyncResponse callback.
     */
    public void cplogin() {

        try {

            SharedPreferences prefs = getSharedPreferences("FCM_Token", MODE_PRIVATE);
            // Falls back to an empty token when no "Notification" value has been stored under
            // FCM_Token.
            regId = prefs.getString("Notification", "");

            JSONObject jDetail = new JSONObject();

            jDetail.put("reg_id", l_name);
            jDetail.put("school_id", "SC1694");
            jDetail.put("password", l_pwd);
            jDetail.put("gcm_id", regId);

            String url = getString(R.string.Link) + ServerEndpoints.plogin;

            Log.e("url", url);

            new CustomAsync(this, jDetail, url, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String response) {

                    try {

                        // A null or empty reply counts as a failure to reach the server, not as
                        // bad credentials.
                        if (response != null && !TextUtils.isEmpty(response)) {

                            Log.e("response", response);

                            JSONObject jmain = new JSONObject(response);

                            // The name of the status key comes from a string resource, and any
                            // status other than "success" skips the storing step.
                            String resp = jmain.getString(getString(R.string.resp));
                            // Stays "0" unless at least one student is fully written, so a
                            // "success" reply with an empty student_details array still shows the
                            // invalid-credentials message.
                            String loggedin = "0";

                            if (resp.equals("success")) {

                                try {

                                    // If student_details is missing, the catch below handles the
                                    // exception and loggedin stays "0". A failure partway through
                                    // the loop keeps the students already stored, and loggedin may
                                    // already be "1".
                                    JSONArray jarray = jmain.getJSONArray("student_details");

                                    for (int i = 0; i < jarray.length(); i++) {

                                        JSONObject jobject = jarray.getJSONObject(i);

                                        String user_name = jobject.getString("first_name");
                                        String sc_id = jobject.getString("school_id");
                                        String cl_id = jobject.getString("class_id");
                                        String user_type = jobject.getString("user_type");
                                        String cl_type = jobject.getString("class_type");
                                        String child_id = jobject.getString("student_id");

                                        ContentValues cv = new ContentValues();

                                        cv.put("school_id", sc_id);
                                        // Reads the text boxes again when the response arrives,
                                        // not the l_name and l_pwd values captured at click time.
                                        cv.put("uemail", p_username.getText().toString().trim());
                                        cv.put("upwd", p_pwd.getText().toString().trim());
                                        cv.put("utype", user_type);
                                        cv.put("mute", "1");
                                        cv.put("ulogin", "1");
                                        cv.put("school_name", "Greenfield Academy");
                                        cv.put("student_name", user_name);
                                        cv.put("student_id", child_id);
                                        cv.put("class_id", cl_id);
                                        cv.put("class_type", cl_type);
                                        cv.put("gcm_id", regId);

                                        // sdb is closed at the end of every iteration, so it has
                                        // to be reopened here before each student is written.
                                        if (!sdb.isOpen()) {
                                            sdb = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
                                        }
                                        // With cnt at 0 every returned student is inserted as a
                                        // new row, since cnt is never updated. Otherwise update
                                        // with no where clause overwrites every row in the table,
                                        // so with three students the table ends up holding the
                                        // last one.
                                        if (cnt == 0) {

                                            sdb.insert("SchoolParent", null, cv);
                                            sdb.close();

                                        } else {

                                            sdb.update("SchoolParent", cv, null, null);

                                            sdb.close();
                                        }

                                        loggedin = "1";

                                        SharedPreferences.Editor editor = user_data.edit();
                                        // This check runs again for each student, so only the
                                        // first record of an empty store creates a new array;
                                        // after its commit, later students take the append branch.
                                        if (user_data.getString("user_data", "empty").equals("empty")) {

                                            JSONArray user = new JSONArray();

                                            JSONObject ob = new JSONObject();

                                            ob.put("school_id", sc_id);
                                            ob.put("uemail", p_username.getText().toString().trim());
                                            ob.put("upwd", p_pwd.getText().toString().trim());
                                            ob.put("utype", user_type);
                                            ob.put("mute", "1");
                                            ob.put("ulogin", "1");
                                            ob.put("school_name", "Greenfeld Academy");
                                            ob.put("student_name", user_name);
                                            ob.put("student_id", child_id);
                                            ob.put("class_id", cl_id);
                                            ob.put("class_type", cl_type);
                                            ob.put("gcm_id", regId);
                                            // The profile value joins the school id and the
                                            // reply's image field under the school uploads path.
                                            ob.put("student_profile", "https://school-portal.example/uploads/schools/" + sc_id + "/" + jobject.getString("image"));

                                            user.put(ob);
                                            editor.putString("user_data", user.toString());
                                            // commit writes synchronously, so the read on the next
                                            // iteration sees this record.
                                            editor.commit();
                                        } else {

                                            // Reached only when a stored value exists, so the ""
                                            // default is not used here.
                                            JSONArray user = new JSONArray(user_data.getString("user_data", ""));
                                            JSONObject ob = new JSONObject();
                                            ob.put("school_id", sc_id);
                                            ob.put("uemail", p_username.getText().toString().trim());
                                            ob.put("upwd", p_pwd.getText().toString().trim());
                                            ob.put("utype", user_type);
                                            ob.put("mute", "1");
                                            ob.put("ulogin", "1");
                                            ob.put("school_name", "Greenfeld Academy");
                                            ob.put("student_name", user_name);
                                            ob.put("student_id", child_id);
                                            ob.put("class_id", cl_id);
                                            ob.put("class_type", cl_type);
                                            ob.put("gcm_id", regId);
                                            ob.put("student_profile", "https://school-portal.example/uploads/schools/" + sc_id + "/" + jobject.getString("image"));

                                            user.put(ob);

                                            editor.putString("user_data", user.toString());
                                            editor.commit();

                                        }

                                    }

                                } catch (Exception ex) {

                                    ex.printStackTrace();
                                }

                            }

                            // On success the server's status text is shown, and the password
                            // change screen opens on top of this activity without finishing it.
                            if (loggedin.equals("0")) {
                                Toast.makeText(getApplicationContext(), "Invalid Login Credentials", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), resp, Toast.LENGTH_LONG).show();
                                startActivity(new Intent(ParentLogin.this, Changepassword.class));
                            }

                        } else {
                            Toast.makeText(ParentLogin.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
