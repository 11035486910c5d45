/*
 * Robolectric tests of the patient's health reports on a tall screen. Helpers open the user's own
 * reports, pick an upload source from the toolbar chooser, describe the report and send it, and
 * then find it in the gallery list. Downloads land in the public Downloads folder under "Sample
 * Clinic". Opening a downloaded report starts a PDF viewer, which is tracked through the started
 * activities. The tests cover uploads from the gallery, the camera and documents, per-member
 * lists, leaving screens while replies are held back, and downloads that fail and are retried.
 */
package com.pellenix.app.patient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.pellenix.app.R;
import com.pellenix.app.common.AsCameraActivity;
import com.pellenix.app.patient.activity.PatientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Pat.TALL_SCREEN)
public class HealthReportsTest {
    private PatientActivity home;

    @Test
    public void reportsAreUploadedFromTheGalleryTheCameraOrAPdfThenOpenedAndEachMemberHasTheirOwn() throws Exception {
        home = Pat.login();
        // Registers handlers for these intents, so the gallery pick and the PDF viewer can be
        // resolved.
        Pat.install("com.android.gallery3d", Intent.ACTION_GET_CONTENT, "image/*");
        Pat.install("com.example.pdfviewer", Intent.ACTION_VIEW, "application/pdf");
        // Members are added from the booking screen, so the test goes there first.
        Pat.tap(home, R.id.cv_p_book_appoint, R.id.spinner_members); // a member, added where bookings are made
        Pat.addMember(home, "Meera", "Kumar", "9000000066");
        Pat.select(home, R.id.spinner_members, "Meera Kumar");

        openOwnReports();

        upload(home.getString(R.string.gallery));
        // Answers the gallery pick with the URI of a small JPEG written to the cache folder.
        Host.returnFromOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Pat.jpeg(new File(home.getCacheDir(), "scan.jpg")))));
        send("Blood test");

        upload(home.getString(R.string.camera));
        Host.idleUntil("the camera", () -> Host.top() instanceof AsCameraActivity, 20000);
        Activity camera = Host.top();
        camera.findViewById(R.id.btn_camera_capture).performClick();
        // Reads the EXTRA_OUTPUT URI that the capture intent asked for. A JPEG is then written
        // under that name in the app's Pictures folder, where the app looks for the shot.
        Uri shot = shadowOf(camera).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Pat.jpeg(new File(camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shot.getLastPathSegment()));
        // The capture result carries no data, because the photo is already at the output path.
        Host.returnFromOutside(Activity.RESULT_OK, null);
        camera.findViewById(R.id.btn_camera_done).performClick();
        send("X-ray");

        File pdf = uploadLetter();

        Pat.awaitRow(home, R.id.rv_p_record_gallery, "Blood test", "1", "KB");
        Pat.awaitRow(home, R.id.rv_p_record_gallery, "X-ray", "1", "KB");
        // 1,600,000 bytes are about 1.53 MiB, which shows as "1.5 MB"; the two photos show in KB.
        Pat.awaitRow(home, R.id.rv_p_record_gallery, "Letter", "1", "1.5 MB").performClick();
        Intent view = awaitViewer();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer receives a URI from the app's own provider, whose authority is the package
        // name followed by ".provider".
        assertEquals(home.getPackageName() + ".provider", view.getData().getAuthority());
        // The downloaded file must match the uploaded bytes exactly.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(saved().toPath()));

        home.findViewById(R.id.tv_p_by_doctor).performClick();
        // Nothing was added by the doctor, so that tab shows empty_reports.
        Pat.awaitRow(home, R.id.rv_p_record_gallery, home.getString(R.string.empty_reports));

        home.onBackPressed();
        Pat.awaitRow(home, R.id.rv_p_members, "Meera Kumar").findViewById(R.id.tv_p_member_name).performClick();
        Host.idleUntil("Meera's reports", () -> "Meera".equals(home.getSupportActionBar().getTitle()), 20000);
        // The member's own list is empty, so the user's reports are not shared with other members.
        Pat.awaitRow(home, R.id.rv_p_record_gallery, home.getString(R.string.empty_reports));
    }

    @Test
    public void leavingTheReportsWhileTheListOrADownloadLoadsDoesNotCrash() throws Exception {
        home = Pat.login();
        Pat.install("com.example.pdfviewer", Intent.ACTION_VIEW, "application/pdf");
        openOwnReports();
        uploadLetter();

        // The doctor tab's list request is held while the user leaves for home, so the reply
        // arrives after the reports screen is gone.
        Host.rest().hold(true);
        home.findViewById(R.id.tv_p_by_doctor).performClick();
        Pat.drawer(home, R.id.patient_home, R.id.cv_p_about);
        Host.rest().hold(false);
        Host.idleFor(500);
        home.onBackPressed(); // Back still answers
        Pat.awaitMessage(home.getString(R.string.msg_exit));
        // The negative button keeps the app open for the next part.
        Pat.press(AlertDialog.BUTTON_NEGATIVE);

        openOwnReports();
        // Called here only to drain earlier started activities, so the later check sees only new
        // ones.
        viewerAsked();
        Host.rest().hold(true);
        // The letter is tapped with replies held, and the user then leaves, so the download
        // finishes behind the home screen.
        Pat.awaitRow(home, R.id.rv_p_record_gallery, "Letter").performClick();
        Pat.drawer(home, R.id.patient_home, R.id.cv_p_about);
        Host.rest().hold(false);
        Host.idleUntil("the download", saved()::exists, 20000);
        Host.idleFor(500);
        assertFalse(viewerAsked()); // no viewer over the home screen
        home.onBackPressed();
        Pat.awaitMessage(home.getString(R.string.msg_exit));
    }

    @Test
    public void aReportThatFailsToDownloadIsNotKeptAndOpensWhenTappedAgain() throws Exception {
        home = Pat.login();
        Pat.install("com.example.pdfviewer", Intent.ACTION_VIEW, "application/pdf");
        openOwnReports();
        // downloads is the grandparent of the saved file, which is the public Downloads folder.
        File pdf = uploadLetter(), downloads = saved().getParentFile().getParentFile();
        // Every file request now fails with 404.
        Host.rest().answer("files/.*", 404, null);
        tapLetter();
        // The tabs keep responding after the failed download.
        home.findViewById(R.id.tv_p_by_doctor).performClick(); // the tabs still answer
        Pat.awaitRow(home, R.id.rv_p_record_gallery, home.getString(R.string.empty_reports));
        home.findViewById(R.id.tv_p_by_me).performClick();

        // Files.delete refuses a folder that is not empty, so this also shows that the failed
        // download left no file behind.
        Files.delete(saved().getParentFile().toPath());
        Files.delete(downloads.toPath());
        Files.write(downloads.toPath(), new byte[0]); // a file where the folder goes: the report's folder cannot be made
        tapLetter();
        assertEquals(home.getString(R.string.fail_create_folder), ShadowToast.getTextOfLatestToast());
        // Removes the blocking file so the folder can be made again.
        Files.delete(downloads.toPath());

        Host.rest().answer("files/.*", 200, null, true); // the network fails midway
        tapLetter();
        // The partly received file is deleted and no viewer is opened.
        assertFalse(saved().exists());
        assertFalse(viewerAsked());

        // The files answer is changed once more, and the letter then downloads in full and opens.
        Host.rest().answer("files/.*", 0, null);
        Pat.awaitRow(home, R.id.rv_p_record_gallery, "Letter").performClick();
        awaitViewer();
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(saved().toPath()));
    }

    private void openOwnReports() throws Exception {
        Pat.drawer(home, R.id.patient_reports, R.id.tv_p_self_member);
        Pat.tap(home, R.id.tv_p_self_member, R.id.rv_p_record_gallery);
        // The title shows the logged-in patient's first name once the user's own reports are open.
        Host.idleUntil("the patient's name as title", () -> "Ravi".equals(home.getSupportActionBar().getTitle()), 20000);
    }

    /** Uploads a small PDF as the report "Letter" and returns it. */
    private File uploadLetter() throws Exception {
        upload(home.getString(R.string.documents));
        File pdf = new File(home.getCacheDir(), "letter.pdf");
        // Pads the "%PDF-1.4" header with zero bytes up to 1,600,000 bytes.
        Files.write(pdf.toPath(), Arrays.copyOf("%PDF-1.4\n".getBytes(), 1600000)); // above the size at which photos are compressed
        Host.returnFromOutside(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        send("Letter");
        return pdf;
    }

    /** Where the report "Letter" is kept once downloaded. */
    private static File saved() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Sample Clinic/Letter.pdf");
    }

    /** Taps the report "Letter" and waits until its download row is gone. */
    private void tapLetter() throws Exception {
        View row = Pat.awaitRow(home, R.id.rv_p_record_gallery, "Letter");
        row.performClick();
        // The row's download view is hidden once the download ends, whether it succeeded or
        // failed.
        Host.idleUntil("the download to end", () -> row.findViewById(R.id.ll_download_view).getVisibility() == View.GONE, 20000);
        Host.idleFor(500);
    }

    /** Whether the app asked for the PDF viewer since the last look. */
    private boolean viewerAsked() {
        boolean asked = false;
        // Takes every started activity from the queue, so a second call returns false unless a new
        // PDF request was made.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(home).getNextStartedActivityForResult()) != null; )
            asked |= "application/pdf".equals(i.intent.getType());
        return asked;
    }

    private Intent awaitViewer() throws Exception {
        // Peeks without taking, until a PDF request shows up, and then takes it.
        Host.idleUntil("the PDF viewer", () -> shadowOf(home).peekNextStartedActivityForResult() != null
                && "application/pdf".equals(shadowOf(home).peekNextStartedActivityForResult().intent.getType()), 20000);
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    /** Taps the toolbar's upload and a source of the chooser. */
    private void upload(String source) throws Exception {
        Pat.menu(home, R.id.action_upload_report);
        Host.idleUntil("the chooser", () -> Host.dialog() != null && Pat.dialog().getListView() != null, 20000);
        Pat.choose(source);
    }

    /** Describes the report in the upload dialog and sends it. */
    private void send(String description) throws Exception {
        Host.idleUntil("the upload dialog", () -> Host.dialog() != null && Host.dialog().findViewById(R.id.et_report_des) != null, 20000);
        View dialog = Host.dialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_report_des)).setText(description);
        dialog.findViewById(R.id.btn_report_upload).performClick();
        Host.idleUntil("the report in the list", () -> Pat.row(home.findViewById(R.id.rv_p_record_gallery), description) != null, 20000);
        // After the send, the upload dialog must be gone.
        assertTrue(Host.dialog() == null || Host.dialog().findViewById(R.id.et_report_des) == null);
    }
}
