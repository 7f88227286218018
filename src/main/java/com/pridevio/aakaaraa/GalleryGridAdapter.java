/*
 * Binds showcase posts to list rows from parallel lists that share one index: names, like text,
 * image URLs, video ids, status text and showcase ids. The string "0" in any list means the value
 * is absent. getView picks status text, a YouTube thumbnail or a downloaded image for each row.
 * Rows are recycled through ViewHolder, and each download runs in an AsyncTask that paints only if
 * the holder still shows the same position. Clicks open FullScreenViewActivity or Comments with
 * the row's position and showcase id, or open the YouTube watch URL for a video thumbnail.
 */
package com.pridevio.aakaaraa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GalleryGridAdapter extends BaseAdapter {
	int loader = R.drawable.loader;
	String stu_id, sid = "",scid,clsid;
	Context context;
	private Context activity;
	static ArrayList<String> imageUrls;
	String islike;
	ImageView fblike;
	ArrayList<String> result1,result2;
	int likeclr;
	String str,at_id;
	static  String[] imageArray;
	static  String showidint,isliked;
	String showcid;
	String dbpath,value,event;
	MediaController mediaController;
	ArrayList<String> videoIds,stats,showcase;
	SQLiteDatabase db;
	private String statustext;
	private static LayoutInflater inflater;
	private ProgressDialog progressDialog;
	
		/**
		 * Caches a row's views; position is rewritten on every bind so listeners and download
		 * callbacks read the row currently shown, not the one present at inflation.
		 */
		public static class ViewHolder {
			public TextView tv1;
			public TextView tv2;
			public TextView status;
			public TextView tv3;
			DynamicImageView img1, videothumb;
			public ImageView videothumbplay;
			int position;
		}

		/**
		 * Arguments map out of order: result5 to names, result4 to like text, result3 to the
		 * static imageUrls (shared by all instances), result6 to video ids, result8 to statuses
		 * and result7 to showcase ids. getView reads every list at positions up to
		 * showcase.size()-1, so each needs at least that many entries.
		 */
		public GalleryGridAdapter(ShowCase_updated parent_showcase,
				ArrayList<String> result5, ArrayList<String> result3,
				ArrayList<String> result4, ArrayList<String> result6, ArrayList<String> result8, ArrayList<String> result7) {
			this.result1 = result5;
			this.result2 = result4;
			this.context = parent_showcase;
			GalleryGridAdapter.imageUrls = result3;
			this.videoIds = result6;
			this.stats =  result8;
			this.showcase = result7;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder view;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.parentshowcaselist_item,
					null);
			// fblike is a field overwritten by each new inflation, and its listener gets the
			// position current at inflation time, which is not updated when the row is reused.
			fblike = (ImageView) convertView.findViewById(R.id.imgfblike);
			
			ImageView fbshare = (ImageView) convertView.findViewById(R.id.imgfbshare);
			TextView fbcomment = (TextView) convertView.findViewById(R.id.tvfbcomment);

			view = new ViewHolder();
			view.tv1 = (TextView) convertView.findViewById(R.id.fbnamelist);
			view.tv2 = (TextView) convertView.findViewById(R.id.fblikelist);
			
			view.status = (TextView) convertView.findViewById(R.id.fbstatuslist);
			
			view.img1 = (DynamicImageView) convertView.findViewById(R.id.fbimages);
			view.videothumb = (DynamicImageView) convertView.findViewById(R.id.youtubethumbnailview);
			view.videothumbplay = (ImageView) convertView.findViewById(R.id.imgPlayVideo);
			
			// The listener keeps the holder rather than a position, so it reads view.position at
			// click time.
			view.img1.setOnClickListener(new OnImageClickListener(view));
			
			fblike.setOnClickListener(new OnLikeClickListener(position));
			fbshare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Toast.makeText(context, "You Clicked on fbshare", Toast.LENGTH_LONG).show();
				}
			});
			fbcomment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,Comments.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// view.position is read at click time, so a recycled row opens comments for
					// the post it currently displays.
					intent.putExtra("position", view.position);
					intent.putExtra("showcase", showcase.get(view.position));
					context.startActivity(intent);
				}
			});
			
			convertView.setTag(view);

		} else {
			view = (ViewHolder) convertView.getTag();
		}
		// Must run on both the new and the reused path, because the position checks in
		// onPostExecute and the click listeners depend on it.
		view.position = position;
		
		// name
		String temp1 = result1.get(position).toString();
		// The name, status, video and image blocks run in this order, and later blocks override
		// visibility set by earlier ones. A row with status "Hi" and video and image "0" ends with
		// only the status shown. A row with a name and an image URL ends with the name and the
		// image shown and the status hidden.
		if (temp1.equals("0")) {
			view.tv1.setVisibility(View.GONE);
		} else {
			view.tv1.setText(temp1);
			view.status.setVisibility(View.GONE);
			
		}
		view.tv2.setText(result2.get(position));
		// status
		String statusValue = stats.get(position).toString();
		// A real status hides the name and all media; the video and image blocks below can make
		// them visible again if their values are not "0".
		if (statusValue.equals("0")) {
			view.status.setVisibility(View.GONE);
			} else {
				view.status.setVisibility(View.VISIBLE);
				view.tv1.setVisibility(View.GONE);
				 
				 view.videothumb.setVisibility(View.GONE);
				 view.img1.setVisibility(View.GONE);
				 view.videothumbplay.setVisibility(View.GONE);
				view.status.setText(statusValue);
		}
		
		//videos
		final String videoId = videoIds.get(position).toString();
		if (videoId.equals("0")) {
			view.videothumb.setVisibility(View.GONE);
				} else {
			view.status.setVisibility(View.GONE);
					 view.tv1.setVisibility(View.VISIBLE);
					 view.img1.setVisibility(View.GONE);
					 view.videothumbplay.setVisibility(View.VISIBLE);
					 view.videothumb.setVisibility(View.VISIBLE);
						
				String img_url="http://img.youtube.com/vi/"+videoId+"/default.jpg";
				final String video_url="https://www.youtube.com/watch?v="+videoId;
	
				// The anonymous task captures the holder and the bind-time position; execute()
				// passes no params and doInBackground reads the captured URL instead.
				new AsyncTask<String, String, Bitmap>() {
					private Bitmap bitmap;
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
					}
		
					@Override
					protected Bitmap doInBackground(String... params) {
						try {
							URL url = new URL(img_url);
							HttpURLConnection connection = (HttpURLConnection) url.openConnection();
							connection.setDoInput(true);
							connection.connect();
							InputStream input = connection.getInputStream();
							bitmap = BitmapFactory.decodeStream(input);if (bitmap != null) {getResizedBitmap(bitmap, 400, 400);}
							return bitmap;
						} catch (IOException e) {
							return null;
						}
					}
		
					protected void onPostExecute(Bitmap result) {
						// If the holder was rebound to another row while downloading, the
						// positions differ and the bitmap is dropped, so a stale thumbnail never
						// lands on the wrong row.
						if (result != null && view.position == position) {
							view.videothumb.setVisibility(View.VISIBLE);
							view.videothumbplay.setVisibility(View.VISIBLE);
							view.img1.setVisibility(View.GONE);
							view.videothumb.setImageBitmap(getResizedBitmap(result, 400, 400));
							view.videothumb.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(videoId != null){
									Uri uri = Uri.parse(video_url);
									context.startActivity(new Intent(
				                              Intent.ACTION_VIEW, uri));
								}
								
							}
						});
					}
				}
			}.execute();	
				}
		// Static, so it holds only the showcase id of the most recently bound row, shared by every
		// instance.
		showidint = showcase.get(position).toString();
		// showcase image
		final String imageurl = imageUrls.get(position).toString();
		if (imageurl.equals("0")) {
			 view.img1.setVisibility(View.GONE);
			} else {
				view.status.setVisibility(View.GONE);
					view.tv1.setVisibility(View.VISIBLE);
					view.videothumb.setVisibility(View.GONE);
					view.videothumbplay.setVisibility(View.GONE);
					view.img1.setVisibility(View.VISIBLE);
						// Image downloads follow the same path as the thumbnail task: fetch on a
						// background thread, then paint only if the holder's position still
						// matches.
						new AsyncTask<String, String, Bitmap>() {
							private Bitmap bitmap;
							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							protected Bitmap doInBackground(String... params) {
								try {
									URL url = new URL(imageurl);
									HttpURLConnection connection = (HttpURLConnection) url.openConnection();
									connection.setDoInput(true);
									connection.connect();
									InputStream input = connection.getInputStream();
									bitmap = BitmapFactory.decodeStream(input);
									return bitmap;
								} catch (IOException e) {
									return null;
								}
							}

							protected void onPostExecute(Bitmap result) {
								if (result != null && view.position == position) {
									view.videothumb.setVisibility(View.GONE);
									view.videothumbplay.setVisibility(View.GONE);
									view.img1.setVisibility(View.VISIBLE);
									view.img1.setImageBitmap(getResizedBitmap(result, 400, 400));
								}
							}
						}.execute();	
				}
		return convertView;
	}
	
	/**
	 * Scales each axis independently, ignoring aspect ratio: a 120x90 bitmap gets factors
	 * 400/120≈3.33 and 400/90≈4.44 and comes out 400x400. Note that the height comes before the
	 * width in the parameter list.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth)
	{
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0,width, height, matrix, false);
		return resizedBitmap;
	}

	/**
	 * Row count comes from showcase alone; the other lists are assumed to be the same length.
	 */
	public int getCount() {
		return showcase.size();
	}

	/**
	 * Returns the boxed position itself, as getItemId does, rather than any list entry.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Like state lives only in this listener: it starts from ShowCase_updated.isliked parsed as an
	 * int when the listener is created, and nothing is written back.
	 */
	class OnLikeClickListener implements View.OnClickListener {
	int _postion;
	String islike = ShowCase_updated.isliked;
	int likeclr = Integer.parseInt(islike);
	public OnLikeClickListener(int position) {
		_postion = position;
	}
	@Override
	public void onClick(View v) {
		// Toggles between 0 and 1, so a start value of 1 becomes 0 on the first click and shows
		// the unselected drawable.
		likeclr = likeclr == 0 ? 1 : 0;
		if(likeclr==0){
				
				v.setBackgroundResource(R.drawable.unsel);
		
				}else{
					v.setBackgroundResource(R.drawable.likesel);
				}
	}
	}
	
	
	class OnImageClickListener implements View.OnClickListener {
	ViewHolder _view;
	public OnImageClickListener(ViewHolder view) {
		_view = view;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context,FullScreenViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("position", _view.position);
		intent.putExtra("showcase", showcase.get(_view.position));
		context.startActivity(intent);
	}
	}

	protected Intent getIntent() {
		return null;
	}
	 
}
