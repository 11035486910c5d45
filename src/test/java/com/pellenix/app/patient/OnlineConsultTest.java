/*
 * Tests the patient's online consult screen against bookings made through Host.rest() at times
 * relative to the clock read in deviceClock. One test checks which bookings are listed: only a
 * future online one, not a past online one or a future clinic one. It then checks that cancelling
 * that booking empties the list. The other test taps Start on consults that are too early, too
 * late and due, and checks the dialog or toast each one gives. Rows are found by their formatted
 * date and time, so the formatters must print them the way the list does.
 */
package com.pellenix.app.patient;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pellenix.app.R;
import com.pellenix.app.patient.activity.PatientActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import standin.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Pat.TALL_SCREEN)
public class OnlineConsultTest {
    /**
     * DATE matches a row's day, and TIME matches its 12-hour time with an AM/PM marker; Locale.US
     * fixes how the marker is spelt, e.g. 14:05 formats as "02:05 PM".
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy"), TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private LocalDateTime now;

    /** The device's clock, read once the device's zone is set. */
    @Before
    public void deviceClock() throws Exception {
        Host.start();
        // Seconds and nanos are cut so each booked time and its formatted text agree to the
        // minute.
        now = LocalDateTime.now().withSecond(0).withNano(0);
    }

    @Test
    public void onlyPendingOnlineConsultsFromTodayOnAreListedAndOneCanBeCancelled() throws Exception {
        Host.start();
        Host.rest().book(Pat.MOBILE, "online", now.plusDays(3));
        // A past online booking and a future clinic booking are the two that must stay out of the
        // list.
        Host.rest().book(Pat.MOBILE, "online", now.minusDays(2));
        Host.rest().book(Pat.MOBILE, Pat.CLINIC, now.plusDays(4));
        PatientActivity home = Pat.login();
        Pat.tap(home, R.id.cv_p_consult, R.id.rv_p_online_consults);
        View consult = Pat.awaitRow(home, R.id.rv_p_online_consults, now.plusDays(3).format(DATE), now.plusDays(3).format(TIME), "Self");
        // A count of 1 proves both other bookings were left out; the tall screen qualifier lets
        // every row be laid out, so none is missed off-screen.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.rv_p_online_consults)).getChildCount());

        consult.findViewById(R.id.tv_p_online_cancel).performClick();
        Pat.awaitMessage(home.getString(R.string.msg_ask_cancel_appointment));
        Pat.press(AlertDialog.BUTTON_POSITIVE);
        // Once the only consult is cancelled, the empty-consult card shows; the wait allows up to
        // 20 seconds.
        Host.idleUntil("the empty list", () -> home.findViewById(R.id.tv_p_card_empty_consult).isShown(), 20000);
    }

    /** Start works from 5 minutes before the consult until 30 minutes after its end. */
    @Test
    public void aConsultStartsFromFiveMinutesBeforeItUntilHalfAnHourAfterItsEnd() throws Exception {
        Host.start();
        // With 15-minute consults, early begins in 60 minutes, beyond the 5-minute lead; over
        // began 50 minutes ago and ended 35 minutes ago, past the 30-minute grace; due begins in 3
        // minutes, inside the lead.
        LocalDateTime early = now.plusMinutes(60), over = now.minusMinutes(50), due = now.plusMinutes(3); // each lasts 15 minutes
        for (LocalDateTime at : new LocalDateTime[]{early, over, due}) Host.rest().book(Pat.MOBILE, "online", at);
        PatientActivity home = Pat.login();
        Pat.drawer(home, R.id.patient_online, R.id.rv_p_online_consults);
        start(home, early);
        Pat.awaitMessage(home.getString(R.string.msg_active_after_5_min));
        Pat.press(AlertDialog.BUTTON_POSITIVE);
        start(home, over);
        Pat.awaitMessage(home.getString(R.string.msg_time_is_over));
        Pat.press(AlertDialog.BUTTON_POSITIVE);
        start(home, due); // the call itself: PatientCallTest
        assertEquals(home.getString(R.string.starting_vdo_call), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Matches the row by its time alone; the three times differ, so each call finds its own row.
     */
    private void start(PatientActivity home, LocalDateTime at) throws Exception {
        Pat.awaitRow(home, R.id.rv_p_online_consults, at.format(TIME)).findViewById(R.id.tv_p_online_start).performClick();
    }
}
