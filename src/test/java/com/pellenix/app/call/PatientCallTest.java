/*
 * Robolectric tests that sign in as the patient and use a CallPeer acting as the doctor on the
 * channel named "agora_patient_" plus the patient's id. @Before launches, logs in, reads the
 * active profile and waits until the app is subscribed before any test publishes; @After closes
 * the peer and kills the process. One test places calls from an online consult and checks the
 * doctor's reject alert and the missed-call push; the other rings the patient from the doctor and
 * checks hang-up, reject, accept and the doctor leaving.
 */
package com.pellenix.app.call;

import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pellenix.app.R;
import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.pubnub.PubNubMessage;
import com.pellenix.app.utility.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The patient's app places and takes calls; the doctor is a second PubNub client and Agora engine. */
@RunWith(RobolectricTestRunner.class)
public class PatientCallTest {
    private CallPeer doctor;
    private PatientProfile patient;

    @Before
    public void patientSignedIn() throws Exception {
        Host.launch();
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
        Host.login(CallPeer.PATIENT_MOBILE);
        // The active profile after this login is a patient; its id names the channel and its id
        // and name appear in the asserted messages.
        patient = (PatientProfile) Utils.getActiveProfile(RuntimeEnvironment.getApplication());
        doctor = new CallPeer("agora_patient_" + patient.getPatientId());
        doctor.awaitAppSubscribed();
    }

    @After
    public void hangUp() throws Exception {
        doctor.close();
        Host.killProcess();
    }

    @Test
    public void anOnlineConsultCallsTheDoctorWhoseRejectShowsItsAlertAndAnUnansweredOneSendsTheMissedCallPush() throws Exception {
        CallPeer.bookOnlineConsultNow();
        ((NavigationView) Host.top().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.patient_online, 0);
        Host.idleUntil("the online consult", () -> Host.top().findViewById(R.id.tv_p_online_start) != null
                && Host.top().findViewById(R.id.tv_p_online_start).isShown(), 20000);
        String room = startConsult();
        JsonObject call = doctor.await("v_call", room);
        // A patient's call carries isDoctor "n" and the patient's id as sender_id.
        assertEquals("n", call.getAsJsonObject("pn_gcm").getAsJsonObject("data").get("isDoctor").getAsString());
        assertEquals(patient.getPatientId(), call.getAsJsonObject("json_data").get("sender_id").getAsInt());
        // The peer rejects as the doctor, sender -1; the app shows the given description in its
        // alert, and its positive button returns to the patient's home.
        doctor.publish(new PubNubMessage("v_call_reject", 1, -1, room, "The doctor is on another call.", doctor.channel));
        Host.idleUntil("the reject alert", () -> Host.dialog() != null && Host.dialog().findViewById(android.R.id.message) != null, 20000);
        assertEquals("The doctor is on another call.", ((TextView) Host.dialog().findViewById(android.R.id.message)).getText().toString());
        Host.dialog().findViewById(android.R.id.button1).performClick();
        Host.idleUntil("the patient's home", () -> Host.top() instanceof PatientActivity, 20000);

        // The second call goes unanswered: ending it sends v_call_end with the patient's id, then
        // a missed-call push whose text ends with the patient's name.
        room = startConsult();
        CallPeer.button((VideoCallActivity) Host.top(), "End call").performClick();
        assertEquals(patient.getPatientId(), doctor.await("v_call_end", room).get("sender_id").getAsInt());
        JsonObject missed = doctor.await("v_call_missed", room).getAsJsonObject("pn_gcm").getAsJsonObject("data");
        assertEquals("n", missed.get("isDoctor").getAsString());
        assertEquals("Missed Call by " + patient.getName(), missed.get("push_message").getAsString());
    }

    @Test
    public void theDoctorsCallRingsAndStopsWhenTheDoctorHangsUpAndItsRejectAndAcceptReachTheDoctor() throws Exception {
        // The caller id -1 marks the call as the doctor's; a v_call_end for the same room while
        // ringing must close the ringing dialog.
        doctor.call(-1, "Jane Doe", "2000001");
        CallPeer.awaitIncomingCall();
        doctor.publish(new PubNubMessage("v_call_end", 1, -1, "2000001", "Call ended", doctor.channel));
        Host.idleUntil("the ringing to stop", () -> Host.dialog() == null, 20000);

        doctor.call(-1, "Jane Doe", "2000002");
        CallPeer.awaitIncomingCall();
        Host.dialog().findViewById(R.id.iv_call_end).performClick();
        JsonObject reject = doctor.await("v_call_reject", "2000002");
        assertEquals(patient.getPatientId(), reject.get("sender_id").getAsInt());
        // The patient's reject carries the patient's id and call_pat_busy formatted with the
        // patient's name.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.call_pat_busy, patient.getName()), reject.get("description").getAsString());

        doctor.joinRoom("2000003");
        doctor.call(-1, "Jane Doe", "2000003");
        CallPeer.awaitIncomingCall();
        Host.dialog().findViewById(R.id.iv_call_start).performClick();
        Host.idleUntil("both in room 2000003", () -> Host.top() instanceof VideoCallActivity && doctor.agoraEvents.contains("joined"), 20000);
        // The app is in the background when the doctor leaves; the call must still close and no
        // "Call Ongoing" notification may remain.
        Host.home();
        doctor.leaveRoom();
        Host.idleUntil("the call to close when the doctor leaves", () -> Host.top() instanceof PatientActivity, 20000);
        assertNull(CallPeer.notification(112233)); // no "Call Ongoing" left behind
    }

    /** Presses Start on the online consult; the echo of its call opens the call screen. Returns the room. */
    private static String startConsult() throws Exception {
        Host.top().findViewById(R.id.tv_p_online_start).performClick();
        Host.idleUntil("the call screen", () -> Host.top() instanceof VideoCallActivity, 20000);
        // The room comes from the intent that opened the call screen.
        return Host.top().getIntent().getStringExtra(VideoCallActivity.EXTRA_ROOM_ID);
    }
}
