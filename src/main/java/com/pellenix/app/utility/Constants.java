package com.pellenix.app.utility;

import android.Manifest;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * App-wide settings and formats. The server values are build defaults until SplashActivity copies
 * the AppConfig of GET config into them; API_TOKEN is set at login.
 */
public class Constants {

    /**
     * Never null: OkHttp rejects a null header value.
     */
    public static String API_TOKEN = "";
    /**
     * Read from the system property "pellenix.base_url" (default: the local REST server) until the
     * config's base_url replaces it (Utils.applyConfig).
     */
    public static String BASE_URL = System.getProperty("pellenix.base_url", "http://localhost:8080");
    public static String API_VERSION = "v1";
    public static String PN_PUB_KEY = "";
    public static String PN_SUB_KEY = "";
    /**
     * Empty means VideoCallActivity falls back to R.string.agora_app_id.
     */
    public static String AGORA_KEY = "";
    public static String PAYMENT_URL = "";
    public static boolean F_APPOINT = true;
    public static boolean F_REPORT = true;
    public static boolean F_VIDEO_CONSULT = true;

    public static final SimpleDateFormat API_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat DMY_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    public static final SimpleDateFormat FULL_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    public static final SimpleDateFormat FULL_DMY_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
    public static final SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", Locale.US);
    public static final SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a", Locale.US);

    public static final String[] PERMISSIONS_READ_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
