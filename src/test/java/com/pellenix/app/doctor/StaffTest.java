/*
 * Robolectric tests of the doctor's staff list. openForm logs in as the doctor, opens My Staff
 * from the drawer, waits for the one seeded assistant and opens the add form from the toolbar
 * menu. One test adds an assistant and removes it. The other walks through the form's checks:
 * names, ten digits, and a number not already registered.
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    private RecyclerView list;

    private void openForm() throws Exception {
        DoctorActivity home = Doc.login(Doc.DOCTOR);
        Doc.drawer(home, R.id.nav_my_staff, R.id.rv_list);
        list = home.findViewById(R.id.rv_list);
        // The seeded assistant's row, with its mobile line, shows that the list has loaded before
        // the add form is opened.
        Doc.await("the assistant", () -> Doc.rows(list, "Asha Patel", "Mobile : 9876543211").size() == 1);
        Doc.menu(home, R.id.menu_add_staff);
        // Lets the add dialog appear, so that Host.dialog() returns it afterwards.
        Host.idleFor(100);
    }

    @Test
    public void anAssistantIsAddedThenRemoved() throws Exception {
        openForm();
        Doc.person("Kiran", "Rao", "9000044444");
        // A child count of 2 means the seeded assistant plus the new one.
        Doc.await("two assistants", () -> Doc.rows(list, "Kiran Rao", "Mobile : 9000044444").size() == 1 && list.getChildCount() == 2);
        Doc.rows(list, "Kiran Rao").get(0).findViewById(R.id.ib_d_staff_remove).performClick();
        // Confirms the question that the remove button raises.
        Doc.ok();
        Doc.await("one assistant", () -> Doc.rows(list, "Kiran Rao").isEmpty() && list.getChildCount() == 1);
    }

    @Test
    public void theFormNeedsNamesAndANewTenDigitNumber() throws Exception {
        openForm();
        Dialog form = Host.dialog();
        // With all fields empty, the first check fails on the first-name field, and its error is
        // read through the field's hint.
        Doc.person("", "", "");
        assertEquals("Please First Name", Doc.error("Enter First Name"));
        // Nine digits, one short of ten, so the mobile field reports the number as invalid.
        Doc.person("Kiran", "Rao", "900004444");
        assertEquals("Invalid Mobile Number", Doc.error("Enter Mobile Number"));
        // The seeded patient's number is refused by the server with a toast, and the form stays
        // open so the user can correct it.
        Doc.person("Kiran", "Rao", Doc.PATIENT);
        Doc.await("the refusal", () -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isShowing());
    }
}
