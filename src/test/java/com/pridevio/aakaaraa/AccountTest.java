/*
 * Robolectric tests that drive the app through the inherited phone helper against an in-memory
 * server's JSON data. Each test changes server data where needed, launches or taps through
 * screens, then checks the current activity, the latest toast, the locally stored session values,
 * the database row count and the "user_data" list in the "Users" preferences. The slowBackground
 * helper delays every AsyncTask by 300 ms on a thread pool. It then settles the phone until they
 * finish, so ordering that holds only with instant tasks is exercised too.
 */
package com.pridevio.aakaaraa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Launch, log in, change password, the session the school ends, and Settings (jobs 1-3, 6, 17). */
public class AccountTest extends AppTest {

    @Test
    public void launchOpensLoginThenHomeOnceLoggedInWithClassRefreshed() throws Exception {
        // A fresh launch with no stored session lands on the login screen.
        phone.launch();
        phone.current(ParentLogin.class);
        GridActivity first = home("parent1", "pass1");
        // The school moved Aarav to another class: the splash refreshes it for the stored student,
        // even when its background work starts late.
        student("1001").put("class_id", "32");

        // The second launch runs with background work delayed, so the splash's class refresh must
        // still complete.
        slowBackground(() -> phone.launch());
        // The second launch opens a new home screen, not the earlier one.
        assertNotSame(first, phone.current(GridActivity.class));
        assertEquals("32", local("class_id"));
        assertEquals("1", local("ulogin"));
    }

    @Test
    public void launchOfSuspendedSchoolShowsDialogAndOkEndsApp() throws Exception {
        home("parent1", "pass1");
        // Marks the school suspended in the server data after the account is already stored.
        phone.server.data().getJSONObject("school").put("suspended", true);

        Activity splash = phone.launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals("School has been Suspended. Please contact School Admin", phone.text("ocp_tv2"));
        phone.tap("ocp_button");
        // Tapping OK finishes the splash, and no dialog is left open.
        assertTrue(splash.isFinishing());
        assertNull(phone.dialog());
    }

    @Test
    public void loginStoresStudentAndAccountThenOpensChangePassword() throws Exception {
        phone.launch();
        login("parent1", "pass1");

        phone.current(Changepassword.class);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows());
        // All eight stored session values are checked in one joined string.
        assertEquals("1001|Aarav|parent1|pass1|51|1|SC1694|1",
                local("student_id") + "|" + local("student_name") + "|" + local("uemail") + "|" + local("upwd")
                        + "|" + local("class_id") + "|" + local("ulogin") + "|" + local("school_id") + "|"
                        + local("class_type"));
        // The Users preference holds a JSON array with one entry per stored account.
        JSONArray users = new JSONArray(users());
        assertEquals(1, users.length());
        assertEquals("1001", users.getJSONObject(0).getString("student_id"));
        assertEquals("parent1", users.getJSONObject(0).getString("uemail"));
    }

    @Test
    public void loginOfParentWithTwoChildrenStoresBoth() throws Exception {
        // Gives student 1002 the same login, so one login returns two children.
        student("1002").put("reg_id", "parent1").put("password", "pass1");
        phone.launch();
        login("parent1", "pass1");

        phone.current(Changepassword.class);
        assertEquals(2, rows());
        assertEquals(2, new JSONArray(users()).length());
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndSameAccountAgain() throws Exception {
        phone.launch();
        // An empty password is refused before any request. A wrong password is refused by the
        // server, and nothing is stored.
        login("parent1", "");
        assertEquals("fields should not be empty", ShadowToast.getTextOfLatestToast());
        login("parent1", "wrong");
        assertEquals("Invalid Login Credentials", ShadowToast.getTextOfLatestToast());
        phone.current(ParentLogin.class);
        assertEquals(0, rows());

        login("parent1", "pass1");
        // After the first login, going back from change password reaches home, where the account
        // switcher is opened.
        phone.tap("back");
        phone.current(GridActivity.class);
        phone.tap("circularImageView");
        phone.row("users_list", 1); // ADD
        phone.current(ParentLogin.class);
        login("parent1", "pass1");
        // The same credentials added again are refused, and the stored list still has one entry.
        assertEquals("Student Already Added !", ShadowToast.getTextOfLatestToast());
        phone.current(ParentLogin.class);
        assertEquals(1, new JSONArray(users()).length());
    }

    @Test
    public void changePasswordAfterLoginUpdatesServerAndLocalThenOpensHome() throws Exception {
        phone.launch();
        login("parent1", "pass1");
        changePassword("secret1", "secret1");

        phone.current(GridActivity.class);
        assertEquals("Password changed successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", local("upwd"));
        assertEquals("secret1", student("1001").getString("password"));
    }

    @Test
    public void changePasswordRefusesEmptyFieldAndShowsServerMismatch() throws Exception {
        phone.launch();
        login("parent1", "pass1");
        // An empty confirm field is caught first; different values then give a mismatch message.
        changePassword("secret1", "");
        assertEquals("Fields should not be empty", ShadowToast.getTextOfLatestToast());
        changePassword("secret1", "secret2");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());

        phone.current(Changepassword.class);
        // Nothing changed, either locally or on the server.
        assertEquals("pass1", local("upwd"));
        assertEquals("pass1", student("1001").getString("password"));
        leave(Changepassword.class);
    }

    @Test
    public void changePasswordAndLoginOpenedOfflineSendOnceBackOnline() throws Exception {
        home("parent1", "pass1");
        tile("SETTINGS");
        // The first attempt is made offline, and the same form succeeds once online again.
        online(false);
        phone.tap("change_pwd");
        changePassword("secret1", "secret1");
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
        online(true);
        changePassword("secret1", "secret1");
        phone.current(GridActivity.class);
        assertEquals("secret1", local("upwd"));

        // The login screen is opened while offline, but the login itself is sent after coming back
        // online.
        online(false);
        phone.tap("circularImageView");
        phone.row("users_list", 1); // ADD
        online(true);
        login("parent2", "pass2");
        phone.current(Changepassword.class);
    }

    @Test
    public void sessionEndedBySchoolClearsLocalSessionAndOpensLogin() throws Exception {
        home("parent1", "pass1");
        // Changing the id on the server means the stored student 1001 no longer matches.
        student("1001").put("student_id", "1901"); // the school no longer knows the student

        phone.launch();
        phone.current(ParentLogin.class);
        assertEquals("This student is no longer registered with the school. Please login again.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows());
        // "empty" is the default users() returns when no user_data is stored.
        assertEquals("empty", users());
    }

    @Test
    public void settingsChangesPasswordAndLogsOutThenNewLoginKeepsNewPassword() throws Exception {
        home("parent1", "pass1");
        // Gives the student a token so the test can check that logout clears it on the server.
        student("1001").put("gcm_id", "token-1");
        tile("SETTINGS");
        phone.tap("change_pwd");
        changePassword("secret1", "secret1");
        assertEquals("secret1", local("upwd"));

        tile("SETTINGS");
        phone.tap("logout");
        phone.current(ParentLogin.class);
        assertEquals("", student("1001").getString("gcm_id"));
        assertEquals(0, rows());
        assertEquals("empty", users());

        login("parent1", "pass1");
        // After logout, the old password fails because the server now holds secret1.
        assertEquals("Invalid Login Credentials", ShadowToast.getTextOfLatestToast());
        login("parent1", "secret1");
        changePassword("secret2", "secret2");
        phone.current(GridActivity.class);
        assertEquals(1, rows());
        assertEquals("secret2", local("upwd"));
    }

    /** Runs action on a phone whose background work (AsyncTask) starts late, until all is done. */
    private void slowBackground(Runnable action) throws InterruptedException {
        // Counts tasks that have been submitted but have not finished yet.
        AtomicInteger pending = new AtomicInteger();
        ExecutorService pool = Executors.newCachedThreadPool();
        // Every AsyncTask the app starts is routed through this executor, so each one runs on the
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            pending.incrementAndGet();
            pool.execute(() -> {
                try {
                    // The 300 ms delay makes background work finish after the activity code that
                    // started it has moved on.
                    Thread.sleep(300);
                    task.run();
                } catch (InterruptedException ignored) {
                    // shut down
                } finally {
                    // Decrements even when the sleep is interrupted, so the wait loop cannot hang
                    // on a cancelled task.
                    pending.decrementAndGet();
                }
            });
        });
        action.run();
        // Polls for at most 15 seconds, settling the phone every 50 ms so finished tasks' results
        // get delivered.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            phone.settle();
            if (pending.get() == 0) break;
            Thread.sleep(50);
        }
        // A last settle delivers results posted by the final task to finish.
        phone.settle();
        // shutdownNow interrupts any task still sleeping, which the catch above absorbs.
        pool.shutdownNow();
    }

    /**
     * Searches the server's students array by student_id and returns the live object, so puts on
     * it change the server data.
     */
    private JSONObject student(String id) throws Exception {
        JSONArray list = phone.server.data().getJSONArray("students");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("student_id").equals(id)) return list.getJSONObject(i);
        }
        throw new AssertionError("no student " + id);
    }

    /**
     * Returns the raw stored JSON text, or "empty" when nothing is stored.
     */
    private static String users() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Users", Context.MODE_PRIVATE)
                .getString("user_data", "empty");
    }
}
