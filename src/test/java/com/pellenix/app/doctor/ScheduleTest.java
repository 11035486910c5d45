/*
 * Robolectric tests that drive the doctor's schedule screen through its UI. openSchedules logs in
 * as the doctor, opens the list from the drawer and waits for the seeded 10:00 AM - 01:00 PM row.
 * The dialog helpers then set the times, the slot length and the repeat days. The first test adds,
 * edits and deletes a clinic schedule, with the device rotated during the save. The second checks
 * the order of the form's checks, and that deleting a schedule that holds a booking leaves one
 * clash on the badge.
 */
package com.pellenix.app.doctor;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Both fields are assigned again after Host.rotate(), because the rotated activity builds a
     * new list and the old views no longer reflect the screen.
     */
    private DoctorActivity home;
    private RecyclerView list;

    private void openSchedules() throws Exception {
        home = Doc.login(Doc.DOCTOR);
        Doc.drawer(home, R.id.nav_schedule, R.id.doc_schedule_recycler);
        list = home.findViewById(R.id.doc_schedule_recycler);
        // Waiting for exactly one seeded row makes sure the list has loaded before any test looks
        // up rows or menus in it.
        Doc.await("the schedules", () -> Doc.rows(list, "10:00 AM - 01:00 PM").size() == 1);
    }

    /** The schedule dialog, once open. */
    private static Dialog form() throws Exception {
        // Requiring the save button tells the schedule dialog apart from other dialogs, such as
        // the time picker that time() opens on top of it.
        Doc.await("the schedule dialog", () -> Host.dialog() != null && Host.dialog().findViewById(R.id.btn_save_schedule) != null);
        return Host.dialog();
    }

    /**
     * Tapping the label makes a TimePickerDialog the latest dialog. updateTime sets the given hour
     * with minute 0 and Doc.ok confirms it, so 15 shows as 03:00 PM.
     */
    private static void time(Dialog form, int label, int hour) throws Exception {
        form.findViewById(label).performClick();
        ((TimePickerDialog) Host.dialog()).updateTime(hour, 0);
        Doc.ok();
    }

    private static void day(Dialog form, String day) {
        // Taps the title of the first weekday row whose text matches, so "Sun" toggles Sunday in
        // the repeat list.
        Doc.rows(form.findViewById(R.id.recycler_weekDays), day).get(0).findViewById(R.id.tv_title_day).performClick();
    }

    /** Picks an entry of a row's "⋮" menu. */
    private void rowMenu(String row, int item) {
        // ShadowPopupMenu only knows the latest popup, so the menu view must be clicked before the
        // item is picked.
        Doc.rows(list, row).get(0).findViewById(R.id.tv_doc_schedule_menu).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void schedulesAreListedByClinicAddedEditedAndDeleted() throws Exception {
        openSchedules();
        // The first child's header reads "online", which means online schedules are listed above
        // the clinic's.
        assertEquals("online", ((TextView) list.getChildAt(0).findViewById(R.id.tv_doc_schedule_header)).getText().toString());
        Doc.rows(list, Doc.CLINIC).get(0).findViewById(R.id.ib_doc_add_schedule).performClick();
        Dialog form = form();
        time(form, R.id.tv_start_time, 15);
        time(form, R.id.tv_end_time, 17);
        Doc.select(form.findViewById(R.id.spinner_per_person), "20 minutes");
        day(form, "Sun");
        Host.rest().hold(true); // the device turns while the schedule is saved
        form.findViewById(R.id.btn_save_schedule).performClick();
        // The short idle lets the save request go out before the rotation.
        Host.idleFor(100);
        home = (DoctorActivity) Host.rotate();
        list = home.findViewById(R.id.doc_schedule_recycler);
        Host.rest().hold(false);
        // 15 and 17 become "03:00 PM - 05:00 PM", and the "20 minutes" choice becomes "20 Min." in
        // the row.
        Doc.await("the new schedule", () -> Doc.rows(list, "03:00 PM - 05:00 PM", "Sun", "20 Min.").size() == 1);
        form().findViewById(R.id.btn_cancel_schedule).performClick(); // the form, shown again after the turn

        rowMenu("03:00 PM - 05:00 PM", R.id.menu_edit);
        Dialog edit = form();
        // No month was picked when the schedule was added, so the edit form shows the default "All
        // Months".
        assertEquals("All Months", ((TextView) edit.findViewById(R.id.tv_selected_month)).getText().toString());
        time(edit, R.id.tv_end_time, 18);
        edit.findViewById(R.id.btn_save_schedule).performClick();
        // Only the end hour changes, from 17 to 18, and the Sunday repeat is kept.
        Doc.await("the edited schedule", () -> Doc.rows(list, "03:00 PM - 06:00 PM", "Sun").size() == 1);

        rowMenu("03:00 PM - 06:00 PM", R.id.menu_delete);
        Doc.await("the question, with no booking lost", () -> Doc.message().equals("Do you want to delete it?"));
        Doc.ok();
        // The seeded 10:00 AM row must remain, which shows that only the edited schedule was
        // deleted.
        Doc.await("the schedule gone", () -> Doc.rows(list, "03:00 PM").isEmpty() && Doc.rows(list, "10:00 AM").size() == 1);
    }

    @Test
    public void theFormNeedsTimesInOrderAndADayAndADeleteTellsTheBookingsItStrands() throws Exception {
        // A booking next Monday at 10:00 falls inside the seeded 10:00 AM - 01:00 PM schedule, so
        // deleting that schedule later strands it.
        Doc.booked(Doc.nextMonday().atTime(10, 0));
        openSchedules();
        Doc.rows(list, "online").get(0).findViewById(R.id.ib_doc_add_schedule).performClick();
        Dialog form = form();
        View save = form.findViewById(R.id.btn_save_schedule);
        // Nothing is filled in yet, so the first check, on the start time, answers with a toast.
        save.performClick();
        assertEquals("Please select Start Time.", ShadowToast.getTextOfLatestToast());
        time(form, R.id.tv_start_time, 12);
        // The end (11) is set before the start (12) on purpose, so that the order check can be
        // reached once a day is chosen.
        time(form, R.id.tv_end_time, 11);
        Doc.select(form.findViewById(R.id.spinner_per_person), "15 minutes");
        save.performClick();
        // With both times set, the missing repeat day is reported before the wrong time order.
        assertEquals("Please select at least one Repeat Schedule.", ShadowToast.getTextOfLatestToast());
        day(form, "Tue");
        save.performClick();
        // The time-order rule is shown as a dialog message, not a toast, so it is awaited and
        // dismissed with Doc.ok.
        Doc.await("the time rule", () -> Doc.message().equals("Start Time must be less than End Time"));
        Doc.ok();
        form.findViewById(R.id.btn_cancel_schedule).performClick();
        assertFalse(form.isShowing());

        rowMenu("10:00 AM - 01:00 PM", R.id.menu_delete);
        // The question is prefixed with no_of_conflict formatted with 1, for the one booking made
        // at the start of the test.
        Doc.await("the question", () -> Doc.message().equals(home.getString(R.string.no_of_conflict, 1) + "Do you want to delete it?"));
        Doc.ok();
        // After the delete, the home badge counts the stranded booking as "1".
        Doc.await("no schedule at the clinic, one clash", () -> Doc.rows(list, "10:00 AM").isEmpty() && Doc.badge(home).equals("1"));
    }
}
