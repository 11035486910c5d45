/*
 * Logs in with a doctor number, picks logout from the navigation drawer, and checks that the
 * verify screen returns with no active profile and role -1.
 */
package com.pellenix.app;

import android.support.design.widget.NavigationView;

import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutClearsTheProfileAndAsksForTheNumberAgain() throws Exception {
        Host.launch();
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
        Host.login("9876543210");
        assertTrue(Host.top() instanceof DoctorActivity);
        ((NavigationView) Host.top().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
        // Both the stored profile and the role must be cleared, not only the screen changed.
        assertNull(Utils.getActiveProfile(Host.top()));
        assertEquals(-1, Utils.getRollType());
    }
}
