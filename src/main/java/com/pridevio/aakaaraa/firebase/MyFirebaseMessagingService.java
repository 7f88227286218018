/*
 * Receives Firebase data messages, parses the JSON string carried in the "message" data field into
 * a text, a target and a notification id, then posts a system notification whose tap opens the
 * activity chosen by that target. For the "showcase" and "notification" targets it also starts
 * Notification_popup at once, before the notification is posted. getNotification stores the parsed
 * values in the instance fields msg, module and notificationid, and sendNotification reads them
 * back, so parsing must finish before the notification is built. The build work is posted to the
 * main thread, and the fields are re-assigned there from copies taken at parse time.
 */
package com.pridevio.aakaaraa.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridevio.aakaaraa.Attendance;
import com.pridevio.aakaaraa.Callendar_updated;
import com.pridevio.aakaaraa.Examtimetable;
import com.pridevio.aakaaraa.GridActivity;
import com.pridevio.aakaaraa.Notification_popup;
import com.pridevio.aakaaraa.Parent_Homework;
import com.pridevio.aakaaraa.Parent_Notifications;
import com.pridevio.aakaaraa.Progress_Report;
import com.pridevio.aakaaraa.R;
import com.pridevio.aakaaraa.Transport;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "GCMNotificationIntentService";
    NotificationManager mNotificationManager;
    /**
     * Used as the notification id on API 23 and on API 26 and above, so each new message replaces
     * the previous one instead of stacking.
     */
    int notifyID = 1;
    /**
     * Channel id for API 26 and above; the same id is passed both to the builder and to the
     * channel created in sendNotification.
     */
    String CHANNEL_ID = "1";
    public static int NOTIFICATION_ID = 1;
    Intent notificationIntent;
    /**
     * Written by getNotification and read by sendNotification; they carry one message's parsed
     * values between the two methods.
     */
    String msg, module, notificationid;
    String sc_name;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The title is rebuilt on every message from the app name resource; it also becomes the
        // channel name on API 26 and above.
        sc_name = getString(R.string.app_name) + " - " + "Notification";
        if (remoteMessage.getData() != null) {
            getNotification(remoteMessage);
        }
    }

    private void getNotification(RemoteMessage remoteMessage) {
        // The "message" data entry is itself a JSON string with "message", "target" and, except
        // for showcase messages, "notification_id" keys.
        String msgs = remoteMessage.getData().get("message");
        Log.e("received_Msg",msgs);

        try {
            // If the payload is not valid JSON or a required key is missing, the method returns
            // here and no notification or popup is shown.
            JSONObject jsonObject = new JSONObject(msgs);
            msg = jsonObject.getString("message");

            module = jsonObject.getString("target");
            // Showcase payloads carry no notification_id, so the literal "showcase" is stored in
            // its place.
            if(module.equals("showcase")){
                notificationid="showcase";
            }else{
                notificationid = jsonObject.getString("notification_id");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (remoteMessage.getData() != null) {
            // Final copies are needed because the Runnable can only capture effectively final
            // locals.
            final String body = msg, target = module, id = notificationid;

            // Hands the notification work to the main thread. Restoring module and notificationid
            // from the copies inside run() makes sendNotification use this message's values even
            // if the shared fields have changed since parsing.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    module = target;
                    notificationid = id;
                    sendNotification(body);
                }
            });
        }
    }


    /**
     * Picks the activity for the tap from module with exact, case-sensitive string matches; any
     * target that is not listed falls through to GridActivity.
     */
    private void sendNotification(String body) {

        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        if (module.equals("homework")) {
            notificationIntent = new Intent(this, Parent_Homework.class);

        } else if (module.equals("trip")) {

            notificationIntent = new Intent(this, Transport.class);

        } else if (module.equals("attendence")) {

            notificationIntent = new Intent(this, Attendance.class);

        }else if (module.equals("showcase")) {

            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK. The popup
            // is shown right away and receives the message text and id as extras.
            notificationIntent = new Intent(getApplicationContext(), Notification_popup.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("msg", body);
            notificationIntent.putExtra("notification_id",notificationid);
            startActivity(notificationIntent);

        }else if (module.equals("event")) {
            notificationIntent = new Intent(this, Callendar_updated.class);
        }
        else if (module.equals("holiday")) {
            notificationIntent = new Intent(this, Callendar_updated.class);
        }
        else if (module.equals("notification")) {

            notificationIntent = new Intent(this, Notification_popup.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.putExtra("msg", body);
            notificationIntent.putExtra("notification_id",notificationid);
            startActivity(notificationIntent);
            // For "notification" the popup has already been started, and the intent is then
            // replaced so that tapping the notification opens Parent_Notifications instead.
            notificationIntent = new Intent(this, Parent_Notifications.class);
        }else if (module.equals("progress_report")) {

            notificationIntent = new Intent(this, Progress_Report.class);
        }else if (module.equals("exam")) {

            notificationIntent = new Intent(this, Examtimetable.class);
        }  else {

            notificationIntent = new Intent(this, GridActivity.class);
        }
        // setFlags overwrites every flag added above, so the tap intent carries only CLEAR_TOP and
        // SINGLE_TOP, and an open copy of the target activity is reused.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Uri deafultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // API 26 and above requires a channel. Creating a channel with an id that already exists
        // does not add a second channel, so the call can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder mBuilder =
                    new Notification.Builder(this,CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                            .setContentTitle(sc_name)
                            .setStyle(new Notification.BigTextStyle()
                                    .bigText(body))
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(deafultSound)
                            .setContentIntent(contentIntent)
                            .setChannelId(CHANNEL_ID);

            String channelName  =  sc_name;
            NotificationChannel channel =  new NotificationChannel(CHANNEL_ID,channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
            mNotificationManager.notify(notifyID, mBuilder.build());

        }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.M){

            NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                            .setContentTitle(sc_name)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(body))
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(deafultSound)
                            .setContentIntent(contentIntent);

            mNotificationManager.notify(notifyID, mBuilder.build());
        }else {

            NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(sc_name)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(body))
                            .setContentText(body)
                            .setAutoCancel(true)
                            .setSound(deafultSound);
            mBuilder.setContentIntent(contentIntent);
            // NOTIFICATION_ID is also 1, so on these versions a new message likewise replaces the
            // previous notification.
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }

    }

}
