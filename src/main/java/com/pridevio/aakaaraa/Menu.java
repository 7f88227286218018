/*
 * Screen that downloads and shows a single zoomable menu image with its title. On creation it
 * reads school and class ids from the first row of the local SchoolParent SQLite table. When the
 * device is online and both ids are non-empty, getMenu posts them to the menu endpoint through
 * CustomAsync. On a "success" response, the title and image of the first post are displayed, the
 * image loaded with Glide into the PhotoView. Both the action-bar home button and the back key
 * lead to onBackPressed, which opens GridActivity.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.imagezoom.ImageAttacher;
import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import org.json.JSONException;
import org.json.JSONObject;

	public class Menu extends AppCompatActivity
	{
		PhotoView ttimg;
		TextView title;
		/**
		 * Static, so every instance shares it, and each onCreate rewrites it.
		 */
		private static String DB_PATH = "";
		private static String DB_NAME = "SchoolParent";
	    SQLiteDatabase db;
	    String dbpath = "";
	    String sid = "", clsid = "", stu_ids;
	    ConnectionDetector cd;
	    Boolean isInternetAvailable = false;
	    
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	    		super.onCreate(savedInstanceState);
	    		
	    		setContentView(R.layout.timetable_img);
	    		
				ActionBar bar = getSupportActionBar();
		    	 bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
		    	 bar.setTitle("MENU");
		    	 bar.setDisplayShowHomeEnabled(true);
		    	 bar.setDisplayShowTitleEnabled(true);
		    	 bar.setLogo(new ColorDrawable(Color.TRANSPARENT));
		    	 bar.setDisplayUseLogoEnabled(true);
		    	 bar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		    	 bar.setDisplayHomeAsUpEnabled(true);
	    		
		    	ttimg=(PhotoView)findViewById(R.id.ttimg);
		    	title=(TextView)findViewById(R.id.title);
	    		Cursor cur = null;
	    		try{
               // API 17 and above read the path from dataDir. Older devices use the parent of the
               // files directory. Both point to the app's databases folder.
               if (Build.VERSION.SDK_INT >= 17) {
                    DB_PATH = getApplicationInfo().dataDir + "/databases/";
                } else {
                    DB_PATH = getFilesDir().getParentFile().getPath()
                            + "/databases/";
                }
               dbpath = DB_PATH + DB_NAME;
		   		db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
		   		// Only the first row is read. On an empty table, the catch closes the resources
		   		// and sid and clsid stay "", which stops the request below from being sent.
		   		cur = db.rawQuery("select school_name,school_id,class_id from SchoolParent", null);
		   		cur.moveToFirst();
		   		String school = cur.getString(cur.getColumnIndex("school_name"));
		   		sid = cur.getString(cur.getColumnIndex("school_id"));
		   		clsid = cur.getString(cur.getColumnIndex("class_id"));
		   		cur.close();
		   		db.close();
		   		}catch(Exception e){e.printStackTrace(); if (cur != null) cur.close(); if (db != null) db.close();}
	    		cd = new ConnectionDetector(getApplicationContext());
   		isInternetAvailable = cd.isConnectingToInternet();
   		// The request goes out only when the device is online and both ids are non-empty. Being
   		// online with a missing id shows nothing and no message.
   		if (isInternetAvailable) {
   			if (clsid.length() > 0) {
   	   			if (sid.length() > 0) {
   	   				getMenu();
   	   		  	}
   		  	}
   		  	
   		} else {
   			Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
   		}
	    		
	    }

		 @Override
		 public boolean onOptionsItemSelected(MenuItem item)
		 {
			    switch (item.getItemId()) {
			        case android.R.id.home:
			            // The home arrow goes through onBackPressed, so it also opens GridActivity
			            // instead of just closing this screen.
			            this.onBackPressed();
			            break;
			    }
			    return super.onOptionsItemSelected(item);
		 }
		  
		 @Override
		 public void onBackPressed()
		 {
			 	// A new GridActivity is started and this activity is finished.
			 	Intent intent = new Intent(this, GridActivity.class);
			 	startActivity(intent);
			 	// Finishing removes this screen from the back stack, so leaving GridActivity does
			 	// not return here.
			 	finish();
		 }
		 
		 public void getMenu()
		  {
			  try {
				  
				  JSONObject data = new JSONObject();
				  // The request body looks like {"school_id":"12","class_id":"3"}, with both
				  // values taken from the local database.
				  data.put("school_id", sid);
				  data.put("class_id", clsid);
				  // The base address comes from a string resource, and the endpoint path is
				  // appended to it.
				  String url = getString(R.string.Link) + ServerEndpoints.menu;
				  Log.e("url", url);
				  Log.e("sending", data.toString());
				  new CustomAsync(Menu.this, data, url, new OnAsyncCompleteRequest() {

					  @Override
					  public void asyncResponse(String output) {
						  try {
							  if (output != null && !TextUtils.isEmpty(output)) {
								  Log.e("response", output);
								  try {
									  JSONObject j = new JSONObject(output);
									  // The status key's name comes from a string resource. Any
									  // value other than "success" is ignored, with no message
									  // shown.
									  String response = j.getString(getString(R.string.resp));
									  if (response.equals("success")) {
										  // Only the first post is used. An empty "posts" array
										  // throws a JSONException, which the empty catch
										  // swallows, leaving the screen blank.
										  String uploads = j.getJSONArray("posts").getJSONObject(0).getString("uploads");
										  String path = j.getString("images_path");
										  // The image address joins the base path and file name
										  // with a slash. For example, "img/menus" and "a.jpg"
										  // give "img/menus/a.jpg".
										  String imageUrl = path + "/" + uploads;
										  Log.e("TimeTable", imageUrl);
										  try{
										  title.setText(j.getJSONArray("posts").getJSONObject(0).getString("title"));
											  // The override only calls super, so the bitmap is
											  // set on ttimg exactly as BitmapImageViewTarget does
											  // by default.
											  Glide.with(getApplicationContext()).load(imageUrl).asBitmap().into(new BitmapImageViewTarget(ttimg) {
												  @Override
												  protected void setResource(Bitmap resource) {
													  super.setResource(resource);
												  }
											  });
										  }catch(Exception e){Log.d("img in catch  is: ", e.toString());}
									  }
								  } catch (JSONException e) {
								  }
								  
										
								} else
								{
									// Reached when the response is null or empty.
									Toast.makeText(Menu.this, "Unable to contact server.Please Try Again",	Toast.LENGTH_LONG).show();
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).execute();

			} catch (Exception e) {
				e.printStackTrace();
		    }
		}
		
		/**
		 * Attaches pinch zoom to the given view, limited to half to double the size, with no-op
		 * matrix-change and tap callbacks.
		 */
		public void usingSimpleImage(ImageView imageView) {
            ImageAttacher mAttacher = new ImageAttacher(imageView);
            // MAX_ZOOM and MIN_ZOOM are static, so these limits apply to every ImageAttacher, not
            // just this one.
            ImageAttacher.MAX_ZOOM = 2.0f; // Double the current Size
            ImageAttacher.MIN_ZOOM = 0.5f; // Half the current Size
            MatrixChangeListener mMaListener = new MatrixChangeListener();
            mAttacher.setOnMatrixChangeListener(mMaListener);
            PhotoTapListener mPhotoTap = new PhotoTapListener();
            mAttacher.setOnPhotoTapListener(mPhotoTap);
    }
		
		/**
		 * Empty callback, so zoom or pan changes trigger no action.
		 */
		private class MatrixChangeListener implements ImageAttacher.OnMatrixChangedListener {

            @Override
            public void onMatrixChanged(RectF rect) {

            }

		}

		/**
		 * Empty callback, so taps on the image are ignored.
		 */
		private class PhotoTapListener implements ImageAttacher.OnPhotoTapListener {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                   
            }
            
		}
}
