/*
 * Full-screen image screen that builds the post-images endpoint URL, inflates the pager layout and
 * reads its launch extras and the school id kept statically by ShowCase_updated.
 */
package com.pridevio.aakaaraa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullScreenViewActivity extends AppCompatActivity{

	// Declare Variables
	ProgressDialog pd;
	/**
	 * These static fields are shared by every instance of the activity.
	 */
	static JSONObject jObj = null;
	static String json = "";
	static InputStream is = null;
	String label;

	private String postImagesUrl;
	private String image ;
	private JSONArray jaray ;
	private ShowCase_updated showcase;
	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	private String schoolid;
	private Context context;

	ArrayList<String> posts = new ArrayList<String>();
	static List<String> album;
	StringBuilder builder = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// resources are only available once the activity is attached
		postImagesUrl = getString(R.string.Link)+"get-post-images.php";
		setContentView(R.layout.activity_fullscreen_view);
		viewPager = (ViewPager) findViewById(R.id.pager);
		showcase = new ShowCase_updated();

		Intent i = getIntent();
		// The position defaults to 0 when the extra is missing.
		int position = i.getIntExtra("position", 0);
		String album_id= i.getStringExtra("showcase");
		 // ShowCase_updated.sid is static and must be non-null before this screen starts, because
		 // toString on null throws here.
		 schoolid = ShowCase_updated.sid.toString();

	}


}
