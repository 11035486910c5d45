/*
 * Patient home screen showing the profile picture and name, feature cards whose visibility follows
 * flags in Constants, and a disclaimer. Card clicks push the matching fragment into
 * nav_fragment_container through showFragment, always on the back stack with slide animations. The
 * notification menu item opens MyNotificationFragment for the profile's user id, and the menu is
 * enabled only between onStart and onStop.
 */
package com.pellenix.app.patient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pellenix.app.R;
import com.pellenix.app.common.MyNotificationFragment;
import com.pellenix.app.customView.MyCard;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.Utils;

public class PatientHomeFragment extends Fragment {

    private static final String TAG = PatientHomeFragment.class.getSimpleName();

    /* Butterknife views binding instance */
    Unbinder binding;
    @BindView(R.id.iv_patient_profile)
    ImageView mIvPatientProfile;
    @BindView(R.id.tv_p_name)
    TextView mTvPName;
    @BindView(R.id.cv_p_about)
    MyCard mCvPAbout;
    @BindView(R.id.cv_p_report)
    MyCard mCvPReport;
    @BindView(R.id.cv_p_book_appoint)
    MyCard mCvPBookAppoint;
    @BindView(R.id.cv_p_consult)
    MyCard mCvPConsult;
    @BindView(R.id.cv_p_my_appoint)
    MyCard mCvPMyAppoint;

    @BindView(R.id.card_scrollview)
    ScrollView mCardScrollview;

    @BindView(R.id.card_parent)
    LinearLayout mCardParent;
    @BindView(R.id.tv_disclaimer)
    TextView tvDisclaimer;

    /* Instance of ActionBar to customise ActionBar */
    ActionBar actionBar;

    /* Instance of FragmentManager to bring AsFragments on top of another AsFragments above current view */
    private FragmentManager mFragmentManager;
    private Context mContext;
    private PatientProfile mProfile;

    /**
     * The arguments bundle is empty; everything the screen shows comes from the active profile.
     */
    public static PatientHomeFragment newInstance() {
        Bundle args = new Bundle();
        PatientHomeFragment fragment = new PatientHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_home, container, false);

        /* Bind Views with butter Knife */
        binding = ButterKnife.bind(this, view);

        /* Get instance of Fragment manager to bring another AsFragments on top of current AsFragments */
        mFragmentManager = getFragmentManager();

        // The context and action bar are set only while attached, and the cast requires the host
        // to be a PatientActivity.
        if (getActivity() != null) {
            mContext = getActivity();
            actionBar = ((PatientActivity) getActivity()).getSupportActionBar();
        }

        if (actionBar != null)
            actionBar.setTitle(R.string.home);

        // The profile may be null; onViewCreated and the menu handler both check it before use.
        mProfile = (PatientProfile) Utils.getActiveProfile(getActivity());

        // Book-appointment visibility follows only F_APPOINT and does not affect the disclaimer.
        mCvPBookAppoint.setVisibility(Constants.F_APPOINT ? View.VISIBLE : View.GONE);
        mCvPReport.setVisibility(Constants.F_REPORT ? View.VISIBLE : View.GONE);
        mCvPConsult.setVisibility(Constants.F_VIDEO_CONSULT ? View.VISIBLE : View.GONE);
        // The disclaimer appears when either the report or the video-consult feature is on. For
        // example, F_REPORT false with F_VIDEO_CONSULT true still shows it.
        tvDisclaimer.setVisibility((Constants.F_REPORT || Constants.F_VIDEO_CONSULT) ? View.VISIBLE : View.GONE);

        Log.d(TAG, "onCreateView: ..........." + tvDisclaimer.getVisibility());

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no profile, the image and name views keep their layout defaults.
        if (mProfile != null) {
            Utils.loadCropCircularImage(getActivity(), mProfile.getProfilePic(), mIvPatientProfile);
            mTvPName.setText(mProfile.getName());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Toggled with onStop so the notification item is offered only while this fragment is
        // started.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        setHasOptionsMenu(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_notification, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_notify) {
            // Needs both a manager and a profile; otherwise nothing opens, yet the item is still
            // reported handled.
            if (getFragmentManager() != null && mProfile != null)
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.nav_fragment_container, MyNotificationFragment.newInstance(mProfile.getUsersId()))
                        .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({  R.id.tv_disclaimer,
                R.id.cv_p_book_appoint,
                R.id.cv_p_my_appoint,
                R.id.cv_p_consult,
                R.id.cv_p_report,
                R.id.cv_p_about})
    public void onViewClicked(View view) {
        // Each card opens one fragment, and the disclaimer instead shows a dialog whose message is
        // formatted with the app name.
        switch (view.getId()) {
            case R.id.cv_p_about:
                showFragment(AboutDoctorFragment.newInstance());
                break;

            case R.id.cv_p_book_appoint:
                showFragment(BookAppointmentFragment.newInstance(null));
                break;

            case R.id.cv_p_consult:
                showFragment(OnlineConsultFragment.newInstance());
                break;

            case R.id.cv_p_my_appoint:
                showFragment(MyAppointmentFragment.newInstance());
                break;

            case R.id.cv_p_report:
                showFragment(PatientMembersFragment.newInstance());
                break;

            // The dialog has only an Ok button with no listener, so tapping it just closes it.
            case R.id.tv_disclaimer:
                new AlertDialog.Builder(mContext)
                        .setTitle(getString(R.string.disclaimer))
                        .setMessage(getString(R.string.msg_disclaimer, getString(R.string.app_name)))
                        .setPositiveButton("Ok",null)
                        .create().show();
                break;
        }
    }

    /**
     * Show {@link Fragment}s on top of current AsFragments.
     * Check if there is running AsFragments then we use replace other we add the next AsFragments
     *
     * @param mNext fragment to show
     */
    public void showFragment(Fragment mNext) {
        // Adds when the container is empty and replaces otherwise. Both paths use the same
        // animations and back stack, so Back returns to the previous screen. The manager is
        // captured in onCreateView, so this must run after it.
        if (mFragmentManager.findFragmentById(R.id.nav_fragment_container) == null) {
            // Fragment placed on top
            mFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                            R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .add(R.id.nav_fragment_container, mNext)
                    .addToBackStack(null)
                    .commit();
        } else {
            // Fragment replaced on top
            mFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                            R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(R.id.nav_fragment_container, mNext)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
