/*
 * Application object that sets up app-wide services at startup and then holds objects shared by
 * the rest of the app. On creation it initializes Utils and Crashlytics through Fabric, and sets a
 * Calligraphy default font chosen from the build flavor. It also registers itself for activity
 * lifecycle callbacks and deletes the files in the cache's images folder. The PubNub manager, REST
 * client and notification manager are created lazily on first request. The doctor and patient
 * subscribe calls record their channel lists so the matching unsubscribe call knows which channels
 * to drop.
 */
package com.pellenix.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.pellenix.app.call.VideoCallActivity;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.pubnub.PubNubManager;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;
import com.pellenix.app.webUtils.ServiceGenerator;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class JSHApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks
{
    private static final String TAG = "JSHApplication";
    private PubNubManager mPubNubManager;
    private Locale mLocale;
    /**
     * Channels from the most recent subScribeDoctor call; unSubScribeDoctor reads this list, so it
     * must be filled first.
     */
    private List<String> mDoctorChannels = new ArrayList<>();
    private List<String> mPatientChannel = new ArrayList<>();
    private AsClient mAsClient;
    private Ringtone mRingtone;
    private NotificationManager mNotificationManager;
    /**
     * Static so other components can read it without the application instance: true between
     * onActivityStarted and onActivityStopped of a VideoCallActivity. The message service uses it
     * to answer a busy doctor.
     */
    public static boolean isCallLive = false;
    public static boolean isLoading = false;
    private DoctorProfile mDoctorProfile;
    private PatientProfile mPatientProfile;
    /**
     * Replaced on every activity creation; the cast in onActivityCreated requires every activity
     * in the app to extend AppCompatActivity.
     */
    private AppCompatActivity mActivity;

    public static String getApiToken() {
        return Constants.API_TOKEN;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Fabric.with(this, new Crashlytics());
        // The flavor is compared ignoring case; with this build's flavor "dr_jane" the regular
        // Roboto face is picked.
        String fontPath = BuildConfig.FLAVOR.equalsIgnoreCase("econsult") ?
                "fonts/roboto/Roboto-Italic.ttf" :
                "fonts/roboto/Roboto-Regular.ttf";

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(fontPath)
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        // Registering this object makes the callbacks below run for every activity in the process.
        registerActivityLifecycleCallbacks(this);

        // delete cache of images folder
        clearImagesFromCache();
    }

    /**
     * Deletes only the direct entries of cache/images; File.delete does not remove a directory
     * that still has contents, so such a subfolder stays.
     */
    private void clearImagesFromCache() {

        File cacheDir= new File(String.valueOf(getCacheDir()));
        if (cacheDir.isDirectory()) {
            File imageDir = new File(cacheDir, "images");

            if (imageDir.exists() && imageDir.listFiles().length!=0)
            {
                File[] list = imageDir.listFiles();
                for (File f : list)
                {
                    f.delete();
                }
            }
        }
    }


    /**
     * Gets or creates the manager through the lazy getter, then attaches its listeners.
     */
    public void initPubNubManager() {
        mPubNubManager = getPubNubManager();
        mPubNubManager.addListeners();
    }

    /**
     * The first call stores PubNubManager.getInstance(); later calls return the stored reference.
     */
    public PubNubManager getPubNubManager() {
        if (mPubNubManager == null) {
            mPubNubManager = PubNubManager.getInstance();
        }

        return mPubNubManager;
    }

    /**
     * Clears the remembered list and copies the new channels into it, so only the latest set is
     * kept. It then subscribes those channels and enables push on them for this device's FCM
     * token.
     */
    public void subScribeDoctor(List<String> channels) {
        mDoctorChannels.clear();
        mDoctorChannels.addAll(channels);
        getPubNubManager().subScribeChannels(channels);
        getPubNubManager().enablePushNotificationsOnChannel(channels, Utils.getFCMToken(this));
    }

    public void subScribePatient(List<String> channels) {
        mPatientChannel.clear();
        mPatientChannel.addAll(channels);
        getPubNubManager().subScribeChannels(channels);
        getPubNubManager().enablePushNotificationsOnChannel(channels, Utils.getFCMToken(this));
    }

    /**
     * Works on the remembered list: push is disabled before unsubscribing. The list is not
     * cleared, so a second call repeats the same channels.
     */
    public void unSubScribeDoctor() {
        getPubNubManager().disablePushNotificationsOnChannel(mDoctorChannels, Utils.getFCMToken(this));
        getPubNubManager().unSubscribeChannels(mDoctorChannels);
    }

    public void unSubScribePatient() {
        getPubNubManager().disablePushNotificationsOnChannel(mPatientChannel, Utils.getFCMToken(this));
        getPubNubManager().unSubscribeChannels(mPatientChannel);
    }

    /**
     * Returns the live list rather than a copy; a caller's edits change what unSubScribeDoctor
     * later removes.
     */
    public List<String> getDoctorChannels() {
        return mDoctorChannels;
    }

    public List<String> getPatientChannel() {
        return mPatientChannel;
    }

    /**
     * The client is built once by ServiceGenerator and then reused.
     */
    public AsClient getClient() {
        if (mAsClient == null) {
            mAsClient = ServiceGenerator.createService(AsClient.class);
        }
        return mAsClient;
    }

    /**
     * Only stores the ringtone so several components can reach the same instance; nothing here
     * plays or stops it.
     */
    public Ringtone getRingtone() {
        return mRingtone;
    }

    public void setRingtone(Ringtone ringtone) {
        this.mRingtone = ringtone;
    }

    public NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return mNotificationManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Tracks the most recently created activity; a destroyed activity is not cleared from this
        // field.
        mActivity = (AppCompatActivity) activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only video-call screens affect the flag; other activities leave it unchanged.
        if (activity instanceof VideoCallActivity) {
            isCallLive = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopping the call screen, for example when it goes to the background, marks the call as
        // no longer live.
        if (activity instanceof VideoCallActivity) {
            isCallLive = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
