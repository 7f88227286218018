/*
 * The console of the start (./start), written for this project: runs the app on the Phone
 * stand-in, prints each screen as it comes and takes one command a line from standard input
 * (the README lists them). Only the screens go to standard output; logs and stack traces go to
 * standard error.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Device {
    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true);
    private Phone phone;
    private String shown = "";
    private int toasts, outside, notes;
    private Object asked, answered;

    public static void main(String[] args) {
        System.setOut(System.err);
        Result r = new JUnitCore().run(Device.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        phone = new Phone();
        try {
            phone.launch();
            show();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                if (System.console() == null) {
                    out.println("> " + line.trim());
                }
                try {
                    run(line.trim());
                } catch (Throwable e) {
                    out.println("error: " + e);
                    e.printStackTrace();
                    try {
                        phone.settle();
                    } catch (Throwable again) {
                        again.printStackTrace();
                    }
                }
                show();
            }
        } finally {
            phone.shutdown();
        }
    }

    private void run(String line) throws Exception {
        String[] c = line.split(" ", 3);
        switch (c[0]) {
            case "type":
                View field = find(c[1]);
                field.requestFocus();
                phone.type(field, c.length > 2 ? c[2] : "");
                if (field instanceof AutoCompleteTextView) {
                    phone.suggestions(c[1]);
                }
                break;
            case "tap": phone.tap(find(c[1])); break;
            case "row":
                View list = find(c[1]);
                int n = Integer.parseInt(c[2]);
                View item = list instanceof AdapterView && !(list instanceof AbsSpinner) ? row(list, n) : null;
                if (list instanceof AutoCompleteTextView) {
                    phone.suggestion(c[1], n);
                } else if (item != null && item.hasOnClickListeners()) {
                    item.performClick(); // a row that takes its own taps, as a finger's tap on it does
                    phone.settle();
                } else {
                    phone.row(list, n);
                }
                break;
            case "tab": phone.tab(Integer.parseInt(c[1])); break;
            case "menu": phone.menu(c[1]); break;
            case "back": phone.back(); break;
            case "up": phone.up(); break;
            case "allow":
            case "deny":
                if (shadowOf(phone.current()).getLastRequestedPermission() == answered) {
                    throw new AssertionError("no permission request on screen");
                }
                answered = shadowOf(phone.current()).getLastRequestedPermission();
                phone.permissions(c[0].equals("allow"));
                break;
            case "pick": phone.pick(new File(c[1])); break;
            case "push": phone.push(new JSONObject(line.substring(4))); break;
            case "wait": phone.wait(c.length > 1 ? Integer.parseInt(c[1]) : 3000); break;
            default: throw new IllegalArgumentException("unknown command " + c[0]);
        }
    }

    /** The view printed as `id` or `id[n]` (the n-th shown with that id), in the open dialog first. */
    private View find(String ref) {
        String id = ref.replaceAll("\\[\\d+]$", "");
        int n = id.equals(ref) ? 0 : Integer.parseInt(ref.substring(id.length() + 1, ref.length() - 1));
        Dialog d = phone.dialog();
        for (View root : d != null ? Arrays.asList(d.getWindow().getDecorView(), phone.current().getWindow().getDecorView())
                : Arrays.asList(phone.current().getWindow().getDecorView())) {
            List<View> found = new ArrayList<>();
            collect(root, id, found);
            if (found.size() > n) {
                return found.get(n);
            }
        }
        throw new AssertionError("no view " + ref + " on " + phone.current().getClass().getSimpleName());
    }

    private static void collect(View v, String id, List<View> found) {
        if (v.getVisibility() == View.VISIBLE) {
            if (id.equals(name(v))) {
                found.add(v);
            }
            children(v).forEach(c -> collect(c, id, found));
        }
    }

    /** The children on screen: a pager shows only its current page. */
    private static List<View> children(View v) {
        List<View> shown = new ArrayList<>();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            if (!(v instanceof ViewPager) || Phone.inView((ViewPager) v, c)) {
                shown.add(c);
            }
        }
        return shown;
    }

    /** Prints the screen if it changed, then what newly happened: toasts, requests, other apps. */
    private void show() {
        Activity a = phone.current();
        String s = a.isFinishing() ? "== (app closed)\n" : screen(a);
        if (!s.equals(shown)) {
            out.print(s);
            shown = s;
        }
        List<Toast> t = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < t.size(); toasts++) {
            out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(t.get(toasts)), "text"));
        }
        ShadowActivity.PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
        if (p != null && p != asked && Arrays.stream(p.requestedPermissions)
                .anyMatch(q -> a.checkSelfPermission(q) != PackageManager.PERMISSION_GRANTED)) {
            asked = p;
            out.println("asks permission: " + String.join(", ", p.requestedPermissions) + " (allow/deny)");
        }
        for (; outside < phone.outside.size(); outside++) {
            Intent i = phone.outside.get(outside);
            if (!Phone.REQUEST_PERMISSIONS.equals(i.getAction())) {
                out.println("other app: " + i.getAction() + (i.getData() != null ? " " + i.getData() : ""));
            }
        }
        List<Notification> n = shadowOf(a.getSystemService(NotificationManager.class)).getAllNotifications();
        for (; notes < n.size(); notes++) {
            out.println("notification: " + n.get(notes).extras.get(Notification.EXTRA_TITLE) + ": "
                    + n.get(notes).extras.get(Notification.EXTRA_TEXT));
        }
    }

    private String screen(Activity a) {
        StringBuilder b = new StringBuilder("== " + a.getClass().getSimpleName());
        ActionBar ab = a instanceof AppCompatActivity ? ((AppCompatActivity) a).getSupportActionBar() : null;
        if (ab != null && ab.isShowing()) {
            b.append(" | ").append(ab.getTitle());
            for (int i = 0; ab.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS && i < ab.getTabCount(); i++) {
                b.append(i == 0 ? " | tabs:" : "").append(' ').append(i).append('=')
                        .append(ab.getTabAt(i).getText().toString().trim())
                        .append(ab.getSelectedNavigationIndex() == i ? "*" : "");
            }
        }
        walk(a.getWindow().getDecorView(), b.append('\n'), new HashMap<>());
        Dialog d = phone.dialog();
        if (d != null) {
            walk(d.getWindow().getDecorView(), b.append("-- dialog\n"), new HashMap<>());
        }
        return b.toString();
    }

    /** Prints the shown views in tree order; an id seen before on the screen is numbered `id[n]`. */
    private void walk(View v, StringBuilder b, Map<String, Integer> seen) {
        String name = name(v);
        if (v.getVisibility() != View.VISIBLE || v instanceof TextView && v.getParent() instanceof Toolbar
                || v.getClass().getSimpleName().equals("ScrollingTabContainerView")) {
            return;
        }
        if (name != null) {
            int n = seen.merge(name, 1, Integer::sum) - 1;
            name = n == 0 ? name : name + "[" + n + "]";
        }
        String label = "  " + (name != null ? name + ": " : "");
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            b.append("  ").append(name != null ? name : "list").append(":\n");
            int count = v instanceof RecyclerView ? ((RecyclerView) v).getAdapter() == null ? 0
                    : ((RecyclerView) v).getAdapter().getItemCount()
                    : ((AdapterView<?>) v).getAdapter() == null ? 0 : ((AdapterView<?>) v).getAdapter().getCount();
            for (int n = 0; n < count; n++) {
                List<String> texts = new ArrayList<>();
                texts(row(v, n), texts);
                b.append("    ").append(n).append(": ").append(String.join(" | ", texts)).append(v instanceof AbsSpinner
                        && ((AbsSpinner) v).getSelectedItemPosition() == n ? " *" : "").append('\n');
            }
        } else if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString().replace("\n", " / ");
            if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
                text = "(" + ((EditText) v).getHint() + ")";
            }
            if (!text.trim().isEmpty() || v instanceof EditText) {
                b.append(label).append(text).append('\n');
            }
            Adapter suggestions = v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).isPopupShowing()
                    ? ((AutoCompleteTextView) v).getAdapter() : null;
            for (int n = 0; suggestions != null && n < suggestions.getCount(); n++) {
                b.append("    ").append(n).append(": ").append(suggestions.getItem(n)).append('\n');
            }
        } else {
            List<String> drawn = v instanceof ViewGroup || v.getClass().getName().startsWith("android")
                    ? new ArrayList<>() : drawn(v);
            Object listeners = ReflectionHelpers.getField(v, "mListenerInfo");
            if (!drawn.isEmpty()) {
                b.append(label).append(String.join(" ", drawn)).append('\n');
            } else if (name != null && (v.isClickable()
                    || listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null)) {
                b.append("  [").append(name).append("]\n");
            }
            children(v).forEach(c -> walk(c, b, seen));
        }
    }

    /** Row n of a list as it is (or would be) shown. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(View v, int n) {
        if (v instanceof RecyclerView) {
            RecyclerView.ViewHolder h = ((RecyclerView) v).findViewHolderForAdapterPosition(n);
            RecyclerView.Adapter a = ((RecyclerView) v).getAdapter();
            if (h == null) {
                h = a.createViewHolder((RecyclerView) v, a.getItemViewType(n));
                a.bindViewHolder(h, n);
            }
            return h.itemView;
        }
        AdapterView<?> list = (AdapterView<?>) v;
        int at = n - list.getFirstVisiblePosition();
        return at >= 0 && at < list.getChildCount() ? list.getChildAt(at) : list.getAdapter().getView(n, null, list);
    }

    private static void texts(View v, List<String> texts) {
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && !((TextView) v).getText().toString().trim().isEmpty()) {
                texts.add(((TextView) v).getText().toString().trim().replace("\n", " / "));
            }
            children(v).forEach(c -> texts(c, texts));
        }
    }

    /** The texts a view of the app or of a library draws within its bounds (a chart's labels). */
    private static List<String> drawn(View v) {
        List<String> texts = new ArrayList<>();
        if (v.getWidth() > 0 && v.getHeight() > 0) {
            v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    if (x >= 0 && x <= v.getWidth()) {
                        texts.add(text);
                    }
                }
            });
        }
        return texts;
    }

    private static String name(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
