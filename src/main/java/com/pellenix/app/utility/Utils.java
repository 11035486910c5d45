package com.pellenix.app.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.pellenix.app.R;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.model.AppConfig;
import com.pellenix.app.patient.model.PatientProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Static helpers: the signed-in profile and its role, app settings kept in SharedPreferences, and
 * small UI helpers.
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final String PREFS = "pellenix_prefs";
    private static final String KEY_ROLE = "role";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_LANGUAGE = "patient_language";
    private static final String KEY_CONFLICT_COUNT = "conflict_count";
    private static final String KEY_EXPIRE_CODE = "expire_code";
    private static final String KEY_CONFIG = "config";

    private static Context sAppContext;
    /**
     * The profile read from the preferences, kept so every caller gets the same instance until
     * setActiveProfile replaces it.
     */
    private static Object sProfile;
    private static int sRoll = -1;
    private static boolean sLoaded = false;

    /**
     * Called from JSHApplication.onCreate, so getRollType works in any process the app starts.
     */
    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
        sLoaded = false;
        // A process started by a push skips SplashActivity: it works with the config saved last.
        String config = prefs(sAppContext).getString(KEY_CONFIG, null);
        if (config != null)
            applyConfig(new Gson().fromJson(config, AppConfig.class));
    }

    /**
     * Copies the server config into Constants and keeps it for processes that skip SplashActivity.
     */
    public static void setConfig(Context context, AppConfig config) {
        prefs(context).edit().putString(KEY_CONFIG, new Gson().toJson(config)).apply();
        applyConfig(config);
    }

    private static void applyConfig(AppConfig config) {
        Constants.BASE_URL = config.getBaseUrl();
        Constants.PN_PUB_KEY = config.getPubnubPublishKey();
        Constants.PN_SUB_KEY = config.getPubnubSubscribeKey();
        Constants.AGORA_KEY = config.getAgoraKey();
        Constants.PAYMENT_URL = config.getPaymentUrl();
        Constants.F_APPOINT = config.isFeatureAppointment();
        Constants.F_REPORT = config.isFeatureReport();
        Constants.F_VIDEO_CONSULT = config.isFeatureVideoConsult();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void loadProfile(Context context) {
        if (sLoaded) return;
        SharedPreferences preferences = prefs(context);
        sRoll = preferences.getInt(KEY_ROLE, -1);
        String json = preferences.getString(KEY_PROFILE, null);
        sProfile = null;
        if (json != null) {
            if (sRoll == 1 || sRoll == 2) {
                sProfile = new Gson().fromJson(json, DoctorProfile.class);
            } else if (sRoll == 3) {
                sProfile = new Gson().fromJson(json, PatientProfile.class);
            }
        }
        if (sProfile == null) sRoll = -1;
        sLoaded = true;
    }

    /**
     * DoctorProfile for roles 1 and 2, PatientProfile for role 3, null when logged out.
     */
    public static Object getActiveProfile(Context context) {
        loadProfile(context);
        return sProfile;
    }

    /**
     * Saves the profile and its role; (context, null, -1) logs out.
     */
    public static void setActiveProfile(Context context, Object profile, int roll) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (profile == null) {
            editor.remove(KEY_PROFILE).putInt(KEY_ROLE, -1);
            roll = -1;
        } else {
            editor.putString(KEY_PROFILE, new Gson().toJson(profile)).putInt(KEY_ROLE, roll);
        }
        editor.apply();
        sProfile = profile;
        sRoll = roll;
        sLoaded = true;
    }

    /**
     * 1 doctor, 2 assistant, 3 patient, -1 logged out.
     */
    public static int getRollType() {
        loadProfile(sAppContext);
        return sRoll;
    }

    public static String getFCMToken(Context context) {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * True unless a foreground process of this app is running.
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        return isInBackground;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Creates and shows a non-cancelable progress dialog; title may be null.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Hides the soft keyboard; with a null view, the one of the activity's focused view.
     */
    public static void hideKeyBoard(Context context, View view) {
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyBoard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void loadCropCircularImage(Context context, String url, ImageView imageView) {
        GlideApp.with(context).load(url).circleCrop().placeholder(R.drawable.ic_person_24dp)
                .error(R.drawable.ic_person_24dp).into(imageView);
    }

    /**
     * Full-screen zoomable view of the image at url, with close and share (the url as text).
     */
    public static void showImageDialog(final Context context, final String url) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.layout_full_screen_image);
        ImageView imgDisplay = dialog.findViewById(R.id.imgDisplay);
        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        ImageButton btnShare = dialog.findViewById(R.id.btnShare);
        GlideApp.with(context).load(url).fitCenter().into(imgDisplay);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, url);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_file_using)));
            }
        });
        dialog.show();
    }

    /**
     * The "profile" folder of the app's external files (internal files if no external storage),
     * shared through the FileProvider path "profile".
     */
    public static File createOrGetProfileImageDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "profile");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A file path for a picked Uri: its own path when it has one, else a copy of its content in
     * cache/images (cleared at app start). Null if the copy fails.
     */
    public static String getRealPathWithoutExternalUri(Context context, Uri uri) {
        String path = FileUtils.getPath(context, uri);
        if (path != null) {
            return path;
        }
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            MyLog.e(TAG, "getRealPathWithoutExternalUri: " + e.getMessage());
            return null;
        }
    }

    /**
     * How many columns of the given width in dp fit across the screen.
     */
    public static int calculateNoOfColumns(Context context, int columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (screenWidthDp / columnWidthDp);
    }

    /**
     * The patient's UI language code, "en" unless one was chosen.
     */
    public static String getPatientLanguage(Context context) {
        return prefs(context).getString(KEY_LANGUAGE, "en");
    }

    /**
     * A null language removes the choice, so "en" applies again.
     */
    public static void setPatientLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    public static void setConflictCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_CONFLICT_COUNT, count).apply();
    }

    public static void setExpireCode(Context context, String code) {
        prefs(context).edit().putString(KEY_EXPIRE_CODE, code).apply();
    }
}
