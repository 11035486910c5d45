/*
 * Lets a user replace their mobile number through a two-step OTP flow, shown as two panels in one
 * layout. On the number panel, generateOTP checks the entry and asks the client to send a code. If
 * that succeeds, it swaps to the verification panel and starts a 60-second countdown that keeps
 * resend disabled. Typing six OTP characters or tapping send calls verifyOTP. A successful check
 * hands the new number to the target fragment through onActivityResult and pops this fragment. The
 * fragment must be built with newInstance, and every network callback here returns early once the
 * fragment is no longer added.
 */
package com.pellenix.app.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.model.Result;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;
import com.rilixtech.CountryCodePicker;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeMobileFragment extends Fragment {

    private static final String TAG = "ChangeMobileFragment";
    private static final String ARG_USER_ID = "arg_user_id";
    private static final String ARG_MOBILE = "arg_mobile";
    private static final String ARG_CC = "arg_country_code";
    /**
     * Key for the new number in the result Intent that verifyOTP passes to the target fragment's
     * onActivityResult.
     */
    public static final String EXTRA_MOBILE = "extra_mobile";
    private AsClient mAsClient;

    @BindView(R.id.ccp_change)
    CountryCodePicker mCcpChange;
    @BindView(R.id.et_change_mobile)
    EditText mEtChangeMobile;
    @BindView(R.id.btn_change_send_otp)
    AppCompatButton mBtnChangeSendOtp;
    @BindView(R.id.get_otp_view)
    LinearLayout mGetOtpView;
    @BindView(R.id.tv_verify_mobile)
    TextView mTvVerifyMobile;
    @BindView(R.id.et_verify_otp)
    EditText mEtVerifyOtp;
    @BindView(R.id.ib_verify_send)
    ImageButton mIbVerifySend;
    @BindView(R.id.btn_verify_resend)
    AppCompatButton mBtnVerifyResend;
    @BindView(R.id.verify_otp_view)
    LinearLayout mVerifyOtpView;
    Unbinder viewUnbinder;

    /**
     * Country code as a string from the arguments; onViewCreated parses it with Integer.parseInt,
     * so it must be numeric and non-null.
     */
    private String mCountryCode;
    /**
     * User id sent with every generate, regenerate and verify request; it stays 0 if no arguments
     * were set.
     */
    private int mUsersID;
    /**
     * Null until the first countdown starts; startCountDown cancels the previous timer before
     * replacing it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Starts as the current number from the arguments, and generateOTP overwrites it with the
     * entered number. verifyOTP returns this saved value, not whatever the field holds at verify
     * time.
     */
    private String mMobile;

    /**
     * Stores the user id, current number and country code in the arguments, so a fragment
     * recreated by the system gets them back in onCreateView.
     */
    public static ChangeMobileFragment newInstance(int usersId, String mobile, String cc) {

        Bundle args = new Bundle();
        args.putString(ARG_MOBILE, mobile);
        args.putString(ARG_CC, cc);
        args.putInt(ARG_USER_ID, usersId);
        ChangeMobileFragment fragment = new ChangeMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_mobile, container, false);
        viewUnbinder = ButterKnife.bind(this, view);
        // Fetched on each view creation; generateOTP, verifyOTP and resendOTP all send their
        // requests through it.
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();

        // roll types 1 and 2 are hosted by DoctorActivity, all others by PatientActivity
        ActionBar supportActionBar;
        if (Utils.getRollType() == 1 || Utils.getRollType() == 2) {
            supportActionBar = ((DoctorActivity) getActivity()).getSupportActionBar();
        } else {
            supportActionBar = ((PatientActivity) getActivity()).getSupportActionBar();
        }

        if (supportActionBar != null) supportActionBar.setTitle("Update Mobile");

        // The arguments are read here, before onViewCreated uses mMobile and mCountryCode; without
        // newInstance both stay null and the parseInt there throws.
        Bundle args = getArguments();
        if (args != null) {
            mCountryCode = args.getString(ARG_CC);
            mUsersID = args.getInt(ARG_USER_ID);
            mMobile = args.getString(ARG_MOBILE);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEtChangeMobile.setText(mMobile);

        // A code such as "91" parses to 91 and selects that phone code in the picker; a null or
        // non-numeric code throws NumberFormatException.
        mCcpChange.setCountryForPhoneCode(Integer.parseInt(mCountryCode));

        // The keyboard's Go action submits the number just like the send button; any other action
        // returns false so default handling still runs.
        mEtChangeMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handle = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    generateOTP();
                    handle = true;
                }
                return handle;
            }
        });

        mEtVerifyOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Verification fires whenever the text length becomes exactly six, so a six-digit
                // code needs no tap. A paste that jumps straight to seven characters does not fire
                // it, and editing back down to six fires it again.
                if (editable.toString().length() == 6) verifyOTP();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tick callbacks write to the resend button, so the timer is stopped whenever the fragment
        // stops; a cancelled timer never calls onFinish, so it is called here to enable resend.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.onFinish();
        }
        Utils.hideKeyBoard(getContext(), getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners set up in onCreateView; they stay null
        // until the next onCreateView binds them again.
        viewUnbinder.unbind();
    }

    /**
     * Rejects an empty entry or one shorter than five characters by setting an error on the field,
     * and sends nothing. For example "1234" is rejected, while "12345" is sent with the picker's
     * selected country code.
     */
    private void generateOTP() {

        if (TextUtils.isEmpty(mEtChangeMobile.getText()) || mEtChangeMobile.getText().length() < 5) {
            mEtChangeMobile.setError("invalid mobile number");
            return;
        }

        // Saved before the request, so verifyOTP later reports the number the code was sent to.
        mMobile = mEtChangeMobile.getText().toString();
        mAsClient.generateOTP(mUsersID, mEtChangeMobile.getText().toString(), mCcpChange.getSelectedCountryCode()).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                // The reply can arrive after the fragment has left its activity, when getContext
                // is null and getString throws, so each callback checks isAdded first.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Result body = response.body();
                    // Status 1 is the only success value; any other status or an empty body shows
                    // the server message or a fallback toast and leaves the number panel in place.
                    if (body != null && body.getStatus() == 1) {
                        Toast.makeText(getContext(), body.getMessage(), Toast.LENGTH_SHORT).show();

                        mGetOtpView.setVisibility(View.GONE);
                        mVerifyOtpView.setVisibility(View.VISIBLE);
                        // The verification panel shows the selected country code and the number
                        // the code went to, formatted through the verify_mobile_format string.
                        mTvVerifyMobile.setText(getString(R.string.verify_mobile_format, mCcpChange.getSelectedCountryCode(), mEtChangeMobile.getText().toString()));

                        // Starting the countdown here keeps resend disabled for the first 60
                        // seconds after a code is sent.
                        startCountDown();

                    } else
                        Toast.makeText(getContext(), body != null ? body.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getContext(), response.code() + " " + response.message(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Disables resend, cancels any running timer so two never tick at once, and starts a fresh
     * countdown whose onFinish restores the Resend label and enables the button.
     */
    private void startCountDown() {
        mBtnVerifyResend.setEnabled(false);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // 60 000 ms total with 1 000 ms ticks. toSeconds truncates, so 59 400 ms left shows "59".
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnVerifyResend.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                mBtnVerifyResend.setText("Resend");
                mBtnVerifyResend.setEnabled(true);

            }
        };

        mCountDownTimer.start();
    }

    /**
     * Sends the user id and the OTP field text as typed, with no length check, so the send button
     * can submit a code of any length.
     */
    private void verifyOTP() {
        mAsClient.verify(mUsersID, mEtVerifyOtp.getText().toString()).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.getStatus() == 1) {
                        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_MOBILE, mMobile);
                        // The caller must set a target fragment before showing this one; it
                        // receives RESULT_OK and the saved number under EXTRA_MOBILE, and then
                        // this fragment is popped off the back stack.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        getFragmentManager().popBackStackImmediate();
                    } else
                        Toast.makeText(getContext(), result != null ? result.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getContext(), response.code() + " " + response.message(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * One handler serves the four clickable views and picks its action by view id.
     */
    @OnClick({R.id.btn_change_send_otp, R.id.btn_verify_resend, R.id.ib_verify_send, R.id.tv_verify_mobile})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_change_send_otp:
                generateOTP();
                break;
            case R.id.ib_verify_send:
                verifyOTP();
                break;
            case R.id.btn_verify_resend:
                // The countdown restarts at once, before the regenerate reply arrives, so repeated
                // taps are blocked; a successful reply restarts it again for a full 60 seconds.
                resendOTP();
                startCountDown();
                break;
            // Tapping the shown number goes back to the entry panel so it can be edited. The
            // countdown is cancelled without onFinish, so the resend button keeps its last text
            // and stays disabled until the next startCountDown.
            case R.id.tv_verify_mobile:
                mGetOtpView.setVisibility(View.VISIBLE);
                mVerifyOtpView.setVisibility(View.GONE);
                mCountDownTimer.cancel();
                break;
        }
    }

    /**
     * Calls the regenerate endpoint with the user id, the field's current number and the selected
     * country code, without generateOTP's length check or panel switch.
     */
    private void resendOTP() {
        mAsClient.regenerateOTP(mUsersID, mEtChangeMobile.getText().toString(), mCcpChange.getSelectedCountryCode()).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.getStatus() == 1) {

                        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();

                        startCountDown();
                    } else
                        Toast.makeText(getContext(), result != null ? result.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getContext(), response.code() + " " + response.message(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
