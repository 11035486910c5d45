/*
 * Tests the patient profile and about-the-doctor screens, each starting from a home screen signed
 * in by signIn. The tests cover the doctor's profile and website link, and saving an edited
 * profile with a picked birth date, its completion percentage and a gallery photo upload. They
 * also cover a photo upload answered after leaving the screen, and the field checks on save. The
 * toolbar item action_edit_save enters edit mode and later saves. A failed check keeps the screen
 * in edit mode, so the order of menu calls decides what each one does.
 */
package com.pellenix.app.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.pellenix.app.R;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Pat.TALL_SCREEN)
public class ProfileTest {
    /**
     * Set anew by signIn before each test.
     */
    private PatientActivity home;

    @Before
    public void signIn() throws Exception {
        home = Pat.login();
    }

    private String text(int view) {
        return ((TextView) home.findViewById(view)).getText().toString();
    }

    private void type(int field, String text) {
        ((EditText) home.findViewById(field)).setText(text);
    }

    @Test
    public void aboutTheDoctorShowsTheDoctorsProfileAndOpensTheWebsite() throws Exception {
        // With replies held, the about screen opens before the doctor's profile arrives, so the
        // picture and website taps meet empty data.
        Host.rest().hold(true);
        Pat.tap(home, R.id.cv_p_about, R.id.tv_about_name);
        home.findViewById(R.id.iv_about_pic).performClick(); // before the profile came: nothing to open
        Host.idleFor(100);
        // This early tap must start nothing; otherwise getNextStartedActivityForResult below would
        // read its intent instead of the later tap's.
        home.findViewById(R.id.tv_about_website).performClick();
        Host.rest().hold(false);
        Host.idleUntil("the doctor's profile", () -> "Jane Doe".equals(text(R.id.tv_about_name)), 20000);
        assertEquals("Female", text(R.id.tv_about_gender));
        assertEquals("jane.doe@clinic.example", text(R.id.tv_about_email));
        assertFalse(home.findViewById(R.id.tv_about_mobile).isShown()); // the doctor keeps the number private
        home.findViewById(R.id.tv_about_website).performClick();
        Intent site = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://localhost:" + Host.rest().port(), site.getDataString());
    }

    @Test
    public void theEditedProfileIsSavedWithItsBirthDateAndCompletionAndANewPhotoIsUploaded() throws Exception {
        Pat.drawer(home, R.id.patient_profile, R.id.et_p_dob);
        Pat.menu(home, R.id.action_edit_save); // Edit
        type(R.id.et_p_age, "34");
        type(R.id.et_p_email, "ravi@example.com");
        home.findViewById(R.id.et_p_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) Host.dialog();
        // DatePickerDialog months start at 0, so this is 5 January 1990.
        picker.updateDate(1990, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil("the birth date", () -> "05-01-1990".equals(text(R.id.et_p_dob)), 20000);
        Pat.menu(home, R.id.action_edit_save); // Save
        Host.idleUntil("the save", () -> home.getString(R.string.msg_data_saved).equals(ShadowToast.getTextOfLatestToast()), 20000);
        // The field shows dd-MM-yyyy, while the saved profile keeps yyyy-MM-dd.
        assertEquals("1990-01-05", ((PatientProfile) Utils.getActiveProfile(home)).getBirthDate());
        // 7/16 is 43.75, truncated to 43 as on home.
        assertEquals("43 %", text(R.id.tv_percentage)); // 7 of 16 fields
        // Leaving for home and coming back checks that the saved date is shown again, not just the
        // picker's text.
        Pat.drawer(home, R.id.patient_home, R.id.cv_p_about);
        Pat.drawer(home, R.id.patient_profile, R.id.et_p_dob);
        assertEquals("05-01-1990", text(R.id.et_p_dob));

        home.findViewById(R.id.btn_p_upload_pic).performClick();
        Host.idleFor(300); // the storage permission is held already
        Pat.choose(home.getString(R.string.gallery));
        assertNull(Host.dialog()); // the chooser opened once
        // Hands back a result as the gallery would, carrying the file URI of a 40×30 JPEG written
        // to the cache directory.
        Host.returnFromOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Pat.jpeg(new File(home.getCacheDir(), "me.jpg")))));
        Host.idleUntil("the new photo", () -> !((PatientProfile) Utils.getActiveProfile(home)).getProfilePic().isEmpty(), 20000);
        // The upload counts as done once the profile holds a URL under the local server's /files/
        // path.
        assertTrue(((PatientProfile) Utils.getActiveProfile(home)).getProfilePic().startsWith("http://localhost:" + Host.rest().port() + "/files/"));
    }

    @Test
    public void aPhotoUploadAnsweredAfterTheUserLeftTheProfileDoesNotCrash() throws Exception {
        Pat.drawer(home, R.id.patient_profile, R.id.btn_p_upload_pic);
        home.findViewById(R.id.btn_p_upload_pic).performClick();
        Host.idleFor(300);
        Pat.choose(home.getString(R.string.gallery));
        // Holding replies once the gallery is chosen keeps the upload's answer back until the user
        // has gone home.
        Host.rest().hold(true);
        Host.returnFromOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Pat.jpeg(new File(home.getCacheDir(), "me.jpg")))));
        Pat.drawer(home, R.id.patient_home, R.id.cv_p_about);
        Host.rest().hold(false);
        Host.idleFor(1000);
        assertTrue(home.findViewById(R.id.cv_p_about).isShown());
    }

    @Test
    public void namesAreRequiredAndAnEmailOrAadharGivenMustBeValid() throws Exception {
        Pat.drawer(home, R.id.patient_profile, R.id.et_p_fname);
        Pat.menu(home, R.id.action_edit_save);
        type(R.id.et_p_fname, "");
        // Save with an empty first name sets an error on that field and stays in edit mode, so the
        // next menu call saves again.
        Pat.menu(home, R.id.action_edit_save);
        assertEquals("can't be empty", ((EditText) home.findViewById(R.id.et_p_fname)).getError().toString());
        type(R.id.et_p_fname, "Ravi");
        type(R.id.et_p_email, "ravi@");
        Pat.menu(home, R.id.action_edit_save);
        assertEquals("Invalid Email", ((EditText) home.findViewById(R.id.et_p_email)).getError().toString());
        type(R.id.et_p_email, "");
        home.findViewById(R.id.tv_p_add_more).performClick();
        // 11 digits are refused here and 12 accepted below.
        type(R.id.et_p_aadhar, "12345678901");
        Pat.menu(home, R.id.action_edit_save);
        assertEquals("Invalid Aadhar Number", ((EditText) home.findViewById(R.id.et_p_aadhar)).getError().toString());
        assertTrue(home.findViewById(R.id.et_p_aadhar).isEnabled()); // still editing
        type(R.id.et_p_aadhar, "123456789012");
        Pat.menu(home, R.id.action_edit_save);
        // With both names kept, the email cleared and a 12-digit Aadhar number, the save goes
        // through and shows the saved message.
        Host.idleUntil("the save", () -> home.getString(R.string.msg_data_saved).equals(ShadowToast.getTextOfLatestToast()), 20000);
    }
}
