/*
 * Shows one notification passed in through Intent extras. For an inbox message viewed while
 * online, it also reports that message to the server as read. onCreate reads the school id from
 * the local SchoolParent table, then fills the three text views according to the fromAct extra,
 * inbox or sent. For inbox it posts the school and notification ids through
 * Change_msg_read_status. Back and the up arrow both reopen the notifications screen and finish
 * this one.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync_2;

import org.json.JSONObject;

public class Parent_NotificationView extends AppCompatActivity {
	TextView tvforfrom,tvforsub,tvformes;
	boolean isInternentAvailable;
	String sid;
	Button notfviewsub;

	String DB_PATH = "";
	String DB_NAME ="SchoolParent";

	SQLiteDatabase db,sbd;
	String nt;
	String dbpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificationview);

		tvforfrom=(TextView)findViewById(R.id.tvViewfrom);
		tvforsub=(TextView)findViewById(R.id.tvViewforsub);
		tvformes=(TextView)findViewById(R.id.tvViewforMes);
		// Link colour for the web addresses that Linkify marks in the message body.
		tvformes.setLinkTextColor(Color.BLUE);

		isInternentAvailable=new ConnectionDetector(getApplicationContext()).isConnectingToInternet();

		final ActionBar ab = getSupportActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(
				ContextCompat.getColor(this, R.color.ab_bg));
		ab.setBackgroundDrawable(colorDrawable);
		ab.setTitle("View Notifications");

		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		ab.setLogo(new ColorDrawable(Color.TRANSPARENT));
		ab.setDisplayUseLogoEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		ab.setDisplayHomeAsUpEnabled(true);

		if(Build.VERSION.SDK_INT>=17){
			DB_PATH = this.getApplicationInfo().dataDir + "/databases/";
		}
		else
		{
			DB_PATH = this.getFilesDir().getParentFile().getPath() + "/databases/";
		}
		dbpath=DB_PATH + DB_NAME;
		db=SQLiteDatabase.openOrCreateDatabase(dbpath, null);
		// Takes school_id from the first row; the row must exist, since this read is not inside
		// the try below.
		Cursor cursor=db.rawQuery("select school_id from SchoolParent", null);
		cursor.moveToFirst();

		sid=cursor.getString(cursor.getColumnIndex("school_id"));

		cursor.close();
		db.close();

		// Any exception here, including a missing fromAct extra, is swallowed and leaves the views
		// without text.
		try{
			Intent intent=getIntent();
			String fact=intent.getStringExtra("fromAct");

			if(fact.equals("inbox")){
				// When offline, an inbox message is not shown at all; only the toast appears.
				if(isInternentAvailable){
					String from = intent.getStringExtra("from");
					nt = intent.getStringExtra("ntf");
					String sub = intent.getStringExtra("subject");

					String mes = intent.getStringExtra("body");
					final String b1="<b>From :</b> ";
					final String s1="<b>Subject :</b> ";
					final String m1="<b>Description :</b> ";
					// HTML is parsed so that the labels appear bold; the sent branch uses plain
					// text labels.
					tvforfrom.setText(Html.fromHtml(b1 + from));
					tvforsub.setText(Html.fromHtml(s1 + sub));
					tvformes.setText(Html.fromHtml(m1 + mes));
					Log.e("MessageBody", tvformes.getText().toString());
					Log.e("Id", nt);
					// Runs after the body text is set, so its web addresses become tappable links.
					Linkify.addLinks(tvformes, Linkify.WEB_URLS);

					JSONObject ntfobj = new JSONObject();
					ntfobj.put("school_id", sid);
					ntfobj.put("notification_id", nt);
					Log.e("Json_dta_Id", ntfobj.toString());
					String link = getString(R.string.Link) + ServerEndpoints.update_notification_status;
					Change_msg_read_status(ntfobj, link);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please check your Internent Connection", Toast.LENGTH_SHORT).show();
				}
			}
			else if(fact.equals("sent")){
				String to = intent.getStringExtra("to");
				String sub = intent.getStringExtra("subject");
				String mes=intent.getStringExtra("body");
				// Sent messages make no server call.
				tvforfrom.setText("To : " + to);
				tvforsub.setText("Subject : " + sub);
				tvformes.setText("Description : " + mes);
			}

		}catch(Exception e){}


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

	@Override
	public void onBackPressed() {
		// Opens a new notifications screen and then finishes this one.
		Intent mainIntent=new Intent(Parent_NotificationView.this,Parent_Notifications.class);
		startActivity(mainIntent);
		finish();
	}


	/**
	 * Sends jobj to link through CustomAsync_2. An empty or null reply shows a retry toast. A
	 * status other than success is shown as it stands, success shows nothing, and any parse error
	 * is only printed.
	 */
	private void Change_msg_read_status(JSONObject jobj, String link) {

		CustomAsync_2 task=new CustomAsync_2(Parent_NotificationView.this,jobj, link, new OnAsyncCompleteRequest() {

			@Override
			public void asyncResponse(String response) {
				try
				{
					if(response==null || response.equals("")){
						Toast.makeText(Parent_NotificationView.this, "Please Retry", Toast.LENGTH_SHORT).show();
					}else{
					JSONObject jresponse=new JSONObject(response);
					String status=jresponse.getString("status");
					if(!status.equals("success")){
						Toast.makeText(Parent_NotificationView.this, ""+status, Toast.LENGTH_SHORT).show();
					}}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});task.execute();
	}

}
