/*
 * Shows one student's exam results as collapsible exam rows, each listing subject marks. onCreate
 * reads the school, class, class type and student ids from the first row of the local SchoolParent
 * table. Only when a connection exists and all four ids are non-empty does getProgress_Report post
 * them to the exam-results endpoint. The response handler turns each key of exam_marks into a
 * Progress_resultPOJO with its subject marks and saves the raw response under graph_data, and
 * addToList then builds the views. The count from the response decides whether the menu's view
 * button opens Graph_updated.
 */
package com.pridevio.aakaaraa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.google.gson.Gson;
import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Progress_Report extends AppCompatActivity {
	/**
	 * Each pass of the loop in addToList reuses these fields, so after it runs they point at the
	 * views of the last row built.
	 */
	TextView mProductName, mItemName, mSubItemName, mSubItemName1;
	private LinearLayout mLinearListView;
	String name, catName, catMarks, marks, itemName, stu_ids;
	boolean isFirstViewClick = false;
	boolean isSecondViewClick = false;
	/**
	 * The response handler fills this with one entry per exam_marks key, in the order
	 * examMarks.keys() yields them, and addToList reads it afterwards.
	 */
	public ArrayList<Progress_resultPOJO> pProductArrayList;
	ArrayList<String> etypes = new ArrayList<String>();
	Boolean isInternetAvailable = false;
	static private String DB_PATH = "";
	private static final String DB_NAME = "SchoolParent";
	private static Context context;
	ConnectionDetector cd;
	SQLiteDatabase db;
	/**
	 * onCreate reads these ids from the local database. They stay empty strings if that read
	 * fails, which keeps the request from being sent.
	 */
	String dbpath, sid = "", clsid = "", clstype = "",stu_id="";
	/**
	 * This is set from the response's count field before the success check. Zero, the start value,
	 * makes the menu button show a toast instead of opening the graph.
	 */
	int count = 0;
	HashMap<String, String> progress_data = new HashMap<>();

	/**
	 * onCreate opens this under its own file name, and putMyObject and getMyObject both use it.
	 */
	SharedPreferences sharedPreferences;

	static {
		// Enable using vectors with app compat library
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_report);
		ActionBar actionBar = getSupportActionBar();
		sharedPreferences=getSharedPreferences("Progreaa_report_data",MODE_PRIVATE);
		actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
		actionBar.setTitle("PROGRESS REPORT");
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		Drawable d = new ColorDrawable(Color.TRANSPARENT);
		actionBar.setLogo(d);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);

		Cursor cursor = null;
		try {
			// Both branches give the databases folder under the app's data directory. The table
			// queried has the same name as the database file.
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				DB_PATH = getApplicationInfo().dataDir + "/databases/";
			} else {
				DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
			}
			dbpath = DB_PATH + DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
			cursor = db.rawQuery("select school_name,school_id,class_id,class_type,student_id from "
					+ DB_NAME, null);
			// On an empty table moveToFirst returns false and the next getString throws, so the
			// catch closes the handles and the ids stay empty.
			cursor.moveToFirst();
			cursor.getString(cursor.getColumnIndex("school_name"));
			sid = cursor.getString(cursor.getColumnIndex("school_id"));
			clsid = cursor.getString(cursor.getColumnIndex("class_id"));
			clstype = cursor.getString(cursor.getColumnIndex("class_type"));
			stu_id = cursor.getString(cursor.getColumnIndex("student_id"));
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}

		pProductArrayList = new ArrayList<>();
		pProductArrayList.clear();
		cd = new ConnectionDetector(getApplicationContext());
		isInternetAvailable = cd.isConnectingToInternet();
		if (isInternetAvailable) {
			// For example, an empty class_type leaves the screen blank with no toast, because only
			// the connection check reports anything.
			if (sid.length() > 0 && clsid.length() > 0 && clstype.length() > 0 && stu_id.length()>0) {
				getProgress_Report();
			}
		} else {
			Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG)
					.show();
		}

		// addToList appends rows to this layout, so it must be found before any response is
		// handled.
		mLinearListView = (LinearLayout) findViewById(R.id.linear_listview);
	}

	@Override
	public void onBackPressed() {
		// Back always goes to GridActivity by starting it again and closing this screen, instead
		// of returning to whatever screen came before.
		startActivity(new Intent(Progress_Report.this, GridActivity.class));
		finish();

	}
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.view, menu);

			// The menu item uses a custom action view, so its click is handled on that view and
			// not through onOptionsItemSelected.
			LinearLayout view = (LinearLayout) MenuItemCompat.getActionView(menu.findItem(R.id.view_button));

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// count is non-zero only after a reply with a non-zero count has been parsed.
					if(count!=0) {
						Intent i = new Intent(Progress_Report.this, Graph_updated.class);
						startActivity(i);
					}else{
						Toast.makeText(Progress_Report.this, "You Don't have any reports", Toast.LENGTH_SHORT).show();
					}

				}
			});
			return true;
		}

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // The Home/Up button behaves like the back button
	        int id = item.getItemId();

	    	if(id==android.R.id.home)
	    	{
	    		// onBackPressed already finishes the activity, and the super call still runs after
	    		// it.
	    		onBackPressed();
	    	}
	        return super.onOptionsItemSelected(item);
	    }
	
	/**
	 * Builds one expandable row per exam and, inside each, one title-and-marks line per subject.
	 * Each call appends to mLinearListView without clearing it, so calling it twice adds every
	 * exam again.
	 */
	private void addToList() {
		for (int it1 = 0; it1 < pProductArrayList.size(); it1++) {
			LayoutInflater//
			mInflater = (LayoutInflater) 
			getSystemService(//
					Context.LAYOUT_INFLATER_SERVICE);
			View mViewChild = mInflater.inflate(R.layout.p_homewrk_listitem, null);
			mProductName = (TextView) mViewChild.findViewById(R.id.textViewName);
			RelativeLayout mLinearFirst = (RelativeLayout) mViewChild.findViewById(R.id.linearFirst);
			final ImageView mImageArrowFirst = (ImageView) mViewChild.findViewById(R.id.imageFirstArrow);
			final LinearLayout mLinearScrollSecond = (LinearLayout) mViewChild.findViewById(R.id.linear_scroll);
			// Every exam row's initial expanded or collapsed state follows the one shared
			// isFirstViewClick flag; a tap then toggles the row by its own section's visibility.
			if (!isFirstViewClick) {
				mLinearScrollSecond.setVisibility(View.GONE);
				mImageArrowFirst.setImageResource(R.drawable.ic_right_arrow);
			}else{
				mLinearScrollSecond.setVisibility(View.VISIBLE);
				mImageArrowFirst.setImageResource(R.drawable.ic_down_arrow);
					}
			// A click comes once per tap, not once per MotionEvent of the gesture.
			mLinearFirst.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The flag written here only affects rows built after this tap. Rows that are
					// already built keep their own state.
					if (mLinearScrollSecond.getVisibility() != View.VISIBLE) {
						isFirstViewClick = true;
						mImageArrowFirst.setImageResource(R.drawable.ic_down_arrow);
						mLinearScrollSecond.setVisibility(View.VISIBLE);
					} else {
						isFirstViewClick = false;
						
						mImageArrowFirst.setImageResource(R.drawable.ic_right_arrow);
						
						mLinearScrollSecond.setVisibility(View.GONE);
					}
				}
			});
			
			name = pProductArrayList.get(it1).getpName();
			mProductName.setText(name);
			// Subject lines go into this exam's collapsible section, so they show and hide
			// together with the row.
			for (int it2 = 0; it2 < pProductArrayList.get(it1).getmSubCategoryList().size(); it2++) {
				LayoutInflater mInflater_1 = (LayoutInflater) 
				getSystemService(//
						Context.LAYOUT_INFLATER_SERVICE);
				View mViewChild_1 = mInflater_1.inflate(R.layout.progress_textalign, null);
				mSubItemName = (TextView) mViewChild_1.findViewById(R.id.textViewTitle);
				mSubItemName1 = (TextView) mViewChild_1.findViewById(R.id.marks);
				RelativeLayout mLinearSecond = (RelativeLayout) mViewChild_1.findViewById(R.id.linearSecond);
				final LinearLayout mLinearScrollThird = (LinearLayout) mViewChild_1.findViewById(R.id.linear_scroll_third);

				catName = pProductArrayList.get(it1).getmSubCategoryList().get(it2).getpSubCatName();
				catMarks = pProductArrayList.get(it1).getmSubCategoryList().get(it2).getpSubCatMarks();
				mSubItemName.setText(catName);
				mSubItemName1.setText(catMarks);

				mLinearScrollSecond.addView(mViewChild_1);
			}
			mLinearListView.addView(mViewChild);
		}
		
	}
	
	/**
	 * Posts the four ids as a JSON object and handles the reply in the callback passed to
	 * CustomAsync. Exceptions in the reply parsing are only logged, so a malformed reply leaves
	 * the list empty without telling the user.
	 */
	public void getProgress_Report() {
		try {

			JSONObject params = new JSONObject();
			params.put("school_id", sid);
			params.put("class_id", clsid);
			params.put("student_id", stu_id);
			params.put("class_type", clstype);
			String url = getString(R.string.Link) + ServerEndpoints.get_examresults;
			Log.e("url", url);
			Log.e("sending", params.toString());
			CustomAsync examResultsAsync = new CustomAsync(Progress_Report.this, params, url, new OnAsyncCompleteRequest() {
				@Override
				public void asyncResponse(String response) {

					try {
						if (response != null && !TextUtils.isEmpty(response)) {
							Log.e("response", response);
							try {
								JSONObject obj = new JSONObject(response);
								// This is a second parse of the same text. exam_marks is read from
								// this copy, while obj supplies resp and count.
								JSONObject j = (JSONObject) new JSONTokener(response).nextValue();
								String resp = obj.getString(getString(R.string.resp));

								// count is read both as text, for the zero check, and as an int,
								// for the menu. If either read fails, the catch below skips the
								// whole reply.
								String count1=obj.getString("count");
								count=obj.getInt("count");
								if (resp.equals("success")) {
									// For example, a success reply with count 0 shows this toast,
									// then addToList runs over the still-empty list and adds
									// nothing.
									if(count1.equals("0")) {
										Toast.makeText(getApplicationContext(), "No report is available", Toast.LENGTH_LONG).show();
									}else
									{
										JSONObject examMarks = j.getJSONObject("exam_marks");

										// Stores the whole reply text, not the parsed marks.
										putMyObject("graph_data",response);

										// Each key becomes a row title, and its array holds
										// objects with subject_name and marks. For example, a key
										// with two entries gives one row with two subject lines.
										Iterator<String> iterator = examMarks.keys();
										while (iterator.hasNext()) {
											String key = iterator.next();
											JSONArray marklist = examMarks.getJSONArray(key);
											ArrayList<Progress_resultPOJO.SubCategory> subjectMarks = new ArrayList<Progress_resultPOJO.SubCategory>();
											for (int i = 0; i < marklist.length(); i++) {
												JSONObject innerJObject = marklist.getJSONObject(i);
												Log.e("innerJObject ",innerJObject.toString());
												String subname = innerJObject.getString("subject_name");
												marks=innerJObject.getString("marks");
												subjectMarks.add(new Progress_resultPOJO.SubCategory(
														subname,marks,null));
										  }
											pProductArrayList.add(new Progress_resultPOJO(key,subjectMarks));
									}
									}
									addToList();
								}
							} catch (Exception e) {
								Log.e("Null pointer exception ", e.toString());
							}
						} else {
							Toast.makeText(Progress_Report.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception ex) {
						Log.e("exce", ex.toString());
						ex.printStackTrace();
					}
				}
			});
			examResultsAsync.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Serialises obj with Gson, so a String argument is stored as a quoted, escaped JSON string.
	 * apply writes it in the background.
	 */
	public void putMyObject(String key, Object obj) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		Gson gson = new Gson();
		editor.putString(key, gson.toJson(obj));
		editor.apply();
	}
	/**
	 * Returns the stored text as putMyObject wrote it, still Gson-encoded, or an empty string when
	 * the key is absent.
	 */
	public String getMyObject(String key) {
		Gson gson = new Gson();
		String json = sharedPreferences.getString(key, "");
		if (json == null) {
			return new String();
		}
		return json;
	}
}
