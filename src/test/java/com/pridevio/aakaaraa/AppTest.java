package com.pridevio.aakaaraa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Phone;

/** Runs each test on a fresh phone with the school server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Phone phone = new Phone();

    @After
    public void shutdown() {
        phone.shutdown();
    }

    /** Logs in from the launcher as a parent does, keeps the password, and lands on home. */
    protected GridActivity home(String regId, String password) {
        phone.launch();
        phone.current(ParentLogin.class);
        login(regId, password);
        changePassword(password, password);
        return phone.current(GridActivity.class);
    }

    /** Fills in and sends the login form on screen. */
    protected void login(String regId, String password) {
        phone.type("etparenUsername1", regId);
        phone.type("etparenpwd1", password);
        phone.tap("login_parensub1");
    }

    protected void changePassword(String password, String confirm) {
        phone.current(Changepassword.class);
        phone.type("textView2", password);
        phone.type("textView3", confirm);
        phone.tap("textView4");
    }

    protected void tile(String name) {
        AdapterView<?> grid = (AdapterView<?>) phone.view("gridview");
        ListAdapter adapter = (ListAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(text(adapter.getView(i, null, grid), R.id.imgnames))) {
                phone.row("gridview", i);
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** Back on the screen closes it and shows home. */
    protected void leave(Class<? extends Activity> screen) {
        Activity shown = phone.current(screen);
        phone.back();
        assertTrue(shown.isFinishing());
        phone.current(GridActivity.class);
    }

    /** Connects or cuts the phone's network as the app sees it; the server stays reachable. */
    protected static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getActiveNetworkInfo())
                .setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The app's local table, as the app opens it. */
    protected static SQLiteDatabase db() {
        return SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/databases/SchoolParent", null);
    }

    protected static int rows() {
        SQLiteDatabase db = db();
        try (Cursor c = db.rawQuery("select count(*) from SchoolParent", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    /** A column of the first local row, as the app's screens read it. */
    protected static String local(String column) {
        SQLiteDatabase db = db();
        try (Cursor c = db.rawQuery("select " + column + " from SchoolParent", null)) {
            if (!c.moveToFirst()) throw new AssertionError("no local row");
            return c.getString(0);
        } finally {
            db.close();
        }
    }
}
