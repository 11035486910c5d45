/*
 * Handles two broadcast actions for calls. When a dismissed notification with id 2101 arrives, it
 * clears that notification, stops the ringtone held by JSHApplication and publishes a
 * "v_call_reject" message through PubNubManager on the channel named in the intent extras. It
 * picks the doctor or patient form of that message from the profile loaded by role. A
 * "call_end_notify" action is passed on inside the process as a local "call_end_action" broadcast.
 */
package com.pellenix.app;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.pubnub.PubNubManager;
import com.pellenix.app.pubnub.PubNubMessage;
import com.pellenix.app.utility.Utils;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();
    private PatientProfile mPatientProfile;
    private DoctorProfile mDoctorProfile;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only roles 1 and 3 load a profile, as a DoctorProfile and a PatientProfile; for any
        // other value both fields stay unset and the cancel branch below publishes nothing.
        int roll = Utils.getRollType();
        String action = intent.getAction();
        switch (roll) {
            case 1:
                mDoctorProfile = (DoctorProfile) Utils.getActiveProfile(context);
                break;
            case 3:
                mPatientProfile = (PatientProfile) Utils.getActiveProfile(context);
                break;
        }
        if (action != null) {
            switch (action) {
                case "notification_cancelled": {
                    // Cancel events for any other notification id, or with no extras, are ignored
                    // entirely.
                    if (intent.getExtras() != null && intent.getExtras().getInt("notify_id") ==
                            2101) {
                        NotificationManager mNotificationManager = (NotificationManager)
                                context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (mNotificationManager != null) {
                            mNotificationManager.cancel(2101);
                        }
                        JSHApplication jshApplication = (JSHApplication) context.getApplicationContext();
                        // A process started by a push has no PubNub client yet; this creates it
                        // for the reject published below.
                        jshApplication.getPubNubManager();
                        // The ringtone is held by the application object, so it can be stopped
                        // here even though this receiver did not start it; it may be absent, hence
                        // the null check.
                        Ringtone ringtone = jshApplication.getRingtone();
                        if (ringtone != null) {
                            if (ringtone.isPlaying()) {
                                ringtone.stop();
                            }
                        }
                        String channel = intent.getExtras().getString("pn_channel");
                        String roomId = intent.getExtras().getString("room_id");
                        // The patient reject carries the patient id and a busy text formatted with
                        // the patient's name. The doctor reject below sends -1 in that slot and a
                        // fixed busy text. Both take the room id and channel from the extras and
                        // publish on that same channel.
                        if (mPatientProfile != null) {
                            PubNubMessage pubNubMessage = new PubNubMessage("v_call_reject",
                                    1, mPatientProfile.getPatientId(),
                                    roomId, context.getString(R.string.call_pat_busy,
                                    mPatientProfile.getName()), channel);
                            PubNubManager.publishMessage(pubNubMessage, channel);
                        }
                        if (mDoctorProfile != null) {
                            PubNubMessage pubNubMessage =
                                    new PubNubMessage("v_call_reject",
                                            1, -1, roomId,
                                            context.getString(R.string.call_doc_busy), channel);
                            PubNubManager.publishMessage(pubNubMessage, channel);
                        }
                    }
                    break;
                }
                case "call_end_notify":
                    Log.d(TAG, "onReceive: ...................");
                    // LocalBroadcastManager delivers only to receivers registered in this process,
                    // so something here must have registered for "call_end_action" for this to
                    // have any effect.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent
                            ("call_end_action"));
                    break;
            }
        }
    }
}
