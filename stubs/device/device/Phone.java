/*
 * Stand-in for the phone that hosts the app, written for this project and run under
 * Robolectric: it starts the school server stand-in and Firebase's init provider as Android
 * would, launches activities, follows the ones the app starts (and results of the ones started
 * for a result), answers the media store's scan of a file, and does what a user's finger does:
 * type, tap, pick a row, press back, answer a permission request. The tests and the start's
 * console (Device) drive the app through it.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import schoolserver.SchoolServer;

public class Phone {
    public static final String PKG = "com.pridevio.aakaaraa";
    /** The action of the system's permission dialog, which an activity starts for a result. */
    public static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    public final SchoolServer server;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app sent outside itself (camera, gallery, browser, settings...). */
    public final List<Intent> outside = new ArrayList<>();
    private final AtomicInteger running = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public Phone() {
        // A spinner tells its listener of a new selection once, from layout, as on a device
        // (Robolectric's own setSelection would tell it a second time).
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server = SchoolServer.start(8080);
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
        Robolectric.setupContentProvider(FirebaseInitProvider.class, PKG + ".firebaseinitprovider");
        Robolectric.setupContentProvider(MediaStoreScan.class, MediaStore.AUTHORITY);
    }

    /**
     * The phone's media store: Robolectric's, which it wraps, and a scan of a file, which gives
     * the file a content entry that opens it. The platform asks for one when an app that targets
     * below 30 hands the camera a file:// output.
     */
    private static final class MediaStoreScan extends ContentProvider {
        private final ContentProvider store = ShadowContentResolver.getProvider(MediaStore.AUTHORITY_URI);
        private final Map<Uri, File> scanned = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!"scan_file".equals(method)) {
                return store.call(method, arg, extras);
            }
            File file = new File(arg);
            Uri entry = store.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image(file));
            scanned.put(entry, file);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, entry);
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = scanned.get(uri);
            return file != null ? ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
                    : store.openFile(uri, mode);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return store.query(uri, projection, selection, args, order);
        }

        @Override
        public String getType(Uri uri) {
            return store.getType(uri);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return store.insert(uri, values);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return store.delete(uri, selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return store.update(uri, values, selection, args);
        }
    }

    private static ContentValues image(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        return values;
    }

    public void shutdown() {
        server.stop();
        pool.shutdownNow();
        FirebaseApp.clearInstancesForTest();
    }

    /** Starts the app from its launcher, as a tap on its icon does. */
    public Activity launch() {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(PKG);
        return start(i);
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty() && !current().isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
        return current();
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> cls) {
        Activity a = current();
        if (!cls.isInstance(a)) {
            throw new AssertionError("on " + a.getClass().getSimpleName() + ", not " + cls.getSimpleName());
        }
        return (T) a;
    }

    /**
     * Lets the app run until it is idle: server calls answered, the main thread's queue empty,
     * the activities it started shown and finished ones closed.
     */
    public void settle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean moved = follow();
            if (running.get() > 0 || moved) {
                quiet = 0;
                SystemClock.sleep(0);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            } else {
                quiet++;
            }
        }
    }

    /** Lets the app's clock run on, for its timers and delayed work. */
    public void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    private boolean follow() {
        boolean moved = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            moved = true;
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.")
                    && isActivity(next.getComponent().getClassName())) {
                ActivityController<? extends Activity> from = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                ShadowActivity.IntentForResult forResult = from == null ? null
                        : shadowOf(from.get()).peekNextStartedActivityForResult();
                if (from != null && !from.get().isFinishing()) {
                    from.pause().stop();
                }
                ActivityController<? extends Activity> c;
                try {
                    c = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                stack.add(c);
                if (forResult != null && forResult.intent.filterEquals(next) && c.get().isFinishing()) {
                    shadowOf(from.get()).getNextStartedActivityForResult();
                    ShadowActivity done = shadowOf(c.get());
                    stack.remove(c);
                    c.pause().stop().destroy();
                    from.start().resume();
                    shadowOf(from.get()).receiveResult(next, done.getResultCode(), done.getResultIntent());
                }
            } else {
                outside.add(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                moved = true;
                boolean top = i == stack.size() - 1;
                stack.remove(i);
                c.pause().stop().destroy();
                if (top) {
                    stack.get(stack.size() - 1).start().resume();
                }
            }
        }
        return moved;
    }

    private static boolean isActivity(String cls) {
        try {
            return Activity.class.isAssignableFrom(Class.forName(cls));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The open dialog, if one is showing. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** A view by its id name, looked up in the open dialog first, then on the screen. */
    public View view(String idName) {
        int id = current().getResources().getIdentifier(idName, "id", PKG);
        if (id == 0) {
            id = current().getResources().getIdentifier(idName, "id", "android");
        }
        View v = null;
        if (dialog() != null) {
            v = dialog().findViewById(id);
        }
        if (v == null) {
            v = current().findViewById(id);
        }
        if (v == null) {
            throw new AssertionError("no view " + idName + " on " + current().getClass().getSimpleName());
        }
        return v;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public void type(String idName, String text) {
        type(view(idName), text);
    }

    public void type(View field, String text) {
        ((EditText) field).setText(text);
        settle();
    }

    /** A finger's tap: down, and up if the view took the down, as the window delivers them. */
    public void tap(String idName) {
        tap(view(idName));
    }

    public void tap(View v) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
        if (v.dispatchTouchEvent(down)) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        settle();
    }

    /** Picks item n of a list, grid, spinner or the accounts strip. */
    public void row(String idName, int n) {
        row(view(idName), n);
    }

    public void row(View view, int n) {
        AdapterView<?> list = (AdapterView<?>) view;
        if (list instanceof android.widget.AbsSpinner) {
            list.setSelection(n);
        } else {
            ListAdapter adapter = (ListAdapter) list.getAdapter();
            int first = list.getFirstVisiblePosition();
            View row = n - first >= 0 && n - first < list.getChildCount() ? list.getChildAt(n - first)
                    : adapter.getView(n, null, list);
            list.performItemClick(row, n, adapter.getItemId(n));
        }
        settle();
    }

    /** Answers the permission request on screen with the result the system's dialog hands back. */
    public void permissions(boolean allow) {
        Activity a = current();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        ShadowActivity.IntentForResult asked = shadowOf(a).peekNextStartedActivityForResult();
        if (r == null || asked == null || !REQUEST_PERMISSIONS.equals(asked.intent.getAction())) {
            throw new AssertionError("no permission request on " + a.getClass().getSimpleName());
        }
        int[] results = new int[r.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(r.requestedPermissions);
        }
        shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", r.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        settle();
    }

    /** Answers the open request for a result that went outside the app (camera, gallery). */
    public void answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult r = shadowOf(current()).getNextStartedActivityForResult();
        if (r == null) {
            throw new AssertionError("no request for a result on " + current().getClass().getSimpleName());
        }
        shadowOf(current()).receiveResult(r.intent, resultCode, data);
        settle();
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    public void up() {
        shadowOf(current()).clickMenuItem(android.R.id.home);
        settle();
    }

    /**
     * Shows an autocomplete field's drop-down for the text typed in it, as the field does on a
     * device while it has the window's focus (Robolectric's windows never get it).
     */
    public void suggestions(String idName) {
        AutoCompleteTextView field = (AutoCompleteTextView) view(idName);
        if (field.getAdapter() == null || !field.enoughToFilter()) {
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        ((Filterable) field.getAdapter()).getFilter().filter(field.getText(), count -> done.countDown());
        for (long end = System.currentTimeMillis() + 3000; done.getCount() > 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(0);
        }
        if (field.getAdapter().getCount() > 0) {
            field.showDropDown();
        }
        settle();
    }

    /** Picks suggestion n of an autocomplete field's drop-down. */
    public void suggestion(String idName, int n) {
        AutoCompleteTextView field = (AutoCompleteTextView) view(idName);
        if (!field.isPopupShowing()) {
            suggestions(idName);
        }
        if (!field.isPopupShowing()) {
            throw new AssertionError("no suggestions under " + idName);
        }
        ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).performItemClick(n);
        settle();
    }

    /** Taps tab n of the action bar's tab strip. */
    public void tab(int n) {
        View strip = find(current().getWindow().getDecorView(), "ScrollingTabContainerView");
        if (strip == null) {
            throw new AssertionError("no tabs on " + current().getClass().getSimpleName());
        }
        tap(((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildAt(n));
    }

    /** Whether the page is the one its pager has in view. */
    public static boolean inView(ViewPager pager, View page) {
        return pager.getWidth() == 0 || Math.round((float) page.getLeft() / pager.getWidth()) == pager.getCurrentItem();
    }

    private static View find(View v, String simpleName) {
        if (v.getClass().getSimpleName().equals(simpleName)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), simpleName);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Picks an options-menu item by its id name: a tap on its action view if it has one. */
    public void menu(String idName) {
        Activity a = current();
        MenuBuilder menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(a.getResources().getIdentifier(idName, "id", PKG));
        if (item == null) {
            throw new AssertionError("no menu item " + idName + " on " + a.getClass().getSimpleName());
        }
        if (item.getActionView() != null) {
            item.getActionView().performClick();
        } else {
            a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        }
        settle();
    }

    /**
     * Answers the open camera or gallery request with an image file: the camera writes it to the
     * entry the app asked for; the gallery hands the file's new entry in the media store.
     */
    public void pick(File file) throws IOException {
        ShadowActivity.IntentForResult r = shadowOf(current()).peekNextStartedActivityForResult();
        String action = r == null ? null : r.intent.getAction();
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(action) && !Intent.ACTION_PICK.equals(action)) {
            throw new AssertionError("no camera or gallery request on " + current().getClass().getSimpleName());
        }
        ContentResolver resolver = current().getContentResolver();
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent data = null;
        if (out == null) {
            out = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image(file));
            data = new Intent().setData(out);
        }
        try (OutputStream o = resolver.openOutputStream(out)) {
            Files.copy(file.toPath(), o);
        }
        answer(Activity.RESULT_OK, data);
    }

    /**
     * Delivers a push data message to the app's messaging service (found by its intent filter);
     * a value that is not a string is sent as its JSON text.
     */
    public void push(JSONObject data) throws Exception {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(PKG), 0);
        if (found.isEmpty()) {
            throw new AssertionError("no messaging service");
        }
        Bundle bundle = new Bundle();
        for (Iterator<String> k = data.keys(); k.hasNext(); ) {
            String key = k.next();
            bundle.putString(key, data.get(key).toString());
        }
        ServiceController<? extends FirebaseMessagingService> c = Robolectric.buildService(
                Class.forName(found.get(0).serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create();
        c.get().onMessageReceived(new RemoteMessage(bundle));
        settle();
        c.destroy();
    }
}
