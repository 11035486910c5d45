/*
 * Drives the mobile-number change through the app's own screens under Robolectric. A shared helper
 * logs in with a known number, opens the profile from the navigation drawer, taps the change link,
 * types a new number and asks for an OTP, then returns the home activity that each test goes on
 * with. The doctor and patient tests type the code that Host.rest() holds for the new number and
 * wait until the active profile carries it. The third test backgrounds the screen and leaves it
 * while requests are held open. Every wait gives up after 20000 ms.
 */
package com.pellenix.app;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {

    /** Logs in, opens the profile from the drawer, taps its "change" link and sends an OTP to the new number. */
    private Activity askOtpForNewNumber(String mobile, int profileItem, int changeLink, String newMobile) throws Exception {
        Host.launch();
        // Polls until the launch has put VerifyActivity on top, because login begins from that
        // screen.
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
        Host.login(mobile);
        // The profile, the change screen and the OTP view all appear inside this one activity, so
        // every later lookup goes through home.
        Activity home = Host.top();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(profileItem, 0);
        // The change link exists only once the profile has loaded, so the click waits for it.
        Host.idleUntil("the profile", () -> home.findViewById(changeLink) != null, 20000);
        home.findViewById(changeLink).performClick();
        Host.idleUntil("the change screen", () -> home.findViewById(R.id.et_change_mobile) != null, 20000);
        ((EditText) home.findViewById(R.id.et_change_mobile)).setText(newMobile);
        home.findViewById(R.id.btn_change_send_otp).performClick();
        // The OTP view turning visible shows that the send request came back; the caller then
        // reads or types the code.
        Host.idleUntil("the OTP view", () -> home.findViewById(R.id.verify_otp_view).getVisibility() == View.VISIBLE, 20000);
        return home;
    }

    /**
     * Doctor flow: an empty code must be refused without a new OTP being issued, and then the real
     * code saves the number.
     */
    @Test
    public void doctorChangesMobileFromTheProfile() throws Exception {
        Activity home = askOtpForNewNumber("9876543210", R.id.nav_profile, R.id.tv_d_change_mobile, "9123456780");
        // Reads the code issued for the new number so it can be compared after the refusal.
        String otp = Host.rest().otpFor("9123456780");
        home.findViewById(R.id.ib_verify_send).performClick(); // checks the (empty) code; asks no new one
        Host.idleUntil("the refusal", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // An unchanged code proves that the failed check did not ask for a new one.
        assertEquals(otp, Host.rest().otpFor("9123456780"));
        ((EditText) home.findViewById(R.id.et_verify_otp)).setText(otp);
        // No verify button is pressed after typing; the wait relies on the typed code alone
        // starting the check and the save.
        Host.idleUntil("the saved number", () -> "9123456780".equals(((DoctorProfile) Utils.getActiveProfile(home)).getMobileNumber()), 20000);
        // Role 1 for this doctor number, as LoginTest also expects.
        assertEquals(1, Utils.getRollType());
        Host.idleUntil("the new number back on the profile", () -> home.findViewById(R.id.et_doc_phone) != null
                && "9123456780".equals(((EditText) home.findViewById(R.id.et_doc_phone)).getText().toString()), 20000);
    }

    @Test
    public void patientChangesMobileFromTheProfile() throws Exception {
        Activity home = askOtpForNewNumber("9876543212", R.id.patient_profile, R.id.tv_change_mobile, "9123456781");
        ((EditText) home.findViewById(R.id.et_verify_otp)).setText(Host.rest().otpFor("9123456781"));
        Host.idleUntil("the saved number", () -> "9123456781".equals(((PatientProfile) Utils.getActiveProfile(home)).getMobileNumber()), 20000);
        // Role 3 is the patient role, as in LoginTest.
        assertEquals(3, Utils.getRollType());
    }

    /**
     * Asserts only that resend is enabled after a return from home; the rest checks that leaving
     * during held requests does not crash the run.
     */
    @Test
    public void backgroundingOrLeavingTheChangeScreenWhileItWaits() throws Exception {
        Activity home = askOtpForNewNumber("9876543212", R.id.patient_profile, R.id.tv_change_mobile, "9123456781");
        Host.home();
        Host.returnFromHome();
        // After the return from home, 200 ms of idling is allowed before resend must be enabled.
        Host.idleFor(200);
        assertTrue(home.findViewById(R.id.btn_verify_resend).isEnabled());
        Host.rest().hold(true); // leaves while the code is checked and a new one is asked for
        ((EditText) home.findViewById(R.id.et_verify_otp)).setText("000000");
        home.findViewById(R.id.btn_verify_resend).performClick();
        Host.leaveThenLetTheReplyCome(home);
        // The same home activity is used again to reopen the change screen after the first leave.
        home.findViewById(R.id.tv_change_mobile).performClick();
        Host.idleUntil("the change screen", () -> home.findViewById(R.id.et_change_mobile) != null, 20000);
        ((EditText) home.findViewById(R.id.et_change_mobile)).setText("9123456782");
        Host.rest().hold(true); // leaves while the first code is asked for
        home.findViewById(R.id.btn_change_send_otp).performClick();
        Host.leaveThenLetTheReplyCome(home);
    }
}
