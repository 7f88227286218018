package com.pridevio.aakaaraa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;
import com.pridevio.aakaaraa.views.RoundedLetterView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("deprecation")
public class Examtimetable extends AppCompatActivity {


	static {
		// Enables AppCompat vector drawables from resources; the static block runs before any
		// instance of this activity inflates its layout or sets icons.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	private static Context context;
	private static String DB_PATH = "";
	private static String DB_NAME = "SchoolParent";
	SQLiteDatabase db;
	String dbpath;
	String name;

	public ArrayList<Parent_HomeworkPOJO> pProductArrayList;

	String catName;
	private LinearLayout mLinearListView;
	TextView mProductName, mSubItemName, mItemName;
	String itemName;


	ArrayList<String> etypes = new ArrayList<String>();
	boolean isFirstViewClick = false;
	boolean isSecondViewClick = false;
	ConnectionDetector cd;
	Boolean isInternetAvailable = false;

	String stu_ids;
	String sid="",clsid="",clstype="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examtt);


		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
		actionBar.setTitle("EXAMS");
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);

		actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setDisplayUseLogoEnabled(true);

		actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);



		Cursor c = null;
		try{
			// Both branches give the app's data directory plus "/databases/", where the
			// SchoolParent database file is expected.
			if (Build.VERSION.SDK_INT >= 17) {
				DB_PATH = getApplicationInfo().dataDir + "/databases/";
			}
			else {
				DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
			}
			dbpath = DB_PATH+DB_NAME;
			// openOrCreateDatabase creates an empty file if none exists. The query then throws,
			// the catch below runs, and sid, clsid and clstype stay "".
			db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
			c=db.rawQuery("select school_name,school_id,class_id,class_type from SchoolParent",null);

			// Only the first row is read. With no rows, getString throws before sid is set, so all
			// three ids stay "".
			c.moveToFirst();

			String sname=c.getString(c.getColumnIndex("school_name"));
			sid=c.getString(c.getColumnIndex("school_id"));
			clsid=c.getString(c.getColumnIndex("class_id"));
			clstype=c.getString(c.getColumnIndex("class_type"));
			c.close();
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (c != null) c.close();
			if (db != null) db.close();
		}


		pProductArrayList = new ArrayList<Parent_HomeworkPOJO>();
		pProductArrayList.clear();

		cd = new ConnectionDetector(getApplicationContext());
		isInternetAvailable = cd.isConnectingToInternet();
		if (isInternetAvailable)
		{

			// The request is sent only when all three ids were read. Otherwise the screen stays
			// empty and shows no message.
			if(sid.length()>0 && clsid.length()>0 && clstype.length()>0) {

				getExamtimetable();

			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
		}


		// addToList adds rows to this layout, so it must be assigned before the server response is
		// handled.
		mLinearListView = (LinearLayout) findViewById(R.id.linear_listview);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:

				onBackPressed();

				break;
			default:
				break;
		}

		// Home is handled through onBackPressed, but the result still comes from super.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a three-level tree: one row per date key, one sub-row per subject under it, and one
	 * item row per note under each subject.
	 */
	private  void addToList()
	{

		for (int i = 0; i < pProductArrayList.size(); i++) {


			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.p_homewrk_listitem, null);

			mProductName = (TextView) view.findViewById(R.id.textViewName);
			RelativeLayout layoutFirst =(RelativeLayout)view.findViewById(R.id.linearFirst);
			final ImageView mImageArrowFirst = (ImageView) view.findViewById(R.id.imageFirstArrow);
			final LinearLayout mLinearScrollSecond = (LinearLayout) view.findViewById(R.id.linear_scroll);

			// isFirstViewClick is a single field shared by every date row, so a new row starts in
			// whatever state the last toggle left; a tap toggles a row by its own section's
			// visibility.
			if (!isFirstViewClick) {

				mLinearScrollSecond.setVisibility(View.GONE);
				mImageArrowFirst.setImageResource(R.drawable.ic_right_arrow);
			}
			else
			{
				mLinearScrollSecond.setVisibility(View.VISIBLE);
				mImageArrowFirst.setImageResource(R.drawable.ic_down_arrow);

			}

			layoutFirst.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View arg0) {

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


			 // name, catName and itemName are fields overwritten on every pass; only the last
			 // values remain after the loops.
			 name= pProductArrayList.get(i).getpName();
			mProductName.setText(name);


			for (int j = 0; j < pProductArrayList.get(i).getmSubCategoryList().size(); j++) {

				LayoutInflater inflaterSecond = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View subView = inflaterSecond.inflate(R.layout.p_homework_listitem1, null);


				mSubItemName = (TextView) subView.findViewById(R.id.textViewTitle);

				RoundedLetterView letterText = (RoundedLetterView) subView.findViewById(R.id.rlv_name_view);
				letterText.setVisibility(View.GONE);

				RelativeLayout rlSecond = (RelativeLayout) subView.findViewById(R.id.linearSecond);

				ImageView mImageArrowSecond = (ImageView) subView.findViewById(R.id.imageSecondArrow);
				LinearLayout mLinearScrollThird = (LinearLayout) subView.findViewById(R.id.linear_scroll_third);

				catName = pProductArrayList.get(i).getmSubCategoryList().get(j).getpSubCatName();

				mSubItemName.setText(catName);


				for (int k = 0; k < pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().size(); k++) {

					LayoutInflater inflaterThird = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					View itemView = inflaterThird.inflate(R.layout.p_homework_listitem2, null);

					mItemName = (TextView) itemView.findViewById(R.id.textViewItemName);


					itemName = pProductArrayList.get(i).getmSubCategoryList().get(j).getmItemListArray().get(k).getItemName();
					mItemName.setText(itemName);

					mLinearScrollThird.addView(itemView);

				}
			

			mLinearScrollSecond.addView(subView);

		 }

			mLinearListView.addView(view);
		}
	}
	@Override
	public void onBackPressed() {

		// Always starts GridActivity and finishes this activity.
		startActivity(new Intent(Examtimetable.this,GridActivity.class));
		finish();

	}



	public void getExamtimetable(){
		try{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("school_id", sid);
			jsonObject.put("class_id", clsid);
			jsonObject.put("class_type", clstype);

			String url = getString(R.string.Link) + ServerEndpoints.get_exam_ttable;
			Log.e("url", url);
			Log.e("sending", jsonObject.toString());
			new CustomAsync(this, jsonObject, url, new OnAsyncCompleteRequest() {
				public void asyncResponse(String result) {
					try {

						// A null or empty response shows a toast and skips parsing.
						if (result == null || TextUtils.isEmpty(result)) {
							Toast.makeText(Examtimetable.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
							return;
						} else {
							Log.e("response", result);
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					try {
						JSONObject obj = new JSONObject(result);

						// The same text is parsed a second time. obj supplies status and count,
						// and finalResult supplies time_table.
						JSONTokener tokener = new JSONTokener(result);
						JSONObject finalResult = (JSONObject) tokener.nextValue();

						// The status key name comes from a string resource. Any value other than
						// "success" leaves the screen unchanged.
						if (obj.getString(getString(R.string.resp)).equals(
								"success"))
						{

							// count is compared as a string. When it is "0", addToList still runs,
							// but on an empty list, so nothing is added.
							if(obj.getString("count").equals("0"))
							{
								Toast.makeText(getApplicationContext(), "No Exam details are available", Toast.LENGTH_LONG).show();
							}
							else {

								JSONObject jt = finalResult.getJSONObject("time_table");

								Iterator<String> iterator = jt.keys();
								while (iterator.hasNext()) {

									String date = iterator.next();

									JSONArray exams = jt.getJSONArray(date);

									ArrayList<Parent_HomeworkPOJO.SubCategory> mSubCategoryArray = new ArrayList<Parent_HomeworkPOJO.SubCategory>();

									for (int i = 0; i < exams.length(); i++) {

										JSONObject item1 = exams.getJSONObject(i);

										String subjectname = item1.getString("subject_name");
										String exam_date = item1.getString("exam_date");
										String notes    = item1.getString("notes");

										ArrayList<Parent_HomeworkPOJO.SubCategory.ItemList> mItemListArray = new ArrayList<Parent_HomeworkPOJO.SubCategory.ItemList>();
										// Each subject gets exactly one item: its notes, with ""
										// as the second value.
										mItemListArray.add(new Parent_HomeworkPOJO.SubCategory.ItemList(notes, ""));
										// The sub-row title is the date, four spaces, then the
										// subject, e.g. "12-03" and "Maths" give "12-03    Maths".
										mSubCategoryArray.add(new Parent_HomeworkPOJO.SubCategory(exam_date + "    " + subjectname, mItemListArray));

									}
									pProductArrayList.add(new Parent_HomeworkPOJO(date, mSubCategoryArray));
								}
							}

							addToList();



						}
					} catch (Exception e) {
						Toast.makeText(Examtimetable.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
					}
				}
			}).execute();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
