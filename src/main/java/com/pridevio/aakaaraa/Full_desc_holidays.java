/*
 * Holiday detail screen that styles the action bar, reads the holiday_id extra and the school id
 * from the local SQLite row, and binds its four text views. It then checks connectivity and toasts
 * when offline. Both the back button and the up arrow leave by opening Callendar_updated and
 * finishing.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class Full_desc_holidays extends AppCompatActivity {
	private static String DB_NAME = "SchoolParent";
	private static String DB_PATH = "";

	/**
	 * Set in onCreate from the application context and consulted once.
	 */
	ConnectionDetector cd;
	Boolean isInternetAvailable = false;
	SQLiteDatabase db;

	TextView title, desc;
	TextView enddate;
	TextView startdate;
	String dbpath = "", sid = "", clsid = "";
	String stu_ids;
	/**
	 * Set only when the launch extras carry "holiday_id".
	 */
	String singlehol;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_desc_holidays);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
		actionBar.setTitle("HOLIDAYS");
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);
		Bundle bd=getIntent().getExtras();
		// getExtras returns null for an intent without extras, so the screen must be launched with
		// a bundle.
		if(bd.getString("holiday_id")!=null) {
			singlehol = bd.getString("holiday_id");
		}
		try {
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				DB_PATH = this.getApplicationInfo().dataDir + "/databases/";
			} else {
				DB_PATH = this.getFilesDir().getParentFile().getPath()
						+ "/databases/";
			}
			dbpath = DB_PATH + DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
			// Only the first row's school_id is read.
			Cursor cur = db.rawQuery("select school_id from SchoolParent", null);
			cur.moveToFirst();
			sid = cur.getString(cur
					.getColumnIndex("school_id"));
			cur.close();
			// The database is closed right after the read, so the activity holds no open
			// connection.
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		title=(TextView)findViewById(R.id.title);
		startdate=(TextView)findViewById(R.id.startdate);
		enddate=(TextView)findViewById(R.id.enddate);
		desc=(TextView)findViewById(R.id.desc);

		actionBar.setDisplayUseLogoEnabled(true);
		cd= new ConnectionDetector(getApplicationContext());
		isInternetAvailable=cd.isConnectingToInternet();
		if(isInternetAvailable){
			// sid keeps its initial "" when the database read failed, which skips this branch.
			if(sid.length()>0){
				// Requires the "holiday_id" extra, since singlehol stays null without it and
				// length() would throw.
				if(singlehol.length()>0){
				}
			}

		}else {
			Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId()==android.R.id.home)
		{
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back always opens Callendar_updated and finishes this screen instead of returning to
		// whatever screen opened it.
		Intent in=new Intent(Full_desc_holidays.this,Callendar_updated.class);
		startActivity(in);
		finish();

	}
}
