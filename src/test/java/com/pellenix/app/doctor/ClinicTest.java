/*
 * Drives the doctor's clinic screen through the Doc helpers, with each test logging in and opening
 * the clinic list from the drawer before it acts. The first test adds a clinic through the dialog,
 * edits it and deletes it. The second checks the form's refusals and that deleting a clinic that
 * holds a booking puts the clash count in the delete question and on the drawer badge. The third
 * gives the clinic list request a reply with only a status, so the empty view shows. openClinics
 * sets the fields home and list, which tapRow and the tests then read.
 */
package com.pellenix.app.doctor;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClinicTest {

    private DoctorActivity home;
    private RecyclerView list;

    /**
     * Waits until exactly one row holds both the seeded clinic's name and its street, so the list
     * has loaded before any row is tapped; list is usable only after this runs.
     */
    private void openClinics() throws Exception {
        home = Doc.login(Doc.DOCTOR);
        Doc.drawer(home, R.id.nav_clinic, R.id.address_recycler);
        list = home.findViewById(R.id.address_recycler);
        Doc.await("the clinic", () -> Doc.rows(list, Doc.CLINIC, "12 MG Road").size() == 1);
    }

    /** Fills the clinic dialog's fields in their order, then taps Save. */
    private static void save(String... values) throws Exception {
        // The short idle lets the dialog opened by the previous tap come up before Host.dialog()
        // is read.
        Host.idleFor(100);
        // The order of ids matches the order of values: title, street, city, state, country, pin
        // code, mobile. Passing fewer values leaves the later fields as they were, so the edit
        // below passes two values and the country keeps "India".
        int[] ids = {R.id.et_ctitle, R.id.et_cstreet, R.id.et_ccity, R.id.et_cstate, R.id.et_ccountry, R.id.et_cpin_code, R.id.et_cmobile};
        for (int i = 0; i < values.length; i++) ((EditText) Host.dialog().findViewById(ids[i])).setText(values[i]);
        Doc.ok();
    }

    /**
     * Clicks the given button inside the first row that names the clinic; get(0) throws if no row
     * matches.
     */
    private void tapRow(String clinic, int button) {
        Doc.rows(list, clinic).get(0).findViewById(button).performClick();
    }

    @Test
    public void clinicsAreAddedEditedAndDeleted() throws Exception {
        openClinics();
        Doc.menu(home, R.id.action_add_clinic);
        save("Sun Clinic", "4 FC Road", "Pune", "Maharashtra", "India", "411004", "9822001100");
        Doc.await("the new clinic", () -> Doc.rows(list, "Sun Clinic", "4 FC Road").size() == 1);

        // The edit dialog opens prefilled, which the country field shows because the next save
        // leaves it untouched.
        tapRow("Sun Clinic", R.id.iv_item_edit_location);
        Host.idleFor(100);
        assertEquals("India", ((TextView) Host.dialog().findViewById(R.id.et_ccountry)).getText().toString());
        // Only the title and street are retyped, so the awaited row holds the new street and the
        // kept country.
        save("Sun Clinic", "9 JM Road");
        Doc.await("the edited clinic", () -> Doc.rows(list, "Sun Clinic", "9 JM Road", "India").size() == 1);

        tapRow("Sun Clinic", R.id.iv_item_delete_location);
        // This question has no clash prefix because no booking uses this clinic.
        Doc.await("the question, with no booking lost", () -> Doc.message().equals("Do you want to delete it?"));
        Doc.ok();
        // Only the new clinic goes; the seeded clinic's single row must still be there.
        Doc.await("the clinic gone", () -> Doc.rows(list, "Sun Clinic").isEmpty() && Doc.rows(list, Doc.CLINIC).size() == 1);
    }

    @Test
    public void theFormNeedsEveryFieldAndTenDigitsAndADeleteTellsTheBookingsItStrands() throws Exception {
        // The booking at the seeded clinic is made before login, so the later delete strands it.
        Doc.booked(Doc.nextMonday().atTime(10, 0));
        openClinics();
        Doc.menu(home, R.id.action_add_clinic);
        // Six values leave the mobile empty, so the mandatory-fields toast is expected.
        save("Sun Clinic", "4 FC Road", "Pune", "Maharashtra", "India", "411004");
        assertEquals("All Fields are mandatory!!!", ShadowToast.getTextOfLatestToast());
        Dialog form = Host.dialog();
        // The country is empty and the mobile has eight digits; the expected toast is the
        // mobile-length one, and the same dialog must still be showing.
        save("Sun Clinic", "4 FC Road", "Pune", "Maharashtra", "", "411004", "98220011");
        assertEquals("Mobile Number must be 10 digits!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        // button2 is the dialog's negative button, which closes the form without saving.
        form.findViewById(android.R.id.button2).performClick();

        tapRow(Doc.CLINIC, R.id.iv_item_delete_location);
        // The question begins with the no_of_conflict string formatted with one stranded booking.
        Doc.await("the question", () -> Doc.message().equals(home.getString(R.string.no_of_conflict, 1) + "Do you want to delete it?"));
        Doc.ok();
        // Once the only clinic is deleted the list is hidden, and the drawer badge counts the one
        // clash.
        Doc.await("no clinic, one clash", () -> list.getVisibility() == View.GONE && Doc.badge(home).equals("1"));
    }

    @Test
    public void aListReplyWithoutClinicsShowsNone() throws Exception {
        Host.start();
        // The canned reply is set before login, so the clinic list request gets a status and no
        // clinics.
        Host.rest().answer("getAllClinics", 200, "{\"status\":1}");
        home = Doc.login(Doc.DOCTOR);
        Doc.drawer(home, R.id.nav_clinic, R.id.address_recycler);
        Doc.await("no clinic", () -> home.findViewById(R.id.emptyView).isShown());
    }
}
