/*
 * Fragment that shows a list of holidays and opens a detail screen for the tapped one. On creation
 * it reads school and class ids from the first row of the SchoolParent table in the app's local
 * SQLite database, then checks connectivity and shows a toast when offline. A tap passes the
 * holiday id at the tapped position to Full_desc_holidays. CustomAdapter turns four parallel
 * string lists into rows, matching them by position.
 */
package com.pridevio.aakaaraa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class Holidays extends Fragment 
{
	String clsid, sid; 
	TextView title, startdate, enddate, desc;
	String holiday;
	/**
	 * Static, so this single list is shared by every instance of the fragment.
	 */
	static ArrayList<Bitmap> temp = new ArrayList<Bitmap>();
	ArrayList<String> ar_tit = new ArrayList<String>();
	ArrayList<String> ar_start= new ArrayList<String>();
	ArrayList<String> ar_end= new ArrayList<String>();
	ArrayList<String> ar_desc= new ArrayList<String>();
	ArrayList<String> ar_holidayid = new ArrayList<String>();
	ListView lv;
	/**
	 * Static and rewritten on each onCreateView, so all instances share the last path computed.
	 */
	private static String DB_PATH = "";  
	private static String DB_NAME = "SchoolParent";  
	SQLiteDatabase db;
	String dbpath, dsid = "", dclsid = "";  
	String stu_ids;
	ConnectionDetector cd;
	Boolean isInternetAvailable = false;
	
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
      View view = inflater.inflate(R.layout.evholist, container, false);
	  Cursor cur = null;
	  try{
		  // From API 17 the path comes from dataDir. Older devices use the parent of the files
		  // directory. Both resolve to the app's own databases folder.
		  if (Build.VERSION.SDK_INT >= 17) {  
			  DB_PATH = getActivity().getApplicationInfo().dataDir + "/databases/";  
		  } else {  
			  DB_PATH = getActivity().getFilesDir().getParentFile().getPath()  
				+ "/databases/";  
		  }
		  dbpath = DB_PATH + DB_NAME;
		  db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
		  // Only the first row is read. On an empty table, getString throws, the catch closes the
		  // cursor and database, and dsid and dclsid stay "".
		  cur = db.rawQuery("select school_name,school_id,class_id from SchoolParent", null);
		  cur.moveToFirst();
		  String school = cur.getString(cur.getColumnIndex("school_name"));
	   		dsid = cur.getString(cur.getColumnIndex("school_id"));
	   		dclsid = cur.getString(cur.getColumnIndex("class_id"));
	   		cur.close();
	   		db.close();
		  }catch(Exception e){e.printStackTrace(); if (cur != null) cur.close(); if (db != null) db.close();}
	  
	  	
	  	lv=(ListView)view.findViewById(R.id.evhlist);
	  	           
	  	cd = new ConnectionDetector(getActivity());
		// Checked once when the view is created. Going online later does not rerun this branch.
		isInternetAvailable = cd.isConnectingToInternet();
		if(isInternetAvailable){
	if (dsid.length() > 0) {
        if (dclsid.length() > 0) {
        }
    }
	     
		}else{
			Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
		}
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent=new Intent(getActivity(),Full_desc_holidays.class);
			
			// The position is used directly as an index into ar_holidayid, so that list must stay
			// in the same order as, and at least as long as, the list shown by the adapter.
			intent.putExtra("holiday_id", ar_holidayid.get(position));
			startActivity(intent);
			
		}});

		
	  	return view;
    }

    public static class CustomAdapter extends BaseAdapter {
        
        Context context;
        ArrayList<String> title;
        ArrayList<String> startdate;
        ArrayList<String> enddate;
        ArrayList<String> desc;
        
        /**
         * Static, so every adapter shares one inflater, and each new adapter's constructor
         * replaces it.
         */
        private static LayoutInflater inflater;        
        
        public CustomAdapter(Context mainActivity, ArrayList<String> title,ArrayList<String> startdate,ArrayList<String> enddate,ArrayList<String> desc) {
            
        	context = mainActivity;
            inflater = ( LayoutInflater )context.
                              getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	this.title=title;
        	this.startdate=startdate;
        	this.enddate=enddate;
        	this.desc=desc;
        }
        
        @Override
        public int getCount() {
            
            // The row count comes from title alone. startdate, enddate and desc must each be at
            // least this long, or getView throws IndexOutOfBoundsException.
            return title.size();
        }
        
        @Override
        public Object getItem(int position) {
            
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            
            Holder holder = new Holder();

            // A fresh row is inflated on every call and convertView is ignored, so the Holder only
            // groups the four views for this one row.
            View rowView = inflater.inflate(R.layout.holidays, null);
            holder.mtitle = (TextView) rowView.findViewById(R.id.title);
            holder.mstartdate = (TextView) rowView.findViewById(R.id.startdate);
            holder.menddate = (TextView) rowView.findViewById(R.id.enddate);
            holder.mdesc = (TextView) rowView.findViewById(R.id.desc);
            
            holder.mtitle.setText(title.get(position));
            // Dates are shown with fixed labels. For example, "2024-01-26" is shown as "Start
            // date: 2024-01-26".
            holder.mstartdate.setText("Start date: "+startdate.get(position));
            holder.menddate.setText("End date: "+enddate.get(position));
            holder.mdesc.setText(desc.get(position));

            
            return rowView;
        }
        
        public class Holder
        {
        	TextView mtitle, mstartdate, menddate, mdesc;
        }
}
}
