/*
 * Loads the school's parent home page into a WebView. onCreate reads the school id, class type,
 * email and password from the first SchoolParent row. Only when the class type is non-empty does
 * it build a form-encoded body and POST it to android-parent-home.php. The WebViewClient keeps
 * links under the Link base address inside the WebView and hands others to an external viewer.
 * Page script can call showToast and downloadImage through the object registered as "Android".
 * Back and up both open GridActivity and finish this screen.
 */
package com.pridevio.aakaaraa;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class Showcase extends AppCompatActivity {
    SQLiteDatabase db;
    WebView wv;
    String dbpath, stu_ids;

    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolParent";
    /**
     * All start as "" so the length checks below still work when the database read throws.
     */
    String dsid = "", dclsid = "", dctype = "", drid = "", dpwd = "", url = "", post = "";
    ConnectionDetector cd;
    Boolean isInternetAvailable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // to set action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));

        // set Action bar title
        actionBar.setTitle("Showcase");

        // set action bar show or not
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        //set app icon
        actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        //show back button in action bar
        actionBar.setDisplayHomeAsUpEnabled(true);


        try {
            if (Build.VERSION.SDK_INT >= 17) {

                DB_PATH = getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
            }

            dbpath = DB_PATH + "" + DB_NAME;
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);

            // Only the first row is read; an empty or missing table throws here and the catch
            // leaves every value at "".
            Cursor c1 = db.rawQuery("select school_name,school_id,class_id,class_type,student_id,uemail,upwd from SchoolParent", null);
            c1.moveToFirst();
            c1.getString(c1.getColumnIndex("school_name"));
            dsid = c1.getString(c1.getColumnIndex("school_id"));
            dclsid = c1.getString(c1.getColumnIndex("class_id"));
            dctype = c1.getString(c1.getColumnIndex("class_type"));
            drid = c1.getString(c1.getColumnIndex("uemail"));
            dpwd = c1.getString(c1.getColumnIndex("upwd"));
            c1.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With an empty class type, url stays "" and the later postUrl is skipped, leaving the
        // WebView blank.
        if (dctype.length() > 0) {
            url = getString(R.string.Link) + "android-parent-home.php";
            // Uri.encode percent-encodes each value, so a space becomes "%20" and any "&" or "="
            // in the values cannot split the form fields.
            post = "school_id=" + Uri.encode(dsid) + "&reg_id=" + Uri.encode(drid) + "&password=" + Uri.encode(dpwd);
        }
        setContentView(R.layout.web);
        wv = (WebView) findViewById(R.id.parent_webView1);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setBuiltInZoomControls(false);
        wv.getSettings().setSupportZoom(true);
        // Page script reaches the bridge as Android.showToast(...) or Android.downloadImage(...);
        // only methods marked @JavascriptInterface are visible to it.
        wv.addJavascriptInterface(new MyJavascriptInterface(this), "Android");
        wv.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // Only the school's pages may use the Android bridge; other links open in the browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // A plain prefix check: a link that begins with the Link resource returns false,
                // so the WebView loads it itself.
                if (link.startsWith(getString(R.string.Link))) {
                    return false;
                }
                // If no installed app can handle the link, startActivity throws
                // ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the content with a fixed text message given to loadData as the page
                // body.
                wv.loadData("Please check Your internet & restart app.", "text/html", "UTF-8");
            }
        });
        if (url.length() > 0) {
            // getBytes uses the platform default charset, which is UTF-8 on Android, to encode the
            // already percent-encoded body.
            wv.postUrl(url, post.getBytes());
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does not call super, so the finish call below is what closes this screen after GridActivity
     * starts.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Showcase.this, GridActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Bridge object exposed to page script; it keeps the activity context for toasts and for the
     * download service.
     */
    class MyJavascriptInterface {

        MyJavascriptInterface(Context c) {
            this.mContext = c;
        }

        Context mContext;


        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void downloadImage(String iUrl) {

            DownloadManager dm = (DownloadManager) this.mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(iUrl));
            iUrl.substring(iUrl.lastIndexOf(".") + 1);
            // Takes everything after the last "/": ".../img/photo.jpg" gives "photo.jpg". With no
            // "/", lastIndexOf returns -1 and the whole string is used.
            String fileName = iUrl.substring(iUrl.lastIndexOf('/') + 1, iUrl.length());
            request.setDescription("Downloading ...");
            // Saves to the shared public Downloads directory under that file name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The system download service performs the transfer; the id returned by enqueue is not
            // kept.
            dm.enqueue(request);

        }


    }


}
