/*
 * Checks the doctor's home screen after login: the header name and placeholder photo, each home
 * card opening its screen, an assistant's reduced drawer and exit question, and a consult row
 * opening its chat. Every test starts from Doc.login. The card loop goes back home through the
 * drawer before each tap, so each card is on screen again when it is clicked.
 */
package com.pellenix.app.doctor;

import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellenix.app.R;
import com.pellenix.app.chat.ChatActivity;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.activity.DoctorAppointmentActivity;
import com.pellenix.app.doctor.fragment.ConsultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DoctorHomeTest {

    @Test
    public void homeCardsOpenTheirScreens() throws Exception {
        DoctorActivity home = Doc.login(Doc.DOCTOR);
        assertEquals("Dr Jane Doe", ((TextView) home.findViewById(R.id.tv_d_doc_name)).getText().toString());
        assertNotNull(((ImageView) home.findViewById(R.id.iv_doctor_profile)).getDrawable()); // no photo: the placeholder
        // Each pair is a card and a view that only the card's screen has.
        int[][] cards = {{R.id.card_give_appoint, R.id.btn_d_add_patient}, {R.id.card_patient, R.id.patient_list},
                {R.id.card_clashing_appoint, R.id.rv_d_conflict_appoint}};
        for (int[] card : cards) {
            Doc.drawer(home, R.id.nav_home, card[0]);
            home.findViewById(card[0]).performClick();
            Doc.await("the card's screen", () -> home.findViewById(card[1]) != null);
        }
        // The appointments card opens a separate activity, so it is checked through the top
        // activity and not through a view.
        Doc.drawer(home, R.id.nav_home, R.id.card_appointment);
        home.findViewById(R.id.card_appointment).performClick();
        Doc.await("the day's appointments", () -> Host.top() instanceof DoctorAppointmentActivity);
    }

    @Test
    public void anAssistantSeesNoDoctorOnlyItems() throws Exception {
        // The seeded assistant's mobile; the doctor-name header then shows the assistant's name.
        DoctorActivity home = Doc.login("9876543211");
        assertEquals("Asha Patel", ((TextView) home.findViewById(R.id.tv_d_doc_name)).getText().toString());
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Profile, schedule, clinic, staff and vacation items must each be hidden for an
        // assistant.
        for (int item : new int[]{R.id.nav_p_profile, R.id.nav_schedule, R.id.nav_clinic, R.id.nav_my_staff, R.id.nav_vacation})
            assertFalse(drawer.findItem(item).isVisible());
        // Back on the home screen asks before leaving, and OK then finishes the activity.
        home.onBackPressed();
        Doc.await("the exit question", () -> Doc.message().equals("Do you want to exit?"));
        Doc.ok();
        assertTrue(home.isFinishing());
    }

    /** Nothing in the app opens ConsultFragment; shown, its list opens the chat. */
    @Test
    public void aConsultOpensItsChat() throws Exception {
        DoctorActivity home = Doc.login(Doc.DOCTOR);
        home.showFragment(ConsultFragment.newInstance());
        // Waits for the list to exist and then for exactly seven consult rows to be attached
        // before one is tapped.
        Doc.await("the consults", () -> home.findViewById(R.id.chat_recycler) != null
                && ((RecyclerView) home.findViewById(R.id.chat_recycler)).getChildCount() == 7);
        Doc.rows(home.findViewById(R.id.chat_recycler), "Patient3").get(0).performClick();
        Doc.await("the chat", () -> Host.top() instanceof ChatActivity);
        // The chat opens with the consult's name as its title.
        assertEquals("Patient3", Host.top().getTitle().toString());
    }
}
