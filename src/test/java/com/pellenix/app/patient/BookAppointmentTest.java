/*
 * Robolectric tests of patient booking on a tall screen. Each test first logs in and opens the
 * booking calendar. openSlots picks the member, the consult type and the day, and the helpers find
 * slot buttons by their "hh:mm a" label. The tests cover walk-in and online bookings, the payment
 * page, which closes once the server reports the appointment paid, slot states for today, empty
 * slot replies, past days, adding members with or without an OTP, and leaving screens while
 * replies are held back.
 */
package com.pellenix.app.patient;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.pellenix.app.R;
import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.fragment.BookAppointmentFragment;
import com.pellenix.app.patient.fragment.PaymentFragment;
import com.pellenix.app.utility.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import standin.Host;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Pat.TALL_SCREEN)
public class BookAppointmentTest {
    /**
     * Locale.US keeps labels such as "10:15 AM" in the same form as the slot buttons, whatever the
     * device language.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private PatientActivity home;

    @Before
    public void openBooking() throws Exception {
        // Runs before every test, so each one starts on the booking calendar.
        home = Pat.login();
        Pat.tap(home, R.id.cv_p_book_appoint, R.id.calender_booking);
    }

    /** The first day after today on which the doctor has one of these days in the schedule. */
    private static LocalDate next(DayOfWeek... days) {
        // Starts from tomorrow, so today is never returned. For example, on a Saturday with
        // Monday, Wednesday and Friday given, this returns the coming Monday. With no days given,
        // the loop never ends.
        LocalDate day = LocalDate.now().plusDays(1);
        while (!java.util.Arrays.asList(days).contains(day.getDayOfWeek())) day = day.plusDays(1);
        return day;
    }

    private void openSlots(String patient, String type, LocalDate day) throws Exception {
        Pat.select(home, R.id.spinner_members, patient);
        Pat.select(home, R.id.spinner_type_consult, type);
        // A null day keeps the day the calendar shows first, which is today.
        if (day != null) Pat.pickDay(home, day);
    }

    @Test
    public void aWalkInBookingIsConfirmedAndItsSlotTurnsBooked() throws Exception {
        // Sunday is left out, so the day falls on one on which the 10:15 AM walk-in slot exists.
        LocalDate day = next(DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY);
        openSlots("Self", Pat.WALK_IN, day);
        Pat.slot(home, "10:15 AM").performClick();
        Pat.press(AlertDialog.BUTTON_POSITIVE);
        // The success message is built from the day formatted as "EEE, d MMM yyyy" in the default
        // locale, the slot time and the consult type.
        Pat.awaitMessage(home.getString(R.string.msg_book_success,
                day.format(DateTimeFormatter.ofPattern("EEE, d MMM yyyy", Locale.getDefault())), "10:15 AM", Pat.WALK_IN));
        Pat.press(AlertDialog.BUTTON_POSITIVE);
        // The reload after the booking can take time, so the slot's row is polled for up to 20 s
        // until its button is disabled.
        Host.idleUntil("the slot to turn booked", () -> !Pat.row(home.findViewById(R.id.slot_container), "10:15 AM").isEnabled(), 20000);
        // Only the booked slot turns disabled; the next one stays open.
        assertTrue(Pat.slot(home, "10:30 AM").isEnabled());
    }

    /** Books the online slot at 6 PM for oneself and taps "Pay now". */
    private void openPayment() throws Exception {
        openSlots("Self", home.getString(R.string.online), next(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY));
        Pat.slot(home, "06:00 PM").performClick();
        // For an online slot the positive button reads pay_now instead of a plain confirmation.
        assertEquals(home.getString(R.string.pay_now), Pat.dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Pat.press(AlertDialog.BUTTON_POSITIVE);
    }

    private void awaitPayment() throws Exception {
        // The web view exists only once the payment fragment has replaced the booking screen.
        Host.idleUntil("the payment page", () -> home.findViewById(R.id.wv_payment) != null, 20000);
    }

    private boolean bookingShown() {
        // True once the fragment container holds BookAppointmentFragment again, which means the
        // payment page has closed.
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_fragment_container) instanceof BookAppointmentFragment;
    }

    @Test
    public void anOnlineBookingOpensItsPaymentPageAndLeavingItUnpaidCancelsTheBooking() throws Exception {
        openPayment();
        awaitPayment();
        WebView page = home.findViewById(R.id.wv_payment);
        // The page loads PAYMENT_URL followed by "/" and the booked appointment's id.
        assertEquals(Constants.PAYMENT_URL + "/" + PaymentFragment.appointmentId, shadowOf(page).getLastLoadedUrl());
        Host.idleFor(1000); // the billing stand-in answers unpaid: the page stays
        assertFalse(PaymentFragment.isPaymentDone);

        // Back on an unpaid page asks msg_cancel_payment. Confirming cancels the booking, returns
        // to booking and shows "Appointment canceled".
        home.onBackPressed();
        Pat.awaitMessage(home.getString(R.string.msg_cancel_payment));
        Pat.press(AlertDialog.BUTTON_POSITIVE);
        Host.idleUntil("the booking screen", this::bookingShown, 20000);
        assertEquals("Appointment canceled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaymentMadeWhileTheAppWasAwayClosesThePageOnReturn() throws Exception {
        openPayment();
        awaitPayment();
        Host.idleFor(1000);
        // The server starts reporting the appointment as paid only while the app is in the
        // background, so closing the page depends on the check that runs on return.
        Host.home();
        paid();
        Host.returnFromHome();
        Host.idleUntil("the paid booking", () -> PaymentFragment.isPaymentDone && bookingShown(), 20000);
    }

    @Test
    public void leavingThePaymentPageWhileItsChecksAreOutDoesNotCrash() throws Exception {
        openPayment();
        awaitPayment();
        Host.idleFor(1000);
        // Replies are held from here on, so the payment checks are still waiting when the user
        // logs out.
        Host.rest().hold(true);
        paid();
        Host.idleFor(10000); // the checks of 5 s and 10 s wait for their replies
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.patient_logout, 0);
        Host.idleUntil("the app to close the patient's screens", home::isDestroyed, 20000);
        // Replies are released only after the activity is destroyed, so they arrive for a screen
        // that is gone.
        Host.rest().hold(false);
        Host.idleFor(1000);
        // Logging out must end on VerifyActivity.
        Host.idleUntil("the login screen", () -> Host.top() instanceof VerifyActivity, 20000);
    }

    @Test
    public void todaysSlotsAreAvailableBookedOrPast() throws Exception {
        // Opens the clinic all day in 15-minute slots, so today always has past, booked and free
        // slots.
        Host.rest().openDaily(Pat.CLINIC, "00:00", "23:59", 15);
        // Rounds up to the next quarter hour. At 10:07 this gives 10:00 + 15 = 10:15 (10:07 plus
        // 15 - 7), and at exactly 10:00 it also gives 10:15, because the current quarter counts as
        // started.
        LocalTime now = LocalTime.now(), booked = now.withSecond(0).withNano(0).plusMinutes(15 - now.getMinute() % 15);
        Host.rest().book(Pat.MOBILE, Pat.CLINIC, LocalDateTime.of(LocalDate.now(), booked));
        openSlots("Self", Pat.WALK_IN, null); // today is the day shown first
        // The 12:00 AM slot has already passed, so it is disabled and grey.
        assertSlot(Pat.slot(home, "12:00 AM"), false, android.R.color.darker_gray);
        assertSlot(Pat.slot(home, booked.format(TIME)), false, R.color.booked);
        // The slot after the booked one is free and enabled.
        assertSlot(Pat.slot(home, booked.plusMinutes(15).format(TIME)), true, R.color.available);
    }

    private void assertSlot(Button slot, boolean enabled, int color) {
        assertEquals(enabled, slot.isEnabled());
        // The state is read from the button's background tint, compared by its default color with
        // the resource color.
        ColorStateList tint = slot.getBackgroundTintList();
        assertEquals(ContextCompat.getColor(home, color), tint.getDefaultColor());
    }

    @Test
    public void aSlotReplyWithoutItsListShowsNoSlotsAndTheNextDayStillLoads() throws Exception {
        LocalDate day = next(DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY, DayOfWeek.SATURDAY);
        // A status 1 reply that carries no slot list must show the empty-slots view and must not
        // fail.
        Host.rest().answer("slots", 200, "{\"status\":1,\"message\":\"Slots\"}");
        openSlots("Self", Pat.WALK_IN, null);
        // The reply has been handled once no dialog is showing.
        Host.idleUntil("the reply", () -> Host.dialog() == null, 20000);
        assertTrue(home.findViewById(R.id.tv_p_empty_slots).isShown());
        // The slots answer is changed before the next day is picked.
        Host.rest().answer("slots", 0, null);
        Pat.pickDay(home, day);
        // The next day's slots load and can be tapped.
        assertTrue(Pat.slot(home, "10:15 AM").isEnabled());
    }

    @Test
    public void aPastDayIsRefusedAndANewMemberNeedsNamesAndATenDigitNumber() throws Exception {
        // Yesterday is refused with invalid_date, and the slot container stays hidden.
        openSlots("Self", Pat.WALK_IN, LocalDate.now().minusDays(1));
        Host.idleUntil("the refusal", () -> Host.screenText().contains(home.getString(R.string.invalid_date)), 20000);
        assertFalse(home.findViewById(R.id.slot_container).isShown());

        Pat.select(home, R.id.spinner_members, home.getString(R.string.add_new_member));
        // Choosing add_new_member opens exactly one showing dialog, the member form.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count()); // one "Patient Info"
        List<EditText> fields = Pat.fields(); // first name, last name, mobile
        // The form checks one field at a time, in order: first name, then last name, then the
        // mobile number.
        Pat.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.empty_first_name), fields.get(0).getError().toString());
        fields.get(0).setText("Meera");
        Pat.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.empty_last_name), fields.get(1).getError().toString());
        fields.get(1).setText("Kumar");
        // Five digits are too few for a mobile number, so the number is refused and the dialog
        // stays open.
        fields.get(2).setText("98765");
        Pat.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.error_invalid_mobile), fields.get(2).getError().toString());
        assertTrue(Pat.dialog().isShowing());
    }

    @Test
    public void aNewMemberIsAddedAtOnceOrAfterTheOtpSentToTheirNumber() throws Exception {
        // A number unknown at the clinic is added at once and can be chosen straight away.
        Pat.addMember(home, "Meera", "Kumar", "9000000066");
        Pat.select(home, R.id.spinner_members, "Meera Kumar");

        Host.rest().registerPatient("Asha", "Rao", "9000000077"); // known at the clinic: the number must confirm
        Pat.addMember(home, "Asha", "Rao", "9000000077");
        Host.idleUntil("the OTP screen", () -> home.findViewById(R.id.et_verify_otp) != null, 20000);
        ((EditText) home.findViewById(R.id.et_verify_otp)).setText(Host.rest().otpFor("9000000077"));
        Pat.select(home, R.id.spinner_members, "Asha Rao");
        assertEquals(home.getString(R.string.msg_member_added), ShadowToast.getTextOfLatestToast());
    }

    /** The resend countdown goes on after the home button, resend counts down again, and the user may leave while the code is checked. */
    @Test
    public void theMemberOtpCountdownOutlastsTheHomeButtonAndTheCodeMayBeLeftBeingChecked() throws Exception {
        Host.rest().registerPatient("Asha", "Rao", "9000000077");
        Pat.addMember(home, "Asha", "Rao", "9000000077");
        Host.idleUntil("the OTP screen", () -> home.findViewById(R.id.et_verify_otp) != null, 20000);
        Button resend = home.findViewById(R.id.btn_verify_resend);
        Host.home();
        Host.returnFromHome();
        Host.idleFor(100);
        // Idling the main looper for 61 s runs out the resend countdown, even after the trip to
        // the home screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        resend.performClick();
        // Resend disables the button again, which restarts the countdown.
        assertFalse(resend.isEnabled());

        Host.idleFor(500); // the new code
        // The code is entered while replies are held, and the user leaves for home before the
        // check answers.
        Host.rest().hold(true);
        ((EditText) home.findViewById(R.id.et_verify_otp)).setText(Host.rest().otpFor("9000000077"));
        Pat.drawer(home, R.id.patient_home, R.id.cv_p_about);
        Host.rest().hold(false);
        Host.idleFor(1000);
        // Once the held reply arrives, the home screen must still be shown.
        assertTrue(home.findViewById(R.id.cv_p_about).isShown());
    }

    /** The billing side reports the appointment on the payment page paid; the stand-in itself takes no payment. */
    private static void paid() {
        // Overrides the reply for this appointment with paid true, which the payment page's checks
        // read.
        Host.rest().answer("appointments/" + PaymentFragment.appointmentId, 200, "{\"status\":1,\"data\":{\"paid\":true}}");
    }
}
