/*
 * Robolectric tests of the patient's appointment lists on a tall screen. Bookings are made on the
 * server before login, relative to a clock read after Host.start. Rows are found by their
 * dd-MM-yyyy date and hh:mm a time. The tests cover clinic info, cancelling, the past tab, the
 * rule that a cancel needs more than 48 hours' notice in both My Appointments and Online
 * Consultation, and cancels whose reply arrives after the user has left the list.
 */
package com.pellenix.app.patient;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.pellenix.app.R;
import com.pellenix.app.patient.activity.PatientActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Pat.TALL_SCREEN)
public class MyAppointmentsTest {
    /**
     * Locale.US keeps AM and PM in the form the rows display.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy"), TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private LocalDateTime now;

    /** The device's clock, read once the device's zone is set. */
    @Before
    public void deviceClock() throws Exception {
        Host.start();
        // Truncated to the minute, so the times derived from it match the minute-level times the
        // rows show.
        now = LocalDateTime.now().withSecond(0).withNano(0);
    }

    @Test
    public void upcomingAndPastAppointmentsShowTheClinicAddressAndAnUpcomingOneCanBeCancelled() throws Exception {
        Host.start();
        // One booking five days ahead and one five days back, one for each tab.
        Host.rest().book(Pat.MOBILE, Pat.CLINIC, now.plusDays(5));
        Host.rest().book(Pat.MOBILE, Pat.CLINIC, now.minusDays(5));
        PatientActivity home = Pat.login();
        Pat.tap(home, R.id.cv_p_my_appoint, R.id.rv_p_my_appoint);
        // The upcoming row shows the clinic, the date and the status "Pending".
        View upcoming = Pat.awaitRow(home, R.id.rv_p_my_appoint, Pat.CLINIC, now.plusDays(5).format(DATE), "Pending");
        upcoming.findViewById(R.id.iv_p_appoint_clinic_info).performClick();
        Pat.awaitMessage("12 MG Road\nPune, Maharashtra\nIndia - 411001\nPhone: 0");
        Pat.press(AlertDialog.BUTTON_POSITIVE);

        upcoming.findViewById(R.id.tv_p_cancel_appoint).performClick();
        Pat.awaitMessage(home.getString(R.string.msg_ask_cancel_appointment));
        Pat.press(AlertDialog.BUTTON_POSITIVE);
        // A cancelled row shows cancel_format, matched here with an empty argument, and hides its
        // cancel button.
        View cancelled = Pat.awaitRow(home, R.id.rv_p_my_appoint, now.plusDays(5).format(DATE), home.getString(R.string.cancel_format, ""));
        assertEquals(View.GONE, cancelled.findViewById(R.id.tv_p_cancel_appoint).getVisibility());

        home.findViewById(R.id.tv_p_appoint_past).performClick();
        View past = Pat.awaitRow(home, R.id.rv_p_my_appoint, now.minusDays(5).format(DATE));
        // Past appointments offer no cancel.
        assertFalse(past.findViewById(R.id.tv_p_cancel_appoint).isShown());
    }

    /** More than 48 whole hours ahead an appointment may be cancelled, in My Appointments and in Online Consultation. */
    @Test
    public void cancellingNeedsMoreThan48HoursAheadInBothLists() throws Exception {
        Host.start();
        // 47 hours is within the 48-hour limit and gets msg_48_hours_cancel; 50 hours is beyond it
        // and gets the cancel question.
        LocalDateTime near = now.plusHours(47), far = now.plusHours(50);
        Host.rest().book(Pat.MOBILE, "online", near);
        Host.rest().book(Pat.MOBILE, "online", far);
        PatientActivity home = Pat.login();
        Pat.drawer(home, R.id.patient_booked, R.id.rv_p_my_appoint);
        cancel(home, R.id.rv_p_my_appoint, R.id.tv_p_cancel_appoint, near, R.string.msg_48_hours_cancel);
        cancel(home, R.id.rv_p_my_appoint, R.id.tv_p_cancel_appoint, far, R.string.msg_ask_cancel_appointment);

        Pat.drawer(home, R.id.patient_online, R.id.rv_p_online_consults);
        cancel(home, R.id.rv_p_online_consults, R.id.tv_p_online_cancel, near, R.string.msg_48_hours_cancel);
        cancel(home, R.id.rv_p_online_consults, R.id.tv_p_online_cancel, far, R.string.msg_ask_cancel_appointment);
    }

    /** The user goes home while a cancel is on its way, from My Appointments and from Online Consultation. */
    @Test
    public void aCancelAnsweredAfterTheUserLeftTheListDoesNotCrash() throws Exception {
        Host.start();
        // Three and four days ahead are both beyond 48 hours, so each cancel reaches the question.
        LocalDateTime first = now.plusDays(3), second = now.plusDays(4);
        Host.rest().book(Pat.MOBILE, "online", first);
        Host.rest().book(Pat.MOBILE, "online", second);
        PatientActivity home = Pat.login();
        Pat.drawer(home, R.id.patient_booked, R.id.rv_p_my_appoint);
        cancelAndLeave(home, R.id.rv_p_my_appoint, R.id.tv_p_cancel_appoint, first);
        Pat.drawer(home, R.id.patient_online, R.id.rv_p_online_consults);
        cancelAndLeave(home, R.id.rv_p_online_consults, R.id.tv_p_online_cancel, second);
        Pat.drawer(home, R.id.patient_online, R.id.rv_p_online_consults);
        // Both cancels took effect despite the late replies, so the online list ends up empty.
        Host.idleUntil("the empty list", () -> home.findViewById(R.id.tv_p_card_empty_consult).isShown(), 20000);
    }

    private void cancelAndLeave(PatientActivity home, int list, int button, LocalDateTime when) throws Exception {
        // The row is matched by both date and time, which tells apart bookings made on the same
        // day.
        Pat.awaitRow(home, list, when.format(DATE), when.format(TIME)).findViewById(button).performClick();
        Pat.awaitMessage(home.getString(R.string.msg_ask_cancel_appointment));
        // The confirmation is sent while replies are held, and the user leaves for home before the
        // answer arrives.
        Host.rest().hold(true);
        Pat.press(AlertDialog.BUTTON_POSITIVE);
        Pat.drawer(home, R.id.patient_home, R.id.cv_p_about);
        Host.rest().hold(false);
        Host.idleFor(500);
    }

    private void cancel(PatientActivity home, int list, int button, LocalDateTime when, int answer) throws Exception {
        Pat.awaitRow(home, list, when.format(DATE), when.format(TIME)).findViewById(button).performClick();
        Pat.awaitMessage(home.getString(answer));
        // The refusal is dismissed, and the question is answered with No. This keeps the far
        // appointment, so the same row is found again in Online Consultation.
        Pat.press(answer == R.string.msg_48_hours_cancel ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
    }
}
