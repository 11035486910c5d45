/*
 * Leaves screens while their requests are held by the rest side and releases the replies only once
 * the doctor is home, so each reply arrives after its screen is gone. The first test leaves the
 * consult log and the clash, staff, vacation and schedule screens while they load, then checks
 * that the app's loading flag is clear. The second holds the replies for a vacation add, a
 * vacation delete, an assistant add, a profile save and a photo upload, then checks that the
 * assistant was still added. hold(true) must come before the action whose reply should be late.
 */
package com.pellenix.app.doctor;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import standin.Host;

import static org.junit.Assert.assertFalse;

/** Replies that arrive after the doctor has left the screen that asked for them. */
@RunWith(RobolectricTestRunner.class)
public class LeavingTest {

    private DoctorActivity home;

    /** Goes home, lets the held replies through and gives them time to arrive. */
    private void homeThenRelease() throws Exception {
        // Going home first means every held reply lands on a screen that is no longer shown.
        Doc.drawer(home, R.id.nav_home, R.id.card_appointment);
        Host.rest().hold(false);
        Host.idleFor(1500);
    }

    @Test
    public void screensLeftWhileTheirListsLoad() throws Exception {
        Host.start();
        // A booking today at midnight puts one patient in the doctor's list.
        Host.rest().book(Doc.PATIENT, Doc.CLINIC, LocalDate.now().atTime(0, 0), true);
        Host.rest().answer("conflictAppointment", 200, "x"); // the clash list fails
        home = Doc.login(Doc.DOCTOR);
        Doc.drawer(home, R.id.nav_patients, R.id.patient_list);
        RecyclerView patients = home.findViewById(R.id.patient_list);
        Doc.await("the patient", () -> patients.getChildCount() == 1);
        patients.getChildAt(0).performClick();
        Doc.await("the info", () -> home.findViewById(R.id.tv_d_p_consult_log) != null);

        // From here the consult log's request and each later screen's request are held until
        // homeThenRelease.
        Host.rest().hold(true);
        home.findViewById(R.id.tv_d_p_consult_log).performClick();
        Doc.await("the consult log", () -> home.findViewById(R.id.rv_d_consult_log) != null);
        // Each drawer hop leaves the previous screen while its request is still held.
        Doc.drawer(home, R.id.nav_conflict_appoint, R.id.rv_d_conflict_appoint);
        Doc.drawer(home, R.id.nav_my_staff, R.id.rv_list);
        Doc.drawer(home, R.id.nav_vacation, R.id.fab_add);
        Doc.drawer(home, R.id.nav_schedule, R.id.doc_schedule_recycler);
        homeThenRelease();
        // Even with every reply arriving after its screen was left, the loading flag must end up
        // false.
        assertFalse(JSHApplication.isLoading);
    }

    @Test
    public void screensLeftWhileTheirChangesAreSent() throws Exception {
        LocalDate monday = Doc.nextMonday();
        Host.start();
        // One vacation on the next Monday is seeded before login.
        Host.rest().vacation(monday, monday);
        home = Doc.login(Doc.DOCTOR);
        Doc.drawer(home, R.id.nav_vacation, R.id.fab_add);
        RecyclerView list = home.findViewById(R.id.rv_list);
        Doc.await("the vacation", () -> list.getChildCount() == 1);
        home.findViewById(R.id.fab_add).performClick();
        Doc.await("the form", () -> Host.dialog() != null && Host.dialog().findViewById(R.id.btn_submit) != null);
        Dialog form = Host.dialog();
        // Both the from date and the to date are set to the Monday a week later.
        for (int field : new int[]{R.id.et_from_date, R.id.et_to_date}) {
            form.findViewById(field).performClick();
            Doc.pickDate(monday.plusDays(7));
        }
        // Submit asks for confirmation; the hold starts before OK so that the add reply waits.
        form.findViewById(R.id.btn_submit).performClick();
        Host.rest().hold(true);
        Doc.ok();
        form.findViewById(R.id.btn_cancel).performClick(); // the form goes before its vacation is added
        Host.idleFor(100);
        Host.rest().hold(false);
        // The held add reply lands after the form is gone and the list still gains the second
        // vacation, found by its date in dd-MM-yyyy.
        Doc.await("both vacations", () -> Doc.rows(list, monday.plusDays(7).format(Doc.DMY)).size() == 1 && list.getChildCount() == 2);

        // From here each change's reply is held until homeThenRelease: deleting the seeded
        // vacation, adding an assistant, saving the experience and uploading a photo.
        Host.rest().hold(true);
        Doc.rows(list, monday.format(Doc.DMY)).get(0).findViewById(R.id.iv_delete_vacation).performClick();
        Doc.ok();
        Doc.drawer(home, R.id.nav_my_staff, R.id.rv_list);
        Doc.menu(home, R.id.menu_add_staff);
        Host.idleFor(100);
        Doc.person("Kiran", "Rao", "9000044444");
        Doc.drawer(home, R.id.nav_p_profile, R.id.et_exp);
        // The first tap puts the professional profile into editing and the second one saves it.
        Doc.menu(home, R.id.action_edit_save);
        ((EditText) home.findViewById(R.id.et_exp)).setText("19 years");
        Doc.menu(home, R.id.action_edit_save);
        Doc.drawer(home, R.id.nav_profile, R.id.btn_doctor_upload_pic);
        home.findViewById(R.id.btn_doctor_upload_pic).performClick();
        Doc.choose("Camera");
        Doc.takePhoto(home);
        Host.idleFor(300);
        homeThenRelease();
        Doc.drawer(home, R.id.nav_my_staff, R.id.rv_list);
        // The staff list is reopened after the release and must show the assistant whose add reply
        // came late.
        Doc.await("the new assistant", () -> Doc.rows(home.findViewById(R.id.rv_list), "Kiran Rao").size() == 1);
    }
}
