/*
 * Shows a month calendar of school items for the student saved on the device, with a scrolling
 * list of that month's items below it. onCreate reads the school, class and student ids from the
 * local SchoolParent table and, when online, posts them to the calendar endpoint. get_Events turns
 * each returned item into a colored calendar Event carrying a Child payload, then builds the
 * RecyclerView adapter. Day clicks and month swipes ask the calendar view for the month's events
 * again and refresh the adapter. They use headerDates, a list of date strings that runs parallel
 * to those events, to pick the row to highlight and scroll to.
 */
package com.pridevio.aakaaraa;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.pridevio.aakaaraa.Models.Child;
import com.pridevio.aakaaraa.Models.Parent;
import com.pridevio.aakaaraa.adapter.CalendarAdapter;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync_2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Callendar_updated extends AppCompatActivity {
    ListView events_list;
    List<Event> all_eventsOfMonth = new ArrayList<>();
    TextView c_title, datee;
    ExpandableListView list;
    CalendarAdapter calender_events_adapter;
    RecyclerView comments;
    SQLiteDatabase db;
    String dbpath;
    ArrayList<Parent> list_data = new ArrayList<>();
    String stu_ids;
    /**
     * One "dd-MM-yyyy" string per event of the shown month, in the same order as the adapter's
     * events, so indexOf(date) is the position of the first event on that date, or -1 if none.
     * get_Events fills it for the current month and onMonthScroll rebuilds it.
     */
    ArrayList<String> headerDates = new ArrayList<>();
    private static String DB_NAME = "SchoolParent";
    private static String DB_PATH = "";
    /**
     * These start as empty strings, so if the local read below fails, the request still goes out,
     * carrying empty ids.
     */
    String school_name = "", clsid = "", dsid = "", stid = "";
    CompactCalendarView compactCalendarView;
    /**
     * Holds the event list last fetched from the calendar view; the listener and get_Events both
     * assign it and hand it to the adapter.
     */
    List<Event> events;

    /**
     * Column labels in Monday-first order, to match setFirstDayOfWeek(Calendar.MONDAY) below.
     */
    String[] days = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callendar_updated);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(Callendar_updated.this, R.color.ab_bg)));
        mActionBar.setTitle("Calender");
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        c_title = (TextView) findViewById(R.id.c_title);
        datee = (TextView) findViewById(R.id.date);
        events_list = (ListView) findViewById(R.id.events_list);
        list = (ExpandableListView) findViewById(R.id.list);
        comments = (RecyclerView) findViewById(R.id.comments);
        try {

            // From API 17 the app data directory comes straight from dataDir; older versions reach
            // it as the parent of the files directory. Both end in "/databases/".
            if (Build.VERSION.SDK_INT >= 17) {
                DB_PATH = getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbpath = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            Cursor query = db.rawQuery("select school_name,school_id,class_id,student_id,gcm_id from " + "SchoolParent", null);
            Log.e("schol name", DatabaseUtils.dumpCursorToString(query));
            // Only the first row is read
            query.moveToFirst();
            // With no rows, moveToFirst returns false and these getString calls throw; the catch
            // then leaves all ids as "".
            school_name = query.getString(query.getColumnIndex("school_name"));
            dsid = query.getString(query.getColumnIndex("school_id"));
            stid = query.getString(query.getColumnIndex("student_id"));
            clsid = query.getString(query.getColumnIndex("class_id"));
            query.close();
            db.close();
        } catch (Exception e) {

            e.printStackTrace();

        }
        ConnectionDetector cd = new ConnectionDetector(Callendar_updated.this);
        Boolean isInternetPresent = cd.isConnectingToInternet();


        // The request is sent only when connected. Offline, the calendar still draws but gets no
        // events and no adapter, so the listener's null check on the adapter skips the list work.
        if (isInternetPresent == true) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", dsid);
                jsonObject.put("class_id", clsid);
                jsonObject.put("student_id", stid);
                Log.e("jsonObject", jsonObject.toString());
                // R.string.Link is the base URL and the endpoint name is appended to it.
                String urlstring = getResources().getString(R.string.Link) + "get-calendar-notifications.php";
                get_Events(jsonObject, urlstring);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else
            {
            Toast toast = Toast.makeText(Callendar_updated.this, "Please Check your internet connectivity", Toast.LENGTH_SHORT);
            toast.show();
        }

        compactCalendarView = findViewById(R.id.compactcalendar_view);
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendarView.setDayColumnNames(days);
        // The title shows the current month as a three-letter month name, a dash and a four-digit
        // year; onMonthScroll updates it.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-yyyy");
        String dateString = dateFormat.format(new Date());
        c_title.setText(dateString);

        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                setDate(dateClicked);

                // Date.toString() prints the instant in this English "EEE MMM dd ... zzz yyyy"
                // shape, so parsing it back gives a Date. That Date is reformatted as dd-MM-yyyy,
                // the form stored in headerDates.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd kk:mm:ss zzz yyyy", Locale.ENGLISH);
                SimpleDateFormat dd = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date date1 = sdf.parse(dateClicked + "");
                    String dateString = dd.format(date1);
                    // This returns every event in the clicked day's month, not only that day's, so
                    // the list always shows the whole month.
                    events = compactCalendarView.getEventsForMonth(dateClicked);
                    if (calender_events_adapter != null) {
                        // The adapter is still updated with the empty list so old rows are cleared
                        // before the toast.
                        if (events.isEmpty()) {
                            calender_events_adapter.update(Callendar_updated.this, events);
                            Toast.makeText(Callendar_updated.this, "No Events Found !", Toast.LENGTH_SHORT).show();
                        } else {
                            Log.e("smoothScrollTo", dateString + "Day was clicked: " + headerDates.toString() + " with events " + headerDates.indexOf(dateString));
                            calender_events_adapter.update(Callendar_updated.this, events);
                            // If no event falls on the clicked date, indexOf returns -1, and
                            // updatecolor, the scroll and updateView all receive -1 unchanged.
                            calender_events_adapter.updatecolor(headerDates.indexOf(dateString),dateString);
                            comments.smoothScrollToPosition(headerDates.indexOf(dateString));
                            events_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                                }
                            });
                            // This only paints a row the layout manager has already laid out; a
                            // row still off screen while the smooth scroll runs gives null and is
                            // skipped.
                            updateView(headerDates.indexOf(dateString));


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // The list is emptied first so the strings rebuilt below line up index by index
                // with this month's events.
                headerDates.clear();;
                setDate(firstDayOfNewMonth);


                Log.d("TAG2", "Month was scrolled to: " + firstDayOfNewMonth);

                SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd kk:mm:ss zzz yyyy", Locale.ENGLISH);
                SimpleDateFormat dd = new SimpleDateFormat("MMM-yyyy");
                try {
                    Date date1 = sdf.parse(firstDayOfNewMonth + "");
                    String dateString = dd.format(date1);
                    c_title.setText(dateString + "");
                    events = compactCalendarView.getEventsForMonth(firstDayOfNewMonth);
                    Log.e("TAG1","onMonthScroll : "+firstDayOfNewMonth+" with events "+events);
                    if (compactCalendarView != null) {
                        // list_data is emptied each time the month changes.
                        list_data.clear();
                        if (events.isEmpty()) {
                            // Unlike onDayClick, this call has no null check. If the network reply
                            // has not built the adapter yet, it throws and the outer catch logs
                            // the exception.
                            calender_events_adapter.update(Callendar_updated.this, events);
                            Toast.makeText(Callendar_updated.this, "No Events Found !", Toast.LENGTH_SHORT).show();

                        } else {
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-mm-yyyy");
                            // The date strings are built by hand: day and month are zero-padded to
                            // two digits, and the month gets +1 because Calendar.MONTH counts from
                            // 0. For example, DAY_OF_MONTH 5 and MONTH 8 give "05-09-" plus the
                            // year, the same form that dd-MM-yyyy produces in onDayClick.
                            for (int i = 0; i < events.size(); i++) {
                                calendar.setTimeInMillis(events.get(i).getTimeInMillis());
                                String day = "", month = "";
                                if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                                    day = "0" + calendar.get(Calendar.DAY_OF_MONTH);
                                } else {
                                    day = calendar.get(Calendar.DAY_OF_MONTH) + "";
                                }
                                if (calendar.get(Calendar.MONTH) + 1< 10) {
                                    month = "0" + (calendar.get(Calendar.MONTH) + 1);
                                } else {
                                    month = (calendar.get(Calendar.MONTH) + 1) + "";
                                }
                                String selecteddate = (day) + "-" + (month ) + "-" + calendar.get(Calendar.YEAR);
                                headerDates.add(selecteddate);
                            }
                            calender_events_adapter.update(Callendar_updated.this, events);
                            SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM dd kk:mm:ss zzz yyyy", Locale.ENGLISH);
                            SimpleDateFormat dd1 = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                // The new month's first day is formatted as dd-MM-yyyy, so a row
                                // is highlighted only when an event falls on day 1; otherwise
                                // indexOf gives -1.
                                Date date2 = sdf1.parse(firstDayOfNewMonth + "");
                                String dateString2 = dd1.format(date2);
                                // Redraws every visible row of the ListView from its adapter.
                                events_list.invalidateViews();
                                calender_events_adapter.updatecolor(headerDates.indexOf(dateString2),dateString2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("ParseException", "Events: " + e);
                }
            }
        });

    }

    /**
     * Gets the row view at index from the RecyclerView's layout manager; it is null for -1 or for
     * a row that is not laid out. It paints that row's inner layout red, then tells the adapter
     * the item changed, so the item is bound again.
     */
    private void updateView(int index) {
        View v = comments.getLayoutManager().findViewByPosition(index);
        if (v == null) return;
        LinearLayout rl = v.findViewById(R.id.linear);
        rl.setBackgroundColor(Color.RED);
        calender_events_adapter.notifyItemChanged(index);
    }



    /**
     * Sets the list's height to fit every row, as it will be once group `group` is toggled. Each
     * group header is measured at the list's exact width with no height limit, and the children
     * are added for groups that will be open after the toggle.
     */
    private void setExpandableListViewHeight(ExpandableListView listView,
                                             int group) {
        ExpandableListAdapter listAdapter = listView
                .getExpandableListAdapter();
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null,
                    listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // A group's children count if it is open and is not the toggled group, or if it is the
            // toggled group and is closed now. For example, with groups 0 and 1 open and group 1
            // toggled, only group 0's children are added.
            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth,
                            View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Only the dividers between groups are added (group count minus one); child dividers are
        // not counted.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // With zero groups the total is 0 plus minus one divider, which is below 10, so the height
        // falls back to 200 pixels.
        if (height < 10)
            height = 200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Puts the clicked date through its toString form and back, then shows it in datee as
     * "dd-MMM-yyyy" and returns that string. If the parse fails, it returns "" and leaves the text
     * as it was.
     */
    public String setDate(Date clickeddate) {
        String dateString="";
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd kk:mm:ss zzz yyyy", Locale.ENGLISH);
        SimpleDateFormat dd = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date date1 = sdf.parse(clickeddate + "");
            dateString = dd.format(date1);
            datee.setText(dateString + "");
        } catch (ParseException e) {
            e.printStackTrace();
            Log.d("ParseException", "Events: " + e);
        }
        return dateString;
    }

    /**
     * Posts the ids with CustomAsync_2; its callback fills the calendar and builds the adapter.
     * The reply is used only when its status is "success"; a null or empty reply shows "Please
     * Retry".
     */
    private void get_Events(final JSONObject jsonObject, String urlstring) {
        new CustomAsync_2(Callendar_updated.this, jsonObject, urlstring, new OnAsyncCompleteRequest() {
            @Override
            public void asyncResponse(String output) {
                if (output != null && !output.equals("")) {
                    try {
                        JSONObject finalObject = new JSONObject(output);
                        if (finalObject.getString("status")
                                .equals("success")) {
                            JSONArray jsonArray = finalObject.getJSONArray("calendarEvents");
                            Event ev = null;
                            SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat dd1 = new SimpleDateFormat("dd-MM-yyyy");
                            SimpleDateFormat dd2 = new SimpleDateFormat("dd-MMM-yyyy");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                Child ch = new Child();
                                // Types "1" to "4" become Holiday, Attendance, Event and Exam,
                                // with the colors yello, red, green2 and blue. Each Child gets
                                // display text (the date as dd-MMM-yyyy, a label, then title and
                                // type) and a dd-MM-yyyy date.
                                if (jsonObject1.getString("type").equals("1")) {
                                    // A "start" value not in yyyy-MM-dd form throws here; the
                                    // outer catch ends the whole loop, so later items are not
                                    // added and no adapter is built.
                                    Date date1 = dd.parse(jsonObject1.getString("start"));
                                    ch.setEventName(dd2.format(date1) + "\n\nHoliday - " + jsonObject1.getString("title") + "," + jsonObject1.getString("type"));
                                    ch.setBg_color("1");
                                    ch.setDate(dd1.format(date1));
                                    ev = new Event(getResources().getColor(R.color.yello), milliseconds(jsonObject1.getString("start")), ch);
                                } else if (jsonObject1.getString("type").equals("2")) {
                                    Date date1 = dd.parse(jsonObject1.getString("start"));
                                    ch.setEventName(dd2.format(date1) + "\n\nAttendance - " + jsonObject1.getString("title") + "," + jsonObject1.getString("type"));
                                    ch.setBg_color("1");
                                    ch.setDate(dd1.format(date1));
                                    ev = new Event(getResources().getColor(R.color.red), milliseconds(jsonObject1.getString("start")), ch);
                                } else if (jsonObject1.getString("type").equals("3")) {
                                    Date date1 = dd.parse(jsonObject1.getString("start"));
                                    ch.setEventName(dd2.format(date1) + "\n\nEvent - " + jsonObject1.getString("title") + "," + jsonObject1.getString("type"));
                                    ch.setBg_color("1");
                                    ch.setDate(dd1.format(date1));
                                    ev = new Event(getResources().getColor(R.color.green2), milliseconds(jsonObject1.getString("start")), ch);
                                } else if (jsonObject1.getString("type").equals("4")) {
                                    Date date1 = dd.parse(jsonObject1.getString("start"));
                                    ch.setEventName(dd2.format(date1) + "\n\nExam - " + jsonObject1.getString("title") + "," + jsonObject1.getString("type"));
                                    ch.setBg_color("1");
                                    ch.setDate(dd1.format(date1));
                                    ev = new Event(getResources().getColor(R.color.blue), milliseconds(jsonObject1.getString("start")), ch);
                                } else {
                                    // ev is reset for unknown types, so the event from the
                                    // previous item is not added a second time.
                                    ev = null;
                                }

                                if (ev != null) {
                                    compactCalendarView.addEvent(ev);
                                }
                            }
                            compactCalendarView.setSelected(true);

                            Calendar c = Calendar.getInstance();
                            // getEvents(now) returns only today's events, so the adapter first
                            // holds those. The whole-month list below then replaces them through
                            // update.
                            events = compactCalendarView.getEvents(c.getTimeInMillis());

                            calender_events_adapter = new CalendarAdapter(Callendar_updated.this, events);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                            comments.setLayoutManager(layoutManager);
                            comments.setItemAnimator(new DefaultItemAnimator());
                            comments.setAdapter(calender_events_adapter);

                            events_list.setFocusableInTouchMode(false);
                            try {
                                events = compactCalendarView.getEventsForMonth(new Date());
                                for (Event e : events) {
                                    // Each event's time is formatted with the same dd-MM-yyyy
                                    // pattern onDayClick uses, so indexOf lookups there match.
                                    headerDates.add(dd1.format(new Date(e.getTimeInMillis())));
                                }
                                if (calender_events_adapter != null) {
                                    if (events.isEmpty()) {
                                        calender_events_adapter.update(Callendar_updated.this, events);
                                        Toast.makeText(Callendar_updated.this, "No Events Found !", Toast.LENGTH_SHORT).show();
                                    } else {
                                        calender_events_adapter.update(Callendar_updated.this, events);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("ParseException", "Events: " + e);
                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Callendar_updated.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Parses a yyyy-MM-dd string in the default time zone and returns that day's local midnight as
     * epoch milliseconds. It returns 0, the epoch, if the string does not parse.
     */
    public long milliseconds(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mDate = sdf.parse(date);
            long timeInMilliseconds = mDate.getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
            return timeInMilliseconds;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
