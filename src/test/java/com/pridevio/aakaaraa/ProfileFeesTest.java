/*
 * Checks the profile screen, changing its picture by camera or gallery, and the fees screen with
 * its payment gateway. The picture tests answer the chooser and permission and hand the app a 5x3
 * PNG. They then fetch the stored file back from the local server to compare bytes, and wait for
 * the view to show a bitmap five wide. The fee tests register a lifecycle callback before login
 * that records every activity created. The gateway activity and its extras are read from that
 * record. Server data is edited in place between steps to change a balance, the gateway type, or
 * the list of academic years.
 */
package com.pridevio.aakaaraa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.atom.mobilepaymentsdk.PayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 13 and 14 (profile and its picture) and 19 (fees). */
public class ProfileFeesTest extends AppTest {

    @Test
    public void profileShowsStudentDetailsAndOpensChangePassword() {
        home("parent1", "pass1");
        tile("PROFILE");
        phone.current(Myprofile.class);
        assertEquals("Aarav", phone.text("fname"));
        assertEquals("Sharma", phone.text("lname"));
        assertEquals("Grade 5 A", phone.text("cname"));
        assertEquals("12-05-2014", phone.text("date"));
        assertEquals("080-23456781", phone.text("num"));
        assertEquals("parent1@example.com", phone.text("mid"));
        // leave checks that back closes the profile and returns home. The tile is then opened
        // again to reach change password.
        leave(Myprofile.class);
        tile("PROFILE");
        phone.tap("chgepass");
        phone.current(Changepassword.class);
    }

    @Test
    public void cameraPictureIsUploadedAndShown() throws Exception {
        home("parent1", "pass1");
        tile("PROFILE");
        phone.current(Myprofile.class);
        phone.tap("circularImageView");
        phone.tap("mute_no"); // CAMERA
        // The capture intent goes out only after the permission is granted.
        phone.permissions(true);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, phone.outside.get(phone.outside.size() - 1).getAction());
        pickAndAssertUploadedAndShown();
    }

    @Test
    public void galleryPictureIsUploadedAndShownOnTheNextProfileLoad() throws Exception {
        home("parent1", "pass1");
        tile("PROFILE");
        phone.current(Myprofile.class);
        phone.tap("circularImageView");
        phone.tap("mute_yes"); // GALLERY
        phone.permissions(true);
        assertEquals(Intent.ACTION_PICK, phone.outside.get(phone.outside.size() - 1).getAction());
        pickAndAssertUploadedAndShown();

        // Going back and opening the profile again makes it load the picture from the server. A
        // height of 3 shows the stored picture, not just the one in memory.
        phone.back();
        tile("PROFILE");
        Bitmap shown = shownBitmap((ImageView) phone.view("circularImageView"), 5);
        assertEquals(3, shown.getHeight());
    }

    @Test
    public void deniedGalleryPermissionIsRememberedAndLeadsToSettings() {
        home("parent1", "pass1");
        tile("PROFILE");
        Myprofile profile = phone.current(Myprofile.class);
        phone.tap("circularImageView");
        phone.tap("mute_yes");
        // A denial stores 2 under write_sdcard in the app's preferences; 0 is read when the key is
        // absent.
        phone.permissions(false);
        assertEquals("You have denied the permission required to use gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(2, profile.getSharedPreferences("Pridevio_ParentPerms", Context.MODE_PRIVATE).getInt("write_sdcard", 0));

        // With the denial remembered, a second gallery attempt shows an explanation, and its
        // button opens this app's settings page.
        phone.tap("circularImageView");
        phone.tap("mute_yes");
        assertTrue(phone.text("mtextView").startsWith("You have denied the permission required to use gallery."));
        phone.tap("mbutton");
        Intent settings = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.pridevio.aakaaraa", settings.getDataString());
    }

    @Test
    public void feesShowTheChosenYearAndTheUnpaidGatewayAnswerRecordsNothing() throws Exception {
        List<Activity> opened = fees();
        View paid = feeRow(0);
        assertEquals("Tuition/ Term 1", text(paid, R.id.term));
        assertEquals("PAID", text(paid, R.id.status));
        assertEquals(View.GONE, paid.findViewById(R.id.paynow).getVisibility());
        View due = feeRow(1);
        assertEquals("Transport/ Term 1", text(due, R.id.term));
        // The unpaid row shows 0 paid, with 3000 both pending and total.
        assertEquals("\u20b9 0", text(due, R.id.amount));
        assertEquals("\u20b9 3000", text(due, R.id.pendingFee));
        assertEquals("\u20b9 3000", text(due, R.id.total_amount));
        assertEquals("UNPAID", text(due, R.id.status));
        // A due date five days before today is past, so it is drawn in red.
        String dueDay = LocalDate.now().minusDays(5).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals("Due Date : " + dueDay, text(due, R.id.due_date));
        assertEquals(Color.RED, ((TextView) due.findViewById(R.id.due_date)).getCurrentTextColor());
        assertEquals(View.VISIBLE, due.findViewById(R.id.paynow).getVisibility());

        // The terms link opens a dialog, and accepting it closes the dialog.
        phone.tap(due.findViewById(R.id.tandc));
        assertTrue(phone.text("descc").startsWith("1.Greenfield Academywill not store any of your Bank credentials"));
        phone.tap("accept");
        assertNull(phone.dialog());

        phone.tap(due.findViewById(R.id.paynow));
        // The gateway is the newest activity created since fees() started recording. Its amount
        // extra is the balance as a string.
        Activity gateway = opened.get(opened.size() - 1);
        assertEquals(PayActivity.class, gateway.getClass());
        assertEquals("3000", gateway.getIntent().getStringExtra("amt"));
        // The gateway answers unpaid and the app returns to fees. The server records no payment
        // and the balance stays 3000.
        phone.current(Fees_Act.class);
        JSONObject st = student(0);
        assertEquals(0, st.getJSONArray("payments").length());
        // Fees are keyed by academic year id; index 1 is the transport fee.
        assertEquals(3000, st.getJSONObject("fees").getJSONArray("12").getJSONObject(1).getInt("balance"));

        // an unpaid fee of the year without a gateway has no Pay button
        st.getJSONObject("fees").getJSONArray("11").getJSONObject(1).put("balance", 5000);
        // Picking the second year reloads the list against the edited balance.
        phone.row("academic_year", 1);
        View noGateway = feeRow(1);
        assertEquals("UNPAID", text(noGateway, R.id.status));
        assertEquals(View.GONE, noGateway.findViewById(R.id.paynow).getVisibility());
    }

    @Test
    public void aSingleYearIsChosenAndEachLivePaymentHasItsOwnTransactionId() throws Exception {
        // Sets the second year's gateway to Live and makes it the only year, so the spinner has
        // one entry.
        JSONObject year = phone.server.data().getJSONObject("school").getJSONArray("academic_years").getJSONObject(1);
        year.getJSONObject("gateway").put("gateway_type", "Live");
        phone.server.data().getJSONObject("school").put("academic_years", new JSONArray().put(year));
        List<Activity> opened = fees();

        phone.tap(feeRow(1).findViewById(R.id.paynow));
        // Waits for the unpaid answer to bring fees back before the second tap.
        phone.wait(1000);   // the gateway answered unpaid; the parent pays again
        phone.tap(feeRow(1).findViewById(R.id.paynow));
        // The two newest created activities are the two gateway launches, and each must carry a
        // different txnid.
        String first = opened.get(opened.size() - 2).getIntent().getStringExtra("txnid");
        assertNotEquals(first, opened.get(opened.size() - 1).getIntent().getStringExtra("txnid"));
    }

    @Test
    public void studentWithoutFeesGetsNoDataFound() {
        // parent3 has no fees. The screen shows a toast and leaves the list without an adapter.
        home("parent3", "pass3");
        tile("FEES");
        phone.current(Fees_Act.class);
        assertEquals("No Data Found!", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) phone.view("fees_list")).getAdapter());
    }

    // ---- helpers ----

    /** Picks a 5x3 picture: the server stores its bytes for the student, and Profile shows it. */
    private void pickAndAssertUploadedAndShown() throws Exception {
        File picture = File.createTempFile("pick", ".png");
        // The temp file holds a 5x3 PNG, and phone.pick hands it to the app as the camera or
        // gallery result.
        ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "png", picture);
        phone.pick(picture);

        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        String stored = student(0).getString("image");
        // The stored name starts with the student's id and an underscore.
        assertTrue(stored.startsWith("1001_"));
        String url = "http://localhost:8080/uploads/schools/SC1694/" + stored;
        // The bytes served back must equal the file's exactly, so the upload is stored unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
        Bitmap shown = shownBitmap((ImageView) phone.view("circularImageView"), 5);
        assertEquals(3, shown.getHeight());
    }

    /** Opens FEES as parent1: the latest year's three fees; returns the activities created from then on. */
    private List<Activity> fees() {
        List<Activity> opened = new ArrayList<>();
        // Registered before login, so every activity created from the login on is recorded, the
        // gateway included.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(created(opened));
        home("parent1", "pass1");
        tile("FEES");
        phone.current(Fees_Act.class);
        // The latest academic year is preselected and lists three fees.
        assertEquals("2025-2026", ((Spinner) phone.view("academic_year")).getSelectedItem());
        assertEquals(3, ((ListView) phone.view("fees_list")).getAdapter().getCount());
        return opened;
    }

    /** Row n of the fee list as shown on screen (laid out, so its buttons take taps). */
    private View feeRow(int n) {
        ListView list = (ListView) phone.view("fees_list");
        // Waits once when row n is not laid out yet.
        if (list.getChildCount() <= n) {
            phone.wait(50);
        }
        // getChildAt counts from the first visible row. With row 0 at the top, n = 1 gives child
        // 1, and a row scrolled off gives null.
        return list.getChildAt(n - list.getFirstVisiblePosition());
    }

    private static Application.ActivityLifecycleCallbacks created(List<Activity> opened) {
        return new Application.ActivityLifecycleCallbacks() {
            // Only creation is recorded; the other callbacks do nothing.
            public void onActivityCreated(Activity a, Bundle b) { opened.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        };
    }

    private JSONObject student(int n) throws Exception {
        // Returns the live server object. Edits to it change what later requests receive, as the
        // fees test relies on.
        return phone.server.data().getJSONArray("students").getJSONObject(n);
    }

    /** The bitmap Glide put on the view, waiting (up to 10 s) for one of the given width. */
    private Bitmap shownBitmap(ImageView view, int width) throws InterruptedException {
        Bitmap b = null;
        // Tries 400 times with a 25 ms sleep, about 10 s. It returns the last bitmap seen even if
        // its width never matched, and fails only when none was shown.
        for (int i = 0; i < 400; i++) {
            phone.settle();
            Drawable d = view.getDrawable();
            b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
            if (b != null && b.getWidth() == width) {
                break;
            }
            Thread.sleep(25);
        }
        if (b == null) {
            throw new AssertionError("no picture shown");
        }
        return b;
    }
}
