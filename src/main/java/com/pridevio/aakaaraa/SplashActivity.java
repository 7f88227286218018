/*
 * Startup screen that prepares local storage, refreshes data from the server and chooses the next
 * screen. onCreate first runs CreateDb synchronously, which creates the SchoolParent table and
 * loads the login flag, ids and row count into fields. If no push token is stored, it requests
 * one. When online, it posts those values to get-student-info.php and school-status.php. A
 * "success" status from school-status lets jump open ParentLogin or GridActivity based on the
 * login flag. Other statuses show a dialog whose button finishes the screen. On API 23 and above
 * it also asks to be exempted from battery optimization.
 */
package com.pridevio.aakaaraa;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync_2;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Request code passed with the battery-optimization settings request.
     */
    private static final int IGNORE_BATTERY_OPTIMIZATION_REQUEST = 1002;
    /**
     * Opened in CreateDb and left open; the myProfileTask callback closes it after its insert or
     * update.
     */
    SQLiteDatabase db;
    /**
     * "0" or null sends jump to ParentLogin and "1" to GridActivity; any other value makes jump do
     * nothing.
     */
    String ul = "0";
    /**
     * Row count read in CreateDb; zero makes myProfileTask insert a new row instead of updating.
     */
    int cnt;
    /**
     * Stay "" on a fresh install, so both requests then send empty ids.
     */
    String scId = "", stu_id = "";
    SharedPreferences sp;
    String newToken;
    String old_token;
    boolean isNet;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Calling doInBackground directly runs it on the main thread and finishes before the next
        // line, so ul, cnt, scId and stu_id are set before the requests below read them.
        new CreateDb().doInBackground();
        sp = getSharedPreferences("FCM_Token", MODE_PRIVATE);
        getSupportActionBar().hide();
        setContentView(R.layout.splash);
        // The token request is asynchronous, so on a first launch myProfileTask sends an empty
        // gcm_id; the stored token is only used on a later launch.
        old_token = sp.getString("Notification", "");
        if (old_token.isEmpty()) {
            newTokenGen();
        }
        ConnectionDetector connectionDetector = new ConnectionDetector(this);
        isNet = connectionDetector.isConnectingToInternet();
        // onCreate already runs on the UI thread, so runOnUiThread runs the task right away rather
        // than queueing it.
        if (connectionDetector.isConnectingToInternet()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    myProfileTask();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "No Internent", Toast.LENGTH_SHORT).show();
        }
        // The navigation decision lives in this request's callback, so without a connection the
        // splash stays on screen.
        if (isNet) {
            try {
                JSONObject object = new JSONObject();
                object.put("school_id", scId);
                Log.e("TheJsonObject", "133   " + object);
                reCheck(object, getString(R.string.Link) + "school-status.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "No Internent Connection", Toast.LENGTH_SHORT).show();
        }
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // isIgnoringBatteryOptimizations exists only from API 23, which the version check
            // above guarantees.
            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                askIgnoreOptimization();
            }
        }
    }

    /**
     * Only success is handled; if the request fails nothing is stored, and the next launch tries
     * again because the preference is still empty.
     */
    private void newTokenGen() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        newToken = instanceIdResult.getToken();
                        storeToken(newToken);
                    }
                });
    }

    private void storeToken(String token) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Notification", token);
        // apply writes the preference in the background without blocking the UI thread.
        editor.apply();
    }

    /**
     * Sends the stored ids and token to get-student-info.php; on success it writes the returned
     * class_id into the local table.
     */
    private void myProfileTask() {
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", scId);
            object.put("student_id", stu_id);
            object.put("gcm_id", old_token);
            String theUrl = getString(R.string.Link) + "get-student-info.php";
            Log.e("url", theUrl);
            Log.e("sending", "" + object.toString());
            new CustomAsync_2(this, object, theUrl, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String output) {
                    try {
                        if ((output != null) && !TextUtils.isEmpty(output)) {
                            try {
                                JSONObject jo_output = new JSONObject(output);
                                String stat = jo_output.getString("status");
                                if (stat.equals("success")) {
                                    String class_Id = jo_output.getString("class_id");
                                    // This local shadows the stu_id field, so the update matches
                                    // the student id returned by the server.
                                    String stu_id = jo_output.getString("student_id");
                                    ContentValues cv = new ContentValues();
                                    cv.put("class_id", class_Id);


                                    // Example: with a stored row (cnt 1) and a response with
                                    // student_id "S1" and class_id "C4", class_id becomes "C4" in
                                    // the rows where student_id is "S1". With cnt 0, a row holding
                                    // only class_id is inserted.
                                    if (cnt == 0) {
                                        db.insert("SchoolParent", null, cv);
                                        db.close();
                                    } else {
                                        db.update("SchoolParent", cv, "student_id = ?", new String[]{stu_id});
                                        db.close();
                                    }
                                } else {
                                    Log.e("else", stat);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(SplashActivity.this, "Unable to contact server." + "Please Try Again", Toast.LENGTH_LONG).show();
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

    private void askIgnoreOptimization() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, IGNORE_BATTERY_OPTIMIZATION_REQUEST);
        }
    }

    /**
     * Checks isFinishing first because the response can arrive after the screen has begun to
     * close.
     */
    private void jump() {


        if (isFinishing()) {
            return;
        }
        if (ul == null || ul.equals("0")) {
            // This path does not finish the splash, so it stays beneath ParentLogin in the back
            // stack, unlike the GridActivity path.
            startActivity(new Intent(SplashActivity.this, ParentLogin.class));
        } else if (ul.equals("1")) {
            finish();
            startActivity(new Intent(SplashActivity.this, GridActivity.class));
        }
    }


    /**
     * Three outcomes: "success" calls jump, "3" shows a suspension dialog, and any other status
     * shows a generic error dialog. An empty response only shows a toast and navigates nowhere.
     */
    public void reCheck(JSONObject obj, String theUrl) {
        new CustomAsync_2(SplashActivity.this, obj, theUrl, new OnAsyncCompleteRequest() {
            @Override
            public void asyncResponse(String output) {
                if (output == null || output.equals("")) {
                    Toast.makeText(SplashActivity.this, "Server Busy", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jo_output = new JSONObject(output);
                        String stat = jo_output.getString("status");
                        if (stat.equals("success")) {
                            jump();
                        } else if (jo_output.getString("status").equals("3")) {
                            final Dialog dialog = new Dialog(SplashActivity.this);
                            final Window window = dialog.getWindow();
                            // With cancel disabled, back and outside touches cannot close the
                            // dialog, so its button is the only way out and that button finishes
                            // the screen.
                            dialog.setCancelable(false);
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            // The window feature must be requested before setContentView on the
                            // next lines, or the dialog throws.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            window.setGravity(Gravity.CENTER);
                            dialog.setContentView(R.layout.ocnfrm_pop);
                            Button ok = (Button) dialog.findViewById(R.id.ocp_button);
                            TextView tv1 = (TextView) dialog.findViewById(R.id.ocp_tv1);
                            TextView tv2 = (TextView) dialog.findViewById(R.id.ocp_tv2);
                            TextView tv3 = (TextView) dialog.findViewById(R.id.ocp_tv3);
                            tv2.setText("School has been Suspended. Please contact School Admin");
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            final Dialog dialog = new Dialog(SplashActivity.this);
                            final Window window = dialog.getWindow();
                            dialog.setCancelable(false);
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            window.setGravity(Gravity.CENTER);
                            dialog.setContentView(R.layout.ocnfrm_pop);
                            Button ok = (Button) dialog.findViewById(R.id.ocp_button);
                            TextView tv1 = (TextView) dialog.findViewById(R.id.ocp_tv1);
                            TextView tv2 = (TextView) dialog.findViewById(R.id.ocp_tv2);
                            TextView tv3 = (TextView) dialog.findViewById(R.id.ocp_tv3);
                            tv2.setText("Something went wrong. Please contact School Admin");
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            dialog.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    /**
     * Sets up the local table and reads the first row; it is run by a direct doInBackground call,
     * so it runs on the main thread.
     */
    private class CreateDb extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                db = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
                // IF NOT EXISTS makes this safe to run on every launch without touching existing
                // rows.
                db.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar,gcm_id text)");
                Cursor cr = db.rawQuery("select ulogin,school_id,student_id from SchoolParent", null);
                if (cr == null) {
                    Log.e("Cursor null", "Cursor null");
                } else if (cr.getCount() == 0) {
                    // An empty table means not logged in, so jump will open ParentLogin.
                    ul = "0";
                    cnt = 0;
                } else {
                    Log.e("Cursor", DatabaseUtils.dumpCursorToString(cr));
                    cr.moveToFirst();
                    cnt = cr.getCount();
                    // Indexes follow the select order: 0 is ulogin, 1 is school_id, 2 is
                    // student_id.
                    ul = cr.getString(0);
                    scId = cr.getString(1);
                    stu_id = cr.getString(2);
                    Log.e("TheDataofSchoolId", stu_id + "    184     " + scId + "   " + cnt);
                }
                Log.e("Cursor", String.valueOf(cnt));
                cr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

}
