/*
 * Doctor's screen for the appointments of one selected day. mDateSelected is shared state: the
 * date picker changes it, and getAppointments both labels and fetches by it, so every reload,
 * whether first start, new date, a finished done or cancel call, or a return from
 * ChangeAppointment with RESULT_OK, shows the same day. Row actions arrive through
 * AppointmentAdapter.AppointmentListener; done and cancel post to the server and share
 * resultCallback, change opens ChangeAppointment for a result, and video publishes a PubNub call
 * invitation.
 */
package com.pellenix.app.doctor.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.common.BaseActivity;
import com.pellenix.app.doctor.adpater.AppointmentAdapter;
import com.pellenix.app.doctor.model.Appointment;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.model.Result;
import com.pellenix.app.pubnub.PNPayload;
import com.pellenix.app.pubnub.PubNubManager;
import com.pellenix.app.pubnub.PubNubMessage;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * One day's appointments of the doctor (today first, other days through the date picker). Each
 * row can be marked done, cancelled with a reason, moved to another slot or, for an online
 * consult, called by video.
 */
public class DoctorAppointmentActivity extends BaseActivity implements AppointmentAdapter.AppointmentListener {

    private static final String TAG = "DoctorAppointmentActivity";
    /**
     * Request code matched in onActivityResult to reload the day after a slot change.
     */
    private static final int REQUEST_CHANGE_APPOINT = 121;

    /**
     * Label format: abbreviated weekday, day, abbreviated month and four-digit year in the device
     * locale; requests use Constants.API_DATE_FORMAT instead.
     */
    private SimpleDateFormat dateFormatForDate = new SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault());
    /**
     * Starts at the current moment, so the first load is today; later only its year, month and day
     * are changed.
     */
    private Calendar mDateSelected = Calendar.getInstance();
    private AsClient mAsClient;
    private AppointmentAdapter mAdapter;
    private TextView mTvDate;
    private ProgressBar mPbAppointments;
    private EditText mEditCancelReason;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_appointment);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(R.string.appointments);
        // The application's shared client, used for every request on this screen.
        mAsClient = ((JSHApplication) getApplication()).getClient();

        mTvDate = findViewById(R.id.tv_appoint_date);
        mPbAppointments = findViewById(R.id.pb_appointments);
        RecyclerView recyclerView = findViewById(R.id.rv_appointments);
        mAdapter = new AppointmentAdapter(this, this, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        mTvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        // First load, for today.
        getAppointments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChangeAppointment finishes with RESULT_OK only after the server moved the appointment.
        if (requestCode == REQUEST_CHANGE_APPOINT && resultCode == Activity.RESULT_OK) {
            getAppointments();
        }
    }

    private void showDatePicker() {
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based like Calendar's, so it is stored unchanged.
                mDateSelected.set(year, month, dayOfMonth);
                // Reloads at once for the newly picked day.
                getAppointments();
            }
        }, mDateSelected.get(Calendar.YEAR), mDateSelected.get(Calendar.MONTH),
                mDateSelected.get(Calendar.DAY_OF_MONTH));
        dpd.show();
    }

    private void getAppointments() {
        // The label is updated before the request, so it already names the day being fetched while
        // the spinner shows.
        mTvDate.setText(dateFormatForDate.format(mDateSelected.getTime()));
        mPbAppointments.setVisibility(View.VISIBLE);
        mAsClient.getAppointments(Constants.API_DATE_FORMAT.format(mDateSelected.getTime()))
                .enqueue(new Callback<Appointment>() {
                    @Override
                    public void onResponse(@NonNull Call<Appointment> call, @NonNull Response<Appointment> response) {
                        mPbAppointments.setVisibility(View.GONE);
                        if (response.isSuccessful()) {
                            Appointment appointment = response.body();
                            // Status 1 is success; any other status leaves the previous rows in
                            // place and only shows the message.
                            if (appointment != null && appointment.getStatus() == 1) {
                                mAdapter.setData(appointment.getAppointmentData());
                            } else {
                                Toast.makeText(DoctorAppointmentActivity.this, appointment != null ? appointment.getMessage()
                                        : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // An HTTP error clears the list, so the rows of another day don't stay.
                            mAdapter.setData(Collections.<Appointment.AppointmentData>emptyList());
                            // The toast reads the code and reason, for example "404 Not Found".
                            Toast.makeText(DoctorAppointmentActivity.this, response.code() + " " + response.message(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Appointment> call, @NonNull Throwable t) {
                        // A network failure keeps whatever rows were shown before and only shows
                        // the exception message.
                        mPbAppointments.setVisibility(View.GONE);
                        Toast.makeText(DoctorAppointmentActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The adapter has no row click; only the four actions below reach this screen.
     */
    @Override
    public void onClickAppointment(Appointment.AppointmentData appointment, int position) {
    }

    @Override
    public void onClickDoneAppointment(Appointment.AppointmentData appointment, int position) {
        // The dialog is handed to resultCallback, which dismisses it on both a reply and a
        // failure.
        final ProgressDialog progressDialog = Utils.showProgressDialog(this, null, getString(R.string.msg_appointment_done));
        // The appointment id is the only value the done call sends.
        mAsClient.appointmentDone(appointment.getId()).enqueue(resultCallback(progressDialog));
    }

    @Override
    public void onCancelAppointment(Appointment.AppointmentData appointment, int position) {
        // Copied into a final local so the dialog's click listener can use it after this method
        // returns.
        final int appointmentId = appointment.getId();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cancel_appointment);
        // Not cancelable, so only Confirm or Cancel closes the dialog.
        builder.setCancelable(false);
        // Each dialog gets a new reason view, which also replaces mEditCancelReason, so Confirm
        // reads the box of the dialog on screen.
        builder.setView(getReasonView());
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reason is sent as typed; an empty box sends an empty string.
                cancelAppointment(appointmentId, mEditCancelReason.getText().toString());
            }
        });
        // A null listener means Cancel just closes the dialog without any request.
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * A single-line full-width reason input; the reason may be left empty.
     */
    private View getReasonView() {
        // One params object serves both the container and the text box: full width, height
        // wrapping the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        mEditCancelReason = new EditText(this);
        mEditCancelReason.setLayoutParams(layoutParams);
        mEditCancelReason.setHint("Cancel Reason");
        mEditCancelReason.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        mEditCancelReason.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditCancelReason.setMaxLines(1);
        linearLayout.addView(mEditCancelReason);
        return linearLayout;
    }

    private void cancelAppointment(int appointmentId, String reason) {
        final ProgressDialog progressDialog = Utils.showProgressDialog(this, getString(R.string.cancel_appointment),
                getString(R.string.msg_cancel_appointment));
        // 0: cancelled by the doctor's side, not by the patient.
        mAsClient.cancelAppointment(appointmentId, reason, 0).enqueue(resultCallback(progressDialog));
    }

    /**
     * Done and cancel answer alike: the progress closes, and status 1 shows the message and
     * reloads the day from the server.
     */
    private Callback<Result> resultCallback(final ProgressDialog progressDialog) {
        return new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                // Dismissed before any branch, so the dialog closes whatever the reply holds.
                progressDialog.dismiss();
                Context context = DoctorAppointmentActivity.this;
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.getStatus() == 1) {
                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        // Reloads the currently selected day so the row shows its new state from
                        // the server.
                        getAppointments();
                    } else {
                        // A null body falls back to a fixed text.
                        Toast.makeText(context, result != null ? result.getMessage() : "Something went Wrong !!!",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                // A network failure shows the exception message and leaves the list as it was.
                Toast.makeText(DoctorAppointmentActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public void onChangeAppointment(Appointment.AppointmentData appointment, int position) {
        // BookAppointmentFragment reads both keys from "extra_bundle" in its change mode.
        Bundle bundle = new Bundle();
        // When isOther() is true the appointment's other name is sent as p_name, otherwise the
        // regular name.
        bundle.putString("p_name", appointment.isOther() ? appointment.getOtherName() : appointment.getName());
        bundle.putInt("appoint_id", appointment.getId());
        Intent intent = new Intent(this, ChangeAppointment.class);
        intent.putExtra("extra_bundle", bundle);
        // Started for a result, so a successful move triggers a reload in onActivityResult.
        startActivityForResult(intent, REQUEST_CHANGE_APPOINT);
    }

    /**
     * Rings the patient the way OnlineConsultFragment rings the doctor: a v_call with sender -1 on
     * the patient's channel. The echo of it opens VideoCallActivity here (BaseActivity.update).
     */
    @Override
    public void onClickVideoAppointment(Appointment.AppointmentData appointment, int position) {
        // The cast requires the active profile to be a DoctorProfile; any other type throws
        // ClassCastException.
        DoctorProfile profile = (DoctorProfile) Utils.getActiveProfile(this);
        // Set before publishing, so the flag is already true when the echoed message comes back.
        BaseActivity.isExpectedOutCall = true;
        Toast.makeText(this, R.string.starting_vdo_call, Toast.LENGTH_SHORT).show();

        // A seven-digit room id from 1000000 to 9999999.
        String channel = String.valueOf(new SecureRandom().nextInt(9000000) + 1000000);
        // Arguments in order: type v_call, 1, sender -1, the random room id, the caller
        // description, and the patient's channel name built from the id, so patient 42 gives
        // agora_patient_42.
        PubNubMessage message = new PubNubMessage(
                "v_call",
                1,
                -1,
                channel,
                getString(R.string.call_desc, profile.getName()),
                "agora_patient_".concat(String.valueOf(appointment.getPatientId()))
        );

        // The same message is attached three times: in the Android data block, in the Apple aps
        // block and as the plain PubNub message, the first two each with type v_call and doctor
        // flag y.
        PNPayload pnPayload = new PNPayload();
        pnPayload.getPNAndroidPayload().getData().setType("v_call");
        pnPayload.getPNAndroidPayload().getData().setDoctor("y");
        // The notification text is the doctor's name followed by " is calling..".
        pnPayload.getPNAndroidPayload().getData().setMessage(profile.getName().concat(" is calling.."));
        pnPayload.getPNAndroidPayload().getData().setPubNubMessage(message);

        pnPayload.getPNApplePayload().getAps().setType("v_call");
        pnPayload.getPNApplePayload().getAps().setDoctor("y");
        pnPayload.getPNApplePayload().getAps().setMessage(profile.getName().concat(" is calling.."));
        pnPayload.getPNApplePayload().getAps().setPubNubMessage(message);

        pnPayload.setPubNubMessagePayload(message);
        // Publishes through PubNubManager on the channel the message reports.
        PubNubManager.publishPayload(pnPayload, message.getChannel());
    }
}
