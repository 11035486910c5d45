/*
 * Checks start-up. The launch loads config from the REST server into Constants before the verify
 * screen appears. A stored login skips straight to its role's home. A 502 config reply shows a
 * toast and closes the splash.
 */
package com.pellenix.app;

import android.app.Activity;

import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLoadsConfigThenAsksForTheNumber() throws Exception {
        Host.launch();
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
        // The payment URL comes from the loaded config and must point at the local REST server's
        // port.
        assertEquals("http://localhost:" + Host.rest().port() + "/pay", Constants.PAYMENT_URL);
        // The PubNub subscribe key and the three feature flags must also be filled from the
        // config.
        assertEquals("sub-c-standin", Constants.PN_SUB_KEY);
        assertTrue(Constants.F_APPOINT && Constants.F_REPORT && Constants.F_VIDEO_CONSULT);
    }

    @Test
    public void reopenedAppGoesToTheHomeOfTheStoredRole() throws Exception {
        Host.launch();
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
        Host.login("9876543212");
        // A second launch after login must go straight to PatientActivity, because the patient
        // role was kept.
        Host.launch();
        Host.idleUntil("the patient home", () -> Host.top() instanceof PatientActivity, 20000);
        assertEquals(3, Utils.getRollType());
    }

    @Test
    public void aGatewayErrorPageForTheConfigIsShownAndClosesTheSplash() throws Exception {
        Host.start();
        // The 502 answer is set before launch, so the very first config request gets it.
        Host.rest().answer("config", 502, "<html><body>Bad Gateway</body></html>");
        Activity splash = Host.launch();
        // Either finishing or destroyed counts, since the wait may catch the splash at either
        // point.
        Host.idleUntil("the splash to close", () -> splash.isFinishing() || splash.isDestroyed(), 20000);
        assertEquals("502 Bad Gateway", ShadowToast.getTextOfLatestToast());
    }
}
