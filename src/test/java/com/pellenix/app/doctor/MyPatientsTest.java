/*
 * Walks the doctor's patient list and a patient's info screens: the list and grid views, search,
 * the consult log, the two report galleries and a report upload through the app's camera screen. A
 * booking made before login puts the seeded patient in the list. The second test makes the patient
 * list reply fail and checks that the grid toggle still responds afterwards.
 */
package com.pellenix.app.doctor;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.pellenix.app.R;
import com.pellenix.app.common.AsCameraActivity;
import com.pellenix.app.doctor.activity.DoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import standin.Host;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyPatientsTest {

    @Test
    public void aPatientIsFoundAndTheirInfoReportsAndLogShown() throws Exception {
        Host.start();
        // A booking today at midnight, which the consult log later shows as "12:00 AM" at the
        // seeded clinic.
        Host.rest().book(Doc.PATIENT, Doc.CLINIC, LocalDate.now().atTime(0, 0), true);
        DoctorActivity home = Doc.login(Doc.DOCTOR);
        Doc.drawer(home, R.id.nav_patients, R.id.patient_list);
        RecyclerView list = home.findViewById(R.id.patient_list);
        Doc.await("the list", () -> Doc.rows(list, Doc.PATIENT_NAME, Doc.PATIENT).size() == 1);
        home.findViewById(R.id.iv_switch_grid).performClick();
        // In the grid the name's two parts sit on separate lines.
        Doc.await("the grid", () -> Doc.rows(list, "Ravi\nKumar").size() == 1);
        home.findViewById(R.id.iv_switch_list).performClick();
        Doc.search(home, "zzz");
        Doc.await("nobody", () -> list.getChildCount() == 0);
        // A prefix of the mobile finds the patient.
        Doc.search(home, "9876");
        Doc.await("Ravi", () -> Doc.rows(list, Doc.PATIENT_NAME, Doc.PATIENT).size() == 1);

        Doc.search(home, "98765"); // Ravi's row is tapped after the filter's new list came, before it is laid out
        list.getChildAt(0).performClick();
        // This stray tap must leave the row in place, and the adapter must have no pending updates
        // before the row is tapped again to open the info.
        Doc.await("Ravi still", () -> Doc.rows(list, Doc.PATIENT_NAME, Doc.PATIENT).size() == 1 && !list.hasPendingAdapterUpdates());
        list.getChildAt(0).performClick();
        Doc.await("the info", () -> home.findViewById(R.id.tv_d_p_name) != null
                && Doc.PATIENT_NAME.contentEquals(((TextView) home.findViewById(R.id.tv_d_p_name)).getText()));
        home.findViewById(R.id.tv_d_p_consult_log).performClick();
        Doc.await("the consult log", () -> home.findViewById(R.id.rv_d_consult_log) != null
                && Doc.rows(home.findViewById(R.id.rv_d_consult_log), Doc.CLINIC, "12:00 AM").size() == 1);
        // The empty_reports text marks an empty gallery, both for reports by the patient and for
        // reports by the doctor.
        String none = home.getString(R.string.empty_reports);
        home.findViewById(R.id.tv_d_p_by_patient).performClick();
        Doc.await("no report by the patient", () -> home.findViewById(R.id.rv_p_record_gallery) != null
                && Host.text(home.findViewById(R.id.rv_p_record_gallery)).contains(none));

        home.findViewById(R.id.tv_d_p_by_me).performClick();
        Doc.await("no report by the doctor", () -> Host.text(home.findViewById(R.id.rv_p_record_gallery)).contains(none));
        // The report upload starts from the toolbar and a list choice, then goes through the app's
        // camera screen.
        Doc.menu(home, R.id.action_upload_report);
        Doc.choose(home.getString(R.string.camera));
        Doc.await("the camera", () -> Host.top() instanceof AsCameraActivity);
        AsCameraActivity camera = (AsCameraActivity) Host.top();
        camera.findViewById(R.id.btn_camera_capture).performClick();
        // takePhoto gets the camera activity because that activity started the capture intent.
        Doc.takePhoto(camera);
        camera.findViewById(R.id.btn_camera_done).performClick();
        // Done returns to home with the dialog that asks for the report's description.
        Doc.await("the upload dialog", () -> Host.top() == home && Host.dialog() != null && Host.dialog().findViewById(R.id.et_report_des) != null);
        ((EditText) Host.dialog().findViewById(R.id.et_report_des)).setText("Blood test");
        Host.dialog().findViewById(R.id.btn_report_upload).performClick();
        // The uploaded report appears as a row showing its description.
        Doc.await("the report", () -> Doc.rows(home.findViewById(R.id.rv_p_record_gallery), "Blood test").size() == 1);
    }

    @Test
    public void theGridCanBeChosenAfterTheListFailed() throws Exception {
        Host.start();
        // The patient list reply is a body that does not parse as JSON.
        Host.rest().answer("doctor/patientInfo", 200, "x");
        DoctorActivity home = Doc.login(Doc.DOCTOR);
        Doc.drawer(home, R.id.nav_patients, R.id.patient_list);
        // The failure counts as handled once no dialog is on top.
        Doc.await("the failure", () -> Host.dialog() == null);
        home.findViewById(R.id.iv_switch_grid).performClick();
        // The grid toggle becomes selected even though the list never loaded.
        assertTrue(home.findViewById(R.id.iv_switch_grid).isSelected());
    }
}
