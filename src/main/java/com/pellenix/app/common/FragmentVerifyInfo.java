/*
 * Asks for a mobile number with a country picker and requests an OTP for it. The Go key and the
 * verify button both call doVerify. doVerify checks connectivity and the input, then sends the
 * getOTP request behind a progress dialog. On a status-1 reply it replaces itself in the
 * activity's fragment_container with FragmentVerifyOTP for the same number and code. The pending
 * call is kept in otpCall so onDestroyView can cancel it, and the host activity must be
 * VerifyActivity.
 */
package com.pellenix.app.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.model.Result;
import com.pellenix.app.utility.GlideApp;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;
import com.rilixtech.CountryCodePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentVerifyInfo extends Fragment {

    private static final String ARG_MOBILE = "arg_mobile";
    private static final String ARG_COUNTRY = "arg_country";
    public static final String TAG = "FragmentVerifyInfo";

    Unbinder viewUnbinder;
    @BindView(R.id.ccp)
    CountryCodePicker mCcp;
    @BindView(R.id.iv_logo)
    AppCompatImageView ivLogo;
    /**
     * Found by id rather than bound, so unbind leaves it set; it is reassigned on each
     * onViewCreated.
     */
    private EditText mobileEditText;
    private String mMobile;
    private String mCountryCode;
    /**
     * mMobile is the prefilled number from the arguments, while this field holds the trimmed text
     * doVerify actually sent, which is later passed to FragmentVerifyOTP.
     */
    private String mobile;
    /**
     * Holds the latest OTP request; each doVerify overwrites it, so onDestroyView cancels only the
     * newest one.
     */
    Call<Result> otpCall;
    private AsClient mAsClient;

    public static FragmentVerifyInfo newInstance(String countryCode, String mobile) {
        Bundle args = new Bundle();
        args.putString(ARG_COUNTRY, countryCode);
        args.putString(ARG_MOBILE, mobile);

        FragmentVerifyInfo fragment = new FragmentVerifyInfo();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_verify_now, container, false);
        viewUnbinder = ButterKnife.bind(this, view);

        Bundle args = getArguments();
        if (args != null) {
            mCountryCode = args.getString(ARG_COUNTRY);
            mMobile = args.getString(ARG_MOBILE);
        }

        // The country code is optional, but when present it must parse as an integer or parseInt
        // throws.
        if (mCountryCode != null) {
            mCcp.setCountryForPhoneCode(Integer.parseInt(mCountryCode));
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        GlideApp.with(getContext()).load(R.mipmap.ic_launcher_round).circleCrop().into(ivLogo);
        // The cast requires VerifyActivity as the host; any other activity throws
        // ClassCastException here.
        ActionBar supportActionBar = ((VerifyActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null)
            supportActionBar.setTitle(R.string.verify_your_self);
        mobileEditText = view.findViewById(R.id.et_verify_mobile_no);
        if (mMobile != null) {
            mobileEditText.setText(mMobile);
        }
        mobileEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handle = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    doVerify();
                    handle = true;
                }
                return handle;
            }
        });
        Button verifyBtn = view.findViewById(R.id.btn_verify_now);
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doVerify();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otpCall != null)
            otpCall.cancel();
        viewUnbinder.unbind();
    }

    private void doVerify() {
        // With no network, only a non-cancelable dialog with an OK button is shown and no request
        // is made.
        if (!Utils.isNetworkConnected(getActivity())) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setCancelable(false);
            alertDialog.setTitle(R.string.no_internet_connection);
            alertDialog.setMessage(R.string.no_internet_message);
            alertDialog.setPositiveButton(R.string.ok, null);
            AlertDialog alert = alertDialog.create();
            alert.show();
        } else {
            // Trimmed so that surrounding spaces neither count toward the five-character minimum
            // nor reach the server.
            mobile = mobileEditText.getText().toString().trim();

            if (TextUtils.isEmpty(mobile)) {
                Toast.makeText(getActivity(), getString(R.string.enter_mobile_number), Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(mobile) && mobile.length() < 5) {
                Toast.makeText(getActivity(), R.string.error_invalid_mobile, Toast.LENGTH_SHORT).show();
            } else {

                // Stored before enqueueing so onDestroyView can cancel it while it is still
                // running.
                otpCall = mAsClient.getOTP(mobile, mCcp.getSelectedCountryCode());

                ProgressDialog progressDialog = Utils.showProgressDialog(getContext(),
                        getString(R.string.otp),
                        getString(R.string.msg_generating_otp));

                otpCall.enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {

                        // The dialog is dismissed first on every reply, whether or not it
                        // succeeded.
                        progressDialog.dismiss();

                        Result body = response.body();

                        if (response.isSuccessful()) {

                            if (body != null && body.getStatus() == 1) {

                                Toast.makeText(getContext(), body.getMessage(), Toast.LENGTH_SHORT).show();

                                // Replaces this fragment without adding to the back stack, passing
                                // the sent number and the picker's code to FragmentVerifyOTP.
                                getFragmentManager().beginTransaction().replace(R.id.fragment_container, FragmentVerifyOTP.newInstance(mobile, mCcp.getSelectedCountryCode())).commit();

                            } else
                                Toast.makeText(getContext(), body != null ? body.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();

                        } else
                            Toast.makeText(getContext(),response.code()+" "+response.message(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                        // Only the toast depends on isAdded; the dialog is dismissed either way,
                        // including when Retrofit reports a call cancelled by onDestroyView.
                        if (isAdded()) Toast.makeText(getActivity(),t.getMessage(),Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
            }
        }
    }


}
