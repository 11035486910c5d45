/*
 * Robolectric tests of the checks a home screen runs after login, starting from the verify screen
 * opened in @Before. One denies the camera and expects a reminder dialog that opens a new
 * permission screen; the other goes offline with an unreachable server and expects a notice whose
 * OK closes the home screen.
 */
package com.pellenix.app.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;

import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.permission.PermissionsActivity;
import com.pellenix.app.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What every home screen checks first: the permissions it needs and a connection. */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {

    @Before
    public void openVerifyScreen() throws Exception {
        Host.launch();
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
    }

    @Test
    public void aDeniedPermissionIsAskedForAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // This login lands on the patient's home, which first opens the permission screen for the
        // denied camera.
        Host.login("9876543212");
        Host.idleUntil("the permission screen", () -> Host.top() instanceof PermissionsActivity, 20000);
        Activity asked = Host.top();
        // Delivering a denied camera result leads to the patient's home showing the "All
        // Permissions are required" reminder.
        asked.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Host.idleUntil("the reminder", () -> Host.top() instanceof PatientActivity && Host.dialog() != null
                && Host.text(Host.dialog().getWindow().getDecorView()).contains("All Permissions are required"), 20000);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second check excludes the first permission screen, so only a new instance passes.
        Host.idleUntil("the permission screen again", () -> Host.top() instanceof PermissionsActivity && Host.top() != asked, 20000);
    }

    @Test
    public void offlineTheHomeSaysSoAndClosesOnOk() throws Exception {
        // Login comes before going offline; the app is then launched again so the home screen runs
        // its checks without a network.
        Host.login("9876543212");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String server = Constants.BASE_URL;
        // BASE_URL is static, so the finally block restores it even when the wait fails and later
        // tests still reach the server.
        Constants.BASE_URL = "http://localhost:1"; // and no server answers the config
        try {
            Host.launch();
            Host.idleUntil("the offline notice", () -> Host.top() instanceof PatientActivity && Host.dialog() != null
                    && Host.text(Host.dialog().getWindow().getDecorView()).contains("No Internet Connection"), 20000);
        } finally {
            Constants.BASE_URL = server;
        }
        Activity home = Host.top();
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleFor(200);
        // Either state is accepted, because after 200 ms the home may be finishing or already
        // destroyed.
        assertTrue(home.isFinishing() || home.isDestroyed());
    }
}
