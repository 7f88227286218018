/*
 * Shows a student's assignments in an expandable list grouped by date. onCreateView reads the
 * school id, student id and login credentials from the first row of the local SchoolParent SQLite
 * table. If the device is online and both ids are non-empty, getAssignment posts the school id and
 * credentials to the assignments endpoint through CustomAsync. The callback then turns the JSON
 * reply into Parent groups, one per date, each holding Child rows, and hands them to
 * MyExpandableListAdapter. The dates and list_data lists are kept parallel: a date's index in
 * dates is its group's index in list_data.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pridevio.aakaaraa.ConnectionDetector;
import com.pridevio.aakaaraa.Models.Child;
import com.pridevio.aakaaraa.Models.Parent;
import com.pridevio.aakaaraa.Models.ShowCase_model;
import com.pridevio.aakaaraa.R;
import com.pridevio.aakaaraa.adapter.MyExpandableListAdapter;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Assignment_fragment extends Fragment {
    ExpandableListView assignment_list;
    SQLiteDatabase db;
    private static String DB_NAME = "SchoolParent";
    public ArrayList<ShowCase_model> pProductArrayList;
    private static String DB_PATH = "";
    private static Context context;
    ConnectionDetector cd;
    Boolean isInternetAvailable = false;
    String dbpath, stu_ids;
    /**
     * Empty defaults let the length checks in onCreateView skip the request when the database read
     * fails before these are assigned.
     */
    String sid = "", clsid = "", stu_id = "", dctype = "", drid = "", dpwd = "";
    ArrayList<ShowCase_model> showCase_models;
    String[] icolors = {"#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#ffc107",
            "#03a9f4", "#39b885", "#4caf50", "#c2185b", "#03a9f4", "#673ab7", "#00bcd4", "#c2185b", "#ff9800", "#00bcd4",
            "#cddc39", "#e91e63", "#ffc107", "#03a9f4", "#39b885",
            "#4caf50", "#c2185b", "#03a9f4", "#673ab7", "#00bcd4"};
    String abets = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    ArrayList<String> images  =  new ArrayList();
    /**
     * Parallel to dates: the Parent at index i groups every assignment whose date is dates.get(i).
     */
    ArrayList<Parent> list_data=new ArrayList<>();
    ArrayList<String> dates=new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p_homework, container, false);
        assignment_list = (ExpandableListView) view.findViewById(R.id.list);
        showCase_models = new ArrayList<>();

        Cursor cursor = null;
        try {

            // Builds the app's databases directory path, using dataDir on API 17 and above; for
            // example, a dataDir of "/data/data/app" gives
            // "/data/data/app/databases/SchoolParent".
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                DB_PATH = getActivity().getApplicationInfo().dataDir + "/databases/";
            }
            else
            {
                DB_PATH = getActivity().getFilesDir().getParentFile().getPath()
                        + "/databases/";
            }

            dbpath = DB_PATH + DB_NAME;
            // openOrCreateDatabase creates an empty file if none exists. The query below then
            // throws, and the catch leaves the fields at their defaults.
            db = SQLiteDatabase.openOrCreateDatabase(dbpath,null);

            String qry = "select school_name,school_id,class_id,class_type,student_id,uemail,upwd from SchoolParent";
            cursor = db.rawQuery(qry, null);
            // Only the first row is read. On an empty table moveToFirst returns false, the next
            // getString throws, and the catch handles it.
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("school_name"));
            sid = cursor.getString(cursor.getColumnIndex("school_id"));
            stu_id = cursor.getString(cursor.getColumnIndex("student_id"));
            dctype = cursor.getString(cursor.getColumnIndex("class_type"));
            drid = cursor.getString(cursor.getColumnIndex("uemail"));
            dpwd = cursor.getString(cursor.getColumnIndex("upwd"));

            Log.e("Details",stu_id);

            clsid = cursor.getString(cursor.getColumnIndex("class_id"));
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
            // The request is only sent when both the school id and the student id were read as
            // non-empty strings.
            if (sid.length() > 0 && stu_id.length() > 0) {
                getAssignment();
            }
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    /**
     * Sends the school id and the stored uemail and upwd values as reg_id and password. The reply
     * is handled asynchronously in the callback below, which rebuilds the list.
     */
    public void getAssignment() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", sid);
            jsonObject.put("reg_id", drid);
            jsonObject.put("password", dpwd);

            String url = getString(R.string.Link) + "/assignments_listview.php";
            // log the request without the password
            Log.e("url", getString(R.string.Link) + "/assignments_listview.php?school_id=" + sid + "&reg_id=" + drid);

            CustomAsync customAsync = new CustomAsync(getActivity(), jsonObject, url, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String response) {
                    try {
                        // A null or empty reply is treated as a connection failure and only shows
                        // a toast.
                        if (response != null && !TextUtils.isEmpty(response)) {

                            Log.e("response", response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                Log.v("job", "job" + obj);
                                // The status key name comes from a string resource. Any value
                                // other than "success" leaves the current list untouched without a
                                // message.
                                String res = obj.getString(getString(R.string.resp));
                                ArrayList<ShowCase_model> pProductArrayList=new ArrayList<ShowCase_model>();


                                if (res.equals("success")) {

                                    JSONArray jsonArray=obj.getJSONArray("assignments");



                                    // The lists are cleared before rebuilding so a repeated call
                                    // does not append duplicate groups to the previous result.
                                    showCase_models.clear();
                                    list_data.clear();
                                    dates.clear();


                                    for(int i=0;i<jsonArray.length();i++){
                                        JSONObject oneObject = jsonArray.getJSONObject(i);
                                        ArrayList<Child> new_arr=new ArrayList();
                                        // The first assignment with a given date creates a new
                                        // group, and later ones are appended to it. For dates A,
                                        // B, A the groups become A with items 1 and 3, then B with
                                        // item 2, in order of first appearance.
                                        if(!dates.contains(oneObject.getString("date"))){
                                            Parent parent=new Parent();
                                            parent.setDate(oneObject.getString("date"));
                                            dates.add(parent.getDate());
                                            Child child=new Child();
                                            child.setSubject_name(oneObject.getString("subject_name"));
                                            child.setSyllabus(oneObject.getString("assignment_title"));
                                            child.setType("2");
                                            // The file URI is the reply's imageUri prefix plus the
                                            // first comma-separated name in "assignment"; for
                                            // "a.pdf,b.jpg" it is imageUri + "a.pdf", while the
                                            // full string is kept as the file type.
                                            child.setFile_uri(obj.getString("imageUri")+oneObject.getString("assignment").split(",")[0]);
                                            child.setFile_type(oneObject.getString("assignment"));
                                            new_arr.add(child);
                                            parent.setChild_data(new_arr);
                                            list_data.add(parent);
                                        }
                                        else{
                                            Child child=new Child();
                                            child.setSubject_name(oneObject.getString("subject_name"));
                                            child.setSyllabus(oneObject.getString("assignment_title"));
                                            child.setType("2");
                                            child.setFile_uri(obj.getString("imageUri")+oneObject.getString("assignment").split(",")[0]);
                                            child.setFile_type(oneObject.getString("assignment"));
                                            // dates.indexOf gives the group's position because
                                            // dates and list_data are filled together in the
                                            // branch above.
                                            list_data.get(dates.indexOf(oneObject.getString("date"))).getChild_data().add(child);
                                        }
                                    }

                                    // A new adapter is created for every successful reply and
                                    // replaces the one already on the list.
                                    MyExpandableListAdapter myExpandableListAdapter=new MyExpandableListAdapter(getActivity(),list_data);
                                    assignment_list.setAdapter(myExpandableListAdapter);


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("exception ", e.toString());
                            }


                        } else {
                            Toast.makeText(getActivity(), "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Only starts the request; the list is filled later, when CustomAsync calls
            // asyncResponse.
            customAsync.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
