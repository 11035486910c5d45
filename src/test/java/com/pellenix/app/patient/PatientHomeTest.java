package com.pellenix.app.patient;

import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pellenix.app.R;
import com.pellenix.app.common.VerifyActivity;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.utility.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PatientHomeTest {

    @Test
    public void homeShowsTheCardsTheConfigTurnsOnTheDisclaimerTheNotificationsAndTheProfileCompletion() throws Exception {
        Host.start();
        Host.rest().features(true, true, false);
        PatientActivity home = Pat.login();
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_p_book_appoint).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cv_p_report).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cv_p_consult).getVisibility());
        assertFalse(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.patient_online).isVisible());
        assertEquals("Ravi Kumar", ((TextView) home.findViewById(R.id.nav_userName)).getText().toString());
        assertEquals("18 %", ((TextView) home.findViewById(R.id.tv_percentage)).getText().toString()); // 3 of 16 fields

        home.findViewById(R.id.tv_disclaimer).performClick();
        Pat.awaitMessage(home.getString(R.string.msg_disclaimer, "Dr. Jane Doe"));
        Pat.press(AlertDialog.BUTTON_POSITIVE);

        Pat.menu(home, R.id.menu_notify);
        Pat.awaitRow(home, R.id.rv_notification, "Welcome", "Book visits and video consults");
    }

    @Test
    public void logoutClearsThePatientAndAsksForTheNumberAgain() throws Exception {
        PatientActivity home = Pat.login();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.patient_logout, 0);
        Host.idleUntil("the verify screen", () -> Host.top() instanceof VerifyActivity, 20000);
        assertTrue(home.isFinishing());
        assertNull(Utils.getActiveProfile(Host.top()));
        assertEquals(-1, Utils.getRollType());
    }
}
