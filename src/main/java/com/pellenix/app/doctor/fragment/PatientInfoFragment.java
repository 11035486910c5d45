/*
 * Shows the details of one patient passed in as a Parcelable argument. newInstance stores the
 * PatientData, and onViewCreated reads it back, puts the first name in the action bar and keeps
 * the context. setDataView then copies the fields into the text views and loads a circular profile
 * picture. Tapping the picture opens it in a dialog through Utils, using the stored context.
 */
package com.pellenix.app.doctor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.model.MyPatients;
import com.pellenix.app.utility.Utils;

public class PatientInfoFragment extends Fragment {

    /**
     * Argument key for the Parcelable patient written by newInstance and read in onViewCreated.
     */
    private static final String ARG_PATIENT = "patient";
    private static final String TAG = "PatientInfoFragment";
    Unbinder unbinder;
    @BindView(R.id.iv_patient_pic)
    ImageView mIvPatientPic;
    @BindView(R.id.tv_d_p_name)
    TextView mTvDPName;
    @BindView(R.id.tv_d_p_mobile)
    TextView mTvDPMobile;
    @BindView(R.id.tv_d_p_age)
    TextView mTvDPAge;
    @BindView(R.id.tv_d_p_height)
    TextView mTvDPHeight;
    @BindView(R.id.tv_d_p_weight)
    TextView mTvDPWeight;
    @BindView(R.id.tv_d_p_gender)
    TextView mTvDPGender;
    @BindView(R.id.tv_d_p_dob)
    TextView mTvDPDob;
    @BindView(R.id.tv_d_p_email)
    TextView mTvDPEmail;
    @BindView(R.id.tv_d_p_aadhar)
    TextView mTvDPAadhar;
    @BindView(R.id.tv_d_p_address)
    TextView mTvDPAddress;
    @BindView(R.id.tv_d_p_country)
    TextView mTvDPCountry;
    @BindView(R.id.tv_d_p_state)
    TextView mTvDPState;
    @BindView(R.id.tv_d_p_city)
    TextView mTvDPCity;
    @BindView(R.id.tv_d_p_pincode)
    TextView mTvDPPincode;
    @BindView(R.id.tv_d_p_refer)
    TextView mTvDPRefer;
    private MyPatients.PatientData mPatientData;
    /**
     * Set in onViewCreated only while an activity is attached; onClick passes it to the image
     * dialog.
     */
    private Context mContext;

    public static PatientInfoFragment newInstance(MyPatients.PatientData patientData) {

        Bundle args = new Bundle();
        args.putParcelable(ARG_PATIENT, patientData);
        PatientInfoFragment fragment = new PatientInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the patient supplied by newInstance. It is read again each time the view is
        // created, so a recreated view shows the same patient.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPatientData = bundle.getParcelable(ARG_PATIENT);
        }
        if (getActivity() != null) {
            ActionBar supportActionBar = ((DoctorActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                // The action bar shows the first name, while the name row in the body uses
                // getName.
                supportActionBar.setTitle(mPatientData.getFirstName());
            }
            // Stored here so the picture tap handler has a context without looking one up again.
            mContext = getContext();
        }
        // Must run after mPatientData is read above, because every line of setDataView reads from
        // it.
        setDataView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Copies each patient field into its text view and hands the profile picture URL or path to
     * Utils for circular cropping. Only gender is transformed before display.
     */
    private void setDataView() {
        Utils.loadCropCircularImage(getActivity(), mPatientData.getProfilePic(), mIvPatientPic);
        mTvDPName.setText(mPatientData.getName());
        mTvDPMobile.setText(mPatientData.getMobileNumber());
        mTvDPAge.setText(mPatientData.getAge());
        mTvDPWeight.setText(mPatientData.getWeight());
        String gender = mPatientData.getGender();
        // A null or empty gender leaves the view's existing text in place and skips the
        // capitalising, which would fail on an empty string.
        if (gender != null && !gender.isEmpty()) {
            // Upper-cases only the first letter: "female" becomes "Female", and "m" becomes "M"
            // because substring(1) of a one-character string is empty.
            gender = gender.substring(0, 1).toUpperCase() + gender.substring(1);
            mTvDPGender.setText(gender);
        }
        mTvDPEmail.setText(mPatientData.getEmailAddress());
        mTvDPAadhar.setText(mPatientData.getAadharNumber());
        mTvDPAddress.setText(mPatientData.getAddress());
        mTvDPCountry.setText(mPatientData.getCountry());
        mTvDPState.setText(mPatientData.getState());
        mTvDPCity.setText(mPatientData.getCity());
        mTvDPDob.setText(mPatientData.getBirthDate());
        mTvDPPincode.setText(mPatientData.getPinCode());
        mTvDPHeight.setText(mPatientData.getHeight());
        mTvDPRefer.setText(mPatientData.getReferBy());
    }

    /**
     * Tapping the picture shows the same profile picture in a dialog, using the context stored in
     * onViewCreated.
     */
    @OnClick(R.id.iv_patient_pic)
    public void onClick() {
        Utils.showImageDialog(mContext, mPatientData.getProfilePic());
    }
}
