/*
 * Plays the far side of a video call. It subscribes its own PubNub client to one channel and
 * records every message, and it publishes call payloads shaped like the app's. It joins Agora
 * rooms and logs the remote events it sees, and it calls the REST API directly to book an online
 * consult. The constructor blocks until the subscription connects, and the await methods poll with
 * Host.idleFor until the app listens on the channel or is registered for push on it. close
 * destroys the client and leaves any room joined.
 */
package com.pellenix.app.call;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellenix.app.R;
import com.pellenix.app.pubnub.PNPayload;
import com.pellenix.app.pubnub.PubNubManager;
import com.pellenix.app.pubnub.PubNubMessage;
import com.pellenix.app.utility.Constants;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNPushType;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.push.PNPushListProvisionsResult;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import standin.Host;

import static org.robolectric.Shadows.shadowOf;

/**
 * The other side of a call in these tests: a plain pubnub-gson client on the PubNub stand-in that
 * listens on one channel, an Agora engine of the stand-in, and a REST client of the REST stand-in.
 */
class CallPeer {
    /**
     * Seeded numbers; bookOnlineConsultNow logs in as the doctor one.
     */
    static final String DOCTOR_MOBILE = "9876543210", PATIENT_MOBILE = "9876543212";
    /**
     * The single channel this peer subscribes to and publishes on.
     */
    final String channel;
    // Written by the PubNub and Agora threads while the test reads them.
    final List<JsonObject> received = new CopyOnWriteArrayList<>();
    /**
     * One entry per remote Agora event, in arrival order: joined, video muted, video on or left.
     */
    final List<String> agoraEvents = new CopyOnWriteArrayList<>();
    private final PubNub pubNub;
    /**
     * Set once any status reports PNConnectedCategory; the |= keeps it true even if a later status
     * has another category.
     */
    private boolean connected;
    /**
     * Null until joinRoom; close checks it before leaving.
     */
    private RtcEngine engine;

    CallPeer(String channel) throws Exception {
        this.channel = channel;
        PNConfiguration config = new PNConfiguration();
        config.setSubscribeKey(Constants.PN_SUB_KEY);
        config.setPublishKey(Constants.PN_PUB_KEY);
        // TLS, with the origin read from the system property pellenix.pubnub_origin, so the test
        // run chooses the server.
        config.setSecure(true);
        config.setOrigin(System.getProperty("pellenix.pubnub_origin"));
        pubNub = new PubNub(config);
        pubNub.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {
                connected |= status.getCategory() == PNStatusCategory.PNConnectedCategory;
            }

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                // Each message is taken as a JSON object, and find later reads these.
                received.add(message.getMessage().getAsJsonObject());
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {
            }
        });
        pubNub.subscribe().channels(Collections.singletonList(channel)).execute();
        // Subscribing is asynchronous, so the constructor waits up to 20 s for the connected
        // status.
        Host.idleUntil("the peer on PubNub", () -> connected, 20000);
    }

    /** Waits until the app's PubNub client gets what is published on the channel. */
    void awaitAppSubscribed() throws Exception {
        // A one-element array so the lambda can set the flag.
        boolean[] seen = {false};
        // Observes PubNubManager, the app's client, and flags only messages of type probe.
        Observer probe = (o, data) -> seen[0] |= data instanceof PubNubMessage && "probe".equals(((PubNubMessage) data).getTypeOfMessage());
        PubNubManager.getInstance().addObserver(probe);
        for (int i = 0; !seen[0]; i++) {
            // Publishes a probe every 25 rounds of 20 ms, about every half second, since a probe
            // published before the app subscribed never reaches it.
            if (i % 25 == 0) publish(new PubNubMessage("probe", 0, 0, "", "", channel));
            Host.idleFor(20);
            // Gives up after a little over 1000 rounds, roughly 20 s of idling.
            if (i > 1000) throw new AssertionError("the app never got a message on " + channel);
        }
        PubNubManager.getInstance().deleteObserver(probe);
    }

    /** Waits until this device's FCM token is registered for push on the channel. */
    void awaitAppRegisteredForPush() throws Exception {
        // Set from the PubNub callback, and the loop rereads it after each idle.
        boolean[] registered = {false};
        for (int i = 0; !registered[0]; i++) {
            // Every 25 rounds it audits the channels provisioned for this device's FCM token as
            // GCM push; the loop ends when the reply lists this channel.
            if (i % 25 == 0)
                pubNub.auditPushChannelProvisions().deviceId(FirebaseInstanceId.getInstance().getToken()).pushType(PNPushType.GCM)
                        .async(new PNCallback<PNPushListProvisionsResult>() {
                            @Override
                            public void onResponse(PNPushListProvisionsResult result, PNStatus status) {
                                // A failed audit gives a null result and leaves the flag false, so
                                // a later round asks again.
                                registered[0] |= result != null && result.getChannels().contains(channel);
                            }
                        });
            Host.idleFor(20);
            if (i > 1000) throw new AssertionError("the app never registered for push on " + channel);
        }
    }

    void publish(Object message) {
        // The publish reply is ignored, so tests detect delivery by what arrives.
        pubNub.publish().message(message).channel(channel).async(new PNCallback<PNPublishResult>() {
            @Override
            public void onResponse(PNPublishResult result, PNStatus status) {
            }
        });
    }

    /** A call as the apps place it: a v_call payload with the push part (OnlineConsultFragment, DoctorAppointmentActivity). */
    void call(int senderId, String name, String room) {
        // Sender id -1 marks the doctor as caller (doctor y); any other id is sent as a patient
        // call (n).
        boolean doctor = senderId == -1;
        // The same message goes into the Android push data and into the payload's message part.
        PubNubMessage message = new PubNubMessage("v_call", 1, senderId, room,
                RuntimeEnvironment.getApplication().getString(R.string.call_desc, name), channel);
        PNPayload payload = new PNPayload();
        payload.getPNAndroidPayload().getData().setType("v_call");
        payload.getPNAndroidPayload().getData().setDoctor(doctor ? "y" : "n");
        payload.getPNAndroidPayload().getData().setMessage(name + " is calling..");
        payload.getPNAndroidPayload().getData().setPubNubMessage(message);
        payload.setPubNubMessagePayload(message);
        publish(payload);
    }

    /** The message of this type (the push type for payloads) about this room, or null. */
    JsonObject find(String type, String room) {
        for (JsonObject m : received) {
            // Payloads wrap the call under json_data and plain messages carry room_id at the top.
            // The type comes from pn_gcm.data.type for payloads and from type otherwise, so a
            // payload from call matches find of v_call for its room.
            JsonObject call = m.has("json_data") ? m.getAsJsonObject("json_data") : m;
            JsonElement t = m.has("pn_gcm") ? m.getAsJsonObject("pn_gcm").getAsJsonObject("data").get("type") : m.get("type");
            // Returns the first match in arrival order.
            if (t != null && type.equals(t.getAsString()) && room.equals(call.get("room_id").getAsString())) return m;
        }
        return null;
    }

    JsonObject await(String type, String room) throws Exception {
        // Waits up to 20 s, then runs find again to return the match.
        Host.idleUntil("a " + type + " message about room " + room, () -> find(type, room) != null, 20000);
        return find(type, room);
    }

    /** Joins the Agora room with video on, as the other app's VideoCallActivity does. */
    void joinRoom(String room) throws Exception {
        // Engine with app id peer; its handler writes remote joins, camera changes and departures
        // into agoraEvents.
        engine = RtcEngine.create(RuntimeEnvironment.getApplication(), "peer", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                agoraEvents.add("joined");
            }

            @Override
            public void onUserMuteVideo(int uid, boolean muted) {
                agoraEvents.add(muted ? "video muted" : "video on");
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                agoraEvents.add("left");
            }
        });
        engine.enableVideo();
        engine.setupLocalVideo(new VideoCanvas(new SurfaceView(RuntimeEnvironment.getApplication()), 3, 0));
        // Null token and extra info, uid 0; with 0, Agora assigns the uid.
        engine.joinChannel(null, room, null, 0);
    }

    /** Turns the camera off, as the other app's camera button does. */
    void muteVideo() {
        // Needs joinRoom first, since engine is null before.
        engine.muteLocalVideoStream(true);
    }

    void leaveRoom() {
        // Also needs joinRoom first.
        engine.leaveChannel();
    }

    void close() {
        pubNub.destroy();
        // Leaves the Agora room only if joinRoom ran.
        if (engine != null) engine.leaveChannel();
    }

    static void awaitIncomingCall() throws Exception {
        // Checks both the dialog and iv_call_start inside it, because Host.dialog() can be null
        // while the call is awaited.
        Host.idleUntil("the incoming call", () -> Host.dialog() != null && Host.dialog().findViewById(R.id.iv_call_start) != null, 20000);
    }

    /** The call screen's button with this content description. */
    static View button(VideoCallActivity call, String description) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window by content description; get(0) throws if no view matches.
        call.getWindow().getDecorView().findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /** The notification shown under this id, or null. */
    static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    /** Books an online consult of the seeded patient for the next minute, as the doctor; returns the patient id. */
    static int bookOnlineConsultNow() throws Exception {
        // login sends the OTP; verify with that code returns the doctor's data, including
        // api_token and users_id.
        rest("login", null, "mobile_number=" + DOCTOR_MOBILE + "&country_code=91");
        JsonObject doctor = rest("verify", null, "mobile_number=" + DOCTOR_MOBILE + "&otp=" + Host.rest().otpFor(DOCTOR_MOBILE)).getAsJsonObject("data");
        String token = doctor.get("api_token").getAsString();
        // The first patient in the doctor's list is the one booked.
        JsonObject patient = rest("doctor/patientInfo", token, null).getAsJsonArray("data").get(0).getAsJsonObject();
        // One minute ahead: at 10:30:15 the slot opens at 10:31 on today's date; at 23:59:30 it
        // becomes 00:00 on the next date.
        LocalDateTime at = LocalDateTime.now().plusMinutes(1);
        String date = at.format(DateTimeFormatter.ISO_LOCAL_DATE);
        // The reply's slot_id is what the booking below uses.
        int slot = rest("customSlot", token, "appointment_date=" + date + "&open_time=" + at.format(DateTimeFormatter.ofPattern("HH:mm"))).get("slot_id").getAsInt();
        int patientId = patient.get("patient_id").getAsInt();
        JsonObject booked = rest("appointments/add", token, "slot_id=" + slot + "&appointment_date=" + date + "&clinic_id=-1&users_id="
                + doctor.get("users_id").getAsInt() + "&patient_id=" + patientId);
        // Any status other than 1 fails the test with the whole reply.
        if (booked.get("status").getAsInt() != 1) throw new AssertionError(booked.toString());
        return patientId;
    }

    /** POSTs the form (GET without one) to the REST stand-in and returns its JSON reply. */
    private static JsonObject rest(String path, String token, String form) throws Exception {
        // Every path sits under /api/v1/ on the port that Host.rest() reports.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + Host.rest().port() + "/api/v1/" + path).openConnection();
        if (token != null) c.setRequestProperty("api-token", token);
        if (form != null) {
            // Writing a body makes HttpURLConnection send a POST; without a form the request stays
            // a GET.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an HTTP error status, so an error reply fails the caller
        // instead of being parsed.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
