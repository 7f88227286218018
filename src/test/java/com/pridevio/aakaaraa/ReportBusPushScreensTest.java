/*
 * Runs the app end to end through the AppTest harness. Each test signs a student's parent in,
 * opens a home tile or starts a screen by intent, and checks the screen against the server data
 * that the test's phone holds. The tests cover five areas: the bus position poll and its smooth
 * moves, the progress-report list with its bar chart, push messages that raise a notification and
 * a popup, screens opened straight by intent, and WebView pages that post the login. The helpers
 * turn screen state into assertions. They parse the bus text into coordinates, compare chart data
 * sets bar by bar and read a student's inbox from the server data. A PostedWebView shadow keeps
 * each POST body so the login sent with a page can be checked.
 */
package com.pridevio.aakaaraa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** Jobs 18 (transport), 20 (progress report and graph), 21 (push message), 22 (screens opened by intent). */
public class ReportBusPushScreensTest extends AppTest {

    @Test
    public void transportShowsTheBusAndFollowsIt() {
        // The credentials must match a student in the server data: parent1 is the first entry of
        // its students array, as the password change in the last test shows.
        home("parent1", "pass1");
        tile("TRANSPORT");
        // The tile must have brought the transport screen to the front.
        phone.current(Transport.class);
        // the tile's check took the route's first point, the screen's first poll the second
        assertPosition(12.9731, 77.5960);
        phone.wait(5000); // next poll: the third point, reached in ten steps of 100 ms
        phone.wait(500);
        // Five of the ten 100 ms steps have passed, so the bus is halfway between the second and
        // third points: latitude (12.9731 + 12.9745) / 2 = 12.9738 and longitude (77.5960 +
        // 77.5979) / 2 = 77.59695.
        assertPosition((12.9731 + 12.9745) / 2, (77.5960 + 77.5979) / 2);
        phone.wait(500);
        // After all ten steps the shown position equals the third point; assertPosition allows
        // 1e-9 so that only parsing error is tolerated.
        assertPosition(12.9745, 77.5979);
    }

    @Test
    public void busNotStartedShowsTheWaitDialog() {
        home("parent2", "pass2");
        tile("TRANSPORT");
        // For parent2 the bus has not started, so the tile keeps the home grid in front and shows
        // a dialog instead of opening Transport.
        phone.current(GridActivity.class);
        assertEquals("Bus has not started yet. Please wait! We will notify you once it starts.", phone.text("ocp_tv2"));
        phone.tap("ocp_button");
        // The dialog's button dismisses it, so no dialog remains open.
        assertNull(phone.dialog());
    }

    @Test
    public void progressReportListsMarksAndItsGraphShowsTheChosenExam() {
        home("parent1", "pass1");
        tile("PROGRESS REPORT");
        phone.current(Progress_Report.class);
        LinearLayout exams = (LinearLayout) phone.view("linear_listview");
        // This student has two exams; each row has a header with the exam name and a linear_scroll
        // of one row per subject.
        assertEquals(2, exams.getChildCount());
        assertEquals("Unit Test 1", text(exams.getChildAt(0), R.id.textViewName));
        LinearLayout subjects = exams.getChildAt(0).findViewById(R.id.linear_scroll);
        assertEquals(3, subjects.getChildCount());
        assertEquals("Mathematics", text(subjects.getChildAt(1), R.id.textViewTitle));
        assertEquals("47 of 50", text(subjects.getChildAt(1), R.id.marks));
        assertEquals("Half Yearly", text(exams.getChildAt(1), R.id.textViewName));

        // a tap opens an exam; a tap on another opens that one too
        View first = exams.getChildAt(0).findViewById(R.id.linearFirst);
        // Tapping the header of the first exam makes its subject rows visible.
        phone.tap(first);
        assertEquals(View.VISIBLE, subjects.getVisibility());
        phone.tap(exams.getChildAt(1).findViewById(R.id.linearFirst));
        assertEquals(View.VISIBLE, exams.getChildAt(1).findViewById(R.id.linear_scroll).getVisibility());
        // a touch that the list takes over as a scroll toggles nothing
        long t = SystemClock.uptimeMillis();
        // A CANCEL is sent only if the header took the ACTION_DOWN; the cancelled gesture must not
        // count as a click, so the first exam has to stay open.
        if (first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0))) {
            first.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        }
        phone.settle();
        assertEquals(View.VISIBLE, subjects.getVisibility());

        // view_button is an action-bar menu item that opens the graph screen for the exams just
        // listed.
        phone.menu("view_button");
        phone.current(Graph_updated.class);
        // The first exam's chart has three data sets, each holding one bar per subject in x-index
        // order; rows are student, class average and topper.
        assertChart(Arrays.asList("English", "Mathematics", "Science"), new float[][]{{84, 94, 76}, {70, 66, 68}, {96, 98, 92}});
        // Choosing the Half Yearly entry of the terms spinner redraws the chart with that exam's
        // two subjects.
        phone.row("terms", 2);
        assertEquals("Half Yearly", ((Spinner) phone.view("terms")).getSelectedItem());
        assertChart(Arrays.asList("English", "Mathematics"), new float[][]{{81, 90}, {72, 64}, {95, 99}});
    }

    @Test
    public void withoutReportsTheGraphButtonRefuses() {
        home("parent3", "pass3");
        tile("PROGRESS REPORT");
        // parent3 has no reports: the screen says so in a toast and builds no exam rows.
        assertEquals("No report is available", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) phone.view("linear_listview")).getChildCount());
        // With nothing listed, the graph menu refuses with a toast instead of opening
        // Graph_updated.
        phone.menu("view_button");
        assertEquals("You Don't have any reports", ShadowToast.getTextOfLatestToast());
        leave(Progress_Report.class);
    }

    @Test
    public void notificationPushShowsPopupWhoseButtonMarksItReadAndOpensNotifications() throws Exception {
        home("parent1", "pass1");
        // a push without its id, or not JSON, shows nothing
        phone.push(new JSONObject("{\"message\": {\"message\": \"PTA meeting\", \"target\": \"notification\"}}"));
        // Neither malformed push changes the screen: the home grid stays in front.
        phone.current(GridActivity.class);
        phone.push(new JSONObject("{\"message\": \"PTA meeting\"}"));
        // Only this push carries both a target and a notification_id, so it is the one that must
        // take effect.
        phone.push(new JSONObject("{\"message\": {\"message\": \"School reopens on Monday\", \"target\": \"notification\","
                + " \"notification_id\": \"501\"}}"));
        ShadowNotificationManager shade = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Only the well-formed push raised a system notification, so the shade holds exactly one.
        assertEquals(1, shade.size());
        Notification n = shade.getAllNotifications().get(0);
        assertEquals("Aakaaraa - Notification", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("School reopens on Monday", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The same push also brings Notification_popup to the front, showing the message text.
        phone.current(Notification_popup.class);
        assertEquals("School reopens on Monday", phone.text("message"));
        // The first inbox entry of the first student stays unread on the server until the popup's
        // button is tapped.
        assertFalse(inbox(0).getJSONObject(0).getBoolean("read"));
        // The button marks the entry read on the server and opens the notifications list.
        phone.tap("submit");
        phone.current(Parent_Notifications.class);
        assertTrue(inbox(0).getJSONObject(0).getBoolean("read"));
    }

    @Test
    public void offlinePopupButtonKeepsTheReadUpdate() throws Exception {
        home("parent1", "pass1");
        phone.push(new JSONObject("{\"message\": {\"message\": \"School reopens on Monday\", \"target\": \"notification\","
                + " \"notification_id\": \"501\"}}"));
        // With the network off, the read update cannot reach the server. The app keeps the pushed
        // message in the default shared preferences under jsonobject and returns to the home grid,
        // and the server entry stays unread.
        online(false);
        phone.tap("submit");
        phone.current(GridActivity.class);
        JSONObject kept = new JSONObject(PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("jsonobject", "{}"));
        assertEquals("501", kept.optString("notification_id"));
        assertFalse(inbox(0).getJSONObject(0).getBoolean("read"));
    }

    @Test
    public void showcasePushShowsPopupWhoseButtonOpensTheShowcase() throws Exception {
        home("parent1", "pass1");
        phone.push(new JSONObject("{\"message\": {\"message\": \"Photos of the Annual Day are up\", \"target\": \"showcase\"}}"));
        phone.current(Notification_popup.class);
        assertEquals("Photos of the Annual Day are up", phone.text("message"));
        phone.tap("submit");
        // A showcase popup's button opens ShowCase_updated with the extra frompop set to yes and
        // marks nothing read.
        assertEquals("yes", phone.current(ShowCase_updated.class).getIntent().getStringExtra("frompop"));
        assertFalse(inbox(0).getJSONObject(0).getBoolean("read"));
    }

    @Test
    public void plainScreensOpenWithTheirLayoutsAndCommentsRefuseEmptyText() {
        home("parent1", "pass1");
        // Each row gives the screen class, the name of the extra to send (null for none) and a
        // view id that must be on screen (null to skip that check).
        Object[][] screens = {
                {Terms_Condicctions.class, null, "accept"},
                {Full_desc_holidays.class, "holiday_id", "enddate"},
                {FulldescofEventsHolidays.class, "event_id", "starttime"},
                {FullScreenViewActivity.class, null, "pager"},
                {Connect_page.class, null, null},
                {Parent_Notifications1.class, null, null},
                {Comments.class, "showcase", "listcmt"},
        };
        for (Object[] s : screens) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) s[0]);
            if (s[1] != null) {
                // Every extra gets the value 7; screens listed without an extra get none.
                i.putExtra((String) s[1], "7");
            }
            phone.start(i);
            Activity a = phone.current(((Class<?>) s[0]).asSubclass(Activity.class));
            // Each screen must stay open with the extra it gets or without one.
            assertFalse(a.isFinishing());
            if (s[2] != null) {
                // Looking the id up checks that the screen's own layout was loaded.
                phone.view((String) s[2]);
            }
            // Parent_Notifications1 sets no layout; every other screen shows its own
            int views = ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount();
            assertEquals(s[0] == Parent_Notifications1.class ? 0 : 1, views);
            if (a instanceof Connect_page) {
                // Connect_page is the only screen whose action bar title is checked.
                assertEquals("CONNECT", ((AppCompatActivity) a).getSupportActionBar().getTitle());
            }
            // Comments is left open because it is the last row and the empty-comment check below
            // needs it in front.
            if (!(a instanceof Comments)) {
                phone.back();   // back closes the screen
                assertTrue(a.isFinishing());
            }
        }
        // the last screen, Comments, refuses an empty comment
        phone.tap("submitbt");
        assertEquals("please enter some text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void serverBackedScreensShowTheirServerContent() throws Exception {
        // The first student's password gets a space and an ampersand, so the posted login is only
        // right if it is URL-encoded.
        phone.server.data().getJSONArray("students").getJSONObject(0).put("password", "pass 1&2");
        home("parent1", "pass 1&2");
        phone.start(new Intent(RuntimeEnvironment.getApplication(), Menu.class));
        assertEquals("Canteen menu for the week", phone.text("title"));
        // The canteen picture is loaded asynchronously, so the helper polls until a bitmap
        // appears.
        assertPicture((ImageView) phone.view("ttimg"));
        leave(Menu.class);

        // Encoding the form fields turns "pass 1&2" into pass%201%262: the space becomes %20 and
        // the & becomes %26.
        String login = "school_id=SC1694&reg_id=parent1&password=pass%201%262";
        WebView showcase = assertPage(Showcase.class, "android-parent-home.php", login);
        // a link to another site opens in the browser, away from the page's Android bridge
        WebViewClient client = shadowOf(showcase).getWebViewClient();
        // A page on the app's own server stays in the WebView: false means the client does not
        // take over the load.
        assertFalse(client.shouldOverrideUrlLoading(showcase, "http://localhost:8080/android-parent-home.php"));
        // Any other host is taken over and handed to another app; phone.outside records the
        // intents that left the app.
        assertTrue(client.shouldOverrideUrlLoading(showcase, "https://example.com/"));
        phone.settle();
        assertEquals("https://example.com/", phone.outside.get(phone.outside.size() - 1).getDataString());
        leave(Showcase.class);
        // The graph and calendar pages post the same encoded login to their own server pages.
        assertPage(GraphView.class, "get-cbse-graph.php", login);
        leave(GraphView.class);
        assertPage(Parent_Calendar.class, "calendar-android.php", login);
        leave(Parent_Calendar.class);
    }

    // ---- helpers ----

    private void assertPosition(double lat, double lng) {
        // The label reads "Bus position: lat, lng"; dropping the prefix and splitting on ", "
        // leaves the two numbers, e.g. ["12.9731", "77.596"].
        String[] shown = phone.text("bus_position").replace("Bus position: ", "").split(", ");
        assertEquals(lat, Double.parseDouble(shown[0]), 1e-9);
        assertEquals(lng, Double.parseDouble(shown[1]), 1e-9);
    }

    private void assertChart(List<String> subjects, float[][] bars) {
        BarData data = ((BarChart) phone.view("chart")).getData();
        // The x values are the subject names, in the order the bars are drawn.
        assertEquals(subjects, data.getXVals());
        String[] labels = {"Student Scored", "Class Avg", "Topper"};
        // There are exactly three data sets, compared in the order student, class average, topper.
        assertEquals(3, data.getDataSets().size());
        for (int s = 0; s < 3; s++) {
            BarDataSet set = data.getDataSets().get(s);
            assertEquals(labels[s], set.getLabel());
            assertEquals(subjects.size(), set.getEntries().size());
            for (int i = 0; i < subjects.size(); i++) {
                // Entry i must sit at x index i, so bars line up with subject names.
                assertEquals(i, set.getEntries().get(i).getXIndex());
                // A delta of 0 demands exact equality; the marks are whole numbers, which floats
                // hold exactly.
                assertEquals(bars[s][i], set.getEntries().get(i).getVal(), 0f);
            }
        }
    }

    private JSONArray inbox(int student) throws Exception {
        // The student argument is an index into the server's students array, not a login id.
        return phone.server.data().getJSONArray("students").getJSONObject(student).getJSONArray("inbox");
    }

    /** Waits (up to 10 s) for Glide to put a picture on the view. */
    private void assertPicture(ImageView view) throws InterruptedException {
        // At most 400 rounds of 25 ms give the 10 s limit; settling each round lets the work
        // queued on the main thread deliver the loaded image.
        for (int i = 0; i < 400 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(25);
            phone.settle();
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    /** Opens a WebView screen: it posts the login to the given server page. */
    private WebView assertPage(Class<? extends Activity> screen, String page, String login) {
        phone.start(new Intent(RuntimeEnvironment.getApplication(), screen));
        WebView web = (WebView) phone.view("parent_webView1");
        // getLastLoadedUrl sees posted pages because PostedWebView.postUrl goes through loadUrl.
        assertEquals("http://localhost:8080/" + page, shadowOf(web).getLastLoadedUrl());
        // Shadow.extract returns a PostedWebView only when the test installs that shadow through
        // @Config; elsewhere this cast fails, so assertPage needs that config.
        assertEquals(login, ((PostedWebView) Shadow.extract(web)).posted);
        return web;
    }

    /** Robolectric's WebView, which also keeps the body that a page was posted with. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Stays null until the page calls postUrl.
         */
        String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Going through loadUrl lets the base shadow record the URL, as a plain load would.
            loadUrl(url);
            // The body is decoded as UTF-8; an encoded form body is plain ASCII, so the text
            // equals the query-style login string.
            posted = new String(postData, StandardCharsets.UTF_8);
        }
    }
}
