/*
 * Shows a student's homework as an expandable list grouped by date, newest first. When the view is
 * created, it reads the school, student and class ids from the first row of the local SchoolParent
 * database. If the device is online and those ids are present, it posts the school and class ids
 * to the homework endpoint through CustomAsync. The reply's callback turns each date key of the
 * subjects object into a Parent group that holds one Child per subject, then hands the groups to
 * MyExpandableListAdapter. getHomework sends ids stored in fields by onCreateView, so the database
 * read must come first.
 */
package com.pridevio.aakaaraa.fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pridevio.aakaaraa.ConnectionDetector;
import com.pridevio.aakaaraa.Models.Child;
import com.pridevio.aakaaraa.Models.Parent;
import com.pridevio.aakaaraa.Parent_HomeworkPOJO;
import com.pridevio.aakaaraa.R;
import com.pridevio.aakaaraa.adapter.MyExpandableListAdapter;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;
import com.pridevio.aakaaraa.common.ServerEndpoints;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home_work_fragment extends Fragment {
    public static String[] parentsList = {
            "Kiran's Parents",
            "Meena Mam",
            "Arun Sir",
            "Meena's Parents",
            "Kiran's Parents"
    };

    public static String[] datelist = {
            "Mar 28",
            "Mar 25",
            "Mar 23",
            "Mar 20",
            "Mar 18"
    };
    /**
     * Set to the hosting activity on each onCreateView; because it is static, every instance of
     * this fragment shares it.
     */
    private static Context context;
    SQLiteDatabase db;
    String dbpath;
    ArrayList<String> arrname = new ArrayList<String>();
    ArrayList<String> arrtme = new ArrayList<String>();
    ArrayList<String> arrbody = new ArrayList<String>();
    ArrayList<String> arrSub = new ArrayList<String>();
    ArrayList<String> arrNtf = new ArrayList<String>();
    ArrayList<String> arrStatus = new ArrayList<>();
    /**
     * Groups handed to the adapter, one Parent per homework date in the order getHomework builds
     * them.
     */
    ArrayList<Parent> list_data = new ArrayList<Parent>();
    String name;
    String catName;
    String itemName;

    private LinearLayout mLinearListView;
    ExpandableListView list;
    TextView mProductName;
    TextView mSubItemName;
    TextView mItemName;
    /**
     * Filled alongside list_data with one entry per date, each created with an empty subcategory
     * list.
     */
    public ArrayList<Parent_HomeworkPOJO> pProductArrayList;
    public ArrayList<Parent_HomeworkPOJO.SubCategory> pSubItemArrayList = new ArrayList<>();
    String stu_ids;
    /**
     * Local database location
     **/
    private static String DB_PATH = "";
    /**
     * Names both the database file appended to DB_PATH and the table queried from it.
     */
    private static String DB_NAME = "SchoolParent";

    ArrayList<String> etypes = new ArrayList<String>();
    ArrayList<Date> datetypes = new ArrayList<Date>();
    boolean isFirstViewClick = false;
    boolean isSecondViewClick = false;
    ListView inboxlst;
    ConnectionDetector cd;
    Boolean isInternetAvailable = false;
    /**
     * These ids stay empty when the database read fails, and the length check in onCreateView then
     * keeps getHomework from running.
     */
    String sid = "";
    String clsid = "";
    String stu_id = "";
    String[] icolors = {
            "#c2185b"
            , "#ff9800"
            , "#00bcd4"
            , "#cddc39"
            , "#e91e63"
            , "#ffc107"
            , "#03a9f4"
            , "#39b885"
            , "#4caf50"
            , "#c2185b"
            , "#03a9f4"
            , "#673ab7"
            , "#00bcd4"
            , "#c2185b"
            , "#ff9800"
            , "#00bcd4"
            , "#cddc39"
            , "#e91e63"
            , "#ffc107"
            , "#03a9f4"
            , "#39b885"
            , "#4caf50"
            , "#c2185b"
            , "#03a9f4"
            , "#673ab7"
            , "#00bcd4"
    };
    String abets = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.p_homework, container,
                false);
        mLinearListView = (LinearLayout) rootView.findViewById(R.id.linear_listview);
        list = (ExpandableListView) rootView.findViewById(R.id.list);

        context = getActivity();

        // The fragment's fields outlive a recreated view, so the collections are reset here before
        // being refilled; otherwise a second onCreateView would repeat every date group.
        pProductArrayList = new ArrayList<>();
        pProductArrayList.clear();
        arrname.clear();
        arrtme.clear();
        arrbody.clear();
        arrSub.clear();
        list_data.clear();

        Cursor c = null;
        try {
            // Both branches resolve the app's private databases directory and end it with a slash
            // so DB_NAME can be appended directly.
            if (Build.VERSION.SDK_INT >= 17) {
           /* when API >= 17 */
                DB_PATH = getActivity().getApplicationInfo().dataDir + "/databases/";
            } else {
            /* when API < 17 */
                DB_PATH = getActivity().getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbpath = DB_PATH + DB_NAME;
            // openOrCreateDatabase creates an empty file when none exists; the query below then
            // fails on the missing table, and the catch leaves the ids empty.
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            c = db.rawQuery("select school_name,school_id,student_id,class_id from SchoolParent", null);
            // Only the first row is used; on an empty table moveToFirst returns false, the next
            // getString throws, and control lands in the catch.
            c.moveToFirst();
            c.getString(c.getColumnIndex("school_name"));
            sid = c.getString(c.getColumnIndex("school_id"));
            stu_id = c.getString(c.getColumnIndex("student_id"));
            Log.e("Details", stu_id);
            clsid = c.getString(c.getColumnIndex("class_id"));
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the cursor and database when the failure came after they were opened.
            if (c != null) c.close();
            if (db != null) db.close();
        }
        cd = new ConnectionDetector(getActivity());
        isInternetAvailable = cd.isConnectingToInternet();
        if (isInternetAvailable) {
            // stu_id is checked here even though getHomework sends only school_id and class_id.
            if (sid.length() > 0 && stu_id.length() > 0) {
                getHomework();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    /**
     * JSONObject.keys() gives an Iterator, so its keys are drained into a list for indexed access;
     * this consumes the iterator, and an empty one yields an empty list.
     */
    public static List<String> copyIterator(Iterator<String> iter) {
        List<String> copy = new ArrayList<String>();
        while (iter.hasNext())
            copy.add(iter.next());
        return copy;
    }

    /**
     * get homework.
     */
    public void getHomework() {
        try {
            // The request body carries only the two ids read from the local database in
            // onCreateView.
            JSONObject job = new JSONObject();
            job.put("school_id", sid);
            job.put("class_id", clsid);
            // The endpoint URL is the base link string resource with the homework path appended.
            String url = getString(R.string.Link) + ServerEndpoints.get_hw;
            Log.e("url", url);
            Log.e("sending", job.toString());
            CustomAsync customAsync = new CustomAsync(getActivity(), job, url, new OnAsyncCompleteRequest() {

                @Override
                public void asyncResponse(String result) {
                    try {
                        // Null and empty results are handled alike, with the same retry message.
                        if (result == null) {
                            /*When result is null or no response from server */
                            Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else if (TextUtils.isEmpty(result)) {
                            /*When Returned empty string or no response from server */
                            Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            try {

                                Log.e("response", result);
                                try {
                                    JSONObject job = new JSONObject(result);
                                        Log.v("job", "job"+job);
                                    // The status field's key comes from a string resource; any
                                    // resp other than success leaves the list as it is and shows
                                    // no message.
                                    String resp = job.getString(getString(R.string.resp));
                                    ArrayList<Date> dateList= new ArrayList<Date>();

                                    if (resp.equals("success")) {
                                        // subjects maps each date string, written as
                                        // day/month/year, to an array of homework entries for that
                                        // date.
                                        JSONObject jobj=job.getJSONObject("subjects");
                                        Log.v("jobj", "jobj"+jobj);
                                        // the keys of "subjects" are the homework dates
                                        List<String> dates=copyIterator(jobj.keys());
                                        for (int i = 0;i<dates.size(); i++) {
                                            String val=dates.get(i);
                                            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                                            // parse throws for a key not in this form, which
                                            // abandons the whole reply in the catch below before
                                            // any adapter is set.
                                            Date date = formatter.parse(val);
                                            dateList.add(date);
                                        }
                                    if(!dateList.isEmpty()){
                                        // newest date first
                                        Collections.sort(dateList,Collections.reverseOrder());
                                        Log.v("jobadsort", dateList.toString());
                                        for(int i=0;i<dateList.size();i++) {
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                            // Formatting the parsed date back rebuilds the key for
                                            // the lookup below; it matches the original key only
                                            // when the day and month were written zero-padded,
                                            // otherwise getJSONArray throws.
                                            String val= dateFormat.format(dateList.get(i));

                                            Parent parent = new Parent();
                                            parent.setDate(val);
                                            Log.v("jobadval", val);
                                            JSONArray arr=jobj.getJSONArray(val);
                                            ArrayList<Parent_HomeworkPOJO.SubCategory> nameArray = new ArrayList<>();
                                            ArrayList<Child> children = new ArrayList<Child>();

                                            // Each array element becomes one Child; getString
                                            // throws if subject_name, notes or class_notes is
                                            // missing, which abandons the whole reply.
                                            for(int j=0;j<arr.length();j++){
                                                JSONObject homework=arr.getJSONObject(j);

                                            Child child= new Child();
                                            String title=homework.getString("subject_name");
                                            String note=homework.getString("notes");
                                            String clsnote=homework.getString("class_notes");
                                            child.setClass_notes(clsnote);
                                            child.setSubject_name(title);
                                            // The entry's notes field is stored as the child's
                                            // syllabus.
                                            child.setSyllabus(note);
                                            child.setType("1");
                                            children.add(child);
                                            }
                                            parent.setChild_data(children);

                                            pProductArrayList.add(new Parent_HomeworkPOJO(val, nameArray));
                                            list_data.add(parent);

                                        }

                                        // The adapter is set only after every date has been built,
                                        // so a failure part way through leaves this view's list
                                        // empty.
                                        MyExpandableListAdapter adapter = new MyExpandableListAdapter(getActivity(), list_data);
                                        list.setAdapter(adapter);
                                    }else{
                                        // Reached when the reply reports success but subjects
                                        // holds no dates.
                                        Toast.makeText(getActivity(), "Empty", Toast.LENGTH_SHORT).show();
                                    }

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.e("exception ", e.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // execute only starts the request; the list is filled later in the callback, after
            // onCreateView has returned.
            customAsync.execute();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
