/*
 * Shows the reports of one patient, passed in as an id and a name, and lets the user switch
 * between two report sources with two text tabs. onViewCreated puts the "by me" list into the
 * child container and highlights that tab. A tab click highlights the tab and uses showFragment to
 * swap in a new ReportsGalleryFragment built from a source key and the patient's id and name.
 * Clicks are ignored while the static JSHApplication.isLoading flag is true, and each accepted
 * click sets that flag; this class never clears it.
 */
package com.pellenix.app.patient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;

public class HealthReportsFragment extends Fragment {
    private static final String TAG = "HealthReportsFragment";

    /**
     * Selection values for updateSelectionView; any other value changes nothing.
     */
    private static final int BY_D = 1;
    private static final int BY_ME = 2;
    private static final String ARG_ID = "id";
    private static final String ARG_NAME = "arg_name";
    @BindView(R.id.tv_p_by_me)
    TextView mTvPByMe;
    @BindView(R.id.tv_p_by_doctor)
    TextView mTvPByDoctor;
    @BindView(R.id.p_report_frag_container)
    FrameLayout mPReportFragContainer;
    Unbinder unbinder;

    /**
     * Set only when an activity is attached; updateSelectionView needs it to resolve colors.
     */
    private Context mContext;
    private int mPatientId;
    private String mPatientName;

    public HealthReportsFragment() {
        //Required empty public constructor
    }

    public static HealthReportsFragment newInstance(int id, String name) {
        Bundle args = new Bundle();
        args.putInt(ARG_ID, id);
        args.putString(ARG_NAME, name);
        HealthReportsFragment fragment = new HealthReportsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_reports, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the arguments lack these keys, getInt gives 0 and getString gives null, and those
            // values are passed to every gallery fragment.
            mPatientId = bundle.getInt(ARG_ID);
            mPatientName = bundle.getString(ARG_NAME);
        }
        if (getActivity() != null) {
            mContext = getContext();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Show reports added by me at startup
        showFragment(ReportsGalleryFragment.newInstance("from_patient_by_me",
                mPatientId, mPatientName));
        updateSelectionView(BY_ME);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Shows the given fragment in the report container.
     *
     * @param fragment fragment to show
     */
    public void showFragment(Fragment fragment) {
        FragmentManager manager = getChildFragmentManager();
        // Adds the fragment when the container is empty and replaces the fragment already there
        // otherwise; replacing removes the old gallery from the child manager.
        Fragment currentFragment = manager.findFragmentById(R.id.p_report_frag_container);
        if (currentFragment == null) {
            manager.beginTransaction()
                    .add(R.id.p_report_frag_container, fragment)
                    .commit();
        } else {
            manager.beginTransaction()
                    .replace(R.id.p_report_frag_container, fragment)
                    .commit();
        }
    }

    /**
     * Updates selected view.
     * @param selection BY_D/BY_ME
     */
    private void updateSelectionView(int selection) {
        // The selected tab gets the selected state and white text, and the other tab gets black
        // text.
        switch (selection) {
            case BY_D:
                mTvPByDoctor.setSelected(true);
                mTvPByMe.setSelected(false);
                mTvPByDoctor.setTextColor(ContextCompat.getColor(mContext, R.color.kh_white));
                mTvPByMe.setTextColor(ContextCompat.getColor(mContext, R.color.kh_black));
                break;
            case BY_ME:
                mTvPByDoctor.setSelected(false);
                mTvPByMe.setSelected(true);
                mTvPByDoctor.setTextColor(ContextCompat.getColor(mContext, R.color.kh_black));
                mTvPByMe.setTextColor(ContextCompat.getColor(mContext, R.color.kh_white));
                break;
        }
    }

    @OnClick({R.id.tv_p_by_doctor, R.id.tv_p_by_me})
    public void onViewClicked(View view) {
        // Shared static flag: while it is true, clicks on both tabs do nothing, which keeps a
        // second swap from starting.
        if (JSHApplication.isLoading) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_p_by_doctor:
                // Set before the new gallery is created; clicking the tab that is already selected
                // still sets the flag and replaces the gallery with a fresh one.
                JSHApplication.isLoading = true;
                updateSelectionView(BY_D);
                showFragment(ReportsGalleryFragment.newInstance("from_patient_by_doc",
                        mPatientId, mPatientName));
                break;
            case R.id.tv_p_by_me:
                JSHApplication.isLoading = true;
                updateSelectionView(BY_ME);
                showFragment(ReportsGalleryFragment.newInstance("from_patient_by_me",
                        mPatientId, mPatientName));
                break;
        }
    }

}
