/*
 * Robolectric test of clashing appointments: two Monday bookings under a vacation covering Monday
 * show a badge of 2 on the doctor's home. One clash is moved to a custom 9:00 time on Tuesday and
 * the other is canceled with a reason, each step lowering the list and the badge. With no clash
 * left, the list shows its empty text and the badge is the empty string.
 */
package com.pellenix.app.doctor;

import android.app.TimePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;

import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import standin.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClashTest {

    @Test
    public void clashesAreCountedThenMovedOrCanceled() throws Exception {
        LocalDate monday = Doc.nextMonday();
        Doc.booked(monday.atTime(10, 0));
        Doc.booked(monday.atTime(10, 15));
        // A vacation covering only Monday turns both Monday bookings, 10:00 and 10:15, into
        // clashes.
        Host.rest().vacation(monday, monday);
        DoctorActivity home = Doc.login(Doc.DOCTOR);
        Doc.await("the badge", () -> Doc.badge(home).equals("2"));

        Doc.drawer(home, R.id.nav_conflict_appoint, R.id.rv_d_conflict_appoint);
        RecyclerView list = home.findViewById(R.id.rv_d_conflict_appoint);
        // Rows are counted only where the patient name and Monday's date in DMY format both
        // appear.
        Doc.await("two clashes", () -> Doc.rows(list, Doc.PATIENT_NAME, monday.format(Doc.DMY)).size() == 2);
        list.getChildAt(0).findViewById(R.id.tv_d_change_appoint).performClick();
        Doc.openDay(home, monday.plusDays(1));
        home.findViewById(R.id.cb_d_custom_time).performClick(); // a time outside the schedule
        ((TimePickerDialog) Host.dialog()).updateTime(9, 0);
        Doc.ok();
        Doc.await("the custom slot", () -> Host.text(Host.dialog().getWindow().getDecorView()).contains("09:00 AM"));
        // The first OK sets 9:00 on the time picker; the second confirms the dialog that shows
        // "09:00 AM".
        Doc.ok();
        Doc.await("one clash left", () -> home.findViewById(R.id.rv_d_conflict_appoint) != null
                && Doc.rows(home.findViewById(R.id.rv_d_conflict_appoint), Doc.PATIENT_NAME).size() == 1 && Doc.badge(home).equals("1"));

        // The list is read again from the home screen instead of reusing the one found earlier.
        RecyclerView left = home.findViewById(R.id.rv_d_conflict_appoint);
        left.getChildAt(0).findViewById(R.id.tv_d_cancel_appoint).performClick();
        // The mask keeps only the class bits, so TYPE_CLASS_TEXT with any text flags still
        // matches.
        assertEquals(InputType.TYPE_CLASS_TEXT, Doc.field("Cancel Reason").getInputType() & InputType.TYPE_MASK_CLASS);
        Doc.field("Cancel Reason").setText("On leave");
        Doc.ok();
        Doc.await("no clash", () -> Host.text(left).contains("No Conflicted Appointments !!!"));
        // With no clash left the badge text is empty rather than "0".
        assertEquals("", Doc.badge(home));
    }
}
