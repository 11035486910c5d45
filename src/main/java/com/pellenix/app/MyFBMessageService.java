/*
 * Turns incoming Firebase messages into system notifications. Data payloads go through
 * sendNotification(Map). For video calls it filters by role and foreground state, wakes the screen
 * and may send a busy reject over PubNub; showNotification then builds and posts the notification.
 * Notification payloads take the simpler overload, whose tap opens MainActivity. Sound, title,
 * channel and room id are stored in fields by sendNotification and read later by showNotification
 * and createCancelPendingIntent, so those calls must follow it. A swipe-away sends a broadcast
 * carrying the notification id and call identifiers.
 */
package com.pellenix.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.pellenix.app.common.BaseActivity;
import com.pellenix.app.common.SplashActivity;
import com.pellenix.app.pubnub.PubNubManager;
import com.pellenix.app.pubnub.PubNubMessage;
import com.pellenix.app.utility.Utils;

import java.util.Map;

@SuppressWarnings("ALL")
public class MyFBMessageService extends FirebaseMessagingService {
    private static final String TAG = MyFBMessageService.class.getSimpleName();
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    /**
     * Set only for an incoming v_call; it and roomId are copied into the delete intent of later
     * notifications.
     */
    private String callChannelId;

    /**
     * The device ringtone for incoming calls, the default notification sound otherwise.
     */
    private Uri soundUri;
    private boolean isAutoCancel = true;
    private String mContentTitle = "", roomId;

    @Override
    public void onMessageReceived(RemoteMessage inMessage) {
        // Taken from the application's lazily created manager; showNotification relies on this
        // being set first.
        mNotificationManager = ((JSHApplication) this.getApplication()).getNotificationManager();
        // One message can carry both a data and a notification part, and each part posts its own
        // notification.
        if (inMessage.getData().size() > 0) {
            Log.e(TAG, "Message data payload: " + inMessage.getData());
            sendNotification(inMessage.getData());
        }
        if (inMessage.getNotification() != null) {
            sendNotification(inMessage.getNotification());
        }
    }

    private void sendNotification(final Map<String, String> messageBody) {
        // Only incoming calls and reports set a title, so an earlier one must not carry over.
        mContentTitle = "";
        Intent intent = new Intent(this, SplashActivity.class);
        // Tapping opens SplashActivity in a fresh task, clearing any existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (messageBody != null && messageBody.get("type") != null && messageBody.get("type").equalsIgnoreCase("v_call")) {

            // In the foreground, a call push is dropped while BaseActivity marks an outgoing call
            // as expected.
            if (!Utils.isAppIsInBackground(this)) {
                if (BaseActivity.isExpectedOutCall)
                    return;
            }

            // Call messages must carry "isDoctor". A call flagged "y" is ignored on a role-1
            // device and one flagged "n" on a role-3 device.
            if (messageBody.get("isDoctor").equalsIgnoreCase("y") && Utils.getRollType() == 1)
                return;
            if (messageBody.get("isDoctor").equalsIgnoreCase("n") && Utils.getRollType() == 3)
                return;

            // Always true here, since the outer condition already matched "v_call".
            if (messageBody.get("type").equalsIgnoreCase("v_call")) {

                // Wakeup the device power!
                PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                // Only wakes the device when the screen is off. Both wake locks expire after 10000
                // ms (10 seconds), as nothing here releases them.
                if (pm != null && !pm.isInteractive()) {
                    PowerManager.WakeLock wl = pm.newWakeLock(
                            PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK |
                                    PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                            "SCREEN_LOCK");
                    wl.acquire(10000);
                    PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            "SCREEN_LOCK");
                    wl_cpu.acquire(10000);
                }

                // The call details arrive as JSON under "call_payload"; its channel and room id
                // are used below.
                PubNubMessage mPubnubMessage = new Gson().fromJson(messageBody.get("call_payload"), PubNubMessage.class);
                // In the foreground no notification is posted. If this is a role-1 device already
                // in a live call, a "v_call_reject" with the busy text is published on the
                // caller's channel.
                if (!Utils.isAppIsInBackground(this)) {
                    if (Utils.getRollType() == 1 && JSHApplication.isCallLive) {
                        PubNubMessage rejectCall = new PubNubMessage("v_call_reject",
                                1, -1, mPubnubMessage.getRoomId(), getString(R.string.call_doc_busy), mPubnubMessage.getChannel());
                        PubNubManager.publishMessage(rejectCall, mPubnubMessage.getChannel());
                    }
                    return;
                }
                // Only in the background is the payload forwarded to SplashActivity through the
                // tap intent.
                intent.putExtra("call_payload", messageBody.get("call_payload"));
                callChannelId = mPubnubMessage.getChannel();
                roomId = mPubnubMessage.getRoomId();
                // Uses the user's chosen ringtone, not the notification sound, so an incoming call
                // rings.
                soundUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
                mContentTitle = "Incoming Call ...";
                showNotification(messageBody, intent);
            }
        } else if (messageBody != null && messageBody.get("type") != null && messageBody.get("type").equalsIgnoreCase("v_call_missed")) {
            // Missed calls use the same role filter, and the title stays at the empty string reset
            // above.
            if (messageBody.get("isDoctor").equalsIgnoreCase("y") && Utils.getRollType() == 1)
                return;
            if (messageBody.get("isDoctor").equalsIgnoreCase("n") && Utils.getRollType() == 3)
                return;

            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            showNotification(messageBody, intent);

        } else {
            // Any other type, including "upload_report", uses the notification sound and the empty
            // title.
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (messageBody != null) {
                showNotification(messageBody, intent);
            }
        }
    }

    /**
     * Messages must carry "type". Report uploads get a one-shot tap intent and the title "Report
     * Upload". Other types use FLAG_CANCEL_CURRENT, so the tap intent holds the newest extras and
     * the one for any earlier notification is cancelled.
     */
    private void showNotification(final Map<String, String> messageBody, Intent intent) {
        PendingIntent pendingIntent;
        if (messageBody.get("type").equalsIgnoreCase("upload_report")) {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            mContentTitle = "Report Upload";
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // Android 8 and later need a channel; creating the same "my_channel_01" again keeps the
        // existing one, and the other overload posts to it as well.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "MyChannel", importance);

            mNotificationManager.createNotificationChannel(notificationChannel);

            Notification.Builder mBuilder = new Notification.Builder(this, "my_channel_01");
            mBuilder.setContentTitle(mContentTitle);
            mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
            mBuilder.setColor(ContextCompat.getColor(MyFBMessageService.this, R.color.colorPrimary));
            mBuilder.setContentText(messageBody.get("push_message"));
            mBuilder.setAutoCancel(true);
            mBuilder.setColorized(true);
            mBuilder.setSound(soundUri);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setDeleteIntent(createCancelPendingIntent(messageBody));
            mNotification = mBuilder.build();
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

            mBuilder.setContentTitle(mContentTitle);
            mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
            mBuilder.setColor(ContextCompat.getColor(MyFBMessageService.this, R.color.colorPrimary));
            mBuilder.setContentText(messageBody.get("push_message"));
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(soundUri);
            mBuilder.setContentIntent(pendingIntent);

            // Before channels existed, maximum priority is what gets a high-importance alert.
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            mBuilder.setDeleteIntent(createCancelPendingIntent(messageBody));
            mNotification = mBuilder.build();
        }

        // Calls and missed calls share id 2101, so a missed call replaces the incoming-call
        // notification. Reports use the current time cast to int so each stays separate. All other
        // types share 2100 and replace one another.
        if (messageBody.get("type").equalsIgnoreCase("v_call") || messageBody.get("type").equalsIgnoreCase("v_call_missed")) {
            mNotificationManager.notify(2101, mNotification);
        } else if (messageBody.get("type").equalsIgnoreCase("upload_report")) {
            mNotificationManager.notify((int) System.currentTimeMillis(), mNotification);
        } else {
            mNotificationManager.notify(2100, mNotification);
        }
    }

    /**
     * Builds the swipe-away broadcast. Only "v_call" maps to id 2101; every other type, including
     * "v_call_missed", maps to 2100.
     */
    protected PendingIntent createCancelPendingIntent(Map<String, String> messageBody) {
        // This intent will be fired when the user swipes out the notification.
        Intent cancelIntent = new Intent(this, NotificationBroadcastReceiver.class);
        cancelIntent.setAction("notification_cancelled");
        if (messageBody.get("type").equalsIgnoreCase("v_call")) {
            cancelIntent.putExtra("notify_id", 2101);
        } else {
            cancelIntent.putExtra("notify_id", 2100);
        }
        cancelIntent.putExtra("pn_channel", callChannelId);
        cancelIntent.putExtra("room_id", roomId);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces the delete broadcast held by any
        // earlier notification.
        return PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Handles the notification part of a message: the tap reopens MainActivity with CLEAR_TOP, and
     * the fixed id 12345 makes each new one replace the last.
     */
    private void sendNotification(final RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "MyChannel", importance);

            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "my_channel_01");
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentTitle("Dr Jane Doe");
            mBuilder.setContentText(notification.getBody());
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setContentIntent(pendingIntent);
            notificationManager.notify(12345, mBuilder.build());
        }
        else {
            Notification.Builder mBuilder = new Notification.Builder(this);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setContentTitle("Dr Jane Doe");
            mBuilder.setContentText(notification.getBody());
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            notificationManager.notify(12345, mBuilder.build());
        }
    }
}
