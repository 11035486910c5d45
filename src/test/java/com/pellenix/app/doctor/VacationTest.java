/*
 * Robolectric tests of the doctor's vacation screen. openForm logs in as the doctor, opens
 * Vacation from the drawer, waits for the empty list and opens the add form with the floating
 * button. Dates are picked through the form's date fields with Doc.pickDate, one tap per idle
 * turn. The tests add and delete a vacation that strands a booking, and check that the from date
 * must come first and must not pass the to date.
 */
package com.pellenix.app.doctor;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VacationTest {

    /**
     * Computed once for each test, so the booked day and the picked dates always fall on the same
     * Monday.
     */
    private final LocalDate monday = Doc.nextMonday();
    private DoctorActivity home;
    private Dialog form;

    private void openForm() throws Exception {
        home = Doc.login(Doc.DOCTOR);
        Doc.drawer(home, R.id.nav_vacation, R.id.fab_add);
        Doc.await("no vacation", () -> Host.text(home.findViewById(R.id.emptyList)).contains("No Vacation Available !!!"));
        home.findViewById(R.id.fab_add).performClick();
        // Requiring the submit button tells the vacation form apart from any other dialog.
        Doc.await("the form", () -> Host.dialog() != null && Host.dialog().findViewById(R.id.btn_submit) != null);
        form = Host.dialog();
    }

    /** Taps a view of the form; its ButterKnife listener takes one tap per main-loop turn. */
    private void tap(int view) throws Exception {
        form.findViewById(view).performClick();
        Host.idleFor(20);
    }

    private String error(int field) {
        // String.valueOf turns a missing error into "null", so a failed assertion still shows a
        // readable value.
        return String.valueOf(((EditText) form.findViewById(field)).getError());
    }

    @Test
    public void aVacationIsAddedStrandingItsBookingsAndDeleted() throws Exception {
        // The booking at 10:00 on Monday lies inside the Monday-to-Wednesday vacation added below.
        Doc.booked(monday.atTime(10, 0));
        openForm();
        tap(R.id.et_from_date);
        Doc.pickDate(monday);
        tap(R.id.et_to_date);
        Doc.pickDate(monday.plusDays(2));
        ((EditText) form.findViewById(R.id.et_description)).setText("Conference");
        tap(R.id.btn_submit);
        // Confirms the dialog that follows the submit.
        Doc.ok();
        RecyclerView list = home.findViewById(R.id.rv_list);
        // The row is matched by its description and by both dates in Doc.DMY format.
        Doc.await("the vacation", () -> Doc.rows(list, "Conference", monday.format(Doc.DMY), monday.plusDays(2).format(Doc.DMY)).size() == 1);
        // The one booking inside the vacation shows as a single clash on the badge.
        Doc.await("one clash", () -> Doc.badge(home).equals("1"));

        list.getChildAt(0).findViewById(R.id.iv_delete_vacation).performClick();
        Doc.ok();
        Doc.await("no vacation", () -> Host.text(home.findViewById(R.id.emptyList)).contains("No Vacation Available !!!"));
    }

    @Test
    public void theFormNeedsBothDatesFromFirst() throws Exception {
        openForm();
        tap(R.id.btn_submit);
        // Submitting with nothing set puts the start-date error on the from field.
        assertEquals("Please add start date", error(R.id.et_from_date));
        tap(R.id.et_to_date);
        // The to date cannot be opened before a from date exists, and the app answers with a toast
        // instead.
        assertEquals("Please Select From Date", ShadowToast.getTextOfLatestToast());
        tap(R.id.et_from_date);
        Doc.pickDate(monday);
        tap(R.id.btn_submit);
        assertEquals("Please add end date", error(R.id.et_to_date));
        tap(R.id.et_to_date);
        Doc.pickDate(monday.plusDays(2));
        tap(R.id.et_from_date);
        Doc.pickDate(monday.plusDays(3)); // after the to date, which must be picked again
        tap(R.id.btn_submit);
        // The form is still the shown dialog, so the submit was refused.
        assertEquals(form, Host.dialog());
        // Moving the from date past the to date clears the to date.
        assertEquals("", ((EditText) form.findViewById(R.id.et_to_date)).getText().toString());
    }
}
