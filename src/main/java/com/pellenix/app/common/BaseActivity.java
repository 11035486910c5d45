/*
 * Base activity that loads the active profile by the stored role on creation, tags Crashlytics
 * reports with that user, asks for the four required permissions through PermissionsActivity, and
 * closes itself behind a dialog when there is no network. From onResume until onStop it observes
 * PubNubManager. It turns "v_call" and "v_call_end" messages into a VideoCallActivity launch, an
 * IncomingCallDialog, a dismissal or an alert, and picks its rules by whether a patient profile is
 * loaded. The static isExpectedOutCall flag is shared by every instance: a "v_call" opens the call
 * screen only while it is true, and the flag is cleared once used. The activity can also run a
 * server update check and a promo-code validity check, and each of these can show blocking
 * dialogs.
 */
package com.pellenix.app.common;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonObject;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.call.IncomingCallDialog;
import com.pellenix.app.call.VideoCallActivity;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.model.UpdateApp;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.permission.PermissionsActivity;
import com.pellenix.app.permission.PermissionsChecker;
import com.pellenix.app.pubnub.PNPayload;
import com.pellenix.app.pubnub.PubNubManager;
import com.pellenix.app.pubnub.PubNubMessage;
import com.pellenix.app.utility.Utils;

import java.util.Observable;
import java.util.Observer;

import retrofit2.Call;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity implements Observer {
    private static final String TAG = "BaseActivity";
    /**
     * Static, so it is shared by every subclass instance and outlives a single activity; it is set
     * when the user passes on a non-mandatory update.
     */
    protected static boolean updateSkipped = false;
    /**
     * Shared across all instances; update() opens VideoCallActivity for a "v_call" only while this
     * is true and resets it to false when it does so.
     */
    public static boolean isExpectedOutCall = false;
    /**
     * Used both to launch PermissionsActivity and to recognise its result in onActivityResult.
     */
    private static final int REQUEST_ALL_PERMISSION = 1234;

    /**
     * All four must be granted; if any one is missing, the permission flow starts.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};
    /**
     * When non-null, update() applies the patient rules; it is assigned in onCreate and again in
     * logUser.
     */
    private PatientProfile mPatientProfile;

    /**
     * Kept so checkForUpdate can skip building a second update dialog while one is still on
     * screen.
     */
    private AlertDialog mAlertDialogUpdate;
    private boolean isLackPermissions = false;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main looper.
     */
    private Handler mHandler;
    /**
     * Read by the Submit click handler that getValidityCode installs.
     */
    private EditText mEditCode;
    private JSHApplication mAsApplication;


    private PermissionsChecker mChecker;
    /**
     * The last incoming-call dialog shown; a later "v_call_end" dismisses it if it is still
     * visible.
     */
    private IncomingCallDialog callDialog;
    private FragmentManager mFragmentManager;
    /**
     * The PubNubManager singleton; this activity registers in onResume and unregisters in onStop.
     */
    Observable pubNubObservable;
    private DoctorProfile mDoctorProfile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAsApplication = (JSHApplication) getApplication();
        mHandler = new Handler();
        pubNubObservable = PubNubManager.getInstance();
        mFragmentManager = getSupportFragmentManager();
        // Role 3 stores the active profile as a PatientProfile and role 1 as a DoctorProfile; any
        // other role leaves both unset here, and logUser below assigns them again.
        if (Utils.getActiveProfile(this) != null) {

            switch (Utils.getRollType()) {
                case 3:
                    mPatientProfile = (PatientProfile) Utils.getActiveProfile(this);
                    break;
                case 1:
                    mDoctorProfile = (DoctorProfile) Utils.getActiveProfile(this);
                    break;
            }
        }
        mChecker = new PermissionsChecker(this);
        // If any permission is missing, PermissionsActivity is started and its outcome arrives in
        // onActivityResult.
        isLackPermissions = mChecker.lacksPermissions(REQUIRED_PERMISSIONS);
        if (isLackPermissions) {
            PermissionsActivity.startActivityForResult(this, REQUEST_ALL_PERMISSION, REQUIRED_PERMISSIONS);
        }
        // Starting offline shows a non-cancelable dialog whose only button finishes the activity;
        // it can appear on top of the permission request.
        if (!Utils.isNetworkConnected(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("No Internet Connection");
            builder.setMessage("Please check your internet connection!!!");
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            builder.create().show();
        }

        // Runs after the role switch, so its profile assignment is the one that stands.
        logUser();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with addObserver in onResume; after onStop this activity no longer handles PubNub
        // messages.
        pubNubObservable.deleteObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Roles 1 and 2 read the active profile as a DoctorProfile and any other role as a
     * PatientProfile, then pass its name and users id to Crashlytics; a null profile passes null
     * for both.
     */
    private void logUser() {
        if (Utils.getRollType() == 1 || Utils.getRollType() == 2) {
            mDoctorProfile = (DoctorProfile) Utils.getActiveProfile(this);
            Crashlytics.setUserName(mDoctorProfile != null ? mDoctorProfile.getName() : null);
            Crashlytics.setUserIdentifier(mDoctorProfile != null ? String.valueOf(mDoctorProfile.getUsersId()) : null);
        } else {
            mPatientProfile = (PatientProfile) Utils.getActiveProfile(this);
            Crashlytics.setUserName(mPatientProfile != null ? mPatientProfile.getName() : null);
            Crashlytics.setUserIdentifier(mPatientProfile != null ? String.valueOf(mPatientProfile.getUsersId()) : null);
        }
    }


    /**
     * Builds a non-cancelable dialog holding a single-line text field with 20 px padding; Cancel
     * finishes the activity.
     */
    private void getValidityCode() {
        final LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(20, 20, 20, 20);
        linearLayout.setLayoutParams(params);
        mEditCode = new EditText(this);
        mEditCode.setLayoutParams(params);
        mEditCode.setHint("Enter Promo Code");
        mEditCode.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditCode.setMaxLines(1);
        linearLayout.addView(mEditCode);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Validity Code !");
        builder.setCancelable(false);
        builder.setView(linearLayout);
        builder.setPositiveButton("Submit", null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        final AlertDialog dialog = builder.create();
        // The positive button is wired after showing so the dialog stays open on empty input
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Lowercased, so "ABC" and "abc" are sent as the same code; an empty field
                        // only sets an error and the dialog stays open.
                        String s = mEditCode.getText().toString().toLowerCase();
                        if (TextUtils.isEmpty(s)) {
                            mEditCode.setError("Please Enter Code");
                        } else {
                            checkAppExpire(s, dialog);
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Sends the code asynchronously; the input dialog closes only on a successful response with
     * status 1, so a rejected code leaves it open and shows the server message in a toast.
     */
    private void checkAppExpire(final String code, final DialogInterface dialog) {
        mAsApplication.getClient().checkExpired(code).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    final JsonObject body = response.body();
                    if (body != null) {
                        if (body.get("status").getAsInt() == 1) {

                            // The accepted code is stored before expiry is checked, so it is kept
                            // even when the trial turns out to be expired.
                            Utils.setExpireCode(BaseActivity.this, code);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // An expired trial shows a non-cancelable dialog whose button finishes
                            // the activity.
                            if (body.get("is_expire").getAsBoolean()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                                builder.setCancelable(false);
                                builder.setTitle("Trial Expired !!!");
                                builder.setMessage("Your trial period for this application has been expired.");
                                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                });
                                builder.create().show();
                            }
                        } else {
                            // Any status other than 1 counts as a rejection, and the server's
                            // message text is shown.
                            Toast.makeText(BaseActivity.this, body.get("message").getAsString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Asks the server about updates for the "android" platform; only status 1 shows a dialog, and
     * a failed call is only logged.
     */
    public void checkForUpdate() {
        ((JSHApplication) getApplication()).getClient().checkAppUpdate("v1.7", "android").enqueue(new retrofit2.Callback<UpdateApp>() {
            @Override
            public void onResponse(@NonNull Call<UpdateApp> call, @NonNull Response<UpdateApp> response) {

                if (response.isSuccessful()) {
                    final UpdateApp updateApp = response.body();
                    if (updateApp != null) {
                        if (updateApp.getStatus() == 1) {
                            // Skips when an earlier update dialog from this instance is still
                            // showing, so repeated calls don't stack dialogs.
                            if (!(mAlertDialogUpdate != null && mAlertDialogUpdate.isShowing())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                                builder.setCancelable(false);
                                builder.setTitle("Update Available");
                                builder.setMessage(updateApp.getMessage());
                                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Tries the Play Store app first; if no activity handles
                                        // the market URI, it falls back to the store web page.
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.clinicapp")));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.clinicapp")));
                                        }
                                        // For an optional update the choice is recorded in the
                                        // static flag; a mandatory update leaves the flag
                                        // untouched.
                                        if (!updateApp.isMandatory()) {
                                            updateSkipped = true;
                                        }
                                    }
                                });
                                // The Later button exists only for optional updates; because the
                                // dialog is non-cancelable, a mandatory update offers Update as
                                // the only way out.
                                if (!updateApp.isMandatory()) {
                                    builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (!updateApp.isMandatory()) {
                                                updateSkipped = true;
                                            }
                                            dialogInterface.dismiss();
                                        }
                                    });

                                }
                                mAlertDialogUpdate = builder.create();
                                mAlertDialogUpdate.show();
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateApp> call, @NonNull Throwable t) {
                Log.e(TAG, String.valueOf(t.getLocalizedMessage()));
            }
        });
    }

    /**
     * Handles only REQUEST_ALL_PERMISSION results. Whether the permission screen returns OK or
     * PERMISSIONS_DENIED, permissions are checked again. If any is still missing, a non-cancelable
     * dialog appears whose OK relaunches PermissionsActivity with the same request code, so the
     * loop repeats on each such result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALL_PERMISSION) {
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK return does not by itself show that every permission was granted, so
                // they are checked again here.
                if (mChecker.lacksPermissions(REQUIRED_PERMISSIONS)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("Permissions");
                    builder.setMessage("All Permissions are required.Please allow all permissions.");
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PermissionsActivity.startActivityForResult(BaseActivity.this, REQUEST_ALL_PERMISSION, REQUIRED_PERMISSIONS);
                        }
                    });
                    builder.create().show();
                }
            }
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                if (mChecker.lacksPermissions(REQUIRED_PERMISSIONS)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                    builder.setCancelable(false);
                    builder.setTitle("Permissions");
                    builder.setMessage("All Permissions are required.Please allow all permissions.");
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PermissionsActivity.startActivityForResult(BaseActivity.this, REQUEST_ALL_PERMISSION, REQUIRED_PERMISSIONS);
                        }
                    });
                    builder.create().show();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // java.util.Observable ignores an observer that is already registered, so onResume running
        // again without an onStop between does not add a duplicate.
        pubNubObservable.addObserver(this);
    }

    /**
     * Only PubNubMessage data coming from PubNubManager is acted on, and message types are
     * compared case-insensitively. The branch is chosen by whether a patient profile is loaded.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (mPatientProfile != null) {
            if (observable instanceof PubNubManager) {
                if (data instanceof PubNubMessage) {
                    final PubNubMessage message = (PubNubMessage) data;
                    if (message.getTypeOfMessage() != null && message.getTypeOfMessage().equalsIgnoreCase("v_call")) {

                        // With a patient profile, a "v_call" from the patient's own id while a
                        // call is expected opens VideoCallActivity with the room id and the
                        // message; otherwise only sender id -1 raises the incoming-call dialog.
                        if (message.getSenderId() == mPatientProfile.getPatientId() && isExpectedOutCall) {
                            isExpectedOutCall = false;
                            Intent intent = new Intent(BaseActivity.this, VideoCallActivity.class);
                            intent.putExtra("extra_roomId", message.getRoomId());
                            intent.putExtra("extra_pn_message", message);
                            startActivity(intent);
                        } else {
                            if (message.getSenderId() == -1) {
                                callDialog = IncomingCallDialog.newInstance(message);
                                callDialog.show(getSupportFragmentManager(), callDialog.getTag());
                            }
                        }
                    }
                    // A visible incoming-call dialog is dismissed and the method returns, so no
                    // alert follows; otherwise the description is shown unless the sender id is
                    // the patient's own.
                    if (message.getTypeOfMessage() != null && message.getTypeOfMessage().equalsIgnoreCase("v_call_end")) {
                        if (callDialog != null && callDialog.isVisible()) {
                            callDialog.dismiss();
                            return;
                        }
                        if (message.getSenderId() != mPatientProfile.getPatientId()) {
                            // Posted through the handler created in onCreate, so the alert is
                            // built on the main looper.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showCallAlert(message.getDescription());
                                }
                            });
                        }
                    }
                }
                if (data instanceof PNPayload) {
                    PNPayload payload = (PNPayload) data;
                }
            }
        } else {
            if (observable instanceof PubNubManager) {
                if (data instanceof PubNubMessage) {
                    final PubNubMessage message = (PubNubMessage) data;
                    if (message.getTypeOfMessage() != null && message.getTypeOfMessage().equalsIgnoreCase("v_call")) {

                        // Without a patient profile the sender test flips: sender -1 opens the
                        // call screen when a call is expected, any other sender raises the
                        // incoming-call dialog, and sender -1 with no expected call does nothing.
                        if (message.getSenderId() == -1 && isExpectedOutCall) {
                            isExpectedOutCall = false;
                            Intent intent = new Intent(BaseActivity.this, VideoCallActivity.class);
                            intent.putExtra("extra_roomId", message.getRoomId());
                            intent.putExtra("extra_pn_message", message);
                            startActivity(intent);
                        } else {
                            if (message.getSenderId() != -1) {
                                callDialog = IncomingCallDialog.newInstance(message);
                                callDialog.show(mFragmentManager, callDialog.getTag());
                            }
                        }
                    }
                    if (message.getTypeOfMessage() != null && message.getTypeOfMessage().equalsIgnoreCase("v_call_end")) {
                        if (callDialog != null && callDialog.isVisible()) {
                            callDialog.dismiss();
                            return;
                        }
                        // Here the end alert needs both a sender other than -1 and a pending
                        // expected call, and showing it clears the flag.
                        if (message.getSenderId() != -1 && isExpectedOutCall) {
                            isExpectedOutCall = false;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showCallAlert(message.getDescription());
                                }
                            });
                        }
                    }
                }
                if (data instanceof PNPayload) {
                    PNPayload payload = (PNPayload) data;
                }
            }
        }

    }

    /**
     * A non-cancelable message dialog whose OK button only closes it.
     */
    private void showCallAlert(String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage(description);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }
}
