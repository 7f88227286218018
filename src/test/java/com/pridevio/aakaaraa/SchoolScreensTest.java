/*
 * Tests the school-information screens reached from the home tiles, plus a student for whom every
 * list is empty. The screens are the showcase list with its video link, the timetable's expandable
 * days, the exam timetable's collapsible groups, the month calendar with coloured day marks, and
 * the attendance list. Expected texts come from the server data the test's phone holds. Calendar
 * and attendance dates are relative to today, so they are built from LocalDate.now() and formatted
 * in the default locale. The helpers read list rows by having the adapters build them, turn a
 * LocalDate into a Date at local midnight, and drive CompactCalendarView with MotionEvents aimed
 * at computed day cells.
 */
package com.pridevio.aakaaraa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.pridevio.aakaaraa.activities.HomeWorkTabsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Jobs 10-12, 15, 16: showcase, timetable, exam timetable, calendar, attendance; empty lists. */
public class SchoolScreensTest extends AppTest {

    @Test
    public void showcaseListsPostsAndAVideoOpensYoutube() {
        home("parent1", "pass1");
        tile("SHOWCASE");
        phone.current(ShowCase_updated.class);
        ListView list = (ListView) phone.view("showcase_list");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView builds each row afresh, so rows scrolled out of
            // sight are read too.
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.showcase_title));
        }
        assertEquals(Arrays.asList("Annual Day", "Sports Day highlights", "Art Exhibition"), titles);

        // Child 1 is the second post, the video one, while the list shows its first rows from
        // position 0.
        phone.tap(list.getChildAt(1));
        // The video is not played in the app: the last intent sent out is a view of its YouTube
        // watch URL.
        Intent video = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=aqz-KE-bpKQ", video.getDataString());
    }

    @Test
    public void timetableDayExpandsToItsPeriods() {
        home("parent1", "pass1");
        tile("TIME TABLE");
        Timetable timetable = phone.current(Timetable.class);
        ExpandableListView days = (ExpandableListView) phone.view("expandlist");
        // Three days are listed; group 1 is Tuesday.
        assertEquals(3, days.getExpandableListAdapter().getGroupCount());
        assertEquals("Tuesday", text(days.getExpandableListAdapter().getGroupView(1, false, null, days), R.id.atnd));

        // Selecting row 1 of the expandable list expands Tuesday.
        phone.row("expandlist", 1);
        assertTrue(days.isGroupExpanded(1));
        View period = days.getExpandableListAdapter().getChildView(1, 0, false, null, days);
        // The period row reuses ids: startdate shows the teacher and enddate shows the time span.
        assertEquals(Arrays.asList("Science", "Rahul Verma", "09:00 AM - 09:45 AM"),
                Arrays.asList(text(period, R.id.title), text(period, R.id.startdate), text(period, R.id.enddate)));
        assertEquals(2, days.getExpandableListAdapter().getChildrenCount(1));

        // Up finishes the timetable and brings back the home grid.
        phone.up();
        assertTrue(timetable.isFinishing());
        phone.current(GridActivity.class);
    }

    @Test
    public void examTimetableShowsGroupsDatesAndNotes() {
        home("parent1", "pass1");
        tile("EXAM TIMETABLE");
        ViewGroup rows = phone.current(Examtimetable.class).findViewById(R.id.linear_listview);
        assertEquals(2, rows.getChildCount());
        assertEquals("Unit Test 2", text(rows.getChildAt(0), R.id.textViewName));
        assertEquals("Annual Exam", text(rows.getChildAt(1), R.id.textViewName));
        ViewGroup exams = rows.getChildAt(0).findViewById(R.id.linear_scroll);
        // Exam groups start collapsed.
        assertEquals(View.GONE, exams.getVisibility());

        phone.tap(rows.getChildAt(0).findViewById(R.id.linearFirst));
        assertEquals(View.VISIBLE, exams.getVisibility());
        assertEquals(2, exams.getChildCount());
        // A row's title joins the exam date and subject with four spaces.
        assertEquals("2025-02-12    Science", text(exams.getChildAt(1), R.id.textViewTitle));
        assertEquals("Plants and animals", text(exams.getChildAt(1), R.id.textViewItemName));
        leave(Examtimetable.class);
    }

    @Test
    @Config(qualifiers = "de") // on a German phone
    public void calendarMarksTheMonthHighlightsATappedDayAndRelistsOnScroll() throws Exception {
        // an entry of a kind the calendar doesn't know comes first; it is skipped
        JSONObject school = phone.server.data().getJSONObject("school");
        // An entry of type 5 on day 1 is placed ahead of the existing calendar entries.
        JSONArray entries = new JSONArray().put(new JSONObject().put("day", 1).put("type", "5").put("title", "Other"));
        for (int i = 0; i < school.getJSONArray("calendar").length(); i++) {
            entries.put(school.getJSONArray("calendar").get(i));
        }
        school.put("calendar", entries);
        home("parent1", "pass1");
        tile("CALENDAR");
        Callendar_updated screen = phone.current(Callendar_updated.class);
        CompactCalendarView month = screen.findViewById(R.id.compactcalendar_view);
        LocalDate today = LocalDate.now();
        List<Event> marks = month.getEventsForMonth(new Date());
        // Five entries are sent, but only four marks appear, because the type-5 entry is skipped.
        assertEquals(4, marks.size());
        // Colours follow the kind of entry, in the same order as the kinds listed below: holiday,
        // attendance, event, exam.
        int[] colours = {R.color.yello, R.color.red, R.color.green2, R.color.blue};
        int[] days = {2, 9, 15, 24};
        for (int i = 0; i < 4; i++) {
            assertEquals(ContextCompat.getColor(screen, colours[i]), marks.get(i).getColor());
            // Each mark falls at local midnight of its day in the current month.
            assertEquals(date(today.withDayOfMonth(days[i])).getTime(), marks.get(i).getTimeInMillis());
        }
        RecyclerView list = screen.findViewById(R.id.comments);
        String[] kinds = {"Holiday - Founders Day", "Attendance - Attendance review", "Event - Science Fair",
                "Exam - Unit Test 2 begins"};
        for (int i = 0; i < 4; i++) {
            // Each row is the date, a blank line, then kind and title. The month abbreviation
            // comes from the default locale, German here, so a fixed English month name would
            // fail.
            assertEquals(fmt("dd-MMM-yyyy", today.withDayOfMonth(days[i])) + "\n\n" + kinds[i], row(list, i).getText().toString());
        }

        // Day 15 is the Science Fair, the third row.
        tapDay(month, 15);
        assertEquals(fmt("dd-MMM-yyyy", today.withDayOfMonth(15)), phone.text("date"));
        // The tapped day's row turns white while the other rows keep the dark text colour.
        assertEquals(Color.WHITE, row(list, 2).getCurrentTextColor());
        assertEquals(Color.parseColor("#0f243f"), row(list, 0).getCurrentTextColor());
        LinearLayoutManager shown = (LinearLayoutManager) list.getLayoutManager();   // the day's row is scrolled to
        // The list scrolls so that the tapped day's row is visible.
        assertTrue(shown.findFirstVisibleItemPosition() <= 2 && shown.findLastVisibleItemPosition() >= 2);

        // The next month has no entries: its title shows, the list empties and a toast reports it.
        swipe(month, -1);
        assertEquals(fmt("MMM-yyyy", today.plusMonths(1)), phone.text("c_title"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No Events Found !", ShadowToast.getTextOfLatestToast());
        SystemClock.sleep(350);   // the calendar ignores a second fling within 300 ms
        swipe(month, 1);
        assertEquals(fmt("MMM-yyyy", today), phone.text("c_title"));
        // Swiping back restores the current month's four rows, the holiday first.
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(row(list, 0).getText().toString().endsWith("Holiday - Founders Day"));
    }

    @Test
    public void attendanceListsAbsenceDates() {
        home("parent1", "pass1");
        tile("ATTENDANCE");
        phone.current(Attendance.class);
        LocalDate today = LocalDate.now();
        // Absences are 3, 11 and 26 days ago, listed newest first as dd-MM-yyyy.
        assertEquals(Arrays.asList(fmt("dd-MM-yyyy", today.minusDays(3)), fmt("dd-MM-yyyy", today.minusDays(11)),
                fmt("dd-MM-yyyy", today.minusDays(26))), lines((ListView) phone.view("evhlist")));
        leave(Attendance.class);
    }

    @Test
    public void studentWithNothingSeesEmptyHomeworkAssignmentsExamsAndAbsences() throws Exception {
        // The second class's homework is replaced with an empty object before signing in as
        // parent2.
        phone.server.data().getJSONArray("classes").getJSONObject(1).put("homework", new JSONObject());
        home("parent2", "pass2");
        tile("HOMEWORK");
        // The first HOMEWORK tap is followed by granting the permissions asked for; the second tap
        // then opens the tabs.
        phone.permissions(true);
        tile("HOMEWORK");
        HomeWorkTabsActivity tabs = phone.current(HomeWorkTabsActivity.class);
        assertTrue(ShadowToast.showedToast("Empty"));
        for (androidx.fragment.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            ExpandableListView l = f.getView().findViewById(R.id.list);
            // A tab whose adapter was never set counts as zero groups, as does an empty one.
            assertEquals(0, l.getExpandableListAdapter() == null ? 0 : l.getExpandableListAdapter().getGroupCount());
        }

        phone.back();
        tile("EXAM TIMETABLE");
        assertEquals("No Exam details are available", ShadowToast.getTextOfLatestToast());
        // With no exams, the screen shows a toast and builds no rows.
        assertEquals(0, ((ViewGroup) phone.current(Examtimetable.class).findViewById(R.id.linear_listview)).getChildCount());

        phone.back();
        tile("ATTENDANCE");
        phone.current(Attendance.class);
        // An empty list is expected; lines copes with a missing adapter.
        assertEquals(new ArrayList<String>(), lines((ListView) phone.view("evhlist")));
    }

    // ---- helpers ----

    private static List<String> lines(ListView list) {
        List<String> out = new ArrayList<>();
        // The adapter check sits in the loop condition, so a list without an adapter yields an
        // empty result instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), R.id.atnd));
        }
        return out;
    }

    /** The text of calendar row n as the list draws it. */
    @SuppressWarnings("unchecked")
    private static TextView row(RecyclerView list, int n) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder of view type 0 is bound each time, so the result shows the binding's
        // current colour and text wherever the list is scrolled.
        RecyclerView.ViewHolder h = a.onCreateViewHolder(list, 0);
        a.onBindViewHolder(h, n);
        return h.itemView.findViewById(R.id.event_description);
    }

    private static Date date(LocalDate d) {
        // The date is taken at local midnight, the time each calendar mark is compared with.
        return Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static String fmt(String pattern, LocalDate d) {
        // Uses the default locale, German under the calendar test's qualifier, so month names
        // match what the screen shows.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date(d));
    }

    /** A finger's tap on a day of the shown month (weeks start on Monday; row 0 is the day names). */
    private void tapDay(CompactCalendarView month, int day) {
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell counts from the first Monday column. If the 1st is a Wednesday, (4 - 2 + 7) % 7
        // = 2, so day 15 lands in cell 16: column 2, week row 2. If the 1st is a Sunday, the
        // offset is 6.
        int cell = day - 1 + (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
        int w = month.getWidth() / 7;
        int h = month.getHeightPerDay();
        // The x coordinate is the centre of the column, shifted by the right padding less the left
        // padding.
        float x = (cell % 7) * w + w / 2 + month.getPaddingRight() - month.getPaddingLeft();
        // The +1 skips the row of day names.
        float y = (cell / 7 + 1) * h + h / 2;
        long t = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The ACTION_UP follows 50 ms after the ACTION_DOWN at the same point, which the calendar
        // takes as a tap.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        phone.settle();
    }

    /** A quick horizontal swipe: direction -1 to the next month, 1 to the previous one. */
    private void swipe(View v, int direction) {
        float y = v.getHeight() / 2f;
        // For -1 the finger starts at 90% of the width and moves left; for 1 it starts at 10% and
        // moves right.
        float from = direction < 0 ? v.getWidth() * 0.9f : v.getWidth() * 0.1f;
        // Four steps of 20% of the width carry the finger to the far side, 10 ms apart, with the
        // ACTION_UP at 50 ms, quick enough to count as a fling.
        float step = direction * v.getWidth() * 0.2f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + i * step, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, from + 4 * step, y, 0));
        phone.settle();
    }
}
