/*
 * Robolectric tests that sign in as the doctor and drive incoming and outgoing calls and pushes
 * against a CallPeer acting as the patient on the doctor's second channel. The @Before method
 * launches the app, logs in, reads the patient id from that channel's name and waits until the app
 * is subscribed and registered for push, so the peer can reach it. Each test publishes call
 * messages through the peer, acts on the app's dialog, call screen or notifications through Host,
 * and checks what the peer receives by message type and room id. @After closes the peer and then
 * kills the process, so every test starts from a fresh launch.
 */
package com.pellenix.app.call;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.activity.DoctorAppointmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's app takes calls; the patient placing them is a second PubNub client and Agora engine. */
@RunWith(RobolectricTestRunner.class)
public class DoctorCallTest {
    private final JSHApplication app = (JSHApplication) RuntimeEnvironment.getApplication();
    private CallPeer patient;
    /**
     * Parsed from the channel name; used as the callee id in every call the peer places.
     */
    private int patientId;

    @Before
    public void doctorSignedIn() throws Exception {
        Host.launch();
        // Login is only attempted once the verify screen is on top, waiting at most 20000 ms.
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
        Host.login(CallPeer.DOCTOR_MOBILE);
        // Requires at least two channels because index 1 is read next; index 0 is not used here.
        Host.idleUntil("the doctor's channels", () -> app.getDoctorChannels().size() > 1, 20000);
        String channel = app.getDoctorChannels().get(1);
        // Everything after the 14-character prefix must be a number, e.g. "agora_patient_42" gives
        // 42; any other suffix throws NumberFormatException and fails setup.
        patientId = Integer.parseInt(channel.substring("agora_patient_".length()));
        patient = new CallPeer(channel);
        // Both waits finish before any test publishes, so a first call is not sent before the app
        // is listening or registered.
        patient.awaitAppSubscribed();
        patient.awaitAppRegisteredForPush();
    }

    @After
    public void hangUp() throws Exception {
        patient.close();
        Host.killProcess();
    }

    @Test
    public void aCallInTheForegroundRingsAndItsRejectAndAcceptReachTheCaller() throws Exception {
        // The peer has not joined room 1000001, so this call is only rung and then rejected.
        patient.call(patientId, "Ravi Kumar", "1000001");
        CallPeer.awaitIncomingCall();
        assertEquals(app.getString(R.string.call_desc, "Ravi Kumar"), ((TextView) Host.dialog().findViewById(R.id.tv_call_desc)).getText().toString());
        // Tapping end on the ringing dialog must reach the caller as a reject.
        Host.dialog().findViewById(R.id.iv_call_end).performClick();
        JsonObject reject = patient.await("v_call_reject", "1000001");
        // Messages from the doctor's side carry sender_id -1, and the reject reason is the
        // call_doc_busy string.
        assertEquals(-1, reject.get("sender_id").getAsInt());
        assertEquals(app.getString(R.string.call_doc_busy), reject.get("description").getAsString());
        // Rejecting also clears notification 2101, which later tests show holds the ringing call.
        assertNull(CallPeer.notification(2101));

        // The peer joins the room before calling so that, after accepting, the app shows its video
        // in the remote container.
        patient.joinRoom("1000002");
        patient.call(patientId, "Ravi Kumar", "1000002");
        CallPeer.awaitIncomingCall();
        Host.dialog().findViewById(R.id.iv_call_start).performClick();
        // All three must hold at once: the call screen on top, the peer reporting "joined", and
        // exactly one child in the remote view container.
        Host.idleUntil("both in room 1000002", () -> Host.top() instanceof VideoCallActivity && patient.agoraEvents.contains("joined")
                && ((FrameLayout) Host.top().findViewById(R.id.remote_video_view_container)).getChildCount() == 1, 20000);
        VideoCallActivity call = (VideoCallActivity) Host.top();

        // Buttons are found by their label; turning the camera off must reach the peer as "video
        // muted" and hide the local preview.
        CallPeer.button(call, "Camera on/off").performClick();
        Host.idleUntil("the patient sees the video muted", () -> patient.agoraEvents.contains("video muted"), 20000);
        assertEquals(View.GONE, ((FrameLayout) call.findViewById(R.id.local_video_view_container)).getChildAt(0).getVisibility());
        CallPeer.button(call, "Microphone on/off").performClick();
        assertTrue(CallPeer.button(call, "Microphone on/off").isSelected());
        // Switching the camera is only clicked; nothing is asserted about it.
        CallPeer.button(call, "Switch camera").performClick();

        // A second call during a live call is answered with a busy reject and no tap on the app's
        // side.
        patient.call(patientId, "Ravi Kumar", "1000003");
        assertEquals(app.getString(R.string.call_doc_busy), patient.await("v_call_reject", "1000003").get("description").getAsString());

        CallPeer.button(call, "End call").performClick();
        // Ending an answered call sends v_call_end from sender -1, returns to the doctor's home
        // and sends no missed-call message for that room.
        assertEquals(-1, patient.await("v_call_end", "1000002").get("sender_id").getAsInt());
        Host.idleUntil("the doctor's home", () -> Host.top() instanceof DoctorActivity, 20000);
        assertNull(patient.find("v_call_missed", "1000002"));
    }

    @Test
    public void aCallInTheBackgroundIsANotificationThatOpensItAndTheOngoingCallNotificationEndsIt() throws Exception {
        // With the app in the background, the call arrives as notification 2101 rather than as a
        // dialog.
        Host.home();
        patient.joinRoom("1000004");
        patient.muteVideo(); // so the doctor's screen sees it muted before any frame
        patient.call(patientId, "Ravi Kumar", "1000004");
        Host.idleUntil("the call notification", () -> CallPeer.notification(2101) != null, 20000);
        Notification ringing = CallPeer.notification(2101);
        assertEquals("Incoming Call ...", ringing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ravi Kumar is calling..", ringing.extras.getString(Notification.EXTRA_TEXT));
        // Sending the notification's content intent opens the call screen and joins the room the
        // peer is already in.
        ringing.contentIntent.send();
        Host.idleUntil("both in room 1000004", () -> Host.top() instanceof VideoCallActivity && patient.agoraEvents.contains("joined"), 20000);

        // Leaving, returning and leaving again puts the live call in the background, after which
        // the "Call Ongoing" notification 112233 is read without waiting for it.
        Host.home();
        Host.returnFromHome();
        Host.idleFor(100);
        Host.home();
        Notification ongoing = CallPeer.notification(112233);
        assertEquals("Call Ongoing ...", ongoing.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("End Call", ongoing.actions[0].title);
        // Its first action ends the call: the peer gets v_call_end from sender -1, the call screen
        // closes and the notification is removed.
        ongoing.actions[0].actionIntent.send();
        assertEquals(-1, patient.await("v_call_end", "1000004").get("sender_id").getAsInt());
        Host.idleUntil("the call screen closed", () -> !(Host.top() instanceof VideoCallActivity), 20000);
        assertNull(CallPeer.notification(112233));
        // The idle gives any late duplicate time to arrive; the count must be exactly one
        // v_call_end for room 1000004.
        Host.idleFor(500);
        assertEquals(1, patient.received.stream().filter(m -> m.has("type") && m.get("type").getAsString().equals("v_call_end")
                && m.get("room_id").getAsString().equals("1000004")).count());
    }

    @Test
    public void withoutMicrophoneAndCameraTheCallAsksForThemInTurnAndAnInterruptedRequestClosesIt() throws Exception {
        // With both permissions denied, the call screen has to ask for them before it joins the
        // room.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        patient.joinRoom("1000006");
        patient.call(patientId, "Ravi Kumar", "1000006");
        CallPeer.awaitIncomingCall();
        Host.dialog().findViewById(R.id.iv_call_start).performClick();
        Host.idleUntil("the call screen", () -> Host.top() instanceof VideoCallActivity, 20000);
        VideoCallActivity call = (VideoCallActivity) Host.top();
        // Robolectric records the first request as a started activity for result; its names array
        // must start with RECORD_AUDIO.
        Intent asked = shadowOf(call).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Manifest.permission.RECORD_AUDIO, names[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The camera is asked for only after the microphone's result is delivered, so the grant
        // and the result come first.
        shadowOf(call).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        ShadowActivity.PermissionsRequest camera = shadowOf(call).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, camera.requestedPermissions[0]);
        // This closes the call screen back to the doctor's home with a toast naming the camera,
        // and the peer never sees the doctor join.
        call.onRequestPermissionsResult(camera.requestCode, new String[0], new int[0]); // as Android reports an interrupted request
        Host.idleUntil("the doctor's home", () -> Host.top() instanceof DoctorActivity, 20000);
        assertEquals("No permission for " + Manifest.permission.CAMERA, ShadowToast.getTextOfLatestToast());
        assertFalse(patient.agoraEvents.contains("joined"));
    }

    @Test
    public void swipingTheCallNotificationAwayRejectsTheCallEvenInAProcessStartedByThePush() throws Exception {
        // The process is killed while at home, so the push for the next call starts a new process
        // that must show the notification itself.
        Host.home();
        Host.killProcess();
        patient.call(patientId, "Ravi Kumar", "1000005");
        Host.idleUntil("the call notification", () -> CallPeer.notification(2101) != null, 20000);
        // Sending the delete intent stands for swiping the notification away; it must still send
        // the busy reject from sender -1 and clear notification 2101.
        CallPeer.notification(2101).deleteIntent.send();
        JsonObject reject = patient.await("v_call_reject", "1000005");
        assertEquals(-1, reject.get("sender_id").getAsInt());
        assertEquals(app.getString(R.string.call_doc_busy), reject.get("description").getAsString());
        assertNull(CallPeer.notification(2101));
    }

    @Test
    public void pushesInTheBackgroundShowTheirNotifications() throws Exception {
        Host.home();
        // Each push is a pn_gcm payload; type and isDoctor choose which notification is shown.
        patient.publish(json("{'pn_gcm':{'data':{'type':'v_call_missed','isDoctor':'n','push_message':'Missed Call by Ravi Kumar'}}}"));
        patient.publish(json("{'pn_gcm':{'data':{'type':'upload_report','isDoctor':'n','push_message':'Ravi Kumar uploaded a report'}}}"));
        patient.publish(json("{'pn_gcm':{'data':{'type':'appointment','push_message':'New appointment for Ravi Kumar'}}}"));
        patient.publish(json("{'pn_gcm':{'notification':{'body':'The clinic is closed on Sunday'}}}"));
        // The four notifications are told apart by id: missed call 2101, appointment 2100, a plain
        // notification body 12345.
        Host.idleUntil("four notifications", () -> shadowOf(notifications()).size() == 4, 20000);
        assertEquals("Missed Call by Ravi Kumar", CallPeer.notification(2101).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("New appointment for Ravi Kumar", CallPeer.notification(2100).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("The clinic is closed on Sunday", CallPeer.notification(12345).extras.getString(Notification.EXTRA_TEXT));
        Notification report = null;
        // The report notification is found by its title instead of by id; if none matches, report
        // stays null and the next line fails.
        for (Notification n : shadowOf(notifications()).getAllNotifications())
            if ("Report Upload".equals(n.extras.getString(Notification.EXTRA_TITLE))) report = n;
        assertEquals("Ravi Kumar uploaded a report", report.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theDoctorVideoCallsAnOnlinePatientFromTheDaysAppointmentsAndNobodyAnswers() throws Exception {
        // Booking a consult for now puts an online appointment, with its video button, in today's
        // list.
        CallPeer.bookOnlineConsultNow();
        ((NavigationView) Host.top().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_appointments, 0);
        Host.idleUntil("the online appointment", () -> Host.top() instanceof DoctorAppointmentActivity
                && Host.top().findViewById(R.id.ib_d_video_appoint) != null && Host.top().findViewById(R.id.ib_d_video_appoint).isShown(), 20000);
        Host.top().findViewById(R.id.ib_d_video_appoint).performClick();
        Host.idleUntil("the call screen", () -> Host.top() instanceof VideoCallActivity, 20000);
        // The room is read from the call screen's intent so the peer waits for the v_call of that
        // exact room.
        String room = Host.top().getIntent().getStringExtra(VideoCallActivity.EXTRA_ROOM_ID);
        JsonObject call = patient.await("v_call", room);
        // A call from the doctor carries isDoctor "y" in its push data and sender_id -1 in
        // json_data.
        assertEquals("y", call.getAsJsonObject("pn_gcm").getAsJsonObject("data").get("isDoctor").getAsString());
        assertEquals(-1, call.getAsJsonObject("json_data").get("sender_id").getAsInt());

        // Ending an unanswered call sends v_call_end and then a v_call_missed push with the fixed
        // text "Missed Call by doctor".
        CallPeer.button((VideoCallActivity) Host.top(), "End call").performClick();
        patient.await("v_call_end", room);
        JsonObject missed = patient.await("v_call_missed", room).getAsJsonObject("pn_gcm").getAsJsonObject("data");
        assertEquals("y", missed.get("isDoctor").getAsString());
        assertEquals("Missed Call by doctor", missed.get("push_message").getAsString());
    }

    /**
     * Payloads are written with single quotes and each one becomes a double quote, e.g. {'a':'b'}
     * becomes {"a":"b"}; a quote inside a value would be turned as well.
     */
    private static JsonElement json(String text) {
        return new JsonParser().parse(text.replace('\'', '"'));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
