/*
 * Shows a toast at once, long with showL and short with showS; Toast needs a Looper thread such as
 * the main one.
 */
package com.pellenix.app.utility;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    public static void showL(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showS(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
