/*
 * Shows a server-rendered graph in a WebView. It reads the school, class type and login values
 * from the first row of the local SchoolParent table. It then picks one of three server scripts by
 * class type and POSTs those values form-encoded to the chosen script. A load error replaces the
 * page with a plain message, and the up arrow goes back through onBackPressed.
 */
package com.pridevio.aakaaraa;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class GraphView extends AppCompatActivity
{
	ConnectionDetector cd;Boolean isInternetAvailable = false;
	SQLiteDatabase db;
	
	String dsid="",dclsid="",dctype="",drid="",dpwd="",sname="",stu_ids,dbpath, url = "", post = "";
	private static String DB_NAME = "SchoolParent", DB_PATH = "";
	WebView wv;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		ActionBar bar=getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
		bar.setTitle("GRAPH");
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayShowTitleEnabled(true);
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		bar.setLogo(colorDrawable);
		bar.setDisplayUseLogoEnabled(true);
		bar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		bar.setDisplayHomeAsUpEnabled(true);
		// Declared outside the try so the catch block can close it.
		Cursor c1 = null;
		try
		{
			if(Build.VERSION.SDK_INT >= 17)
			{
				DB_PATH = this.getApplicationInfo().dataDir+"/databases/";
			}
			else
			{
				DB_PATH = this.getFilesDir().getParentFile().getPath()+"/databases/";
			}
			dbpath = DB_PATH + DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
			// Only the first row is read; the fields keep their "" defaults if the read fails.
			c1 = db.rawQuery("select school_name,school_id,class_id,class_type,uemail,upwd from SchoolParent", null);
			c1.moveToFirst();
			sname = c1.getString(c1.getColumnIndex("school_name"));
			dsid = c1.getString(c1.getColumnIndex("school_id"));
			dclsid = c1.getString(c1.getColumnIndex("class_id"));
			dctype = c1.getString(c1.getColumnIndex("class_type"));
			drid = c1.getString(c1.getColumnIndex("uemail"));
			dpwd = c1.getString(c1.getColumnIndex("upwd"));
			c1.close();
			db.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			if (c1 != null) c1.close();
			if (db != null) db.close();
		}
		// An empty class type leaves url empty, so nothing is loaded. "1" gives Link plus
		// "get-cbse-graph.php". Any value other than "1", "2" or "3" also leaves url empty, though
		// post is still built.
		if(dctype.length() > 0)
		{
			if(dctype.equals("1"))
			{
				 url = getString(R.string.Link)+"get-cbse-graph.php";
			}
			else if(dctype.equals("2"))
			{
				 url = getString(R.string.Link)+"get-others-graph.php";
			}
			else if(dctype.equals("3"))
			{
				 url = getString(R.string.Link)+"get-state-graph.php";
			}
			// Uri.encode percent-escapes each value so characters like & or = cannot split the
			// form body; "a&b" becomes "a%26b".
			post = "school_id="+Uri.encode(dsid)+"&reg_id="+Uri.encode(drid)+"&password="+Uri.encode(dpwd);
		}
		setContentView(R.layout.web);
		wv = (WebView) findViewById(R.id.parent_webView1);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setSupportZoom(true);
        wv.setWebViewClient(new WebViewClient()
		{
              ProgressDialog progressDialog;

              public void onLoadResource (WebView view, String url) 
              {
            	
              }
              public void onPageFinished(WebView view, String url) 
              { 
                       try
                       {
                             if (progressDialog.isShowing())
                             {
                                 progressDialog.dismiss();
                                 progressDialog = null;
                             }
                       }
                       catch (Exception e)
                       {
                             e.printStackTrace();
                       }
              }
              @Override
              public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)
              {
            	  // Replaces whatever failed to load with a fixed text message in the same
            	  // WebView.
            	  wv.loadData("Please check Your internet & restart app." , "text/html",  "UTF-8");
                 
              }
       });
		if (url.length() > 0)
		{
			// Posting runs only when a script was chosen; after Uri.encode the body is ASCII, so
			// getBytes with the default charset yields the same bytes.
			wv.postUrl(url, post.getBytes());
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
		// The up arrow falls through to the inherited onBackPressed, which this class does not
		// override.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
