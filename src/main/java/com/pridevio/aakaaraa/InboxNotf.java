/*
 * Reads the saved school and student ids from the local SchoolParent database. When a network is
 * connected, it posts them to the inbox endpoint and fills five parallel string lists from the
 * JSON reply. The lists feed SentNotf.CustomAdapter for the ListView. A tapped row opens
 * Parent_NotificationView with the sender, id, subject and body at that position. The request runs
 * through CustomAsync, so the lists are filled and the adapter is set only after onCreateView has
 * returned.
 */
package com.pridevio.aakaaraa;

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
import android.widget.ListView;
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

/**
 * Inbox tab of the notifications screen; the counterpart of SentNotf, whose row adapter it uses.
 */
public class InboxNotf extends Fragment {
	ListView inboxList;
	ConnectionDetector cd;
	SQLiteDatabase db;

	/**
	 * These lists are fields, so they outlive the fragment's view. Clearing them at the start of
	 * onCreateView keeps a recreated view from showing rows of an earlier fetch twice.
	 */
	ArrayList<String> arrfrom = new ArrayList<>();
	ArrayList<String> arrtme = new ArrayList<>();
	ArrayList<String> arrbody = new ArrayList<>();
	ArrayList<String> arrSub = new ArrayList<>();
	ArrayList<String> arrNtf = new ArrayList<>();
	Boolean isInternetAvailable = false;
	/**
	 * Static, so the value is shared by every instance; it is rebuilt in each onCreateView before
	 * use.
	 */
	static private String DB_PATH = "";
	private static final String DB_NAME = "SchoolParent";
	/**
	 * sid and stu_id start empty and stay empty if the database read fails, which makes
	 * onCreateView skip the request.
	 */
	String dbpath="", sid = "", stu_id="";

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.notficationlist1, container, false);
		inboxList = (ListView) convertView.findViewById(R.id.lvnotf1);
		arrfrom.clear();
		arrtme.clear();
		arrbody.clear();
		arrSub.clear();
		arrNtf.clear();
		try {
			// Both branches point at the app's databases directory: from API 17 through
			// ApplicationInfo.dataDir, before that as the parent of getFilesDir().
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				DB_PATH = getActivity().getApplicationInfo().dataDir + "/databases/";
			}
			else {
				DB_PATH = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";
			}
			dbpath = DB_PATH + DB_NAME;
			db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);

			// Only the first row's ids are used. A missing table or an empty cursor throws, the
			// exception is caught below, and both ids stay empty.
			Cursor cursor = db.rawQuery("select school_id,student_id from "+DB_NAME, null);
			cursor.moveToFirst();
			sid = cursor.getString(cursor.getColumnIndex("school_id"));
			stu_id = cursor.getString(cursor.getColumnIndex("student_id"));
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		cd = new ConnectionDetector(getActivity());
		isInternetAvailable = cd.isConnectingToInternet();
		if (isInternetAvailable) {
			// Both ids must be non-empty. Otherwise no request is sent, no adapter is set and no
			// message is shown.
			if (sid.length() > 0  && stu_id.length() > 0) {
				getInboxNotif();
			}
		} else {
			Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
		}

		// The listener reads the lists by position. No adapter exists until the reply arrives, so
		// no row can be tapped before that.
		inboxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent i1=new Intent(getActivity(),Parent_NotificationView.class);
				// fromAct tells Parent_NotificationView that the inbox tab opened it.
				i1.putExtra("fromAct","inbox");
				i1.putExtra("from", arrfrom.get(i));
				i1.putExtra("ntf", arrNtf.get(i));
				i1.putExtra("subject", arrSub.get(i));
				i1.putExtra("body", arrbody.get(i));
				startActivity(i1);
			}
		});

		return convertView;
	}

	/**
	 * Posts {"school_id", "student_id"} to the Link resource plus ServerEndpoints.inbox_notif. All
	 * parsing and list filling happen later, in the callback.
	 */
	public void getInboxNotif() {
		try {
			JSONObject params = new JSONObject();
			params.put("school_id", sid);
			params.put("student_id", stu_id);
			String url = getString(R.string.Link) + ServerEndpoints.inbox_notif;
			Log.e("url", url);
			Log.e("sending", params.toString());
			CustomAsync inboxAsync = new CustomAsync(getActivity(), params, url, new OnAsyncCompleteRequest() {
				@Override
				public void asyncResponse(String response) {
					// A null or empty reply counts as no server contact; nothing is added and no
					// adapter is set.
					if (response == null || TextUtils.isEmpty(response)) {
						Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG)
								.show();
						return;
					}
					Log.e("response", response);
					try {
						JSONObject obj = new JSONObject(response);
						// The status key name comes from the resp string resource. Any status
						// other than "success" is shown verbatim in a toast.
						String msg = obj.getString(getString(R.string.resp));
						if (msg.equals("success")) {
							// count is compared as text, so "0" skips the array but the adapter is
							// still set, giving an empty list. For example, count "2" with two
							// objects adds two entries to each list.
							if (!obj.getString("count").equals("0")) {
								JSONArray array = obj.getJSONArray("notifications");
								for (int j = 0; j < array.length(); j++) {
									JSONObject jobj = array.getJSONObject(j);
									// All five fields are read before any list is touched. A
									// missing key therefore throws before the adds, and the lists
									// keep equal lengths.
									String ntf = jobj.getString("notification_id");
									String from = jobj.getString("from_address");
									String time = jobj.getString("time");
									String subject = jobj.getString("subject");
									String body = jobj.getString("message_body");
									// the five lists stay index-aligned: the row click reads them by position
									arrNtf.add(ntf);
									arrfrom.add(from);
									arrtme.add(time);
									arrSub.add(subject);
									arrbody.add(body);
								}
							}
							// SentNotf's row shows the first list in its "to" field; here it holds the sender.
							inboxList.setAdapter(new SentNotf.CustomAdapter(getActivity(), arrfrom,
									arrtme, arrbody, arrSub));
						} else {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// Malformed JSON or a missing key ends the loop early and skips
						// setAdapter; entries added before the failure stay in the lists.
						e.printStackTrace();
					}
				}
			});
			// execute returns at once; the rows appear only when asyncResponse runs.
			inboxAsync.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
