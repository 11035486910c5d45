/*
 * Runs the OTP step of sign-in for the number passed to newInstance. The code is sent through
 * AsClient.verifyOTP when six characters are typed, when the keyboard's send action is used, or
 * when the send button is tapped. On status 1, the role_id picks a DoctorProfile (roles 1 and 2)
 * or a PatientProfile (role 3). The profile's API token goes to Constants.API_TOKEN. If either
 * name is empty, a dialog collects the names and saves them through an edit call before the
 * matching home activity opens. The profile fields set in verifyNow are what the save methods
 * later change, so a save needs a prior successful verify. A 60-second CountDownTimer keeps Resend
 * disabled.
 */
package com.pellenix.app.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.model.Result;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.GlideApp;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;
import com.pellenix.app.webUtils.ServiceGenerator;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This fragment is responsible to verify OTP send to user.
 */
@SuppressWarnings({"ConstantConditions", "unused", "RedundantSuppression"})
public class FragmentVerifyOTP extends Fragment implements View.OnClickListener {

  // Argument keys written by newInstance and read back in onViewCreated.
  private static final String ARG_COUNTRY = "arg_country";
  private static final String ARG_MOBILE = "arg_mobile";
  public static final String TAG = "FragmentVerifyOTP";
  // Host activity, cast in onViewCreated; it is finished once the user is logged in.
  private VerifyActivity mVerifyActivity;
  private FragmentManager mFragmentManager;
  private String mobile;
  private String mCountryCode;
  // Holds only the latest timer, since startCountDown replaces it on each call; onStop, verifyNow
  // and onClick cancel whichever one is held.
  private CountDownTimer mCountDownTimer;
  private Button mButtonResend;
  private ImageButton mButtonSend;
  private TextView mTextViewMobile;
  // Taken from the application in onViewCreated, but regenerateOTP swaps in a new ServiceGenerator
  // instance that later verify calls then use.
  private AsClient mAsClient;
  private Context mContext;
  // Name dialog built by displayDialogWindow; the save methods dismiss it only after the server
  // accepts the names.
  private Dialog mDialog;
  // Parsed from the verify response and later changed in place by the save methods before being
  // sent back.
  private PatientProfile mPatientProfile;
  private DoctorProfile mDoctorProfile;
  // Last code read from the input; verifyNow sends this value, not the field's live text.
  private String otp;
  @BindView(R.id.iv_logo)
  AppCompatImageView ivLogo;
  private EditText otpEditText;
  // Returned by ButterKnife.bind and released in onDestroyView.
  Unbinder unbinder;


  // Values go into the arguments Bundle, so they are still there when Android recreates the
  // fragment.
  public static FragmentVerifyOTP newInstance(String mobile, String country) {
    Bundle args = new Bundle();
    args.putString(ARG_MOBILE, mobile);
    args.putString(ARG_COUNTRY, country);
    FragmentVerifyOTP fragment = new FragmentVerifyOTP();
    fragment.setArguments(args);
    return fragment;
  }


  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.layout_verify_otp, container, false);
    // Fills the @BindView field ivLogo through the generated FragmentVerifyOTP_ViewBinding.
    unbinder = ButterKnife.bind(this , v);
    return v;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Stores the host, context and fragment manager that the click handlers and callbacks use
    // later.
    if (getActivity() != null) {
      mVerifyActivity = (VerifyActivity) getActivity();
      mContext = getActivity();
      mFragmentManager = getFragmentManager();
    }
    GlideApp.with(mContext)
            .load(R.mipmap.ic_launcher)
            .circleCrop().into(ivLogo);
    otpEditText = view.findViewById(R.id.et_verify_otp);
    otpEditText.requestFocus();
    Utils.showKeyBoard(mContext , otpEditText);
    otpEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the send action is consumed; any other action returns false, so the default editor
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          otp = otpEditText.getText().toString().trim();
          if (!isOtpEmpty()) {
            verifyNow();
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
      public void beforeTextChanged(CharSequence s, int start, int count, int after){}
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count){}
      @Override
      public void afterTextChanged(Editable s){
        // Submits on its own when the text length is exactly 6; typing the sixth digit verifies at
        // once, and deleting from 7 back to 6 characters submits again; unlike the send paths,
        // this text is not trimmed.
        if (s.toString().length() == 6) {
          otp = s.toString();
          verifyNow();
        }
      }
    });
    Bundle bundle = getArguments();
    if (bundle != null) {
      // A missing key gives null here, and the null is shown in the mobile label.
      mobile = bundle.getString(ARG_MOBILE);
      mCountryCode = bundle.getString(ARG_COUNTRY);
    }
    mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
    mTextViewMobile = view.findViewById(R.id.tv_verify_mobile);
    // The format receives the country code first and the mobile number second.
    mTextViewMobile.setText(String.format(getString(R.string.verify_mobile_format), mCountryCode, mobile));
    mTextViewMobile.setOnClickListener(this);
    mButtonResend = view.findViewById(R.id.btn_verify_resend);
    mButtonSend = view.findViewById(R.id.ib_verify_send);
    mButtonSend.setOnClickListener(this);
    mButtonResend.setOnClickListener(this);
    // Resend stays off until the countdown's onFinish turns it back on.
    mButtonResend.setEnabled(false);
    startCountDown();
  }

  // A cancelled CountDownTimer never calls onFinish, so it is called here to enable the resend
  // button.
  @Override
  public void onStop() {
    super.onStop();
    mCountDownTimer.cancel();
    mCountDownTimer.onFinish();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  // True for both null and "", for example before any send attempt.
  private boolean isOtpEmpty() {
    return TextUtils.isEmpty(otp);
  }

  /**
   * This method verify the every new user or re verify for existing user.
   */
  private void verifyNow() {
    // The progress dialog is dismissed first in both callbacks, so it closes even if the fragment
    // has since been detached.
    final ProgressDialog progressDialog = Utils.showProgressDialog(getContext(),
        getString(R.string.otp), getString(R.string.msg_verify_otp));
    mAsClient.verifyOTP(mobile, otp).enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
        progressDialog.dismiss();
        // The response can arrive after the fragment is detached, and getString or startActivity
        // would then have no host.
        if (!isAdded()) return;
        JsonObject jsonObject = response.body();
        if (response.isSuccessful()) {
          // Status 1 is the only success value; any other status, or a null body, falls through to
          // the toast in the else branch.
          if (jsonObject != null && jsonObject.get("status").getAsInt() == 1) {
            // Stops the countdown so it no longer rewrites the resend button after the login
            // succeeds.
            mCountDownTimer.cancel();
            Toast.makeText(getActivity(),
                jsonObject.get("message").getAsString(), Toast.LENGTH_SHORT).show();
            final int userTypeID = jsonObject.get("role_id").getAsInt();
            switch (userTypeID) {
              // roles 1 and 2 use a doctor profile
              case 1:
              case 2:
                mDoctorProfile = new Gson().fromJson(jsonObject.get("data").getAsJsonObject(), DoctorProfile.class);
                if (mDoctorProfile != null) {
                  // The token is stored before the name check, so it is set on both the dialog
                  // path and the direct-login path.
                  Constants.API_TOKEN = mDoctorProfile.getApiToken();
                  // A null or empty name on either side opens the dialog; for example, first "Ann"
                  // with last "" opens it with "Ann" filled in.
                  if (mDoctorProfile.getFirstName() == null || mDoctorProfile.getFirstName().isEmpty()
                      || mDoctorProfile.getLastName() == null || mDoctorProfile.getLastName().isEmpty()) {
                    displayDialogWindow(mDoctorProfile.getFirstName(),
                        mDoctorProfile.getLastName(), userTypeID);
                  } else {
                    Utils.setActiveProfile(mContext, mDoctorProfile, userTypeID);
                    startActivity(new Intent(getActivity(), DoctorActivity.class));
                    // Finishing the host activity removes the verification screen from the task
                    // once the home screen has started.
                    mVerifyActivity.finish();
                  }
                }
                break;
              case 3:
                mPatientProfile = new Gson().fromJson(jsonObject.get("data").getAsJsonObject(), PatientProfile.class);
                if (mPatientProfile != null) {
                  Constants.API_TOKEN = mPatientProfile.getApiToken();
                  if (mPatientProfile.getFirstName() == null || mPatientProfile.getFirstName().isEmpty()
                      || mPatientProfile.getLastName() == null || mPatientProfile.getLastName().isEmpty()) {
                    displayDialogWindow(mPatientProfile.getFirstName(),
                        mPatientProfile.getLastName(), userTypeID);
                  } else {
                    Utils.setActiveProfile(mContext, mPatientProfile, userTypeID);
                    startActivity(new Intent(getActivity(), PatientActivity.class));
                    mVerifyActivity.finish();
                  }
                }
                break;
              // The timer was already cancelled above, so the resend button keeps its last count
              // until onStop calls onFinish.
              default:
                Toast.makeText(getActivity(), "User Can't be identify...", Toast.LENGTH_SHORT).show();
                break;
            }
          } else {
            Toast.makeText(getActivity(),
                jsonObject != null ? jsonObject.get("message").getAsString() : "Something went Wrong !!!",
                Toast.LENGTH_SHORT).show();
          }
        } else if (response.code() == 401) {
          try {
            // On a 401, the message is read from the JSON error body; a parse or read failure is
            // only logged, and no toast is shown.
            JSONObject jsonObj = new JSONObject(response.errorBody().string());
            Toast.makeText(getActivity(), jsonObj.getString("message"),
                Toast.LENGTH_SHORT).show();
          } catch (JSONException | IOException e) {
            e.printStackTrace();
          }
        } else {
          // Any other HTTP error shows the code and the reason phrase, such as "500 Internal
          // Server Error".
          Toast.makeText(getContext(), response.code() + " " +
              response.message(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
        progressDialog.dismiss();
        if (!isAdded()) return;
        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Create a Dialog to get the name of the user
   *
   * @param firstName this is given name
   * @param lastName  this is family name
   */
  private void displayDialogWindow(String firstName, String lastName, final int role) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    final View dialogView = LayoutInflater.from(getActivity()).
        inflate(R.layout.dialog_patient_name, null);
    final EditText firstNameEditText = dialogView.findViewById(R.id.et_verify_f_name);
    final EditText lastNameEditText = dialogView.findViewById(R.id.et_verify_l_name);
    // Only non-empty names are filled in, so the fields the user must complete start blank.
    if (firstName != null && !firstName.isEmpty()) {
      firstNameEditText.setText(firstName);
    }
    if (lastName != null && !lastName.isEmpty()) {
      lastNameEditText.setText(lastName);
    }
    builder.setTitle(R.string.title_user_info);
    builder.setView(dialogView);
    // The listener is left null here and set in onShow, because a builder listener dismisses the
    // dialog on click even when validation fails.
    builder.setPositiveButton(getString(R.string.save), null);
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Cancelling returns to FragmentVerifyInfo with the same country code and number.
        mFragmentManager.beginTransaction().
            replace(R.id.fragment_container, FragmentVerifyInfo.newInstance(mCountryCode, mobile)).commit();
      }
    });
    builder.setIcon(R.drawable.ic_person_24dp);
    // Back presses and outside touches cannot close the dialog; only Cancel or a successful save
    // does.
    builder.setCancelable(false);
    mDialog = builder.create();
    mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        // getButton returns the button only after the dialog is shown, which is why this runs in
        // the show listener.
        Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Checks the first name before the last name, so only the first empty field gets an
            // error per click.
            if (TextUtils.isEmpty(firstNameEditText.getText().toString().trim())) {
              firstNameEditText.setError(getString(R.string.empty_first_name));
            } else if (TextUtils.isEmpty(lastNameEditText.getText().toString().trim())) {
              lastNameEditText.setError(getString(R.string.empty_last_name));
            } else {
              saveUserInfo(firstNameEditText.getText().toString().trim(),
                  lastNameEditText.getText().toString().trim(), role);
            }
          }
        });
      }
    });
    mDialog.show();
  }

  /**
   * This function save user basic info first and last name.
   *
   * @param firstName this is given name
   * @param lastName  this is family name
   */
  private void saveUserInfo(String firstName, String lastName, int role) {
    // Roles 1 and 2 both save a doctor profile and pass their role on; role 3 saves a patient
    // profile.
    switch (role) {
      case 1:
        saveDocProfile(firstName, lastName, role);
        break;
      case 2:
        saveDocProfile(firstName, lastName, role);
        break;
      case 3:
        savePatientProfile(firstName, lastName);
        break;
      default:
        Toast.makeText(getActivity(), "Unknown User!!!", Toast.LENGTH_SHORT).show();
        break;
    }
  }

  /**
   * This function saves doctor info received from user.
   *
   * @param firstName given name.
   * @param lastName  family name.
   */
  private void saveDocProfile(final String firstName, final String lastName, final int role) {
    // Changes the profile parsed in verifyNow, so it relies on a role 1 or 2 response having set
    // mDoctorProfile.
    mDoctorProfile.setFirstName(firstName);
    mDoctorProfile.setLastName(lastName);
    final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(),
        getString(R.string.title_save_profile), getString(R.string.msg_saving));
    mAsClient.editDocProfile(mDoctorProfile).enqueue(new Callback<JsonObject>() {

      @Override
      public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
        progressDialog.dismiss();
        JsonObject jsonObject = response.body();
        if (jsonObject != null && jsonObject.get("status").getAsInt() == 1) {
          // The display name is built as "first last"; for example, "Ann" and "Lee" give "Ann
          // Lee".
          mDoctorProfile.setName(mDoctorProfile.getFirstName().concat(" ")
              .concat(mDoctorProfile.getLastName()));
          Utils.setActiveProfile(mContext, mDoctorProfile, role);
          Toast.makeText(getActivity(), R.string.msg_data_saved, Toast.LENGTH_SHORT).show();
          // The dialog closes only on success; on failure it stays open, so the user can press
          // Save again.
          mDialog.dismiss();
          startActivity(new Intent(getActivity(), DoctorActivity.class));
          getActivity().finish();
        } else {
          // A null body or any status other than 1 shows the generic message.
          Toast.makeText(getActivity(), R.string.msg_went_wrong, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * This function used to save patient given name and family name.
   *
   * @param firstName given name.
   * @param lastName  family name.
   */
  private void savePatientProfile(final String firstName, final String lastName) {
    // Relies on a role 3 verify response having set mPatientProfile.
    mPatientProfile.setFirstName(firstName);
    mPatientProfile.setLastName(lastName);
    final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(),
        getString(R.string.title_save_profile), getString(R.string.msg_saving));
    mAsClient.editPatProfile(mPatientProfile).enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
        progressDialog.dismiss();
        JsonObject jsonObject = response.body();
        if (jsonObject != null && jsonObject.get("status").getAsInt() == 1) {
          mPatientProfile.setName(mPatientProfile.getFirstName().concat(" ")
              .concat(mPatientProfile.getLastName()));
          // Role 3 is passed as a constant, since only the patient path reaches this method.
          Utils.setActiveProfile(mContext, mPatientProfile, 3);
          Toast.makeText(getActivity(), R.string.msg_data_saved, Toast.LENGTH_SHORT).show();
          mDialog.dismiss();
          startActivity(new Intent(getActivity(), PatientActivity.class));
          getActivity().finish();
        } else {
          Toast.makeText(getActivity(), R.string.msg_went_wrong, Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
        progressDialog.dismiss();
        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * This method display the time up to the user to resend New OTP.
   */
  private void startCountDown() {
    // Runs for 60000 ms with a tick every 1000 ms; each tick shows whole seconds left, and 42500
    // ms, for example, truncates to "42".
    mCountDownTimer = new CountDownTimer(60000, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        mButtonResend.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds
            (millisUntilFinished)));
      }

      @Override
      public void onFinish() {
        // Puts back the Resend label and enables the button; onStop also calls this by hand after
        // cancelling.
        mButtonResend.setText(getString(R.string.resend));
        mButtonResend.setEnabled(true);
      }
    };
    mCountDownTimer.start();
  }

  /**
   * Send request for new OTP to the server.
   */
  private void regenerateOTP() {
    // Replaces the client taken from the application with a new service, and that new service is
    // kept for later calls.
    mAsClient = ServiceGenerator.createService(AsClient.class);
    Call<Result> resultCall = mAsClient.getOTP(mobile, mCountryCode);
    final ProgressDialog progressDialog = Utils.showProgressDialog(getContext(), getString(R.string.otp), getString(R.string.msg_generating_otp));
    resultCall.enqueue(new Callback<Result>() {
      @Override
      public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> otpResponse) {
        progressDialog.dismiss();
        if (!isAdded()) return;
        // On success it shows the server's message from the Result body; otherwise it shows the
        // HTTP code and reason phrase.
        Toast.makeText(getContext(), otpResponse.isSuccessful() ? otpResponse.body().getMessage() : otpResponse.code() + " " + otpResponse.message(),
            Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
        // Dismisses the progress dialog whether or not the fragment is still added.
        if (isAdded()) Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
      }
    });
  }

  @Override
  public void onClick(View v) {
    // Dispatches among the three views registered in onViewCreated.
    int viewId = v.getId();
    if (viewId == R.id.btn_verify_resend) {
      regenerateOTP();
      // Starts a new 60 s countdown, and the field then refers to the new timer; resend waits
      // for its onFinish again.
      mButtonResend.setEnabled(false);
      startCountDown();
    } else if (viewId == R.id.ib_verify_send) {
      // Trims the input the same way as the keyboard send action before checking for empty.
      otp = otpEditText.getText().toString().trim();
      if (!isOtpEmpty()) {
        verifyNow();
      } else {
        otpEditText.setError(getString(R.string.please_enter_otp));
      }
    } else if (viewId == R.id.tv_verify_mobile) {
      // The timer is cancelled before the fragment is replaced, so its onTick stops updating this
      // fragment's resend button.
      mCountDownTimer.cancel();
      mFragmentManager.beginTransaction()
          .replace(R.id.fragment_container, FragmentVerifyInfo.newInstance(mCountryCode, mobile))
          .commit();
    }
  }
}
