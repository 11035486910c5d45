// Stand-in for the Agora RTC SDK engine (native, cannot load on the JVM): no media; engines in this process that join the same channel name see each other through their handlers, called on the main looper.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {

    /** Engines in each channel, by channel name. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static int sLastUid;
    /** The engine last created, released by destroy(). */
    private static RtcEngine sInstance;

    private final IRtcEngineEventHandler mEventHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mChannel;
    private int mUid;
    private long mJoinTime;
    private boolean mVideoEnabled;
    private boolean mVideoMuted;
    private boolean mAudioMuted;
    private boolean mFrontCamera = true;
    private int mVideoProfile;
    private VideoCanvas mLocalCanvas;
    private final Map<Integer, VideoCanvas> mRemoteCanvases = new HashMap<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        mEventHandler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("RtcEngine: the app id is empty");
        }
        sInstance = new RtcEngine(handler);
        return sInstance;
    }

    /** Releases the engine last created; it leaves its channel if still in one. */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.leaveChannel();
            sInstance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        mVideoProfile = profile;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        mLocalCanvas = local;
        return 0;
    }

    /**
     * Remote canvases are only kept by uid, and nothing is drawn in them or in the local one,
     * where the SDK renders video frames into the canvas views.
     */
    public int setupRemoteVideo(VideoCanvas remote) {
        mRemoteCanvases.put(remote.uid, remote);
        return 0;
    }

    /** uid 0 lets the engine pick one. Returns -17 while this engine is already in a channel. */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        synchronized (RtcEngine.class) {
            if (mChannel != null) {
                return -17;
            }
            mUid = optionalUid != 0 ? optionalUid : ++sLastUid;
            mChannel = channelName;
            mJoinTime = SystemClock.elapsedRealtime();
            final int uid = mUid;
            post(() -> mEventHandler.onJoinChannelSuccess(channelName, uid, elapsed()));
            List<RtcEngine> engines = CHANNELS.get(channelName);
            if (engines == null) {
                engines = new ArrayList<>();
                CHANNELS.put(channelName, engines);
            }
            for (RtcEngine other : engines) {
                other.seeUser(this);
                seeUser(other);
            }
            engines.add(this);
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (mChannel == null) {
                return 0;
            }
            List<RtcEngine> engines = CHANNELS.get(mChannel);
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = elapsed() / 1000;
            stats.users = engines.size();
            engines.remove(this);
            if (engines.isEmpty()) {
                CHANNELS.remove(mChannel);
            }
            final int uid = mUid;
            for (final RtcEngine other : engines) {
                // 0: the user quit.
                other.post(() -> other.mEventHandler.onUserOffline(uid, 0));
            }
            mChannel = null;
            post(() -> mEventHandler.onLeaveChannel(stats));
        }
        return 0;
    }

    public int muteLocalVideoStream(final boolean muted) {
        synchronized (RtcEngine.class) {
            mVideoMuted = muted;
            if (mChannel != null) {
                final int uid = mUid;
                for (final RtcEngine other : CHANNELS.get(mChannel)) {
                    if (other != this) {
                        other.post(() -> other.mEventHandler.onUserMuteVideo(uid, muted));
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Only the flag changes, and others in the channel are not told, where the SDK would call
     * their onUserMuteAudio.
     */
    public int muteLocalAudioStream(boolean muted) {
        mAudioMuted = muted;
        return 0;
    }

    public int switchCamera() {
        mFrontCamera = !mFrontCamera;
        return 0;
    }

    /** Tells this engine's handler that user is in the channel, and of its video. */
    private void seeUser(RtcEngine user) {
        final int uid = user.mUid;
        final int elapsed = elapsed();
        post(() -> mEventHandler.onUserJoined(uid, elapsed));
        if (user.mVideoEnabled && user.mVideoMuted) {
            post(() -> mEventHandler.onUserMuteVideo(uid, true));
        } else if (user.mVideoEnabled) {
            // No frames are sent; the size given is that of the user's local preview.
            View preview = user.mLocalCanvas != null ? user.mLocalCanvas.view : null;
            final int width = preview != null ? preview.getWidth() : 0;
            final int height = preview != null ? preview.getHeight() : 0;
            post(() -> mEventHandler.onFirstRemoteVideoDecoded(uid, width, height, elapsed));
        }
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - mJoinTime);
    }

    /**
     * All callbacks run on the main looper in the order they were posted; the SDK calls its
     * handlers on a thread of its own instead.
     */
    private void post(Runnable callback) {
        mMainHandler.post(callback);
    }
}
