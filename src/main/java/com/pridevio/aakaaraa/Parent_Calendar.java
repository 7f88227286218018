/*
 * Shows the school calendar for the stored parent login in a WebView. On create it reads the first
 * row of the SchoolParent table for the school id, username and password. When all three are
 * non-empty, it POSTs them form-encoded to the calendar page under the Link base URL. Back and the
 * up arrow both go to GridActivity.
 */
package com.pridevio.aakaaraa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class Parent_Calendar extends AppCompatActivity {

    WebView wv;
    String stu_ids;
    SQLiteDatabase db;

    String dsid = "", dclsid = "", dctype = "", drid = "", dpwd = "";
    String url = "", post = "";

    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolParent";
    String dbpath;
    Boolean isInternetAvailable = false;
    ConnectionDetector cd;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        ActionBar ab = getSupportActionBar();

        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(Parent_Calendar.this, R.color.ab_bg)));

        ab.setTitle("CALENDAR");
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setLogo(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayUseLogoEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        ab.setDisplayHomeAsUpEnabled(true);

        try {

            if (Build.VERSION.SDK_INT >= 17) {
                DB_PATH = getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
            }

            dbpath = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);

            // Only the first row is used. On an empty table getString throws, the catch leaves all
            // fields as "", and no page is requested.
            Cursor c = db.rawQuery("select school_name,school_id,class_id,class_type,uemail,upwd from SchoolParent", null);
            c.moveToFirst();

            c.getString(c.getColumnIndex("school_name"));
            dsid = c.getString(c.getColumnIndex("school_id"));
            dclsid = c.getString(c.getColumnIndex("class_id"));
            dctype = c.getString(c.getColumnIndex("class_type"));
            drid = c.getString(c.getColumnIndex("uemail"));
            dpwd = c.getString(c.getColumnIndex("upwd"));

            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dsid.length() > 0 && drid.length() > 0 && dpwd.length() > 0) {
            url = getString(R.string.Link) + "calendar-android.php";
            // Uri.encode escapes each value, so a password such as "a&b" is sent as "a%26b" and
            // cannot split the form body.
            post = "school_id=" + Uri.encode(dsid) + "&reg_id=" + Uri.encode(drid) + "&password=" + Uri.encode(dpwd);
        }

        setContentView(R.layout.web);

        wv = (WebView) findViewById(R.id.parent_webView1);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {

            ProgressDialog progressDialog;

            public void onPageFinished(WebView view, String url) {

                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the WebView shows a plain message in place of the failed page.
                wv.loadData("You may not connected to internet or Your internet connection may be down? Please restart your app.", "text/html", "UTF-8");
            }

            public void onLoadResource(WebView view, String url) {
            }

        });
        // An empty url means the stored login was incomplete, and the WebView is left blank.
        if (url.length() > 0) {
            wv.postUrl(url, post.getBytes());
        }

    }


    /**
     * The up arrow reports android.R.id.home, which is routed to the same back handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Goes to GridActivity explicitly and finishes this screen, so back never returns to whatever
     * was below it in the stack.
     */
    public void onBackPressed() {

        Intent in = new Intent(Parent_Calendar.this, GridActivity.class);
        startActivity(in);
        finish();
    }
}
