/*
 * Covers giving an appointment from the patient search screen. In the first test a search narrows
 * the list, a tap opens booking with the patient chosen, and the first slot of the next Monday is
 * booked and then shown as taken. The second test takes the add-patient dialog through its
 * empty-field and short-mobile errors, through an existing number that sends the doctor back to
 * the list searched by it, and through a new number that offers to book. openPatients sets home
 * and list for both tests.
 */
package com.pellenix.app.doctor;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GiveAppointmentTest {

    private DoctorActivity home;
    private RecyclerView list;

    private void openPatients() throws Exception {
        home = Doc.login(Doc.DOCTOR);
        Doc.drawer(home, R.id.nav_give_appoint, R.id.rv_d_search_patient);
        list = home.findViewById(R.id.rv_d_search_patient);
        // Waits until one row shows both the seeded patient's name and mobile.
        Doc.await("the patients", () -> Doc.rows(list, Doc.PATIENT_NAME, Doc.PATIENT).size() == 1);
    }

    @Test
    public void aSearchedPatientIsGivenAnAppointment() throws Exception {
        openPatients();
        // A query that matches nobody empties the list; a partial lower-case name then finds the
        // one patient.
        Doc.search(home, "xyz");
        Doc.await("nobody", () -> list.getChildCount() == 0);
        Doc.search(home, "rav");
        Doc.await("Ravi", () -> list.getChildCount() == 1 && Doc.rows(list, Doc.PATIENT_NAME).size() == 1);
        list.getChildAt(0).performClick();
        Doc.await("booking for Ravi", () -> home.findViewById(R.id.spinner_members) != null
                && Host.text(home.findViewById(R.id.spinner_members)).contains(Doc.PATIENT_NAME));
        RecyclerView slots = Doc.bookFirstSlot(home, Doc.nextMonday());
        // The message must mention the booking and the first slot must be disabled before OK is
        // tapped.
        Doc.await("the booking, its slot now booked", () -> Doc.message().contains("is booked") && !slots.getChildAt(0).isEnabled());
        Doc.ok();
        Doc.await("the patients again", () -> home.findViewById(R.id.rv_d_search_patient) != null);
    }

    @Test
    public void aNewPatientIsCheckedThenAddedOrFoundByNumber() throws Exception {
        openPatients();
        home.findViewById(R.id.btn_d_add_patient).performClick();
        Host.idleFor(100);
        // The dialog is kept so that the later wait can see this same form close.
        Dialog form = Host.dialog();
        Doc.person("", "", "");
        // With every field empty the first-name error is set and the form stays open.
        assertEquals("Please First Name", Doc.error("Enter First Name"));
        Doc.person("Meera", "Shah", "12345");
        // Five digits fail the mobile check.
        assertEquals("Invalid Mobile Number", Doc.error("Enter Mobile Number"));
        // The seeded patient's number is refused with a toast, and the form closes back to the
        // list.
        Doc.person("Meera", "Shah", Doc.PATIENT);
        Doc.await("the refusal", () -> !form.isShowing());
        assertEquals("A patient with this mobile number exists", ShadowToast.getTextOfLatestToast());
        Doc.await("the list searched by that number", () -> list.getChildCount() == 1 && Doc.rows(list, Doc.PATIENT_NAME).size() == 1);

        home.findViewById(R.id.btn_d_add_patient).performClick();
        Host.idleFor(100);
        Doc.person("Meera", "Shah", "9000022222");
        // A new number is accepted and the offer names the new patient; OK opens booking with that
        // patient chosen.
        Doc.await("the offer to book", () -> Doc.message().contains("Meera Shah"));
        Doc.ok();
        Doc.await("booking for Meera", () -> home.findViewById(R.id.spinner_members) != null
                && Host.text(home.findViewById(R.id.spinner_members)).contains("Meera Shah"));
    }
}
