/*
 * Drives the home grid after a full login and checks its banner, its tiles and where each tile
 * leads. The tile order comes from the server's module list, and with an empty list home falls
 * back to a fixed order of twelve tiles and offers a store update. The accounts overlay on the
 * avatar adds children through the login screen and switches between them. Switching rebuilds home
 * for the chosen child and leaves one row in the local table. The helpers read labels from fresh
 * adapter views, so they do not depend on what is laid out, while eachTileOpensItsScreen taps
 * through the order that tiles returns.
 */
package com.pridevio.aakaaraa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.pridevio.aakaaraa.activities.HomeWorkTabsActivity;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/** Home (GridActivity) and switching or adding a child (jobs 4 and 5). */
public class HomeTest extends AppTest {

    /**
     * Label to the activity that tapping that tile must bring up. A label missing here makes
     * SCREENS.get return null, so eachTileOpensItsScreen fails with a NullPointerException instead
     * of an assertion message.
     */
    private static final Map<String, Class<?>> SCREENS = Map.ofEntries(
            Map.entry("HOMEWORK", HomeWorkTabsActivity.class), Map.entry("NOTIFICATIONS", Parent_Notifications.class),
            Map.entry("SHOWCASE", ShowCase_updated.class), Map.entry("TIME TABLE", Timetable.class),
            Map.entry("EXAM TIMETABLE", Examtimetable.class), Map.entry("PROFILE", Myprofile.class),
            Map.entry("CALENDAR", Callendar_updated.class), Map.entry("ATTENDANCE", Attendance.class),
            Map.entry("SETTINGS", Parent_Settings.class), Map.entry("TRANSPORT", Transport.class),
            Map.entry("FEES", Fees_Act.class), Map.entry("PROGRESS REPORT", Progress_Report.class));

    @Test
    public void homeShowsStudentBannersAndServerOrderedTilesThatOpenTheirScreens() {
        GridActivity home = home("parent1", "pass1");
        // Grants the storage request that home raises on arrival (checked in the third test), so
        // no dialog is left over the screen when it is checked below.
        phone.permissions(true);

        assertEquals("Aarav", phone.text("std_name"));
        // The banner pager holds three pages for this student.
        assertEquals(3, ((ViewPager) phone.view("cvp")).getAdapter().getCount());
        assertNull(phone.dialog());
        // Server order 28, 23, 24, 29, 33, 26, 27, 34, 25, 30, 32, 31, 99 (unknown, dropped).
        assertEquals(Arrays.asList("PROFILE", "HOMEWORK", "NOTIFICATIONS", "CALENDAR", "FEES", "TIME TABLE",
                "EXAM TIMETABLE", "PROGRESS REPORT", "SHOWCASE", "ATTENDANCE", "TRANSPORT", "SETTINGS"), tiles(home));
        // The taps follow the server order just asserted, not the order of SCREENS.
        eachTileOpensItsScreen(home);
    }

    @Test
    public void homeWithEmptyMenuShowsTwelveFixedTilesAndOffersUpdateWhenVersionDiffers() throws Exception {
        // Edits the server data before login. JSONObject.put returns the same object, so the
        // chained call sets both the empty module list and an app_version the app does not match.
        phone.server.data().getJSONObject("school").put("modules", new JSONArray()).put("app_version", "2");
        GridActivity home = home("parent1", "pass1");

        assertEquals("You have an app Update please download the latest version from Playstore", phone.text("ocp_tv2"));
        // The store button sends an intent out of the app, and the newest entry of phone.outside
        // is that intent.
        phone.tap("ocp_button");
        Intent store = phone.outside.get(phone.outside.size() - 1);
        assertEquals("market://details?id=com.pridevio.aakaaraa", store.getDataString());

        // With no modules, the tiles follow the fixed order, which is also the order SCREENS is
        // declared in.
        assertEquals(Arrays.asList("HOMEWORK", "NOTIFICATIONS", "SHOWCASE", "TIME TABLE", "EXAM TIMETABLE", "PROFILE",
                "CALENDAR", "ATTENDANCE", "SETTINGS", "TRANSPORT", "FEES", "PROGRESS REPORT"), tiles(home));
        eachTileOpensItsScreen(home);
    }

    @Test
    public void switchChildAndAddChildFromTheAccountsOverlay() {
        home("parent1", "pass1");
        // Reads what the home activity requested, before the grant below answers it.
        String[] asked = shadowOf(phone.current()).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(
                Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)));
        phone.permissions(true);

        // With one child stored, the overlay lists that child plus an ADD row.
        assertEquals(Arrays.asList("Aarav", "ADD"), accounts());
        addChild("parent2", "pass2");
        assertEquals("Diya", phone.text("std_name"));
        assertEquals(Arrays.asList("Aarav", "Diya", "ADD"), accounts());
        addChild("parent3", "pass3");
        assertEquals("Kabir", phone.text("std_name"));
        assertEquals(Arrays.asList("Aarav", "Diya", "Kabir"), accounts()); // no ADD at three

        // The home on screen is laid out once more as the tap lands, as a frame does on a phone.
        phone.view("users_list").requestLayout();
        // Keeps this home instance, so it can be checked after the switch replaces it.
        GridActivity left = phone.current(GridActivity.class);
        // Position 1 is the second child added.
        phone.row("users_list", 1);
        // A switch destroys the old home rather than reusing it.
        assertTrue(left.isDestroyed());
        // The home it left stops its banner timer: a cancelled Timer takes no more tasks.
        assertThrows(IllegalStateException.class, () -> left.timer.schedule(new TimerTask() {
            public void run() { }
        }, 0));
        phone.current(GridActivity.class);
        assertEquals("Diya", phone.text("std_name"));
        // Three logins and a switch still leave one local row, and it is the chosen child's. The
        // SQL joins four columns with '|' so one string compares them all.
        assertEquals(1, rows());
        assertEquals("1002|parent2|pass2|32", local("student_id||'|'||uemail||'|'||upwd||'|'||class_id"));
    }

    /** Opens the accounts overlay from the avatar and returns the names of its rows. */
    private List<String> accounts() {
        // Home must be on screen, and the avatar tap must make the overlay visible, before its
        // rows are read.
        phone.current(GridActivity.class);
        phone.tap("circularImageView");
        assertEquals(View.VISIBLE, phone.view("root_layout").getVisibility());
        AdapterView<?> list = (AdapterView<?>) phone.view("users_list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row comes from a new adapter view, so rows not yet laid out still count.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.user_name)).getText().toString());
        }
        return names;
    }

    /** With the overlay open: ADD, log in as the new child and go home from the change password screen. */
    private void addChild(String regId, String password) {
        AdapterView<?> list = (AdapterView<?>) phone.view("users_list");
        // Takes the last row as ADD. This holds only while fewer than three children are stored,
        // since at three the last row is a child.
        phone.row("users_list", list.getAdapter().getCount() - 1);
        phone.current(ParentLogin.class);
        login(regId, password);
        phone.current(Changepassword.class);
        // Back on the change password screen skips the change and goes straight home as the new
        // child.
        phone.tap("back");
        phone.current(GridActivity.class);
    }

    private static List<String> tiles(GridActivity home) {
        GridView grid = home.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.imgnames)).getText().toString());
        }
        return names;
    }

    /** Taps every tile of home in turn; each must open the screen of its name. */
    private void eachTileOpensItsScreen(GridActivity home) {
        GridView grid = home.findViewById(R.id.gridview);
        List<String> names = tiles(home);
        for (int i = 0; i < names.size(); i++) {
            // Fires the grid's item click with position and id both i, without needing the tile to
            // be laid out.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            phone.settle();
            // The failure message names the tile, and only simple class names are compared.
            assertEquals(names.get(i), SCREENS.get(names.get(i)).getSimpleName(),
                    phone.current().getClass().getSimpleName());
        }
    }
}
