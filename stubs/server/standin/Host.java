// Host glue: starts the stand-in servers on this machine and points the app at them; Robolectric stands for the device's OS.
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.common.BaseActivity;
import com.pellenix.app.common.SplashActivity;
import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.pubnub.PubNubManager;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.fcm.FcmServer;
import standin.pubnub.PubNubServer;
import standin.rest.RestServer;

import static org.robolectric.Shadows.shadowOf;

public class Host {
    private static FcmServer fcm;
    private static PubNubServer pubNub;
    private static RestServer rest;
    private static Application restApp;
    /** The activities the host runs, oldest first. */
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static final List<Activity> stopped = new ArrayList<>();
    /** Who started each activity: where its result goes when it finishes. */
    private static final Map<Activity, Activity> callers = new HashMap<>();
    /** After home(): the app's activities stay stopped until it starts one again. */
    private static boolean inBackground;

    /** Call before the app runs; servers start once, the running app is (re)registered on every call. */
    public static synchronized void start() throws Exception {
        startRest();
        startPush();
    }

    /**
     * The REST stand-in starts once per JVM, and the app reads its address from "pellenix.base_url"
     * (Constants reads it once, so this runs before the app first uses Constants). A new app
     * (a new test) finds it back at its seed data.
     */
    private static void startRest() {
        if (System.getProperty("pellenix.test_zone") == null) {
            // The device lives where it is midday now, once per JVM: jobs about "today" and
            // "in N hours" then never run across a midnight.
            int hour = (int) (System.currentTimeMillis() / 3600000 % 24);
            System.setProperty("pellenix.test_zone", String.format("GMT%+03d:00", 12 - hour));
        }
        TimeZone.setDefault(TimeZone.getTimeZone(System.getProperty("pellenix.test_zone")));
        if (rest == null) {
            rest = RestServer.start(0);
            System.setProperty("pellenix.base_url", "http://localhost:" + rest.port());
        } else if (RuntimeEnvironment.getApplication() != restApp) {
            rest.reset();
        }
        restApp = RuntimeEnvironment.getApplication();
    }

    public static RestServer rest() {
        return rest;
    }

    /**
     * PubNub and FCM stand-ins. The self-signed key is made once per JVM (its file is kept in the
     * property "pellenix.standin_keystore") and trusted through javax.net.ssl.trustStore; the app
     * finds the PubNub stand-in through "pellenix.pubnub_origin". The running app registers its
     * FCM token with the FCM stand-in, as Play services would.
     */
    private static void startPush() throws Exception {
        if (pubNub == null) {
            String keyStore = System.getProperty("pellenix.standin_keystore");
            if (keyStore == null) {
                keyStore = PubNubServer.createKeyStore().getPath();
                System.setProperty("pellenix.standin_keystore", keyStore);
            }
            System.setProperty("javax.net.ssl.trustStore", keyStore);
            System.setProperty("javax.net.ssl.trustStorePassword", PubNubServer.KEYSTORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            fcm = new FcmServer();
            pubNub = new PubNubServer(new File(keyStore), fcm);
        }
        System.setProperty("pellenix.pubnub_origin", "localhost:" + pubNub.getPort());
        Application app = RuntimeEnvironment.getApplication();
        fcm.register(FirebaseInstanceId.getInstance().getToken(), app);
        // The phone's ringtone, a sound its media player can play, rings incoming calls.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/1");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE, ringtone);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /**
     * The OS part of Context.startService, which Robolectric only records: each started service is
     * resolved through the manifest, created and given its intent, then destroyed if it stopped itself.
     */
    public static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
            ServiceController<? extends Service> service = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
            }
        }
    }

    /**
     * Starts the servers and the activity the manifest names as launcher, as a tap on its icon
     * would. The user has granted the permissions the app asks for.
     */
    public static Activity launch() throws Exception {
        killProcess();
        start();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the device's clock reads the real time
        // a new device has new folders, but FileProvider keeps the roots it found in a static cache
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // Download/ etc. lie in the external storage
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        activities.clear();
        stopped.clear();
        callers.clear();
        inBackground = false;
        return startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        Activity top = top();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (inBackground) setForeground(true);
        boolean coverTop = top != null && !top.isFinishing() && !stopped.contains(top);
        if (coverTop) controllerOf(top).pause();
        activities.add(controller);
        if (top != null) callers.put(controller.get(), top);
        rest.hold(true);
        try {
            controller.setup();
        } finally {
            rest.hold(false);
        }
        if (coverTop) {
            controllerOf(top).stop();
            stopped.add(top);
        }
        return controller.get();
    }

    private static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : activities) if (c.get() == activity) return c;
        return null;
    }

    /**
     * The end of the app's process, as far as its state outlives a Robolectric test (static fields
     * stay from test to test): the PubNub manager and client, the flags that start them and the
     * call flags. What the app does next runs as in a fresh process.
     */
    public static void killProcess() throws Exception {
        // replies still on their way to the last app land while it still has its PubNub
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        PubNubManager manager = (PubNubManager) field(PubNubManager.class, "sPubNubManager").get(null);
        if (manager != null) {
            manager.getPubnub().destroy();
            manager.deleteObservers();
        }
        field(PubNubManager.class, "sPubNubManager").set(null, null);
        field(PubNubManager.class, "pubnub").set(null, null);
        field(SplashActivity.class, "isPubNubStarted").set(null, false);
        field(JSHApplication.class, "mPubNubManager").set(RuntimeEnvironment.getApplication(), null);
        BaseActivity.isExpectedOutCall = false;
        JSHApplication.isCallLive = false;
        JSHApplication.isLoading = false;
        field(DebouncingOnClickListener.class, "enabled").set(null, true); // a click's re-enable never ran on the dropped looper
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * The home button: the app's process leaves the foreground (as ActivityManager reports it),
     * then the top activity is paused and stopped. Starting an activity brings the app back.
     */
    public static void home() {
        setForeground(false);
        ActivityController<? extends Activity> controller = controllerOf(top());
        controller.pause().stop();
        stopped.add(controller.get());
    }

    /** The device turns: the top activity is made anew from its saved state, as for any configuration change. */
    public static Activity rotate() {
        Activity old = top(), made = controllerOf(old).recreate().get();
        if (callers.containsKey(old)) callers.put(made, callers.remove(old));
        return made;
    }

    /** Back to the app from the home screen (its icon or the recent apps): the next idle restarts its top activity. */
    public static void returnFromHome() {
        setForeground(true);
    }

    private static void setForeground(boolean foreground) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        inBackground = !foreground;
    }

    /** The newest activity that is not finishing, or null. */
    public static Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--)
            if (!activities.get(i).get().isFinishing()) return activities.get(i).get();
        return null;
    }

    /**
     * Lets the app run: idles the main looper (REST replies arrive there), starts each activity
     * the app starts (an intent for another app is only logged), destroys finished ones, and
     * starts the services the app started, until the condition holds. Fails after timeoutMs.
     */
    public static void idleUntil(String what, BooleanSupplier condition, long timeoutMs) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long waited = 0; ; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName()))
                    startActivity(intent);
                else
                    System.out.println("[host] not for this app: " + intent);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
                if (c.get().isFinishing()) {
                    activities.remove(c);
                    if (!stopped.remove(c.get())) c.pause().stop();
                    c.destroy();
                    returnResult(c.get());
                }
            }
            if (!inBackground && stopped.remove(top())) controllerOf(top()).restart().resume(); // back to the one below
            runStartedServices();
            if (condition.getAsBoolean()) return;
            if (waited >= timeoutMs) throw new AssertionError("Timed out waiting for " + what + "; on screen:\n" + screenText());
            Thread.sleep(20);
        }
    }

    /** The OS's part of startActivityForResult: a finished activity's result goes to the one that asked for it. */
    private static void returnResult(Activity finished) {
        Activity caller = callers.remove(finished);
        if (caller == null || caller.isFinishing()) return;
        try {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (NullPointerException startedWithoutResult) {
            // a plain startActivity: no result goes back
        }
    }

    /**
     * The user comes back from another app's screen (a gallery, a camera, a file picker) that the
     * top activity started for a result: it had covered the app, and the result arrives before the
     * activity resumes.
     */
    public static void returnFromOutside(int resultCode, Intent data) {
        Activity top = top();
        Intent asked = shadowOf(top).getNextStartedActivityForResult().intent;
        controllerOf(top).pause().stop().restart();
        shadowOf(top).receiveResult(asked, resultCode, data);
        controllerOf(top).resume();
    }

    /**
     * Logs in on the verify screen as a user would: types the number, asks for the OTP, reads it
     * where the REST stand-in sends it and types it. Ends on the home screen or the name dialog.
     */
    public static void login(String mobile) throws Exception {
        ((EditText) top().findViewById(R.id.et_verify_mobile_no)).setText(mobile);
        top().findViewById(R.id.btn_verify_now).performClick();
        idleUntil("the OTP screen", () -> top().findViewById(R.id.et_verify_otp) != null, 20000);
        ((EditText) top().findViewById(R.id.et_verify_otp)).setText(rest.otpFor(mobile));
        idleUntil("the home screen or the name dialog", () -> !(top() instanceof VerifyActivity)
                || dialog() != null && dialog().findViewById(R.id.et_verify_f_name) != null, 20000);
    }

    /** Runs the app for a while, whatever it does. */
    public static void idleFor(long ms) throws Exception {
        long[] left = {ms / 20};
        idleUntil("time", () -> left[0]-- <= 0, ms + 1000);
    }

    /** The user presses Back while the REST stand-in holds its replies; then the replies come. */
    public static void leaveThenLetTheReplyCome(Activity activity) throws Exception {
        activity.onBackPressed();
        try {
            idleFor(300);
        } finally {
            rest.hold(false);
        }
        idleFor(300);
    }

    /** The newest dialog still showing, or null. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The text that a view and the views in it show, a line each. */
    public static String text(View view) {
        if (!view.isShown()) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** What the user sees: the texts, hints and buttons of the top activity, then of the shown dialog. */
    public static String screenText() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top != null) {
            out.append("== ").append(top.getClass().getSimpleName()).append(" \"").append(top.getTitle()).append("\"\n");
            texts(top.getWindow().getDecorView(), out);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("== dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString(), hint = tv.getHint() == null ? "" : tv.getHint().toString();
            if (!text.isEmpty() || !hint.isEmpty())
                out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(text)
                        .append(hint.isEmpty() || !(view instanceof EditText) ? "" : " (hint: " + hint + ")").append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    /** Draws the top activity's window into a PNG file (needs @GraphicsMode(NATIVE)). */
    public static void savePng(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
