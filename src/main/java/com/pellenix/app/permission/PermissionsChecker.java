/*
 * Reports whether the app lacks any of a set of runtime permissions, checking each name against
 * the stored context through ContextCompat.
 */
package com.pellenix.app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Class to check whether required permission granted or not
 */
public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true at the first denied permission and checks no further; with no arguments the
     * loop never runs and the result is false.
     */
    public boolean lacksPermissions(String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean lacksPermission(String permission) {
        // Compared against PERMISSION_DENIED, so every result other than denied counts as held.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
