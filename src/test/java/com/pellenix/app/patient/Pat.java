package com.pellenix.app.patient;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.pellenix.app.R;
import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.patient.activity.PatientActivity;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.Host;

import static org.robolectric.Shadows.shadowOf;

/** What the seeded patient does with the app's own controls: drawer, cards, toolbar, dialogs, the booking calendar. */
class Pat {
    static final String MOBILE = "9876543212", CLINIC = "City Care Clinic", WALK_IN = "Walk-in at " + CLINIC;
    /** A screen tall enough to show every row of the short lists the tests fill. */
    static final String TALL_SCREEN = "w400dp-h2400dp";

    static PatientActivity login() throws Exception {
        Host.launch();
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
        Host.login(MOBILE);
        Host.idleUntil("the home cards", () -> Host.top().findViewById(R.id.cv_p_about) != null, 20000);
        return (PatientActivity) Host.top();
    }

    static void drawer(Activity home, int item, int viewShown) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Host.idleUntil("the screen of the drawer item", () -> home.findViewById(viewShown) != null, 20000);
    }

    /** Taps a view (a card, a button) and waits until the view it brings is there. */
    static void tap(Activity home, int view, int viewShown) throws Exception {
        home.findViewById(view).performClick();
        Host.idleUntil("the screen it opens", () -> home.findViewById(viewShown) != null, 20000);
    }

    static void menu(Activity home, int item) throws Exception {
        Host.idleFor(100);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    static AlertDialog dialog() {
        return (AlertDialog) Host.dialog();
    }

    /** Waits for a dialog whose message begins with this text. */
    static void awaitMessage(String message) throws Exception {
        Host.idleUntil(message, () -> Host.dialog() instanceof AlertDialog && Host.dialog().findViewById(android.R.id.message) != null
                && ((TextView) Host.dialog().findViewById(android.R.id.message)).getText().toString().startsWith(message), 20000);
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
    }

    /** Taps an entry of the list dialog on top. */
    static void choose(String entry) throws Exception {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getCount(); i++)
            if (entry.equals(String.valueOf(list.getItemAtPosition(i)))) list.performItemClick(list.getChildAt(i), i, i);
        Host.idleFor(100);
    }

    /** The EditTexts of the dialog on top, in their order. */
    static List<EditText> fields() {
        List<EditText> fields = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), fields);
        return fields;
    }

    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) fields.add((EditText) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), fields);
    }

    /** Picks an entry of a spinner once the app has filled it. */
    static void select(Activity home, int spinner, String entry) throws Exception {
        Host.idleUntil(entry, () -> position(home.findViewById(spinner), entry) > 0, 20000);
        Spinner s = home.findViewById(spinner);
        s.setSelection(position(s, entry));
        Host.idleFor(100);
    }

    /** Picks "+ Add new member" on the booking screen and sends its Patient Info form. */
    static void addMember(Activity home, String first, String last, String mobile) throws Exception {
        select(home, R.id.spinner_members, home.getString(R.string.add_new_member));
        List<EditText> fields = fields();
        fields.get(0).setText(first);
        fields.get(1).setText(last);
        fields.get(2).setText(mobile);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    static int position(Spinner s, String entry) {
        if (s != null) for (int i = 0; i < s.getCount(); i++) if (entry.equals(String.valueOf(s.getItemAtPosition(i)))) return i;
        return -1;
    }

    /** Opens the booking calendar and taps a day (weeks start on Monday; row 0 holds the day names). */
    static void pickDay(Activity home, LocalDate day) throws Exception {
        home.findViewById(R.id.tv_view_date).performClick();
        CompactCalendarView calendar = home.findViewById(R.id.calender_booking);
        Host.idleUntil("the calendar", () -> calendar.getHeight() > 0, 20000);
        LocalDate month = LocalDate.now().withDayOfMonth(1), first = day.withDayOfMonth(1);
        for (; month.isBefore(first); month = month.plusMonths(1)) calendar.scrollRight();
        for (; month.isAfter(first); month = month.minusMonths(1)) calendar.scrollLeft();
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888))); // the frame the user sees
        int cell = first.getDayOfWeek().getValue() - 1 + day.getDayOfMonth() - 1;
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7, y = (cell / 7 + 1.5f) * calendar.getHeightPerDay();
        long t = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The slot button with this time ("10:15 AM"), once the slots are shown. */
    static Button slot(Activity home, String time) throws Exception {
        RecyclerView slots = home.findViewById(R.id.slot_container);
        Host.idleUntil("the slot " + time, () -> slots.isShown() && row(slots, time) != null, 20000);
        return (Button) row(slots, time);
    }

    /** Waits for the list row whose texts hold all these parts. */
    static View awaitRow(Activity home, int list, String... parts) throws Exception {
        Host.idleUntil(String.join(" ", parts), () -> row(home.findViewById(list), parts) != null, 20000);
        return row(home.findViewById(list), parts);
    }

    static View row(RecyclerView list, String... parts) {
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = Host.text(list.getChildAt(i));
            boolean all = true;
            for (String part : parts) all &= text.contains(part);
            if (all) return list.getChildAt(i);
        }
        return null;
    }

    /** Another app on the device that answers the action for this MIME type. */
    static void install(String pkg, String action, String type) {
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalArgumentException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** A small photo, as a camera or a gallery keeps it. */
    static File jpeg(File file) throws Exception {
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
