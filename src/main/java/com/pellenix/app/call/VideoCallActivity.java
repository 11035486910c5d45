/*
 * Runs a two-party video call over the Agora RTC engine, using the room id extra as the channel
 * name, and reports call end and missed calls to the other side through PubNub. onCreate reads the
 * room id and the incoming PubNubMessage, registers a local call-end receiver, then checks the
 * microphone and camera grants one at a time; once both are granted it creates the engine, enables
 * video, attaches the local preview and joins. Engine callbacks arrive off the main thread, and
 * those that touch views are moved onto it with runOnUiThread. A PubNub reject message, the
 * end-call button, the local broadcast and the remote user going offline all lead to finish, and
 * onDestroy leaves the channel and destroys the engine. While the whole app is in the background,
 * an ongoing notification offers a way back to the call and an End Call action.
 */
package com.pellenix.app.call;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenix.app.NotificationBroadcastReceiver;
import com.pellenix.app.R;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.pubnub.PNPayload;
import com.pellenix.app.pubnub.PubNubManager;
import com.pellenix.app.pubnub.PubNubMessage;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.MyLog;
import com.pellenix.app.utility.Utils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

public class VideoCallActivity extends AppCompatActivity implements Observer {

    private static final String TAG = "VideoCallActivity";
    /**
     * Intent extra keys read in onCreate; the room id also serves as the RTC channel name passed
     * to joinChannel.
     */
    public static final String EXTRA_ROOM_ID = "extra_roomId";
    public static final String EXTRA_PN_MESSAGE = "extra_pn_message";
    /**
     * ACTION_CALL_END is the action the local receiver filters on; NOTIFY_CALL_END is set on the
     * intent that the notification's End Call button sends to NotificationBroadcastReceiver.
     */
    public static final String ACTION_CALL_END = "call_end_action";
    public static final String NOTIFY_CALL_END = "call_end_notify";

    /**
     * Request codes told apart in onRequestPermissionsResult; the camera code is one above the
     * audio code (23 versus 22), so the two cannot collide.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    private static final int PERMISSION_REQ_ID_CAMERA = PERMISSION_REQ_ID_RECORD_AUDIO + 1;

    private String mRoomId;
    private RtcEngine mRtcEngine;
    /**
     * Set once a remote user joins the channel; callEndPubNub reads it to decide whether to also
     * publish a missed-call push.
     */
    private boolean isUserJoined = false;
    /**
     * Held as an Observable so the activity can add itself as an observer in onStart and remove
     * itself in onDestroy.
     */
    private Observable mObservablePubNubManager;
    private Handler mHandler;
    /**
     * Message from the launching intent; callEndPubNub takes the room id, channel and sender id
     * from it.
     */
    private PubNubMessage mPubNubMessage;

    /**
     * A fixed id, so the notification posted in onStop can be cancelled from onStart, onDestroy
     * and the receiver.
     */
    private static final int LIVE_CALL_NOTIFY = 112233;
    private static final String CALL_CHANNEL_ID = "live_call_channel";
    private static final String CALL_CHANNEL_NAME = "live_call_channel_name";
    private NotificationCompat.Builder builderNotification;
    private NotificationManager notificationManager;

    /**
     * Event handler registered into RTC engine for RTC callbacks Note that UI operations needs to be
     * in UI thread because RTC engine deals with the events in a separate thread.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // Joining only logs here; isUserJoined tracks the remote party and is set in onUserJoined
        // instead.
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Log.e(TAG, "onJoinChannelSuccess: ..................." + channel + " -- " + uid + " -- " + elapsed);
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            Log.e(TAG, "onRejoinChannelSuccess: ..................." + channel + " -- " + uid + " -- " + elapsed);
        }

        @Override
        public void onWarning(int warn) {
            Log.e(TAG, "onWarning: ............" + warn);
            super.onWarning(warn);
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            Log.e(TAG, "onError: ............" + err);
        }

        @Override
        public void onVideoStopped() {
            super.onVideoStopped();
            Log.e(TAG, "onVideoStopped: .........................");
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            Log.e(TAG, "onLeaveChannel: ...................." + stats.toString());
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
            Log.e(TAG, "onRtcStats: ..................." + stats.toString());
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            Log.e(TAG, "onUserJoined: .................");
            isUserJoined = true;
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            Log.e(TAG, "onUserOffline: ..............................");
            runOnUiThread(() -> onRemoteUserLeft());
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            Log.e(TAG, "onUserMuteVideo: .......................");
            runOnUiThread(() -> onRemoteUserVideoMuted(uid, muted));
        }

        @Override
        public void onUserEnableVideo(int uid, boolean enabled) {
            super.onUserEnableVideo(uid, enabled);
            Log.e(TAG, "onUserEnableVideo: ................." + enabled);
        }

        @Override
        public void onUserEnableLocalVideo(int uid, boolean enabled) {
            super.onUserEnableLocalVideo(uid, enabled);
            Log.e(TAG, "onUserEnableLocalVideo: ........................." + enabled);
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            super.onRemoteVideoStats(stats);
            Log.e(TAG, "onRemoteVideoStats: ............" + stats.toString());

        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            Log.e(TAG, "onFirstRemoteVideoDecoded: ................");
            runOnUiThread(() -> setupRemoteVideo(uid));
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, int state) {
            super.onRemoteVideoStateChanged(uid, state);
            Log.e(TAG, "onRemoteVideoStateChanged: .........................." + state);
        }

        @Override
        public void onConnectionLost() {
            Log.e(TAG, "onConnectionLost: ...........");
            super.onConnectionLost();
        }

        @Override
        public void onConnectionInterrupted() {
            Log.e(TAG, "onConnectionInterrupted: .......................");
            super.onConnectionInterrupted();
        }

        @Override
        public void onConnectionBanned() {
            Log.e(TAG, "onConnectionBanned: .......................");
            super.onConnectionBanned();
        }

        @Override
        public void onMediaEngineLoadSuccess() {
            super.onMediaEngineLoadSuccess();
            Log.e(TAG, "onMediaEngineLoadSuccess: ....................");
        }

        @Override
        public void onMediaEngineStartCallSuccess() {
            super.onMediaEngineStartCallSuccess();
            Log.e(TAG, "onMediaEngineStartCallSuccess: ......................");
        }

        @Override
        public void onActiveSpeaker(int uid) {
            super.onActiveSpeaker(uid);
            Log.e(TAG, "onActiveSpeaker: .................");
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so it still fires while the activity is
     * stopped in the background. It listens through LocalBroadcastManager, so only senders in this
     * process reach it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            MyLog.d(TAG, "onReceive: .........................");

            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(ACTION_CALL_END)) {
                callEndPubNub();
                finish();
                notificationManager.cancel(LIVE_CALL_NOTIFY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat_view);

        // The observer itself is added in onStart, not here.
        mObservablePubNubManager = PubNubManager.getInstance();
        mHandler = new Handler();
        // Fetched before anything can post or cancel a notification, because onStart, onStop,
        // onDestroy and the receiver all use it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = getIntent();
        mRoomId = intent.getStringExtra(EXTRA_ROOM_ID);
        mPubNubMessage = intent.getParcelableExtra(EXTRA_PN_MESSAGE);
        // The receiver lives until onDestroy, so it is registered once here, not on every start.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter(ACTION_CALL_END));
        // Order matters: the engine must exist before the video profile, the local canvas and the
        // join use it. A missing grant is asked for first and the chain goes on in
        // onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)
                && checkSelfPermission(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA)) {
            initAgoraEngineAndJoinChannel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mObservablePubNubManager.addObserver(this);
        notificationManager.cancel(LIVE_CALL_NOTIFY);
    }

    @Override
    protected void onStop() {
        MyLog.d(TAG, "onStop.........." + isUserJoined + ".............." + Utils.isAppIsInBackground(this));
        super.onStop();
        if (Utils.isAppIsInBackground(this)) {
            showCallOngoingNotification();
        }
    }

    @Override
    protected void onDestroy() {
        leaveChannel();
        RtcEngine.destroy();
        mRtcEngine = null;
        mObservablePubNubManager.deleteObserver(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        notificationManager.cancel(LIVE_CALL_NOTIFY);
        super.onDestroy();
    }

    /**
     * Each later step uses the engine created by initializeAgoraEngine. joinChannel comes last, so
     * local video is already set up when the channel is joined.
     */
    private void initAgoraEngineAndJoinChannel() {
        initializeAgoraEngine();
        setupVideoProfile();
        setupLocalVideo();
        joinChannel();
    }

    /**
     * Returns true at once when the grant is held. Otherwise it starts a system request and
     * returns false, and the answer arrives later in onRequestPermissionsResult with the same
     * request code. Because the && in onCreate short-circuits, a missing audio grant means the
     * camera is not checked until that answer comes.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + Arrays.toString(grantResults) + " " + requestCode);

        switch (requestCode) {
            case PERMISSION_REQ_ID_RECORD_AUDIO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA);
                } else {
                    showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO);
                    finish();
                }
                break;
            }
            case PERMISSION_REQ_ID_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAgoraEngineAndJoinChannel();
                } else {
                    showLongToast("No permission for " + Manifest.permission.CAMERA);
                    finish();
                }
                break;
            }

        }
    }

    /**
     * Posts to the UI thread, so any thread can call it; the toast uses the application context.
     */
    public final void showLongToast(final String msg) {
        this.runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show());
    }

    /**
     * The selected state means muted. Selecting the button tints it with the primary colour and
     * stops sending local video; deselecting clears the tint and resumes. While muted, the local
     * preview is hidden and loses its media-overlay z-order, and both come back on unmute.
     */
    public void onLocalVideoMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        }

        mRtcEngine.muteLocalVideoStream(iv.isSelected());

        FrameLayout container = findViewById(R.id.local_video_view_container);
        // Expects the preview added by setupLocalVideo to be the container's first child.
        SurfaceView surfaceView = (SurfaceView) container.getChildAt(0);
        surfaceView.setZOrderMediaOverlay(!iv.isSelected());
        surfaceView.setVisibility(iv.isSelected() ? View.GONE : View.VISIBLE);
    }

    /**
     * Uses the same selected-means-muted toggle as the video button, applied to the microphone
     * stream; nothing but the tint changes on screen.
     */
    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        }

        mRtcEngine.muteLocalAudioStream(iv.isSelected());
    }

    public void onSwitchCameraClicked(View view) {
        mRtcEngine.switchCamera();
    }

    /**
     * Tells the other side over PubNub before finishing; leaving the RTC channel follows in
     * onDestroy.
     */
    public void onEndCallClicked(View view) {
        callEndPubNub();
        finish();
    }

    /**
     * A non-empty Constants.AGORA_KEY takes priority over the string resource. Any creation
     * failure is rethrown as a RuntimeException carrying the stack trace, so the activity crashes
     * instead of running without an engine.
     */
    private void initializeAgoraEngine() {
        try {
            String agoraAppId = Constants.AGORA_KEY;
            agoraAppId = agoraAppId != null && !TextUtils.isEmpty(agoraAppId) ? agoraAppId : getString(R.string.agora_app_id);
            mRtcEngine = RtcEngine.create(getBaseContext(), agoraAppId, mRtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void setupVideoProfile() {
        mRtcEngine.enableVideo();
        // 30: Agora's 720p video profile
        mRtcEngine.setVideoProfile(30, false);
    }

    /**
     * The preview is set as a media overlay so it draws above the remote surface. It is added to
     * the container before the engine is pointed at it, and the local canvas is given uid 0.
     */
    private void setupLocalVideo() {
        FrameLayout container = findViewById(R.id.local_video_view_container);
        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        surface.setZOrderMediaOverlay(true);
        container.addView(surface);
        mRtcEngine.setupLocalVideo(new VideoCanvas(surface, 3, 0));
    }

    /**
     * Joins with a null token and uid 0, using the room id as the channel name; the waiting tip
     * stays until setupRemoteVideo hides it.
     */
    private void joinChannel() {
        ((TextView) findViewById(R.id.quick_tips_when_use_agora_sdk)).setText("Wait for user to join a call ...");
        mRtcEngine.joinChannel(null, mRoomId, null, 0);
    }

    /**
     * Only the first remote surface is created; any later call returns early once the container
     * holds a child. The uid is stored as the view's tag so onRemoteUserVideoMuted can match mute
     * events to this surface.
     */
    private void setupRemoteVideo(int uid) {
        FrameLayout container = findViewById(R.id.remote_video_view_container);

        if (container.getChildCount() >= 1) {
            return;
        }

        SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
        container.addView(surface);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surface, 3, uid));
        surface.setTag(uid);
        findViewById(R.id.quick_tips_when_use_agora_sdk).setVisibility(View.GONE);
    }

    private void leaveChannel() {
        // No engine exists when a permission was denied before it was created.
        if (mRtcEngine != null) mRtcEngine.leaveChannel();
    }

    /**
     * Clears the remote view and restores the tip, then closes the activity as soon as the remote
     * user goes offline.
     */
    private void onRemoteUserLeft() {
        FrameLayout container = findViewById(R.id.remote_video_view_container);
        container.removeAllViews();
        findViewById(R.id.quick_tips_when_use_agora_sdk).setVisibility(View.VISIBLE);
        finish();
    }

    /**
     * Mute events for any other uid are ignored: with a surface tagged 42, an event for uid 7
     * changes nothing.
     */
    private void onRemoteUserVideoMuted(int uid, boolean muted) {
        FrameLayout container = findViewById(R.id.remote_video_view_container);
        SurfaceView surfaceView = (SurfaceView) container.getChildAt(0);
        // The container is empty until the first remote frame is decoded.
        Object tag = surfaceView != null ? surfaceView.getTag() : null;
        if (tag != null && (int) tag == uid) {
            surfaceView.setVisibility(muted ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof PubNubManager) {
            PubNubMessage message = (PubNubMessage) arg;
            if (message != null && message.getTypeOfMessage() != null && message.getTypeOfMessage().equalsIgnoreCase("v_call_reject")) {
                // With role type 1, a reject whose sender id is -1 is ignored; -1 is also the
                // sender id that callEndPubNub publishes on that branch.
                if (message.getSenderId() == -1 && Utils.getRollType() == 1) {
                    return;
                }
                mHandler.post(() -> showCallAlert(message.getDescription()));
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out, and it finishes the activity.
     */
    private void showCallAlert(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            finish();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Called from onStop when the app is in the background. On Android O and later, the channel
     * has to be created before anything is posted on it.
     */
    private void showCallOngoingNotification() {
        if (notificationManager != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CALL_CHANNEL_ID, CALL_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The builder is rebuilt on every call, so each trip to the background posts a fresh
            // notification under the same id and replaces the earlier one.
            builderNotification = new NotificationCompat.Builder(this, CALL_CHANNEL_ID);

            builderNotification.setContentTitle(getString(R.string.app_name))
                    .setContentText("Call Ongoing ...")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setColorized(true)
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setAutoCancel(true);

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_video_call);
            builderNotification.setLargeIcon(bitmap);

            // The End Call button goes to NotificationBroadcastReceiver with NOTIFY_CALL_END. The
            // fixed request code together with FLAG_UPDATE_CURRENT reuses one PendingIntent across
            // posts.
            Intent callEndIntent = new Intent(this, NotificationBroadcastReceiver.class);
            callEndIntent.setAction(NOTIFY_CALL_END);

            PendingIntent callEndPendingIntent = PendingIntent.getBroadcast(this, 12345, callEndIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builderNotification.addAction(R.drawable.ic_call_end, "End Call", callEndPendingIntent);

            // Tapping the notification starts this activity with MAIN and LAUNCHER, and
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for it first. setOngoing stops
            // the user from swiping it away, so it goes away on a tap or through an explicit
            // cancel.
            Intent notificationIntent = new Intent(this, VideoCallActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            builderNotification.setContentIntent(pendingIntent);
            builderNotification.setOngoing(true);

            notificationManager.notify(LIVE_CALL_NOTIFY, builderNotification.build());
        }
    }

    /**
     * First publishes a v_call_end message on the incoming message's channel. It then adds a
     * missed-call push only when no remote user joined and the incoming sender id matches this
     * side's own id: -1 on the role-type-1 branch, or the active patient's id otherwise. The push
     * fills the Android data fields and the Apple aps fields with the same type, doctor flag and
     * text, and carries the end message inside it.
     */
    private void callEndPubNub() {
        if (Utils.getRollType() == 1) {
            DoctorProfile doctorProfile = (DoctorProfile) Utils.getActiveProfile(this);
            PubNubMessage message = new PubNubMessage("v_call_end", 1, -1, mPubNubMessage.getRoomId(), getString(R.string.call_end), mPubNubMessage.getChannel());
            PubNubManager.publishMessage(message, mPubNubMessage.getChannel());
            if (!isUserJoined && mPubNubMessage.getSenderId() == -1) {
                PNPayload payload = new PNPayload();
                // Doctor flag "y" marks this branch's push, while the patient branch below sends
                // "n".
                payload.getPNAndroidPayload().getData().setType("v_call_missed");
                payload.getPNAndroidPayload().getData().setDoctor("y");
                payload.getPNAndroidPayload().getData().setMessage("Missed Call by doctor");
                payload.getPNApplePayload().getAps().setType("v_call_missed");
                payload.getPNApplePayload().getAps().setDoctor("y");
                payload.getPNApplePayload().getAps().setMessage("Missed Call by doctor");
                payload.setPubNubMessagePayload(message);
                PubNubManager.publishPayload(payload, mPubNubMessage.getChannel());
            }
        } else {
            PatientProfile patientProfile = (PatientProfile) Utils.getActiveProfile(this);
            // A missing patient profile yields sender 0 and skips the missed-call push below.
            PubNubMessage message = new PubNubMessage("v_call_end", 1, patientProfile != null ? patientProfile.getPatientId() : 0, mPubNubMessage.getRoomId(), getString(R.string.call_end), mPubNubMessage.getChannel());
            PubNubManager.publishMessage(message, mPubNubMessage.getChannel());
            if (!isUserJoined && patientProfile != null && mPubNubMessage.getSenderId() == patientProfile.getPatientId()) {
                PNPayload payload = new PNPayload();
                payload.getPNAndroidPayload().getData().setType("v_call_missed");
                payload.getPNAndroidPayload().getData().setDoctor("n");
                // The text names the patient, for example "Missed Call by " followed by the
                // profile name.
                payload.getPNAndroidPayload().getData().setMessage("Missed Call by " + patientProfile.getName());
                payload.getPNApplePayload().getAps().setType("v_call_missed");
                payload.getPNApplePayload().getAps().setDoctor("n");
                payload.getPNApplePayload().getAps().setMessage("Missed Call by " + patientProfile.getName());
                payload.setPubNubMessagePayload(message);
                PubNubManager.publishPayload(payload, mPubNubMessage.getChannel());
            }
        }
    }
}
