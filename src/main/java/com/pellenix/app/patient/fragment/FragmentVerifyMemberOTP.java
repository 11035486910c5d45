/*
 * Collects a one-time code for the patient passed in through newInstance and sends it to the
 * server together with that patient's id, user id and names. A code is sent when the keyboard's
 * send action or the send button fires with non-blank text, or as soon as the field holds six
 * characters. A 60-second countdown, shown on the resend button, keeps resend disabled until it
 * ends. The timer and mMillisLeft are shared by startCountDown, onStart and onStop so that the
 * count resumes after the fragment leaves the screen. On a status-1 result the target fragment
 * gets RESULT_OK and this fragment pops itself off the back stack; every other outcome only shows
 * a toast.
 */
package com.pellenix.app.patient.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.model.NewPatientData;
import com.pellenix.app.model.Result;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Member verification using OTP before shifting a patient.
 */
public class FragmentVerifyMemberOTP extends Fragment implements View.OnClickListener {
    public static final String TAG = "FragmentVerifyMemberOTP";

    /**
     * Key under which newInstance stores the patient and onViewCreated reads it back.
     */
    private static final String ARG_PATIENT = "arg_patient";

    @BindView(R.id.tv_verify_mobile)
    TextView mTextViewMobile;
    @BindView(R.id.et_verify_otp)
    EditText otpEditText;
    @BindView(R.id.ib_verify_send)
    ImageButton mButtonSend;
    @BindView(R.id.btn_verify_resend)
    AppCompatButton mButtonResend;

    /**
     * Replaced on each startCountDown call; onStart and onStop use it without a null check, so
     * onViewCreated must have started it before onStart runs.
     */
    private CountDownTimer mCountDownTimer;
    // The time the countdown has left: onStop cancels it and onStart starts it again for this time.
    private long mMillisLeft = 60000L;

    /**
     * Must be supplied through newInstance: onViewCreated and both server calls read its fields
     * without a null check.
     */
    private NewPatientData mNewPatientData;
    /**
     * Set from the application in onCreateView only when an activity is attached; shiftPatient and
     * regenerateOTP both send their requests through it.
     */
    private AsClient mAsClient;

    /**
     * Last code read from the field by the send action, the send button or the six-character
     * watcher; shiftPatient sends this value.
     */
    private String otp;

    Unbinder unbinder;

    public FragmentVerifyMemberOTP() {
        //Blank
    }

    /**
     * Prepares a new instance of {@link FragmentVerifyMemberOTP}.
     *
     * @param patientData new patient's credential
     * @return an instance of type {@link FragmentVerifyMemberOTP}
     */
    public static FragmentVerifyMemberOTP newInstance(NewPatientData patientData) {
        Bundle args = new Bundle();
        // Storing the patient as a Parcelable argument lets the fragment get it back when the
        // system recreates the fragment.
        args.putParcelable(ARG_PATIENT, patientData);
        FragmentVerifyMemberOTP fragment = new FragmentVerifyMemberOTP();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_verify_otp, container, false);
        // Fills the @BindView fields; the Unbinder is kept so onDestroyView can clear them.
        unbinder = ButterKnife.bind(this, view);
        if (getActivity() != null) {
            mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        otpEditText = view.findViewById(R.id.et_verify_otp);
        // Focuses the code field and opens the keyboard so the user can type at once.
        otpEditText.requestFocus();
        Utils.showKeyBoard(getActivity(), otpEditText);
        otpEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is consumed; returning false for any other action leaves it
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Trimming means a field of only spaces counts as empty and shows the error
                    // instead of calling the server.
                    otp = otpEditText.getText().toString().trim();
                    if (!isOtpEmpty()) {
                        shiftPatient();
                    } else {
                        otpEditText.setError(getString(R.string.please_enter_otp));
                    }
                    handled = true;
                }
                return handled;
            }
        });
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Required by TextWatcher.
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //Required by TextWatcher.
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks the untrimmed length, so typing the sixth character sends the code at
                // once; deleting to five and typing a sixth again sends it again.
                if (editable.toString().length() == 6) {
                    otp = editable.toString();
                    shiftPatient();
                }
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            // Read here, before the mobile label below uses mNewPatientData.
            mNewPatientData = args.getParcelable(ARG_PATIENT);
        }
        mTextViewMobile = view.findViewById(R.id.tv_verify_mobile);
        // Fills the format string with the country code and mobile number the code was sent to.
        mTextViewMobile.setText(String.format(getString(R.string.verify_mobile_format),
                mNewPatientData.getCountryCode(), mNewPatientData.getMobileNumber()));
        mTextViewMobile.setCompoundDrawables(null, null, null, null);
        mButtonResend = view.findViewById(R.id.btn_verify_resend);
        mButtonSend = view.findViewById(R.id.ib_verify_send);
        mButtonSend.setOnClickListener(this);
        mButtonResend.setOnClickListener(this);
        // Resend starts disabled; only the countdown's onFinish enables it again.
        mButtonResend.setEnabled(false);
        //Start counter
        startCountDown();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the countdown onStop cancelled (the first start restarts it at once), unless
        // it had already finished and enabled resend.
        if (!mButtonResend.isEnabled()) {
            // Cancels the old timer before startCountDown replaces it, so two timers never write
            // to the button at once.
            mCountDownTimer.cancel();
            startCountDown();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops onTick and onFinish from updating the resend button once the fragment is no longer
        // visible; onStart restarts it.
        mCountDownTimer.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the four bound view fields; onStop has already run by this point, so the
        // cancelled timer no longer writes to mButtonResend.
        unbinder.unbind();
    }

    /**
     * Validates OTP.
     *
     * @return true if {@link #otp} is empty
     */
    private boolean isOtpEmpty() {
        // TextUtils.isEmpty is true for null as well as for length zero, so an otp that was never
        // set also counts as empty.
        return TextUtils.isEmpty(otp);
    }

    /**
     * Verifies an OTP with server.
     */
    private void shiftPatient() {
        // Shown before the request; both callbacks dismiss it before their isAdded check, so it
        // closes even when the fragment has been detached.
        final ProgressDialog progressDialog = Utils.showProgressDialog(
                getContext(), getString(R.string.otp), getString(R.string.msg_verify_otp));
        // Retrofit's enqueue runs the request in the background and delivers onResponse or
        // onFailure on the main thread, where the dialog and toasts are touched.
        Call<Result> call = mAsClient.shiftPatient(otp, mNewPatientData.getPatientId(), mNewPatientData.getUserId(),
                mNewPatientData.getFirstName(), mNewPatientData.getLastName());
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                progressDialog.dismiss();
                // The reply can arrive after the fragment has left its activity, and the toasts
                // and navigation below need it attached.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Result result = response.body();
                    // Success needs a body with status 1 plus a fragment manager and a target
                    // fragment; if either of those is missing, even a status-1 result falls to the
                    // else branch and only shows its message.
                    if (result != null && result.getStatus() == 1
                            && getFragmentManager() != null && getTargetFragment() != null) {
                        Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        //result Ok.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                        Utils.hideKeyBoard(getContext(), otpEditText);
                        //Navigate to fragment
                        getFragmentManager().popBackStackImmediate();
                    } else {
                        Toast.makeText(getActivity(),
                                result != null ? result.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // HTTP error: the toast shows the status code and reason phrase, for example
                    // "500 Internal Server Error".
                    int statusCode = response.code();
                    String message = response.message();
                    Toast.makeText(getActivity(), statusCode + " " + message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                // Network or conversion failure: only the throwable's message is shown.
                Toast.makeText(getActivity(),
                        t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Start OTP re-generation counter.
     */
    private void startCountDown() {
        // Runs for the time left (60000 ms from the start or a resend) and ticks every 1000 ms.
        // toSeconds truncates, so 59999 ms remaining shows as 59.
        mCountDownTimer = new CountDownTimer(mMillisLeft, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Saved on each tick so that a stop and a later start resume from the remaining
                // time instead of a full minute.
                mMillisLeft = millisUntilFinished;
                long iSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                mButtonResend.setText(String.valueOf(iSeconds));
            }

            @Override
            public void onFinish() {
                // Reset so that the countdown after the next resend runs the full 60000 ms again.
                mMillisLeft = 60000L;
                mButtonResend.setText(getString(R.string.resend));
                // onStart tests this enabled state to avoid restarting a countdown that has
                // finished.
                mButtonResend.setEnabled(true);
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verify_resend:
                //Re-generate OTP and re-start timer.
                mButtonResend.setEnabled(false);
                regenerateOTP();
                // The countdown starts right away and does not wait for the server's reply to the
                // resend request.
                startCountDown();
                break;
            case R.id.ib_verify_send:
                // Same check and call as the keyboard send action in onViewCreated.
                otp = otpEditText.getText().toString().trim();
                if (!isOtpEmpty()) {
                    shiftPatient();
                } else {
                    otpEditText.setError(getString(R.string.please_enter_otp));
                }
                break;
        }

    }

    /**
     * Request server to generate a new OTP.
     */
    private void regenerateOTP() {
        // Asks for a new code for the same mobile number and country code; the dialog is shown
        // after the call is built and before it is enqueued.
        Call<Result> call = mAsClient.resendOTP(mNewPatientData.getMobileNumber(),
                mNewPatientData.getCountryCode());
        ProgressDialog progressDialog = Utils.showProgressDialog(getContext(), getString(R.string.otp),
                getString(R.string.msg_generating_otp));
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Result result = response.body();
                    // Both branches show a toast; the only difference is the fallback text when
                    // the body is null.
                    if (result != null && result.getStatus() == 1) {
                        Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), result != null ? result.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    int statusCode = response.code();
                    String message = response.message();
                    Toast.makeText(getActivity(), statusCode + " " + message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                // Unlike the other callbacks, this one shows the toast only if the fragment is
                // still attached and dismisses the dialog afterwards, so the dialog closes in both
                // cases.
                if (isAdded()) Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

}
