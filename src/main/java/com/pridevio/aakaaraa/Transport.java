/*
 * Reads the saved school and student ids once, in onCreate. It then polls the vehicle-track
 * endpoint while the activity is in the foreground: onResume posts the poll runnable, and onPause
 * removes every pending callback from the shared Handler. A status "1" reply shows the first fix
 * directly. Each later fix instead queues STEPS interpolated updates from lastPosition. The new
 * fix is then stored as lastPosition for the next reply.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync_2;

import org.json.JSONObject;

/**
 * Follows the school bus while shown: asks track-trip.php every 5 seconds and moves the shown
 * position (as text, no map) from the last one to the new one through LatLngInterpolator.
 */
public class Transport extends AppCompatActivity {

    /**
     * One animation takes STEPS × STEP_MS = 10 × 100 = 1000 ms, which ends well before the next
     * poll 5000 ms later.
     */
    private static final long POLL_MS = 5000;
    /**
     * Steps per move. Raising STEPS or STEP_MS until STEPS × STEP_MS passes POLL_MS would overlap
     * the animations of consecutive fixes.
     */
    private static final int STEPS = 10;
    private static final long STEP_MS = 100;

    TextView bus_position;
    SQLiteDatabase db;
    String dbpath;
    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolParent";
    String sid = "", stid = "";
    /**
     * One Handler carries both the poll and the animation steps, so a single
     * removeCallbacksAndMessages(null) stops both.
     */
    Handler handler = new Handler();
    LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();
    /**
     * Null until the first status "1" reply; getBusPosition checks it to choose between showing a
     * fix at once and animating to it.
     */
    LatLng lastPosition;

    Runnable poll = new Runnable() {
        @Override
        public void run() {
            getBusPosition();
            // Reschedules itself right after sending the request, not after the reply, so a
            // request goes out every 5000 ms whatever the response time.
            handler.postDelayed(this, POLL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transport);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("TRANSPORT");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        bus_position = (TextView) findViewById(R.id.bus_position);

        try {
            if (Build.VERSION.SDK_INT >= 17) {
                DB_PATH = getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbpath = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            Cursor c = db.rawQuery("select school_id,student_id from SchoolParent", null);
            c.moveToFirst();
            // A failed read leaves sid and stid empty; polling still runs and sends the empty ids.
            sid = c.getString(c.getColumnIndex("school_id"));
            stid = c.getString(c.getColumnIndex("student_id"));
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts immediately each time the activity comes to the foreground.
        handler.post(poll);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending runnable and message on this handler, polls and
        // queued animation steps alike.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Same request as GridActivity.calTrans (camelCase keys). Status "1" carries latitude and
     * longitude; "2" means the trip has not started.
     */
    private void getBusPosition() {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("schoolId", sid);
            jsonObject.put("studentId", stid);
            String url = getString(R.string.Link) + ServerEndpoints.vtrack;
            new CustomAsync_2(Transport.this, jsonObject, url, new OnAsyncCompleteRequest() {
                @Override
                public void asyncResponse(String output) {
                    if (output != null && !TextUtils.isEmpty(output)) {
                        Log.e("response", output);
                        try {
                            JSONObject json = new JSONObject(output);
                            // Status is compared as a string. Any other status leaves the text
                            // unchanged, and a reply without latitude or longitude ends in the
                            // catch below.
                            if (json.getString("status").equals("1")) {
                                LatLng position = new LatLng(json.getDouble("latitude"), json.getDouble("longitude"));
                                // The first fix has nothing to animate from, so it is shown at
                                // once.
                                if (lastPosition == null) {
                                    showPosition(position);
                                } else {
                                    moveBus(lastPosition, position);
                                }
                                // Stored right after the move is scheduled, so the next move
                                // starts from this fix.
                                lastPosition = position;
                            } else if (json.getString("status").equals("2")) {
                                bus_position.setText("Bus has not started yet.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the positions between from and to, fraction 1/STEPS .. 1, one every STEP_MS. */
    private void moveBus(final LatLng from, final LatLng to) {
        // With STEPS 10 and STEP_MS 100, step i shows fraction i/10 after i × 100 ms: 0.1 at 100
        // ms up to 1.0 at 1000 ms, ending exactly on to. The loop starts at 1, so from is not
        // shown again.
        for (int i = 1; i <= STEPS; i++) {
            // The cast comes before the division; the integer division i / STEPS would give 0 for
            // every step below 10.
            final float fraction = (float) i / STEPS;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPosition(latLngInterpolator.interpolate(fraction, from, to));
                }
            }, i * STEP_MS);
        }
    }

    private void showPosition(LatLng position) {
        // Prints the raw doubles with no rounding or formatting.
        bus_position.setText("Bus position: " + position.latitude + ", " + position.longitude);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Does not call finish, so this activity stays on the back stack beneath the new
        // GridActivity.
        Intent intent = new Intent(Transport.this, GridActivity.class);
        startActivity(intent);
    }
}
