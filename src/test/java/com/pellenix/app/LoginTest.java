/*
 * Exercises the number-and-OTP login on VerifyActivity under Robolectric. Every test starts from
 * the verify screen that the @Before method opens, types a mobile number, asks for the code and
 * types the code that Host.rest() holds for that number. The tests cover each seeded role's home,
 * refusal of empty, short and wrong input, the name dialog for an unknown number, the resend
 * countdown, a 502 reply shown as a toast, and leaving while a request is held. Role and profile
 * are read from Utils, where -1 and a null profile mean nobody is logged in.
 */
package com.pellenix.app;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Also called from inside tests to get back to a fresh verify screen after a login or a leave.
     */
    @Before
    public void openVerifyScreen() throws Exception {
        Host.launch();
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
    }

    @Test
    public void otpLoginOpensTheHomeOfEachRole() throws Exception {
        // Index role-1 pairs each seeded number with its home: roles 1 and 2 both open
        // DoctorActivity, and role 3 opens PatientActivity.
        String[] mobiles = {"9876543210", "9876543211", "9876543212"};
        Class<?>[] homes = {DoctorActivity.class, DoctorActivity.class, PatientActivity.class};
        for (int role = 1; role <= 3; role++) {
            Host.login(mobiles[role - 1]);
            assertTrue(homes[role - 1].isInstance(Host.top()));
            assertEquals(role, Utils.getRollType());
            // Clearing the profile with role -1 logs out, so the next launch shows the verify
            // screen instead of a stored home.
            Utils.setActiveProfile(RuntimeEnvironment.getApplication(), null, -1);
            openVerifyScreen();
        }
    }

    @Test
    public void badNumbersAndAWrongOtpAreRefused() throws Exception {
        Activity verify = Host.top();
        EditText mobile = verify.findViewById(R.id.et_verify_mobile_no);
        // An empty number is refused before any request, with the enter_mobile_number text.
        verify.findViewById(R.id.btn_verify_now).performClick();
        assertEquals(verify.getString(R.string.enter_mobile_number), ShadowToast.getTextOfLatestToast());
        // Four digits fail the number check, which shows error_invalid_mobile instead.
        mobile.setText("1234");
        verify.findViewById(R.id.btn_verify_now).performClick();
        assertEquals(verify.getString(R.string.error_invalid_mobile), ShadowToast.getTextOfLatestToast());

        mobile.setText("9876543210");
        verify.findViewById(R.id.btn_verify_now).performClick();
        Host.idleUntil("the OTP screen", () -> verify.findViewById(R.id.et_verify_otp) != null, 20000);
        // Picks a code that must differ from the issued one: if 000000 was issued the test types
        // 111111, otherwise it types 000000.
        String wrong = Host.rest().otpFor("9876543210").equals("000000") ? "111111" : "000000";
        ((EditText) verify.findViewById(R.id.et_verify_otp)).setText(wrong);
        // As in the change flow, typing alone starts the check.
        Host.idleUntil("the refusal", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertTrue(Host.top() instanceof VerifyActivity);
        // Still -1, so the failed attempt stored no role.
        assertEquals(-1, Utils.getRollType());
    }

    @Test
    public void aNewNumberGivesItsNameThenGetsThePatientHome() throws Exception {
        // 9000011111 is not a seeded number, so login ends at a dialog asking for a name instead
        // of a home.
        Host.login("9000011111");
        Dialog dialog = Host.dialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.et_verify_f_name)).setText("Meera");
        ((EditText) dialog.findViewById(R.id.et_verify_l_name)).setText("Shah");
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog yields a patient (role 3) whose name is the first and last name
        // joined by one space.
        Host.idleUntil("the patient home", () -> Host.top() instanceof PatientActivity, 20000);
        assertEquals(3, Utils.getRollType());
        assertEquals("Meera Shah", ((PatientProfile) Utils.getActiveProfile(Host.top())).getName());
    }

    @Test
    public void resendGivesANewOtpAfterTheCountdown() throws Exception {
        Activity verify = Host.top();
        ((EditText) verify.findViewById(R.id.et_verify_mobile_no)).setText("9876543212");
        verify.findViewById(R.id.btn_verify_now).performClick();
        Host.idleUntil("the OTP screen", () -> verify.findViewById(R.id.et_verify_otp) != null, 20000);
        Button resend = verify.findViewById(R.id.btn_verify_resend);
        // Resend stays disabled during the countdown; 61 seconds of main-looper time carries past
        // its end.
        assertFalse(resend.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        // Counting toasts before the click lets the wait see the reply's toast even if its text
        // matches an earlier one.
        int toasts = ShadowToast.shownToastCount();
        resend.performClick();
        assertFalse(resend.isEnabled()); // until the new countdown ends
        Host.idleUntil("the resend reply", () -> ShadowToast.shownToastCount() > toasts, 20000);
        // The reply toast must begin with OTP sent.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("OTP sent"));
        ((EditText) verify.findViewById(R.id.et_verify_otp)).setText(Host.rest().otpFor("9876543212"));
        Host.idleUntil("the patient home", () -> Host.top() instanceof PatientActivity, 20000);
    }

    @Test
    public void backFromHomeResendIsOpenAndAServerErrorIsShown() throws Exception {
        Activity verify = Host.top();
        ((EditText) verify.findViewById(R.id.et_verify_mobile_no)).setText("9876543212");
        verify.findViewById(R.id.btn_verify_now).performClick();
        Host.idleUntil("the OTP screen", () -> verify.findViewById(R.id.et_verify_otp) != null, 20000);
        Host.home();
        Host.returnFromHome();
        Host.idleFor(200);
        Button resend = verify.findViewById(R.id.btn_verify_resend);
        // After leaving and coming back, resend must be enabled at once, without waiting out the
        // countdown.
        assertTrue(resend.isEnabled());
        // The login path answers 502 with an HTML page, and the toast must read 502 Bad Gateway
        // instead of the page text.
        Host.rest().answer("login", 502, "<html><body>Bad Gateway</body></html>");
        resend.performClick();
        Host.idleUntil("the error", () -> "502 Bad Gateway".equals(ShadowToast.getTextOfLatestToast()), 20000);
    }

    @Test
    public void leavingWhileTheCodeIsAskedForOrCheckedDoesNotCrash() throws Exception {
        Activity verify = Host.top();
        ((EditText) verify.findViewById(R.id.et_verify_mobile_no)).setText("9876543212");
        // Holding the REST reply keeps the send request open while the screen is left.
        Host.rest().hold(true);
        verify.findViewById(R.id.btn_verify_now).performClick();
        leaveThenLetTheReplyCome(verify);
        // A fresh verify screen is needed because the first one was left.
        openVerifyScreen();
        Activity again = Host.top();
        ((EditText) again.findViewById(R.id.et_verify_mobile_no)).setText("9876543212");
        again.findViewById(R.id.btn_verify_now).performClick();
        Host.idleUntil("the OTP screen", () -> again.findViewById(R.id.et_verify_otp) != null, 20000);
        // Held again, so the check of the typed 000000 is still pending when this screen is left.
        Host.rest().hold(true);
        ((EditText) again.findViewById(R.id.et_verify_otp)).setText("000000");
        leaveThenLetTheReplyCome(again);
    }

    /**
     * Wraps Host's helper with the check that no dialog is left open afterwards.
     */
    private static void leaveThenLetTheReplyCome(Activity verify) throws Exception {
        Host.leaveThenLetTheReplyCome(verify);
        assertNull(Host.dialog()); // no progress dialog left behind
    }
}
