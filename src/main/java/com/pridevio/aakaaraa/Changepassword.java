/*
 * Lets the stored student send a new password and its confirmation to the server, and on success
 * writes the new password into the local SchoolParent table. onCreate reads the school and student
 * ids from the table's first row, then opens a second connection, sbd, that stays open for the
 * write in the reply handler. Submit checks connectivity and that both fields are non-empty before
 * posting. It does not compare the two fields, and sends both to the server.
 */
package com.pridevio.aakaaraa;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import org.json.JSONObject;

public class Changepassword extends AppCompatActivity {

    EditText password, cnfmpassword;
    TextView submit, home;
    String sid, CPass;
    /**
     * db is used only for the first read and is closed right away; sbd stays open for the update
     * after the server replies, and onDestroy closes it.
     */
    SQLiteDatabase db, sbd;
    String dbpath;
    boolean isInternentAvailable;

    String DB_PATH = "";
    String DB_NAME = "SchoolParent";
    String status, url = "", Pass;
    String stid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepw);
        getSupportActionBar().hide();
        password = (EditText) findViewById(R.id.textView2);
        cnfmpassword = (EditText) findViewById(R.id.textView3);
        submit = (TextView) findViewById(R.id.textView4);
        home = (TextView) findViewById(R.id.back);

        isInternentAvailable = (new ConnectionDetector(getApplicationContext())).isConnectingToInternet();


        if (Build.VERSION.SDK_INT >= 17) {
            DB_PATH = getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
        }
        dbpath = DB_PATH + DB_NAME;

        db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
        sbd = SQLiteDatabase.openOrCreateDatabase(dbpath, null);

        Cursor query = db.rawQuery(
                "select school_id, student_id from "+ "SchoolParent", null);

        // There must be at least one row; this read has no try/catch, so with no rows the
        // getString calls throw.
        query.moveToFirst();
        sid = query.getString(query.getColumnIndex("school_id"));
        stid = query.getString(query.getColumnIndex("student_id"));

        query.close();
        db.close();


        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent add = new Intent(Changepassword.this, GridActivity.class);
                startActivity(add);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked again on each tap, because it may have changed since
                // onCreate.
                isInternentAvailable = (new ConnectionDetector(getApplicationContext())).isConnectingToInternet();
                if (isInternentAvailable)
                {
                    // Only emptiness is checked, so a value made only of spaces counts as filled.
                    if (!(password.getText().toString().equals("")) && !(cnfmpassword.getText().toString().equals(""))) {

                        Pass = password.getText().toString();
                        CPass = cnfmpassword.getText().toString();

                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("password", Pass);
                            jsonObject.put("cpassword", CPass);
                            jsonObject.put("school_id", sid);
                            jsonObject.put("student_id", stid);

                            // ServerEndpoints.cp is appended to the base URL from R.string.Link.
                            String urlstring = getString(R.string.Link) + ServerEndpoints.cp;
                            changePassword(jsonObject, urlstring);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Fields should not be empty", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens GridActivity and closes this screen; the home control also opens GridActivity
        // but leaves this screen on the stack.
        Intent i = new Intent(Changepassword.this, GridActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sbd.close();
    }


    /**
     * Posts the request with CustomAsync. The reply's status is read under the key held in
     * R.string.resp, and only "success" changes anything. Any other status value is shown as a
     * toast.
     */
    public void changePassword(JSONObject jsonObject, String
            urlstring) {


        try {
            Log.e("url", urlstring);
            new CustomAsync(Changepassword.this, jsonObject, urlstring, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String output) {


                    try {
                        if (output != null && !TextUtils.isEmpty(output)) {

                            try {

                                JSONObject finalObject = new JSONObject(output);
                                String succes = finalObject.getString(getString(R.string.resp));
                                Log.e("Values", succes);
                                if (succes.equals("success")) {
                                    sid = finalObject.getString("school_id");
                                    Pass = finalObject.getString("password");
                                    CPass = finalObject.getString("cpassword");


                                    // The value stored locally is the password field's text,
                                    // trimmed, not the server's reply. It updates every row whose
                                    // student_id matches stid.
                                    String upwd = password.getText().toString().trim();

                                    ContentValues cv = new ContentValues();
                                    cv.put("upwd", upwd);
                                    sbd.update("SchoolParent", cv, "student_id = ?", new String[]{stid});
                                    sbd.close();

                                    Toast.makeText(getApplicationContext(), "Password changed successfully!", Toast.LENGTH_SHORT).show();
                                    Intent i = new Intent(Changepassword.this, GridActivity.class);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(getApplicationContext(), succes + "", Toast.LENGTH_SHORT).show();
                                    Log.e("else", succes);

                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                                Log.e("Catch", e.toString());

                            }

                        } else {
                            // A null or empty reply shows this message and changes nothing.
                            Toast.makeText(Changepassword.this, "Unable to contact server." + "Please Try Again", Toast.LENGTH_LONG).show();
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
}
