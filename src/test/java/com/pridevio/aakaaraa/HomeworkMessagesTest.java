/*
 * Covers the homework tabs, the notifications inbox and sent list, and composing a message, each
 * reached from a home tile. The homework test logs in with a password holding a space and '&'. It
 * reads both tabs through their expandable-list adapters and opens an assignment file. It then
 * recreates every tab view to check that the row counts per date stay the same. Parent_Homework is
 * also started on its own to toggle a date open and shut. The message tests check the server data
 * after each action: a read flag set on the opened message, a sent entry with its To line, or no
 * sent entry when the form is refused. shownPage finds the pager page in view, and the other
 * helpers read row text from adapter views or laid-out children.
 */
package com.pridevio.aakaaraa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.pridevio.aakaaraa.activities.HomeWorkTabsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import device.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 7-9: homework and assignments, notifications inbox and sent, composing a message. */
public class HomeworkMessagesTest extends AppTest {

    @Test
    public void homeworkTabsListNewestFirstAndAssignmentRowOpensItsFile() throws Exception {
        // The server record takes a password with a space and '&', so login passes only if the app
        // sends it unchanged.
        phone.server.data().getJSONArray("students").getJSONObject(0).put("password", "pass 1&2");
        home("parent1", "pass 1&2");
        tile("HOMEWORK");
        phone.permissions(true);   // the tile asks for storage first
        // With storage granted, the same tile now opens the tabs.
        tile("HOMEWORK");
        HomeWorkTabsActivity tabs = phone.current(HomeWorkTabsActivity.class);

        // The first tab, HOMEWORK, is in view, and its dates list newest first.
        ExpandableListView homework = (ExpandableListView) shownPage().findViewById(R.id.list);
        assertEquals(Arrays.asList("03/02/2025", "14/01/2025", "06/01/2025"), groups(homework));
        // Group 1, child 0 is the first row under the second date, read as subject, notes and
        // class notes.
        assertEquals(Arrays.asList("English", "Write a paragraph on your pet", "Describing words"),
                child(homework, 1, 0));

        phone.tab(1); // ASSIGNMENTS
        ExpandableListView assignments = (ExpandableListView) shownPage().findViewById(R.id.list);
        assertEquals(Arrays.asList("10-01-2025", "24-01-2025"), groups(assignments));
        // subList(0, 2) keeps subject and notes and drops the class notes.
        assertEquals(Arrays.asList("Science", "Plant life cycle"), child(assignments, 0, 0).subList(0, 2));
        assertEquals(Arrays.asList("English", "Story writing"), child(assignments, 0, 1).subList(0, 2));

        // Tapping group 0 expands it so its rows are laid out, which shownRow needs below.
        phone.row(assignments, 0);
        phone.tap(shownRow(assignments, "Plant life cycle"));
        // Opening the file sends an ACTION_VIEW intent out of the app, and it is the newest entry
        // of phone.outside.
        Intent open = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://localhost:8080/uploads/assignments/plants.png", open.getDataString());

        // both pages get new views, as on a return from the back stack: each lists its rows once
        FragmentManager pages = tabs.getSupportFragmentManager();
        // Row counts are taken before the views are rebuilt. An adapter that added its rows again
        // on a new view would then show each count doubled.
        String shown = rowsPerDate(pages);
        for (Fragment f : pages.getFragments()) {
            // Detach and attach with commitNow destroy and recreate each fragment's view at once,
            // not later on the main loop.
            pages.beginTransaction().detach(f).commitNow();
            pages.beginTransaction().attach(f).commitNow();
        }
        phone.settle();
        assertEquals(shown, rowsPerDate(pages));
    }

    @Test
    public void homeworkAloneTogglesADateOnTouch() {
        home("parent1", "pass1");
        // Starts Parent_Homework with an explicit intent instead of a tile, and gets back the
        // activity.
        Parent_Homework hw = (Parent_Homework) phone.start(
                new Intent(RuntimeEnvironment.getApplication(), Parent_Homework.class));
        ViewGroup rows = hw.findViewById(R.id.linear_listview);
        // One row per date.
        assertEquals(3, rows.getChildCount());
        View newest = rows.getChildAt(0);
        assertEquals("03/02/2025", text(newest, R.id.textViewName));
        View subjects = newest.findViewById(R.id.linear_scroll);
        // A date's subjects stay hidden until its header is tapped.
        assertEquals(View.GONE, subjects.getVisibility());

        phone.tap(newest.findViewById(R.id.linearFirst));
        assertEquals(View.VISIBLE, subjects.getVisibility());
        assertEquals("Mathematics", text(subjects, R.id.textViewTitle));
        assertEquals("Worksheet on decimals", text(subjects, R.id.textViewItemName));
        assertEquals("14/01/2025", text(rows.getChildAt(1), R.id.textViewName));

        // A second tap on the same header hides them again.
        phone.tap(newest.findViewById(R.id.linearFirst));
        assertEquals(View.GONE, subjects.getVisibility());
    }

    @Test
    public void inboxRowOpensTheMessageAndMarksItRead() throws Exception {
        home("parent1", "pass1");
        tile("NOTIFICATIONS");
        phone.current(Parent_Notifications.class);
        ListView inbox = (ListView) shownPage().findViewById(R.id.lvnotf1);
        assertEquals(2, inbox.getCount());
        // Inbox row 1 reads as sender, time and subject; the body is left out.
        assertEquals(Arrays.asList("Meera Iyer", "2025-01-22 14:10", "Maths olympiad"), row(inbox, 1).subList(0, 3));

        phone.row(inbox, 1);
        phone.current(Parent_NotificationView.class);
        assertEquals("From : Meera Iyer", phone.text("tvViewfrom"));
        assertEquals("Subject : Maths olympiad", phone.text("tvViewforsub"));
        assertTrue(phone.text("tvViewforMes").contains("selected for the maths olympiad"));
        // The stored inbox lives in the server data. Only message 1, the one opened, is now read,
        // so opening marks one message and not all of them.
        JSONArray stored = phone.server.data().getJSONArray("students").getJSONObject(0).getJSONArray("inbox");
        assertTrue(stored.getJSONObject(1).getBoolean("read"));
        assertFalse(stored.getJSONObject(0).getBoolean("read"));

        // up and back open the screen below and close this one
        Activity view = phone.current();
        // Up closes the message view. leave then checks that back on notifications returns home.
        phone.up();
        assertTrue(view.isFinishing());
        leave(Parent_Notifications.class);
    }

    @Test
    public void composeToAdminAndATeacherThenItShowsUnderSent() throws Exception {
        home("parent1", "pass1");
        tile("NOTIFICATIONS");
        phone.tap("compose_rlay");
        phone.current(ComposeNotf.class);
        // Two spinner choices and a teacher picked by name build the To line. Names are joined
        // with ", " in the order they were picked.
        phone.row("spinnercomp", 1);
        phone.row("spinnercomp", 2);
        teacher("Mee", "Meera Iyer");
        assertEquals("Admin, Meera Iyer", phone.text("tvtocompforto"));
        phone.type("tvtocompforsub", "Sports day");
        phone.type("etcompmes", "Can Aarav join the relay?");
        phone.tap("submitcomp");
        // The app shows a toast and returns home once the server takes the message.
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        phone.current(GridActivity.class);
        // The first sent entry in the server data keeps the same To line.
        JSONObject sent = phone.server.data().getJSONArray("students").getJSONObject(0)
                .getJSONArray("sent").getJSONObject(0);
        assertEquals("Admin, Meera Iyer", sent.getString("to_address"));

        tile("NOTIFICATIONS");
        // Tab 1 is SENT.
        phone.tab(1); // SENT
        ListView sentList = (ListView) shownPage().findViewById(R.id.lvnotf1);
        assertEquals(1, sentList.getCount());
        // Fields 0, 2 and 3 of the sent row are recipients, subject and body; field 1 is the time
        // and is skipped.
        assertEquals(Arrays.asList("Admin, Meera Iyer", "Sports day", "Can Aarav join the relay?"),
                Arrays.asList(row(sentList, 0).get(0), row(sentList, 0).get(2), row(sentList, 0).get(3)));
        phone.row(sentList, 0);
        phone.current(Parent_NotificationView.class);
        // Sent messages label the address "To :" where inbox messages read "From :".
        assertEquals("To : Admin, Meera Iyer", phone.text("tvViewfrom"));
        assertEquals("Subject : Sports day", phone.text("tvViewforsub"));
    }

    @Test
    public void composeRefusesEmptyFieldsAndARecipientPickedTwice() throws Exception {
        home("parent1", "pass1");
        tile("NOTIFICATIONS");
        phone.tap("compose_rlay");
        phone.current(ComposeNotf.class);
        // Submitting a blank form is refused with a toast.
        phone.tap("submitcomp");
        assertEquals("Fields Should not be empty", ShadowToast.getTextOfLatestToast());

        phone.row("spinnercomp", 1);
        phone.row("spinnercomp", 2);
        teacher("Mee", "Meera Iyer");
        // Picking the same teacher a second time is refused, and so is Admin again below.
        teacher("Mee", "Meera Iyer");
        assertEquals("Recipient is already selected", ShadowToast.getTextOfLatestToast());
        phone.row("spinnercomp", 1);
        assertEquals("Recipient is already selected", ShadowToast.getTextOfLatestToast());
        // After both refusals the To line still lists each recipient once.
        assertEquals("Admin, Meera Iyer", phone.text("tvtocompforto"));

        // A message with no subject is still refused. The screen stays open and nothing reaches
        // the server's sent list.
        phone.type("etcompmes", "No subject");
        phone.tap("submitcomp");
        assertEquals("Fields Should not be empty", ShadowToast.getTextOfLatestToast());
        phone.current(ComposeNotf.class);
        assertEquals(0, phone.server.data().getJSONArray("students").getJSONObject(0).getJSONArray("sent").length());
    }

    // ---- helpers ----

    /** Types into the teacher box and taps the suggestion shown for the name. */
    private void teacher(String typed, String name) {
        AutoCompleteTextView box = (AutoCompleteTextView) phone.view("autoselcomp");
        // The box must have focus for its suggestions to show.
        box.requestFocus();
        phone.type("autoselcomp", typed);
        // Polls in steps of phone.wait(10), at most 200 steps, until the suggestions narrow to
        // exactly one. If they never do, the check on item 0 below can fail or compare the wrong
        // name.
        for (int i = 0; i < 200 && box.getAdapter().getCount() != 1; i++) {
            phone.wait(10);
        }
        // onCommitCompletion selects a suggestion only while the drop-down is showing, so the
        // drop-down is opened first if needed.
        if (!box.isPopupShowing()) {
            box.showDropDown();
        }
        phone.wait(100);   // the suggestion list is laid out
        assertEquals(name, box.getAdapter().getItem(0));
        // Commits suggestion position 0 the way a keyboard completion would, which selects it in
        // the box.
        box.onCommitCompletion(new CompletionInfo(0, 0, name));
        phone.settle();
    }

    /** The page of the screen's pager that is in view. */
    private View shownPage() {
        ViewPager pager = (ViewPager) phone.view("pager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager keeps neighbouring pages as children too, so the page is chosen by being
            // in view, not by index.
            if (Phone.inView(pager, page)) {
                return page;
            }
        }
        throw new AssertionError("no page in view");
    }

    private static List<String> groups(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        // A list with no adapter yet gives an empty list instead of failing.
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            out.add(text(a.getGroupView(g, false, null, list), R.id.atnd));
        }
        return out;
    }

    /** The number of rows under each date, page by page. */
    private static String rowsPerDate(FragmentManager pages) {
        StringBuilder out = new StringBuilder();
        // One block per tab page. For example, a page with dates of 2 and 1 rows and a page with
        // one date of 1 row give "2 1 | 1 | ".
        for (Fragment f : pages.getFragments()) {
            ExpandableListAdapter a = ((ExpandableListView) f.getView().findViewById(R.id.list)).getExpandableListAdapter();
            for (int g = 0; g < a.getGroupCount(); g++) {
                out.append(a.getChildrenCount(g)).append(' ');
            }
            out.append("| ");
        }
        return out.toString();
    }

    /** Subject, notes and class notes of a row under a date. */
    private static List<String> child(ExpandableListView list, int g, int c) {
        // A null convertView makes the adapter build a fresh child view.
        View v = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
        return Arrays.asList(text(v, R.id.title), text(v, R.id.startdate), text(v, R.id.enddate));
    }

    /** The row on screen whose second line reads this. */
    private static View shownRow(ExpandableListView list, String line) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            // Only laid-out children are searched. Children without a startdate view are skipped.
            if (v.findViewById(R.id.startdate) != null && line.equals(text(v, R.id.startdate))) {
                return v;
            }
        }
        throw new AssertionError("no row " + line + " on screen");
    }

    /** The four lines of a notification row: who, time, subject, body. */
    private static List<String> row(ListView list, int n) {
        View v = list.getAdapter().getView(n, null, list);
        return Arrays.asList(text(v, R.id.tvnotlist1), text(v, R.id.tvnotlist2), text(v, R.id.tvnotlist3),
                text(v, R.id.tvnotlist4));
    }
}
