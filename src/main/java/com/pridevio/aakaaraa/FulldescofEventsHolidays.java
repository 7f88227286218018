/*
 * Shows the detail screen for one event. onCreate sets up the action bar, reads the "event_id"
 * extra and binds six text views, then reads the school id from the local SQLite database and
 * checks connectivity, showing a toast when offline. Both the up arrow and the back key go through
 * onBackPressed, which opens Callendar_updated and finishes this activity.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class FulldescofEventsHolidays extends AppCompatActivity 
{
	/**
	 * Static and rebuilt in onCreate from the app's data directory, so it always ends in
	 * "/databases/" before DB_NAME is appended.
	 */
	private static  String DB_PATH = "";
	Boolean isInternetAvailable = false;
	private static String DB_NAME = "SchoolParent";
	
	SQLiteDatabase db;
	ListView lv;
	ConnectionDetector cd;
	String stu_ids,dbpath,singleevent,sid="",clsid="";
	TextView title,startdate,starttime,enddate,endtime,desc;
	static ArrayList<Bitmap> temp = new ArrayList<Bitmap>();
	
	static Drawable draw;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.full_desc_evholidays);
	    ActionBar bar=getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
		bar.setTitle("EVENTS");
		bar.setDisplayShowHomeEnabled(true);
		bar.setDisplayShowTitleEnabled(true);
		ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		bar.setLogo(colorDrawable);
		bar.setDisplayUseLogoEnabled(true);
		bar.setHomeAsUpIndicator(R.drawable.back_arrow);
		bar.setDisplayHomeAsUpEnabled(true);
		final Bundle b = getIntent().getExtras();
		// singleevent is set only when the extra is present; otherwise it keeps its default null.
		if(b.getString("event_id") != null)
		{
			singleevent = b.getString("event_id");
		}
		title = (TextView)findViewById(R.id.title);
		startdate = (TextView)findViewById(R.id.startdate);
		starttime = (TextView)findViewById(R.id.starttime);
		enddate = (TextView)findViewById(R.id.enddate);
		endtime = (TextView)findViewById(R.id.endtime);
		desc = (TextView)findViewById(R.id.desc);
		try
		{	
			// API 17 and above read ApplicationInfo.dataDir; older builds use the parent of
			// getFilesDir(), so a files dir ending in "/files" gives its parent plus
			// "/databases/".
			if(android.os.Build.VERSION.SDK_INT >= 17)
			{
			    DB_PATH = this.getApplicationInfo().dataDir+"/databases/";
			}
			else
			{
				DB_PATH = this.getFilesDir().getParentFile().getPath()+"/databases/";
			}
			 dbpath = DB_PATH + DB_NAME;
			// openOrCreateDatabase makes an empty file if none exists; the query then fails inside
			// the try and sid stays "".
			db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
			Cursor c1 = db.rawQuery("select school_id from SchoolParent", null);
			// Only the first row is read; with zero rows moveToFirst returns false, getString
			// throws, the catch swallows it and sid stays "".
			c1.moveToFirst();
			sid = c1.getString(c1.getColumnIndex("school_id"));
			c1.close();
			db.close();
		}
		catch (Exception e) 
		{
	          e.printStackTrace();
	    }
		cd = new ConnectionDetector(getApplicationContext());
		isInternetAvailable = cd.isConnectingToInternet();
		if (isInternetAvailable) 
        {
			if(sid.length() > 0)
			{
				if(singleevent.length() > 0)
				{
				}
			}
        }
        else
        {
        	// The database read above runs whether or not the device is online; only this message
        	// depends on connectivity.
        	Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
   	{
   		switch(item.getItemId()) 
   		{
   		// The up arrow is routed through onBackPressed, and super's result is still returned
   		// afterwards.
   		case android.R.id.home:
   			onBackPressed();
   			break;
   		default:
   			break;
   		}
   		return super.onOptionsItemSelected(item);
   	}
   	
   	/**
   	 * Instead of popping the back stack, this explicitly starts Callendar_updated and finishes, so
   	 * this screen is not left behind it.
   	 */
   	@Override
   	public void onBackPressed()
   	{
   		startActivity(new Intent(FulldescofEventsHolidays.this,Callendar_updated.class));
   		finish();
   	}
}
