/*
 * Shows a school's homework as a three-level expandable list: dates, the subjects under each date,
 * and each subject's notes. onCreate reads the school and class ids from the local SchoolParent
 * database and calls getHomework only when the device is online and both ids are non-empty.
 * getHomework posts the ids to the server, and its callback parses the reply into
 * pProductArrayList with the newest date first. addToList then turns that list into nested views
 * under mLinearListView.
 */
package com.pridevio.aakaaraa;

import android.content.Context;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parent_Homework extends AppCompatActivity {
	TextView mProductName, mSubItemName, mItemName;
	public ArrayList<Parent_HomeworkPOJO.SubCategory> pSubItemArrayList = new ArrayList<Parent_HomeworkPOJO.SubCategory>();
    /**
     * One entry per homework date, filled by the getHomework callback and drawn by addToList; each
     * entry holds its subjects, and each subject holds a single notes item.
     */
    public ArrayList<Parent_HomeworkPOJO> pProductArrayList;
	private LinearLayout mLinearListView;
	String name, itemName, catName;
    ArrayList<String> etypes = new ArrayList<>();
    ArrayList<Date> datetypes =new ArrayList<>();

	/**
	 * Shared by every date row: addToList reads it to decide whether a newly built row starts
	 * expanded, and a tap on any row overwrites it; it starts false, so rows built on the first
	 * response start collapsed.
	 */
	boolean isFirstViewClick = false;
	boolean isSecondViewClick = false;
	ConnectionDetector cd;
	Boolean isInternetAvailable = false;
	/**
	 * Stay empty if the database read in onCreate fails, which stops onCreate from requesting
	 * homework.
	 */
	String sid = "";
	String clsid = "";
	/**
	 * Badge colours chosen by a subject's position within its date; there are 26 entries, the same
	 * count as the letters in abets, which addToList uses as the bound.
	 */
	String[] icolors = {"#c2185b","#ff9800","#00bcd4","#cddc39","#e91e63","#ffc107","#03a9f4",
			"#39b885","#4caf50","#c2185b","#03a9f4","#673ab7","#00bcd4","#c2185b",
			"#ff9800","#00bcd4","#cddc39","#e91e63","#ffc107","#03a9f4",
			"#39b885","#4caf50","#c2185b","#03a9f4","#673ab7","#00bcd4"	};

	String abets ="ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static String DB_PATH = "";
	private static Context context=null;

	private static String DB_NAME = "SchoolParent";
	SQLiteDatabase db;
	String dbpath;
	String stu_ids;

	static {
		AppCompatDelegate
				.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.p_homework);

		final ActionBar ab = getSupportActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(
				ContextCompat.getColor(this, R.color.ab_bg));
		ab.setBackgroundDrawable(colorDrawable);
		ab.setTitle("HOMEWORK");
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		ab.setLogo(new ColorDrawable(Color.TRANSPARENT));
		ab.setDisplayUseLogoEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		ab.setDisplayHomeAsUpEnabled(true);

		// Any failure here, such as an empty table making the column reads throw, is only printed,
		// and sid and clsid keep their empty values.
		try {
			if (Build.VERSION.SDK_INT >= 17) {
				DB_PATH = this.getApplicationInfo().dataDir + "/databases/";
			} else {
				DB_PATH = this.getFilesDir().getParentFile().getPath()
						+ "/databases/";
			}
			dbpath = DB_PATH + DB_NAME;

			// Takes its values only from the first row of the SchoolParent table.
			db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
			Cursor cursor = db.rawQuery(
					"select school_name,school_id,class_id from SchoolParent", null);
			cursor.moveToFirst();

			cursor.getString(cursor
					.getColumnIndex("school_name"));
			sid = cursor.getString(cursor
					.getColumnIndex("school_id"));
			clsid = cursor.getString(cursor
					.getColumnIndex("class_id"));
			cursor.close();
			db.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

		pProductArrayList = new ArrayList<Parent_HomeworkPOJO>();
		pProductArrayList.clear();

		cd=new ConnectionDetector(getApplicationContext());
		isInternetAvailable=cd.isConnectingToInternet();
		if(isInternetAvailable)
		{
			// Both ids are sent in the request, so the request is skipped unless both were read.
			if(clsid.length()>0&&sid.length()>0)
				getHomework();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
		}

        // addToList appends rows to this container, so it must be found before the homework
        // response is handled.
        mLinearListView = (LinearLayout) findViewById(R.id.linear_listview);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Builds one header per date, a subject row with a letter badge in each header's collapsible
	 * area, and a notes row in each subject's area. It appends to mLinearListView without clearing
	 * it, so each call adds a further copy of every entry.
	 */
	private void addToList() {

		for (int i = 0; i < pProductArrayList.size(); i++) {

			LayoutInflater linf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = linf.inflate(R.layout.p_homewrk_listitem, null);
			mProductName = (TextView) view.findViewById(R.id.textViewName);
			final RelativeLayout mLinearFirst = (RelativeLayout) view
					.findViewById(R.id.linearFirst);
			final ImageView mImageArrowFirst = (ImageView) view
					.findViewById(R.id.imageFirstArrow);
			final LinearLayout mLinearScrollSecond = (LinearLayout) view
					.findViewById(R.id.linear_scroll);

			if (!isFirstViewClick) {

				mLinearScrollSecond.setVisibility(View.GONE);
				// set default right arrow
				mImageArrowFirst.setImageResource(R.drawable.ic_right_arrow);
			} else {

				mLinearScrollSecond.setVisibility(View.VISIBLE);
				// set down arrow
				mImageArrowFirst.setImageResource(R.drawable.ic_down_arrow);

			}

			// a click comes once per tap

			mLinearFirst.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {

					// Decides from the row's own current visibility rather than from the shared
					// flag, so each date row opens and closes on its own; the flag only records
					// the last tap.
					if (mLinearScrollSecond.getVisibility() != View.VISIBLE) {
						isFirstViewClick = true;
						mImageArrowFirst
								.setImageResource(R.drawable.ic_down_arrow);
						mLinearScrollSecond.setVisibility(View.VISIBLE);
					} else {
						isFirstViewClick = false;
						mImageArrowFirst
								.setImageResource(R.drawable.ic_right_arrow);
						mLinearScrollSecond.setVisibility(View.GONE);
					}
				}
			});

			name = pProductArrayList.get(i).getpName();
			mProductName.setText(name);

			// Retrive product list

			for (int j = 0; j < pProductArrayList.get(i).getmSubCategoryList()
					.size(); j++) {
				LayoutInflater lInflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view1 = lInflater1.inflate(R.layout.p_homework_listitem1,
						null);
				RoundedLetterView rlv= (RoundedLetterView)view1.findViewById(R.id.rlv_name_view);
				mSubItemName = (TextView) view1.findViewById(R.id.textViewTitle);
				final RelativeLayout mLinearSecond = (RelativeLayout) view1
						.findViewById(R.id.linearSecond);
				final ImageView mImageArrowSecond = (ImageView) view1
						.findViewById(R.id.imageSecondArrow);
				final LinearLayout mLinearScrollThird = (LinearLayout) view1
						.findViewById(R.id.linear_scroll_third);
				catName = pProductArrayList.get(i).getmSubCategoryList().get(j)
						.getpSubCatName();
				mSubItemName.setText(catName);


				// An empty subject name gets the badge letter A; any other name gets its first
				// character in upper case.
				if(catName.length() == 0)
					rlv.setTitleText("A");
				else
					rlv.setTitleText(catName.substring(0,1).toUpperCase());


				// Positions 0 to 25 take their colour from icolors; a 27th or later subject on the
				// same date gets dark grey.
				if(j<abets.toCharArray().length)
					rlv.setBackgroundColor(Color.parseColor(icolors[j]));
				else
					rlv.setBackgroundColor(Color.DKGRAY);


				// Retrive item list

				for (int k = 0; k < pProductArrayList.get(i)
						.getmSubCategoryList().get(j).getmItemListArray()
						.size(); k++) {
					LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view2 = mInflater.inflate(
							R.layout.p_homework_listitem2, null);
					mItemName = (TextView) view2
							.findViewById(R.id.textViewItemName);
					itemName = pProductArrayList.get(i).getmSubCategoryList()
							.get(j).getmItemListArray().get(k).getItemName();
					mItemName.setText(itemName);

					mLinearScrollThird.addView(view2);

				}

				mLinearScrollSecond.addView(view1);

			}

			mLinearListView.addView(view);

		}
	}

	/**
	 * Drains the iterator into a new list so that the JSON keys can be walked by index.
	 */
	public static List<String> copyIterator(Iterator<String> iter) {
		List<String> copy = new ArrayList<String>();
		while (iter.hasNext())
			copy.add(iter.next());
		return copy;
	}


	/**
	 * Posts the school and class ids as JSON to the homework endpoint through CustomAsync. The
	 * callback needs a status equal to success and a subjects object keyed by date, where each
	 * date maps to an array of objects with subject_name and notes.
	 */
	public void getHomework() {
		try {

			JSONObject job1 = new JSONObject();
			job1.put("school_id", sid);
			job1.put("class_id", clsid);

			String url = getString(R.string.Link)+ ServerEndpoints.get_hw;
			Log.e("url", url);
			Log.e("sending", job1.toString());
			CustomAsync task = new CustomAsync(this,job1,url, new OnAsyncCompleteRequest() {

				@Override
				public void asyncResponse(String response) {
					try
					{
						// A null or empty reply shows the retry toast and ends the callback before
						// any parsing.
						if(response==null || TextUtils.isEmpty(response))
						{
							Toast.makeText(Parent_Homework.this,"Unable to contact server.Please Try Again",
									Toast.LENGTH_LONG).show();
							return;
						}
						Log.e("response", response);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return;
					}

					try
					{
						JSONObject jobj=new JSONObject(response);
						Log.v("job","job"+jobj);
						// The status field is looked up under a key name held in a string
						// resource.
						String status=jobj.getString(getString(R.string.resp));
                        ArrayList<Date> datesl=new ArrayList<Date>();

						if(status.equals("success")){
							JSONObject jobj1= jobj.getJSONObject("subjects");
							Log.v("jobj","jobj"+jobj1);
							List<String> etlist = copyIterator(jobj1.keys());
							 for(int i=0;i<etlist.size();i++){
                                    String kys1=etlist.get(i);
                                    // Each key of "subjects" must be a dd/MM/yyyy date; any other
                                    // key makes parse throw, and the catch below ends the
                                    // callback with the retry toast.
                                    DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                                    Date d = formatter.parse(kys1);
                                    datesl.add(d);
                            }
                            if(!datesl.isEmpty()){
                            // newest dates first
                            Collections.sort(datesl,Collections.<Date>reverseOrder());
                            Log.v("jobadsort",datesl.toString());
                            for(int i=0;i<datesl.size();i++){
                                    // Formats each date back to dd/MM/yyyy to find its array under
                                    // the original key. The lookup only finds keys written with
                                    // two-digit day and month, because an unpadded key parses but
                                    // reformats with leading zeros.
                                    DateFormat formatter =new SimpleDateFormat("dd/MM/yyyy");
                                    String dateKey = formatter.format(datesl.get(i));


                            Log.v("jobadval",dateKey);
							JSONArray ja=jobj1.getJSONArray(dateKey);
							ArrayList<Parent_HomeworkPOJO.SubCategory> subjects=new ArrayList<Parent_HomeworkPOJO.SubCategory>();

							// Each array element becomes one subject whose only item holds the
							// notes text, with an empty second field.
							for(int j=0;j<ja.length();j++) {
								JSONObject itemListObject =ja.getJSONObject(j);

                                String subjectName=itemListObject.getString("subject_name");
								String notes=itemListObject.getString("notes");

								ArrayList<Parent_HomeworkPOJO.SubCategory.ItemList>InnerC=new ArrayList<Parent_HomeworkPOJO.SubCategory.ItemList>();



								 InnerC.add(new Parent_HomeworkPOJO.SubCategory.ItemList(notes,""));



								subjects.add(new Parent_HomeworkPOJO.SubCategory(subjectName,InnerC));
                                }
								// Entries are added in sorted order, so the first header on screen
								// is the newest date.
								pProductArrayList.add(new Parent_HomeworkPOJO(dateKey,subjects));
							}
                            // Runs once, after every date has been parsed, so a parse error part
                            // way through leaves the screen empty.
                            addToList();
						}else {
							// The subjects object had no keys, so there is nothing to show.
							Toast.makeText(Parent_Homework.this,"Empty", Toast.LENGTH_SHORT).show();

						}

						}
						else
						{
							// Shows the raw status followed by the word else.
							Toast.makeText(Parent_Homework.this,status+" else", Toast.LENGTH_SHORT).show();

						}


					}

					catch (Exception e)
					{
						// Any parse or lookup error shows the same toast as an empty reply.
						Toast.makeText(Parent_Homework.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
					}

				}
			});
			task.execute();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
