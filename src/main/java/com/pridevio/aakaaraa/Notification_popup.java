/*
 * Shows one pushed notification, taking the message from the "msg" extra and the id from
 * "notification_id", and reads the school id from the first row of the local SchoolParent table.
 * Pressing submit while online either opens ShowCase_updated for the id "showcase" or posts the
 * school and notification ids to the read-status endpoint and opens Parent_Notifications. Offline,
 * the read-status payload is saved in default shared preferences under "jsonobject" instead, and
 * the popup closes. Back does nothing, so submit is the only way out.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync_2;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification_popup extends AppCompatActivity {
        TextView message,scholname;
        SQLiteDatabase db;
        Button submit;
        String DB_PATH="";
        String DB_NAME="SchoolParent";
        String dbpath;
        String sid,nt;
        String schoolname;
        /**
         * Rebuilt on each submit press; it holds the payload of the most recent press.
         */
        JSONObject jsonObject;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                getSupportActionBar().hide();
                setContentView(R.layout.activity_notification_popup);
                message=(TextView)findViewById(R.id.message);
                message.setLinkTextColor(Color.BLUE);
                scholname=(TextView)findViewById(R.id.schoolname);
                submit = (Button) findViewById(R.id.submit);
                message.setText(getIntent().getStringExtra("msg"));
                nt=getIntent().getStringExtra("notification_id");


                // From API 17 the data directory comes from ApplicationInfo; earlier versions
                // derive it as the parent of the files directory.
                if( Build.VERSION.SDK_INT >= 17) {
                        DB_PATH = getApplicationInfo().dataDir + "/databases/";
                }else{
                        DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
                }

                dbpath = DB_PATH + DB_NAME;
                db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
                // Only the first row is read, so the table must hold at least one row with both
                // columns.
                Cursor c = db.rawQuery("select school_id,school_name from SchoolParent", null);
                c.moveToFirst();
                sid=c.getString(c.getColumnIndex("school_id"));
                schoolname=c.getString(c.getColumnIndex("school_name"));
                c.close();
                db.close();



                scholname.setText(getResources().getString(R.string.app_name)+" - Notification");


                submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Connectivity is checked at click time, so a connection gained
                                // while the popup is open is used.
                                ConnectionDetector Con_Det = new ConnectionDetector(Notification_popup.this);
                                boolean isOnline = Con_Det.isConnectingToInternet();
                                if (isOnline) { try {
                                        // The "showcase" id has no read status to update; the
                                        // click opens the showcase screen with "frompop" set to
                                        // yes.
                                        if(nt.equals("showcase")) {
                                                Intent i = new Intent(Notification_popup.this, ShowCase_updated.class);
                                                i.putExtra("frompop","yes");
                                                startActivity(i);
                                        }else {
                                                jsonObject = new JSONObject();
                                                jsonObject.put("school_id", sid);
                                                jsonObject.put("notification_id", nt);
                                                Log.e("Json_dta_Id", "" + jsonObject.toString());
                                                String url_name = getString(R.string.Link) + ServerEndpoints.update_notification_status;

                                                // The read-status post runs in the background while
                                                // Parent_Notifications starts and this activity
                                                // finishes right after; the callback's finish or
                                                // toast arrives later.
                                                Change_msg_read_status(jsonObject, url_name);
                                                Intent i = new Intent(Notification_popup.this, Parent_Notifications.class);
                                                startActivity(i);
                                        }
                                } catch (JSONException e) {
                                        e.printStackTrace();
                                }
                                        finish();
                                } else {
                                        // Offline the read-status payload is built here and
                                        // saved; the "showcase" id has none.
                                        if (!"showcase".equals(nt)) { try {
                                                jsonObject = new JSONObject();
                                                jsonObject.put("school_id", sid);
                                                jsonObject.put("notification_id", nt);
                                                SharedPreferences preferencesparent = PreferenceManager.getDefaultSharedPreferences(Notification_popup.this);
                                                SharedPreferences.Editor editor = preferencesparent.edit();
                                                // Only one pending payload is kept: each offline
                                                // press overwrites the previous "jsonobject" value.
                                                editor.putString("jsonobject", jsonObject.toString());
                                                editor.commit();
                                                // Read back only for the log; the "num" default
                                                // would appear if nothing had been stored.
                                                String savedPayload = preferencesparent.getString("jsonobject", "num");
                                                Log.e("sharedpref", savedPayload);
                                                Log.e("jsonobj", jsonObject.toString());
                                        } catch (JSONException e) {
                                                e.printStackTrace();
                                        } }
                                        finish();
                                }

                        }
                });
        }
        /**
         * Posts the payload through CustomAsync_2 and checks its "status" field: "success"
         * finishes this activity, any other value is shown as a toast, a null or empty reply asks
         * the user to retry, and a parse error is only printed.
         */
        private void Change_msg_read_status(JSONObject Json_obj_read_status, String url_name) {
                CustomAsync_2 readStatusAsync = new CustomAsync_2(Notification_popup.this, Json_obj_read_status, url_name, new OnAsyncCompleteRequest() {
                        @Override
                        public void asyncResponse(String string) {
                                if((string!=null)&&(!string.equals(""))){
                                        try {
                                                JSONObject Json_obj = new JSONObject(string);
                                                String Status = Json_obj.getString("status");
                                               if(Status.equals("success")){
                                                    finish();
                                                }else{
                                                    Toast.makeText(Notification_popup.this, ""+Status, Toast.LENGTH_SHORT).show();

                                                }
                                        } catch (Exception e) {
                                                e.printStackTrace();
                                        }
                                }else{
                                        Toast.makeText(Notification_popup.this, "Please Retry", Toast.LENGTH_SHORT).show();

                                }

                        }
                });
                readStatusAsync.execute();
        }

        @Override
        public void onBackPressed() {

        }
}
