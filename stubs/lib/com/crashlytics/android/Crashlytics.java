// Stand-in for Crashlytics (Fabric service retired, not served): keeps the user that crash reports would be tagged with.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static String sUserName;
    private static String sUserIdentifier;

    public static void setUserName(String name) {
        sUserName = name;
    }

    public static void setUserIdentifier(String identifier) {
        sUserIdentifier = identifier;
    }
}
