/*
 * Shows a list of sent notifications fetched from the server. onCreateView reads the school and
 * student ids from the first row of the local SchoolParent table. When a connection exists and
 * both ids are non-empty, getSentNotif posts them to the sent-notifications endpoint. The reply
 * fills four parallel lists (recipient, time, body, subject), which CustomAdapter turns into rows.
 * Tapping a row passes that row's four texts to Parent_NotificationView.
 */
package com.pridevio.aakaaraa;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SentNotf extends Fragment {
	ListView senList;
	ConnectionDetector cd;
	SQLiteDatabase db;
	/**
	 * This is static and set at the end of onCreateView, so every instance of this fragment shares
	 * it.
	 */
	static Context context;
	public static String[] parentsList = {"Kiran's Parents", "Nisha Mam", "Vivek Sir", "Nisha's Parents",
			"Kiran's Parents"};

	/**
	 * These are parallel lists: index j in each holds one field of the same notification.
	 */
	ArrayList<String> arrto = new ArrayList<>();
	ArrayList<String> arrtme = new ArrayList<>();
	ArrayList<String> arrbody = new ArrayList<>();
	ArrayList<String> arrSub = new ArrayList<>();
	Boolean isInternetAvailable = false;
	public static String[] datelist = {"Mar 28", "Mar 25", "Mar 23", "Mar 20", "Mar 18"};
	static private String DB_PATH = "";
	private static final String DB_NAME = "SchoolParent";
	/**
	 * These stay empty when the database read fails, which keeps the request from being sent.
	 */
	String dbpath="", sid = "", clsid = "", stu_id="";

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.notficationlist1, container, false);
		senList = (ListView) convertView.findViewById(R.id.lvnotf1);
		// The lists are cleared before the request so that a recreated view does not append to
		// entries from an earlier fetch.
		arrto.clear();
		arrtme.clear();
		arrbody.clear();
		arrSub.clear();
		Cursor cursor = null;
		try {
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				DB_PATH = getActivity().getApplicationInfo().dataDir + "/databases/";
			}
			else {
				DB_PATH = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";
			}
			dbpath = DB_PATH + DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);

			cursor = db.rawQuery("select school_name,school_id,student_id from "+DB_NAME, null);
			// An empty table makes getString throw, and the catch then closes the handles and
			// leaves the ids empty.
			cursor.moveToFirst();
			cursor.getString(cursor.getColumnIndex("school_name"));
			sid = cursor.getString(cursor.getColumnIndex("school_id"));

			stu_id = cursor.getString(cursor.getColumnIndex("student_id"));
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}



		cd = new ConnectionDetector(getActivity());
		isInternetAvailable = cd.isConnectingToInternet();
		if (isInternetAvailable) {
			if (sid.length() > 0  && stu_id.length() > 0) {
				getSentNotif();
			}

		} else {
			Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
		}

		// Reads the tapped row's texts straight from its views, not from the lists.
		senList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				TextView tv1 = (TextView) view.findViewById(R.id.tvnotlist1);
				TextView tv2 = (TextView) view.findViewById(R.id.tvnotlist2);
				TextView tv3 = (TextView) view.findViewById(R.id.tvnotlist3);
				TextView tv4 = (TextView) view.findViewById(R.id.tvnotlist4);

				// For example, a row whose four fields are all empty opens nothing, while a single
				// non-empty field is enough to open the detail screen.
				if (tv1.getText().length() > 0 || tv2.getText().length() > 0 || tv3.getText().length()>0 || tv4.getText().length()>0)
				{
					Intent i1=new Intent(getActivity(),Parent_NotificationView.class);
					// The marker "sent" is passed under fromAct along with the four trimmed texts.
					i1.putExtra("fromAct","sent");
					i1.putExtra("to",tv1.getText().toString().trim());
					i1.putExtra("time", tv2.getText().toString().trim());
					i1.putExtra("subject", tv3.getText().toString().trim());
					i1.putExtra("body", tv4.getText().toString().trim());

					startActivity(i1);
				}
			}
		});

		context = getActivity();
		return convertView;
	}
	/**
	 * Posts school_id and student_id and fills the lists in the callback. A null or empty reply
	 * shows a toast and returns before any parsing.
	 */
	public void getSentNotif() {
		try {

			JSONObject params = new JSONObject();
			params.put("school_id", sid);
			params.put("student_id", stu_id);
			String url = getString(R.string.Link) + ServerEndpoints.sent_notif;
			Log.e("url", url);
			Log.e("sending", params.toString());
			CustomAsync sentAsync = new CustomAsync(getActivity(), params, url, new OnAsyncCompleteRequest() {
				@Override
				public void asyncResponse(String response) {

					try {
						if (response != null && !TextUtils.isEmpty(response)) {
							Log.e("response", response);
						} else {
							Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG)
									.show();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					try {
						JSONObject obj = new JSONObject(response);
						String msg = obj.getString(getString(R.string.resp));
						// Any resp value other than success is shown to the user as the toast
						// text.
						if (msg.equals("success")) {
							String count = obj.getString("count");
							// A count of "0" skips the loop, but the adapter is still set, so the
							// list shows no rows.
							if (!count.equals("0")) {
								JSONArray array = obj.getJSONArray("notifications");
								for (int j = 0; j < array.length(); j++) {
									JSONObject jobj = array.getJSONObject(j);
									String to = jobj.getString("to_address");
									String time = jobj.getString("time");
									String subject = jobj.getString("subject");
									String body = jobj.getString("message_body");
									// add(j, …) appends here only because the lists start empty
									// after onCreateView clears them, which keeps the four lists
									// aligned by index.
									arrto.add(j, to);
									arrtme.add(j, time);
									arrbody.add(j, body);
									arrSub.add(j, subject);
								}
							}
							senList.setAdapter(new CustomAdapter(getActivity(), arrto,
									arrtme, arrbody, arrSub));
						} else {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
						}

					} catch (Exception e) {
						// Any parse failure, such as a missing key, shows the same message as an
						// unreachable server.
						Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
					}

				}
			});
			sentAsync.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Adapter over the four parallel lists. The row count comes from the recipient list alone, so
	 * all four lists must be the same length.
	 */
	public static class CustomAdapter extends BaseAdapter {
		ArrayList<String> result1,result3,result2,result4;
		Context context;
		int imageId[];
		/**
		 * This is static, so each new adapter replaces the inflater that every instance uses.
		 */
		private static LayoutInflater inflater = null;

		public CustomAdapter(Context mainActivity, ArrayList<String> arrto, ArrayList<String> arrtme, ArrayList<String> arrbody, ArrayList<String> arrSub) {
			result1 = arrto;
			result2 = arrtme;
			// The constructor takes body before subject but stores subject as result3 and body as
			// result4. So tv3 shows the subject and tv4 the body, which matches what the click
			// listener reads.
			result3 = arrSub;
			result4 = arrbody;
			context = mainActivity;
			inflater = (LayoutInflater) context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public class Holder {
			TextView tv1, tv2, tv3, tv4;
		}

		@Override
		public int getCount() {
			return result1.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than a notification.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and fills it from index position in the lists.
			Holder holder = new Holder();
			View rowView;

			rowView = inflater.inflate(R.layout.notifacationlist_item, null);

			holder.tv1 = (TextView) rowView.findViewById(R.id.tvnotlist1);
			holder.tv2 = (TextView) rowView.findViewById(R.id.tvnotlist2);
			holder.tv3 = (TextView) rowView.findViewById(R.id.tvnotlist3);
			holder.tv4 = (TextView) rowView.findViewById(R.id.tvnotlist4);

			holder.tv1.setText(result1.get(position));
			holder.tv2.setText(result2.get(position));
			holder.tv3.setText(result3.get(position));
			holder.tv4.setText(result4.get(position));

			return rowView;
		}

	}
}
