/*
 * Tests the patient home screen reached through Pat.login(). It covers which cards and drawer
 * items the feature flags from Host.rest() show, the disclaimer, notifications and profile
 * completion. It also covers surviving requests that fail after their screen is left, the toast
 * for list replies without a body, and logout clearing the stored profile. Each step waits with
 * Host.idleUntil or Host.idleFor, so asserts run only once the app has reacted.
 */
package com.pellenix.app.patient;

import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pellenix.app.R;
import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatientHomeTest {

    @Test
    public void homeShowsTheCardsTheConfigTurnsOnTheDisclaimerTheNotificationsAndTheProfileCompletion() throws Exception {
        Host.start();
        // The three flags line up with the asserts below: booking and report cards shown, the
        // consult card and its drawer item hidden.
        Host.rest().features(true, true, false);
        PatientActivity home = Pat.login();
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_p_book_appoint).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_p_report).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cv_p_consult).getVisibility());
        assertFalse(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.patient_online).isVisible());
        assertEquals("Ravi Kumar", ((TextView) home.findViewById(R.id.nav_userName)).getText().toString());
        // 3/16 is 18.75, so the shown percentage is truncated, not rounded.
        assertEquals("18 %", ((TextView) home.findViewById(R.id.tv_percentage)).getText().toString()); // 3 of 16 fields

        home.findViewById(R.id.tv_disclaimer).performClick();
        // The message is the disclaimer resource with the doctor's name filled in; awaitMessage
        // needs only a dialog text that starts with it.
        Pat.awaitMessage(home.getString(R.string.msg_disclaimer, "Dr. Jane Doe"));
        Pat.press(AlertDialog.BUTTON_POSITIVE);

        Pat.menu(home, R.id.menu_notify);
        Pat.awaitRow(home, R.id.rv_notification, "Welcome", "Book visits and video consults");
    }

    /** Each screen's requests fail only after the user has gone on to the next screen. */
    @Test
    public void screensLeftBeforeTheirRequestsFailDoNotCrash() throws Exception {
        PatientActivity home = Pat.login();
        // The pattern covers the appointment, member, doctor profile and clinic requests and
        // answers each with the cut-off JSON "{", so every reply fails to parse.
        Host.rest().answer("patientAppointments|users/\\d+/patients|doctor/profile|getAllClinics", 200, "{");
        // While held, no reply reaches the app, so the drawer walks through five screens and back
        // home before any request fails; releasing them afterwards delivers the failures to
        // screens already gone.
        Host.rest().hold(true);
        Pat.drawer(home, R.id.patient_booked, R.id.rv_p_my_appoint);
        Pat.drawer(home, R.id.patient_online, R.id.rv_p_online_consults);
        Pat.drawer(home, R.id.patient_reports, R.id.rv_p_members);
        Pat.drawer(home, R.id.patient_about_as, R.id.tv_about_name);
        Pat.drawer(home, R.id.patient_book, R.id.calender_booking);
        Pat.drawer(home, R.id.patient_home, R.id.cv_p_about);
        Host.rest().hold(false);
        // One second lets the released replies be handled before checking that home is still on
        // screen.
        Host.idleFor(1000);
        assertTrue(home.findViewById(R.id.cv_p_about).isShown());
    }

    @Test
    public void listRepliesWithoutABodyShowAMessage() throws Exception {
        PatientActivity home = Pat.login();
        // A 200 whose body is the JSON literal null, for both the member list and the consult
        // list.
        Host.rest().answer("patientAppointments|users/\\d+/patients", 200, "null");
        Pat.drawer(home, R.id.patient_reports, R.id.rv_p_members);
        Host.idleUntil("the members' message", () -> "Something went Wrong !!!".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The members' toast has the same text, so only a higher toast count shows that the
        // consults screen gave its own.
        int toasts = ShadowToast.shownToastCount();
        Pat.drawer(home, R.id.patient_online, R.id.rv_p_online_consults);
        Host.idleUntil("the consults' message", () -> ShadowToast.shownToastCount() > toasts, 20000);
        assertEquals("Something went Wrong !!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsThePatientAndAsksForTheNumberAgain() throws Exception {
        PatientActivity home = Pat.login();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.patient_logout, 0);
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
        // Logout finishes home, and the next asserts check that no active profile is kept and the
        // role type is back to -1.
        assertTrue(home.isFinishing());
        assertNull(Utils.getActiveProfile(Host.top()));
        assertEquals(-1, Utils.getRollType());
    }
}
