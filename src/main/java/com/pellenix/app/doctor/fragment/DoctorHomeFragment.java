/*
 * Shows the signed-in user's name and photo above four shortcut cards. onCreateView inflates the
 * layout, binds the views and makes the fragment the click listener of each card. onViewCreated
 * then fills the name and photo from the active profile. A card tap is turned into a drawer menu
 * item and handed to the hosting DoctorActivity, so all navigation goes through the activity's own
 * handler.
 */
package com.pellenix.app.doctor.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellenix.app.R;
import com.pellenix.app.customView.MyCard;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.utility.Utils;

/**
 * Doctor and assistant dashboard: the user's name and photo, and four cards that open the same
 * screens as their drawer items.
 */
public class DoctorHomeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = DoctorHomeFragment.class.getSimpleName();

    /* Butterknife views binding instance */
    Unbinder binding;
    TextView mTvDDocName;
    ImageView mIvDoctorProfile;
    MyCard mCardAppointment;
    MyCard mCardGiveAppoint;
    MyCard mCardPatient;
    MyCard mCardClashingAppoint;
    LinearLayout mCardParent;
    ScrollView mCardScrollview;

    /**
     * The arguments Bundle is empty and the shown code never reads it, so every instance starts
     * the same way.
     */
    public static Fragment newInstance() {
        Bundle args = new Bundle();
        DoctorHomeFragment fragment = new DoctorHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctor_home, container, false);
        // Binding must come before the listener calls below, because the cards are the bound
        // fields.
        binding = ButterKnife.bind(this, view);
        mCardAppointment.setOnClickListener(this);
        mCardGiveAppoint.setOnClickListener(this);
        mCardPatient.setOnClickListener(this);
        mCardClashingAppoint.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The active profile is cast to DoctorProfile. When it is null, the name and photo keep
        // whatever the layout shows.
        DoctorProfile profile = (DoctorProfile) Utils.getActiveProfile(getActivity());
        if (profile != null) {
            // Same naming as the drawer header: only role 1 gets the "Dr " prefix.
            mTvDDocName.setText(Utils.getRollType() == 1 ? "Dr " + profile.getName() : profile.getName());
            Utils.loadCropCircularImage(getActivity(), profile.getProfilePic(), mIvDoctorProfile);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView so the fragment no longer refers to the
        // destroyed view tree; the next onCreateView binds again.
        binding.unbind();
    }

    /**
     * Each card selects its drawer item, so the activity opens the screen and sets the title and
     * the checked item exactly as the drawer does.
     */
    @Override
    public void onClick(View view) {
        int itemId;
        switch (view.getId()) {
            case R.id.card_appointment:
                itemId = R.id.nav_appointments;
                break;
            case R.id.card_give_appoint:
                itemId = R.id.nav_give_appoint;
                break;
            case R.id.card_patient:
                itemId = R.id.nav_patients;
                break;
            // Only the four cards use this listener, so the default branch stands for the
            // clashing-appointments card.
            default:
                itemId = R.id.nav_conflict_appoint;
                break;
        }
        // The host must be a DoctorActivity whose layout has a nav_view NavigationView. For
        // example, a tap on card_patient passes the nav_patients menu item to
        // onNavigationItemSelected.
        DoctorActivity activity = (DoctorActivity) getActivity();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(itemId));
    }
}
