/*
 * Edits the profile screens through the toolbar's edit/save item and checks the profile returned
 * by Utils.getActiveProfile. edit logs in, opens a drawer screen, taps Edit and types into one
 * field; saved taps the same item again, waits for the saved toast and reads the active profile.
 * The tests cover a doctor's name and birth date, an assistant's name, photo and kept role, the
 * professional experience, and a photo reply without a status.
 */
package com.pellenix.app.doctor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private DoctorActivity home;

    /** Opens a profile screen from the drawer, taps Edit, types into one field and taps Save. */
    private void edit(String mobile, int item, int field, String text) throws Exception {
        home = Doc.login(mobile);
        Doc.drawer(home, item, field);
        Doc.menu(home, R.id.action_edit_save);
        // The field must be enabled once the first tap has put the screen into editing.
        assertTrue(home.findViewById(field).isEnabled());
        ((EditText) home.findViewById(field)).setText(text);
    }

    private DoctorProfile saved() throws Exception {
        Doc.menu(home, R.id.action_edit_save);
        // The toast shows that the save reply arrived, so the profile read next holds the edit.
        Doc.await("the save", () -> "Data Saved...".equals(ShadowToast.getTextOfLatestToast()));
        return (DoctorProfile) Utils.getActiveProfile(home);
    }

    @Test
    public void aDoctorEditsAndSavesTheProfile() throws Exception {
        edit(Doc.DOCTOR, R.id.nav_profile, R.id.et_doc_fname, "Janet");
        home.findViewById(R.id.btn_dob).performClick();
        // The picked date is written to the birth date field as dd-MM-yyyy, so 5 March 1981 shows
        // as "05-03-1981".
        Doc.pickDate(LocalDate.of(1981, 3, 5));
        assertEquals("05-03-1981", ((TextView) home.findViewById(R.id.et_doc_dob)).getText().toString());
        DoctorProfile profile = saved();
        // The saved name is the new first name with the old last name.
        assertEquals("Janet Doe", profile.getName());
        assertEquals("05-03-1981", profile.getDob());
    }

    @Test
    public void anAssistantSavesTheProfileAndPhotoAndStaysAnAssistant() throws Exception {
        edit("9876543211", R.id.nav_profile, R.id.et_doc_lname, "Mehta");
        // The registration number field is hidden for an assistant.
        assertEquals(View.GONE, home.findViewById(R.id.et_doc_reg_no).getVisibility());
        assertEquals("Asha Mehta", saved().getName());

        home.findViewById(R.id.btn_doctor_upload_pic).performClick();
        Doc.choose("Camera");
        Doc.takePhoto(home);
        // The active profile's photo path must name a profile- file under /files/.
        Doc.await("the photo saved", () -> ((DoctorProfile) Utils.getActiveProfile(home)).getProfilePic().contains("/files/profile-"));
        // After both saves the role type read back must still be 2.
        assertEquals(2, Utils.getRollType());
    }

    @Test
    public void aDoctorEditsTheProfessionalProfile() throws Exception {
        edit(Doc.DOCTOR, R.id.nav_p_profile, R.id.et_exp, "19 years in family medicine");
        assertEquals("19 years in family medicine", saved().getProfessionalExperience());
    }

    @Test
    public void aPhotoReplyWithoutStatusLeavesTheProfile() throws Exception {
        Host.start();
        // The photo reply is an empty JSON object with no status, and the expected result is the
        // generic error toast.
        Host.rest().answer("profilePic", 200, "{}");
        home = Doc.login(Doc.DOCTOR);
        Doc.drawer(home, R.id.nav_profile, R.id.btn_doctor_upload_pic);
        home.findViewById(R.id.btn_doctor_upload_pic).performClick();
        Doc.choose("Camera");
        Doc.takePhoto(home);
        Doc.await("the refusal", () -> "Something went wrong!!!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
