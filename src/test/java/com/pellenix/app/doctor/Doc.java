/*
 * Performs, for the tests, the steps a doctor or assistant takes in the app: signing in, moving
 * through the drawer and toolbar, reading list rows, filling dialogs, picking dates, booking a
 * slot and answering the camera. Each helper works on the live views of the top activity or of the
 * dialog on top, both taken from Host. await polls a condition through Host.idleUntil, so tests
 * wait for asynchronous replies instead of sleeping a fixed time. The constants name the seeded
 * doctor, patient and clinic, and the day-month-year pattern used to find rows by date. ok,
 * choose, pickDate, field and person need a dialog on top and throw when there is none.
 */
package com.pellenix.app.doctor;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.pellenix.app.R;
import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.doctor.activity.DoctorActivity;

import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.Host;

import static org.robolectric.Shadows.shadowOf;

/** What a doctor or assistant does with the app's own controls. */
class Doc {
    /**
     * PATIENT_NAME, PATIENT and CLINIC are matched by rows as substrings of row text, so any row
     * containing them counts.
     */
    static final String DOCTOR = "9876543210", PATIENT = "9876543212", PATIENT_NAME = "Ravi Kumar", CLINIC = "City Care Clinic";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * Launches the app, signs in with the mobile on the verify screen and returns once the home
     * cards exist; the cast throws if the top activity is not a DoctorActivity.
     */
    static DoctorActivity login(String mobile) throws Exception {
        Host.launch();
        await("the verify screen", () -> Host.top() instanceof VerifyActivity);
        Host.login(mobile);
        await("the home cards", () -> Host.top().findViewById(R.id.card_appointment) != null);
        return (DoctorActivity) Host.top();
    }

    /**
     * Every wait in these tests passes through here with the same limit of 20000 given to
     * Host.idleUntil; the label names what was awaited.
     */
    static void await(String what, BooleanSupplier condition) throws Exception {
        Host.idleUntil(what, condition, 20000);
    }

    /** The seeded patient booked a walk-in at the seeded clinic earlier. */
    static void booked(LocalDateTime at) throws Exception {
        // It starts Host and books on its rest side, so call it before login for the booking to be
        // there when the app loads.
        Host.start();
        Host.rest().book(PATIENT, CLINIC, at);
    }

    /** A day the seeded clinic schedule (Monday to Saturday, 10:00-13:00) runs, after today. */
    static LocalDate nextMonday() {
        // TemporalAdjusters.next always moves forward, so on a Monday it gives the Monday a week
        // later and never today; from a Wednesday the 10th it gives Monday the 15th.
        return LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
    }

    /**
     * performIdentifierAction runs the drawer item's handler directly; the wait ends once the top
     * activity has the screen's view.
     */
    static void drawer(Activity home, int item, int viewShown) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        await("the screen of the drawer item", () -> Host.top().findViewById(viewShown) != null);
    }

    /** The clash count the drawer shows, "" while hidden. */
    static String badge(Activity home) {
        // The clash item's action view holds the count; anything but VISIBLE reads as "".
        View badge = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_conflict_appoint).getActionView();
        return badge.getVisibility() != View.VISIBLE ? "" : ((TextView) badge.findViewById(R.id.tv_d_conflict_count)).getText().toString();
    }

    static void menu(Activity activity, int item) throws Exception {
        // A short idle first lets the work of earlier clicks run before the toolbar menu is read.
        Host.idleFor(100);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    static void search(Activity activity, String query) throws Exception {
        Host.idleFor(100);
        // The search item is expanded so that its SearchView is live, and the query is then set
        // without submitting it.
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
    }

    /** The list's rows on screen whose text holds all of these parts. */
    static List<View> rows(RecyclerView list, String... parts) {
        // Only children currently attached to the list are checked, so rows off screen are missed.
        // With no parts given every row matches, and rows come in child order.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = Host.text(list.getChildAt(i));
            boolean all = true;
            // &= keeps checking the remaining parts, and any part that is missing fails the row.
            for (String part : parts) all &= text.contains(part);
            if (all) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The field showing this hint in the dialog on top. */
    static EditText field(String hint) {
        // Searches the whole decor view of the dialog on top and returns null when no field has
        // the hint.
        return field(Host.dialog().getWindow().getDecorView(), hint);
    }

    private static EditText field(View root, String hint) {
        // Depth first: the view itself is tested, then each child in order, and the first match is
        // returned.
        if (root instanceof EditText && hint.contentEquals(((EditText) root).getHint())) return (EditText) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            EditText found = field(((ViewGroup) root).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }

    /** Fills the new patient's or assistant's form on top and taps Continue. */
    static void person(String first, String last, String mobile) throws Exception {
        // person needs a dialog on top that has fields with these three hints.
        field("Enter First Name").setText(first);
        field("Enter Last Name").setText(last);
        field("Enter Mobile Number").setText(mobile);
        ok();
    }

    static String error(String hint) {
        // String.valueOf turns a missing error into the text "null", so assertions compare against
        // that when no error is set.
        return String.valueOf(field(hint).getError());
    }

    /** The message of the alert on top, or "". */
    static String message() {
        // "" covers both no dialog and a dialog without a message view, so waits on message() keep
        // polling until the alert appears.
        TextView message = Host.dialog() == null ? null : Host.dialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    static void ok() throws Exception {
        // button1 is the positive button of the dialog on top; the short idle lets the work its
        // handler posts run.
        Host.dialog().findViewById(android.R.id.button1).performClick();
        Host.idleFor(50);
    }

    static void pickDate(LocalDate day) throws Exception {
        ((DatePickerDialog) Host.dialog()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ok();
    }

    static void choose(String entry) throws Exception {
        // performItemClick is given the child at each position, which exists only once the rows
        // are laid out, hence the idle; every entry equal to the text is clicked.
        ListView list = ((AlertDialog) Host.dialog()).getListView();
        Host.idleFor(100);
        for (int i = 0; i < list.getCount(); i++)
            if (entry.equals(String.valueOf(list.getItemAtPosition(i)))) list.performItemClick(list.getChildAt(i), i, i);
    }

    /** Picks the spinner's item holding this part; false while there is none. */
    static boolean select(Spinner spinner, String part) {
        // Starts at position 1, skipping position 0, and returns false so that a surrounding await
        // keeps polling until the items arrive.
        for (int i = 1; i < spinner.getCount(); i++)
            if (String.valueOf(spinner.getItemAtPosition(i)).contains(part)) {
                spinner.setSelection(i);
                return true;
            }
        return false;
    }

    /** On the booking screen: walk-in at the seeded clinic, the day tapped in the calendar; its slots. */
    static RecyclerView openDay(Activity activity, LocalDate day) throws Exception {
        // The spinner may not exist yet and its items arrive later, so both the null check and the
        // selection sit inside the wait.
        await("the clinic among the consult types", () -> activity.findViewById(R.id.spinner_type_consult) != null
                && select(activity.findViewById(R.id.spinner_type_consult), CLINIC));
        Host.idleFor(300);
        activity.findViewById(R.id.tv_view_date).performClick();
        Host.idleFor(200);
        CompactCalendarView calendar = activity.findViewById(R.id.calender_booking);
        // One scroll per month between this month and the target's; with today in May and a day in
        // July it scrolls twice, and it does not scroll for a day this month.
        for (LocalDate month = LocalDate.now().withDayOfMonth(1); month.isBefore(day.withDayOfMonth(1)); month = month.plusMonths(1))
            calendar.scrollRight();
        calendar.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); // on screen before the tap
        // Cell index in a grid whose weeks start on Monday: the first weekday of the month as an
        // offset plus the day minus one. A month starting on a Wednesday (value 3) gives an offset
        // of 2, so its 15th is cell 2 + 14 = 16.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() - 1 + day.getDayOfMonth() - 1; // weeks start on Monday
        // The tap lands at the centre of the cell, 1.5 rows down for the cell's own row plus the
        // one above the grid; for cell 16, column 2 gives x = 2.5 × width / 7 and row 2 gives y =
        // 3.5 × heightPerDay.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 1.5f) * calendar.getHeightPerDay();
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 later at the same point make one tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        RecyclerView slots = activity.findViewById(R.id.slot_container);
        await("the slots", () -> slots.isShown() && slots.getChildCount() > 0);
        return slots;
    }

    /** The day's first slot, confirmed. */
    static RecyclerView bookFirstSlot(Activity activity, LocalDate day) throws Exception {
        // Tapping the first slot opens a confirmation that is answered with OK; the returned list
        // lets callers check that slot afterwards.
        RecyclerView slots = openDay(activity, day);
        slots.getChildAt(0).performClick();
        ok();
        return slots;
    }

    /** The device's camera app answers this activity's capture intent: a photo where the intent says, and OK. */
    static void takePhoto(Activity activity) throws Exception {
        // Skips any other intents started for a result until the capture intent comes; if none
        // comes the call returns null and capture.intent throws.
        ShadowActivity.IntentForResult capture;
        do capture = shadowOf(activity).getNextStartedActivityForResult();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.intent.getAction()));
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // a plain stream on the descriptor: closing Robolectric's own stream needs java.io opened to it
        try (OutputStream out = new FileOutputStream(activity.getContentResolver().openFileDescriptor(output, "w").getFileDescriptor())) {
            // A blank 40x30 JPEG is written to the Uri the app put in EXTRA_OUTPUT, and RESULT_OK
            // is then reported with no data intent.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }
}
