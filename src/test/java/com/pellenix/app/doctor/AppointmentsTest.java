/*
 * Robolectric test of the doctor's day view: three bookings today, one marked done, one canceled
 * with a reason, one moved to the next Monday's first slot. It then opens Monday to find the moved
 * row at 10:00 AM, and taps that row's cancel while a new reply is in but not yet laid out,
 * expecting no dialog and the row kept.
 */
package com.pellenix.app.doctor;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckedTextView;

import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.ChangeAppointment;
import com.pellenix.app.doctor.activity.DoctorAppointmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import standin.Host;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppointmentsTest {

    @Test
    public void aDaysAppointmentsAreDoneCanceledAndChanged() throws Exception {
        LocalDate today = LocalDate.now(), monday = Doc.nextMonday();
        // Bookings at 00:00, 00:01 and the current minute, all on today.
        Doc.booked(today.atTime(0, 0));
        Doc.booked(today.atTime(0, 1));
        Doc.booked(today.atTime(LocalTime.now().truncatedTo(ChronoUnit.MINUTES)));
        Doc.drawer(Doc.login(Doc.DOCTOR), R.id.nav_appointments, R.id.rv_appointments);
        DoctorAppointmentActivity day = (DoctorAppointmentActivity) Host.top();
        RecyclerView list = day.findViewById(R.id.rv_appointments);
        Doc.await("three appointments", () -> Doc.rows(list, Doc.PATIENT_NAME).size() == 3);

        // Only row index 2 is marked done; its checkbox must become checked.
        list.getChildAt(2).findViewById(R.id.cb_d_appoint_done).performClick();
        Doc.await("the last one done", () -> ((CheckedTextView) list.getChildAt(2).findViewById(R.id.cb_d_appoint_done)).isChecked());

        // Canceling needs a reason in the dialog; after OK the list drops from three rows to two.
        list.getChildAt(0).findViewById(R.id.tv_d_cancel_appoint).performClick();
        Doc.field("Cancel Reason").setText("Doctor away");
        Doc.ok();
        Doc.await("two left", () -> Doc.rows(list, Doc.PATIENT_NAME).size() == 2);

        list.getChildAt(0).findViewById(R.id.tv_d_change_appoint).performClick();
        Doc.await("the change screen", () -> Host.top() instanceof ChangeAppointment);
        Doc.bookFirstSlot(Host.top(), monday);
        // After booking Monday's first slot the same day screen returns, with one row left.
        Doc.await("the day, one left", () -> Host.top() == day && Doc.rows(list, Doc.PATIENT_NAME).size() == 1);

        day.findViewById(R.id.tv_appoint_date).performClick();
        Doc.pickDate(monday);
        Doc.await("the moved one on Monday", () -> Doc.rows(list, Doc.PATIENT_NAME, "10:00 AM", Doc.CLINIC).size() == 1);

        // Replies are held while Monday is picked again and released afterwards.
        Host.rest().hold(true); // Monday again; its row is tapped when the reply is in but not yet laid out
        day.findViewById(R.id.tv_appoint_date).performClick();
        Doc.pickDate(monday);
        Host.rest().hold(false);
        // Main-looper tasks run one at a time, every 5 ms for up to 20000 ms, and stop as soon as
        // the adapter has pending updates, so the cancel below hits a row not yet rebound.
        for (long end = System.currentTimeMillis() + 20000; !list.hasPendingAdapterUpdates() && System.currentTimeMillis() < end; Thread.sleep(5))
            shadowOf(Looper.getMainLooper()).runOneTask();
        list.getChildAt(0).findViewById(R.id.tv_d_cancel_appoint).performClick();
        // The stale tap must open no dialog, and Monday's 10:00 AM row must stay.
        Doc.await("Monday, with nothing asked", () -> Host.dialog() == null && Doc.rows(list, Doc.PATIENT_NAME, "10:00 AM").size() == 1);
    }
}
