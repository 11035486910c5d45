/*
 * Shows one patient's details under a row of four tabs: basic info, reports by the patient,
 * reports by the doctor and the consult log. The patient comes from the arguments set by
 * newInstance. Each tab puts its child fragment into p_info_frag_container through showFragment,
 * while updateSelectionView highlights the matching tab. Basic info is shown whenever the view is
 * created. Tab clicks are ignored while the application-wide isLoading flag is set, and the three
 * tabs other than basic set it before loading.
 */
package com.pellenix.app.doctor.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.model.MyPatients;
import com.pellenix.app.patient.fragment.ReportsGalleryFragment;
import com.pellenix.app.utility.Constants;

public class MyPatientFragment extends Fragment {
  private static final String TAG = MyPatientFragment.class.getSimpleName();
  private static final String ARG_PATIENT = "patient";
  /**
   * Kept from onCreateView so onDestroyView can release the ButterKnife bindings.
   */
  Unbinder unbinder;
  @BindView(R.id.tv_d_p_basic) TextView mTvDPBasic;
  @BindView(R.id.tv_d_p_by_patient) TextView mTvDPByPatient;
  @BindView(R.id.tv_d_p_by_me) TextView mTvDPByMe;
  @BindView(R.id.tv_d_p_consult_log) TextView mTvDPConsultLog;
  /**
   * Tab ids for updateSelectionView; only these four values change the highlight, and any other
   * leaves it as it is.
   */
  private static final int BASIC = 10;
  private static final int BY_P = 11;
  private static final int BY_ME = 12;
  private static final int CONSULT = 13;
  private MyPatients.PatientData mPatientData;

  public static MyPatientFragment newInstance(MyPatients.PatientData patientData) {
    Bundle args = new Bundle();
    args.putParcelable(ARG_PATIENT, patientData);
    MyPatientFragment fragment = new MyPatientFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_my_patients, container, false);
    unbinder = ButterKnife.bind(this, view);
    Bundle bundle = getArguments();
    if (bundle != null) {
      // Read here rather than in onCreate; this still sets it before onViewCreated shows the basic
      // tab.
      mPatientData = bundle.getParcelable(ARG_PATIENT);
    }
    // Both report tabs are hidden unless the F_REPORT flag is on.
    mTvDPByMe.setVisibility(Constants.F_REPORT ? View.VISIBLE : View.GONE);
    mTvDPByPatient.setVisibility(Constants.F_REPORT ? View.VISIBLE : View.GONE);
    return view;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs on each view creation, so coming back to this fragment resets it to the basic tab.
    showFragment(PatientInfoFragment.newInstance(mPatientData));
    updateSelectionView(BASIC);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Released after the view is destroyed so the bound views are not held past it.
    unbinder.unbind();
  }

  /**
   * Adds when the container is empty and replaces otherwise, so the container holds one child
   * afterwards. Each call commits a new transaction on the child fragment manager.
   */
  public void showFragment(Fragment fragment) {
    FragmentManager fragmentManager = getChildFragmentManager();
    Fragment frag =fragmentManager.findFragmentById(R.id.p_info_frag_container);
    if(frag == null){
      fragmentManager.beginTransaction().add(R.id.p_info_frag_container, fragment).commit();
    }else {
      fragmentManager.beginTransaction().replace(R.id.p_info_frag_container, fragment).commit();
    }
  }

  /**
   * Marks the chosen tab selected with white text and the other three unselected with black text.
   */
  private void updateSelectionView(int selected) {
    switch (selected) {
      case BASIC:
        Log.d(TAG, "updateSelectionView: basic");
        mTvDPBasic.setSelected(true);
        mTvDPByPatient.setSelected(false);
        mTvDPByMe.setSelected(false);
        mTvDPConsultLog.setSelected(false);
        mTvDPBasic.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_white));
        mTvDPByPatient.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        mTvDPByMe.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        mTvDPConsultLog.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        break;
      case BY_P:
        Log.d(TAG, "updateSelectionView: p");
        mTvDPBasic.setSelected(false);
        mTvDPByPatient.setSelected(true);
        mTvDPByMe.setSelected(false);
        mTvDPConsultLog.setSelected(false);
        mTvDPBasic.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        mTvDPByPatient.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_white));
        mTvDPByMe.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        mTvDPConsultLog.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        break;
      case BY_ME:
        Log.d(TAG, "updateSelectionView: me");
        mTvDPBasic.setSelected(false);
        mTvDPByPatient.setSelected(false);
        mTvDPByMe.setSelected(true);
        mTvDPConsultLog.setSelected(false);
        mTvDPBasic.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        mTvDPByPatient.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        mTvDPByMe.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_white));
        mTvDPConsultLog.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        break;
      case CONSULT:
        Log.d(TAG, "updateSelectionView: log");
        mTvDPBasic.setSelected(false);
        mTvDPByPatient.setSelected(false);
        mTvDPByMe.setSelected(false);
        mTvDPConsultLog.setSelected(true);
        mTvDPBasic.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        mTvDPByPatient.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        mTvDPByMe.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_black));
        mTvDPConsultLog.setTextColor(ContextCompat.getColor(getActivity(), R.color.kh_white));
        break;
    }
  }

  @OnClick({ R.id.tv_d_p_basic, R.id.tv_d_p_by_patient, R.id.tv_d_p_by_me, R.id.tv_d_p_consult_log })
  public void onViewClicked(View view) {
    // While the flag is set, every tab click is dropped; nothing in this class clears it.
    if (JSHApplication.isLoading) return;
    switch (view.getId()) {
      case R.id.tv_d_p_basic:
        // Basic does not set isLoading, so it can be opened again at once.
        showFragment(PatientInfoFragment.newInstance(mPatientData));
        updateSelectionView(BASIC);
        break;
      case R.id.tv_d_p_by_patient:
        // Set before the child fragment is created, so further taps are blocked until loading
        // ends.
        JSHApplication.isLoading = true;
        updateSelectionView(BY_P);
        // The first argument is the only difference from the by-me tab below.
        showFragment(
            ReportsGalleryFragment.newInstance("from_doc_by_patient", mPatientData.getPatientId(),
                mPatientData.getFirstName()));
        break;
      case R.id.tv_d_p_by_me:
        JSHApplication.isLoading = true;
        updateSelectionView(BY_ME);
        showFragment(
            ReportsGalleryFragment.newInstance("from_doc_by_me", mPatientData.getPatientId(),
                mPatientData.getFirstName()));
        break;
      case R.id.tv_d_p_consult_log:
        JSHApplication.isLoading = true;
        updateSelectionView(CONSULT);
        showFragment(PatientConsultLogFragment.newInstance(mPatientData.getPatientId()));
        break;
    }
  }
}
