/*
 * Robolectric tests of the update prompt shown on the doctor's home when the server offers version
 * v1.8. promptFor offers the version before logging in, waits for the "Update Available" text and
 * returns the dialog; the tests then check that an optional update has a working Later button and
 * a mandatory one hides it. updateSkipped is static, so @After resets it after each test.
 */
package com.pellenix.app.common;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pellenix.app.doctor.activity.DoctorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    @After
    public void forgetTheSkip() {
        BaseActivity.updateSkipped = false;
    }

    /** Logs in as the doctor while the server offers a newer version; returns the prompt. */
    private AlertDialog promptFor(boolean mandatory) throws Exception {
        Host.launch();
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
        // The offer is set before login so the home screen's first version check already sees it.
        Host.rest().offerVersion("v1.8", mandatory);
        Host.login("9876543210");
        assertTrue(Host.top() instanceof DoctorActivity);
        Host.idleUntil("the update prompt", () -> Host.screenText().contains("Update Available"), 20000);
        assertTrue(Host.screenText().contains("Version v1.8 is available."));
        return (AlertDialog) Host.dialog();
    }

    @Test
    public void anOptionalUpdateIsOfferedAndCanWait() throws Exception {
        AlertDialog prompt = promptFor(false);
        assertEquals("Later", prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idleFor(200);
        assertFalse(prompt.isShowing());
        // Later both closes the prompt and sets the static flag that @After resets.
        assertTrue(BaseActivity.updateSkipped);
    }

    @Test
    public void aMandatoryUpdateHasNoLater() throws Exception {
        AlertDialog prompt = promptFor(true);
        // A mandatory prompt keeps only Update; the negative button is GONE, not merely disabled.
        assertEquals(View.GONE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("Update", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
