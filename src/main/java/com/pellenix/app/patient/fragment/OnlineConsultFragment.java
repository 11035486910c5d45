/*
 * Loads the active patient's appointments from the server, keeps only the upcoming online ones and
 * lists them, each with cancel and start actions. onViewCreated sets up the RecyclerView and calls
 * getMyAppointments. Its callback fills mOnlineAppoints through filterOnlineConsults, and
 * updateView then shows either the list or the empty-state card. A cancel request passes a 48-hour
 * check, a confirm dialog and a server call that reloads the list on success. A start request
 * checks a time window around the slot and then publishes a call payload on a random channel
 * through PubNubManager.
 */
package com.pellenix.app.patient.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.common.BaseActivity;
import com.pellenix.app.model.Result;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.adapter.OnlineConsultAdapter;
import com.pellenix.app.patient.model.MyAppointment;
import com.pellenix.app.patient.model.MyAppointment.MyAppointmentData;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.pubnub.PNPayload;
import com.pellenix.app.pubnub.PubNubManager;
import com.pellenix.app.pubnub.PubNubMessage;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import java.security.SecureRandom;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter calls back into onCancelClick and onStartClick with the row's appointment, so this
 * fragment owns all time checks and dialogs.
 */
public class OnlineConsultFragment extends Fragment implements OnlineConsultAdapter.OnlineConsultListener {

    public static final String TAG = "OnlineConsultFragment";

    /* Butterknife views binding instance */
    Unbinder binding;

    @BindView(R.id.pb_p_online_consult)
    ProgressBar mPbPOnlineConsult;
    @BindView(R.id.rv_p_online_consults)
    RecyclerView mRvPOnlineConsults;
    @BindView(R.id.tv_p_card_empty_consult)
    TextView mTvPCardEmptyConsult;

    /* Instance of ActionBar to customise ActionBar */
    ActionBar actionBar;

    private OnlineConsultAdapter mAdapter;
    private Context mContext;

    /**
     * Raw list from the last successful load. It is replaced by the server's list, not copied, and
     * may become null when the body carries none.
     */
    private List<MyAppointmentData> mMyAppointmentData = new ArrayList<>();
    /**
     * Filtered subset passed to the adapter. The same instance is cleared and refilled on each
     * filtering pass and handed to setData each time.
     */
    private List<MyAppointmentData> mOnlineAppoints = new ArrayList<>();

    private PatientProfile mProfile;
    /* Instance of Asynchronies Web client to perform web operations */
    private AsClient mAsClient;

    /**
     * Takes no arguments; the client, profile and action bar are all read from the host activity
     * in onCreateView.
     */
    public static OnlineConsultFragment newInstance() {
        return new OnlineConsultFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_patient_consult, container, false);

        /* Bind Views with butter Knife */
        binding = ButterKnife.bind(this, view);

        // The casts assume the host is a PatientActivity whose application is a JSHApplication;
        // any other host throws ClassCastException here.
        if (getActivity() != null) {
            mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
            mProfile = (PatientProfile) Utils.getActiveProfile(getActivity());
            actionBar = ((PatientActivity) getActivity()).getSupportActionBar();
            if (actionBar != null)
                actionBar.setTitle(R.string.online_consultation);
            // Kept as the Context for building the dialogs below.
            mContext = getContext();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* Init Recycler view with its Adapter and Manager */
        mAdapter = new OnlineConsultAdapter(getActivity(), this);
        mRvPOnlineConsults.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvPOnlineConsults.setAdapter(mAdapter);

        // The load starts only after the adapter exists, because updateView passes data to it.
        getMyAppointments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields. Callbacks that arrive later check isVisible
        // before touching them.
        binding.unbind();
    }

    /**
     * Call the webservice and load appointments  of Current logged in patient
     * from the server
     */

    private void getMyAppointments() {
        mPbPOnlineConsult.setVisibility(View.VISIBLE);
        // The request runs asynchronously with the patient's user and patient ids. The progress
        // bar stays visible until a callback hides it.
        mAsClient.getMyAppointments(mProfile.getUsersId(), mProfile.getPatientId()).enqueue(new Callback<MyAppointment>() {
            @Override
            public void onResponse(@NonNull Call<MyAppointment> call, @NonNull Response<MyAppointment> response) {
                // When the view is gone or hidden, the whole response is dropped, including hiding
                // the progress bar. An unsuccessful HTTP response only hides the bar and shows
                // nothing else.
                if (isVisible()) {
                    if ((mPbPOnlineConsult != null)) mPbPOnlineConsult.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        MyAppointment appointment = response.body();
                        // Status 1 is the only value treated as success. A null body or any other
                        // status shows the server's message, or the fallback text when the body or
                        // its message is null.
                        if ((appointment != null) && (appointment.getStatus() == 1)) {

                            mMyAppointmentData = appointment.getMyAppointmentData();
                            // A null or empty list skips filtering and goes straight to
                            // updateView, which shows the empty card whenever mOnlineAppoints is
                            // empty.
                            if ((mMyAppointmentData == null) || (mMyAppointmentData.isEmpty()))
                                updateView();
                            else filterOnlineConsults();
                        } else {
                            Toast.makeText(getActivity(), (appointment == null || appointment.getMessage() == null) ? "Something went Wrong !!!" : appointment.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<MyAppointment> call, @NonNull Throwable t) {
                if (!isVisible()) return;
                mPbPOnlineConsult.setVisibility(View.GONE);
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps items with clinic id -1, status false, not canceled, and dated today or later. Today's
     * date parses to midnight, so after(now) is false but isToday keeps it. Tomorrow passes
     * after(now), and yesterday fails both checks.
     */
    private void filterOnlineConsults() {
        // Cleared first so that a reload after a cancel does not duplicate rows.
        mOnlineAppoints.clear();
        Date date;
        for (MyAppointmentData item : mMyAppointmentData) {
            try {
                date = Constants.API_DATE_FORMAT.parse(item.getAppointmentDate());
                if ((item.getClinicId() == -1) &&
                        !item.getStatus() &&
                        !item.getCanceled() &&
                        (DateUtils.isToday(date.getTime()) || (date.after(Calendar.getInstance().getTime()))))
                    mOnlineAppoints.add(item);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Runs once after the loop, so an all-filtered-out list shows the empty card.
        updateView();
    }

    private void updateView() {
        // The adapter receives data only in the non-empty branch.
        if ((mOnlineAppoints == null) || (mOnlineAppoints.isEmpty())) {
            mTvPCardEmptyConsult.setVisibility(View.VISIBLE);
            mRvPOnlineConsults.setVisibility(View.GONE);
        } else {
            mAdapter.setData(mOnlineAppoints);
            mTvPCardEmptyConsult.setVisibility(View.GONE);
            mRvPOnlineConsults.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancelClick(final MyAppointmentData appointment) {
        Date now = Calendar.getInstance().getTime();
        try {
            // Date and start time are joined with a space so that FULL_DATE_FORMAT can parse a
            // full timestamp.
            Date appointTime = Constants.FULL_DATE_FORMAT.parse(appointment.getAppointmentDate().concat(" ").concat(appointment.getStartTime()));
            DateTime nowDT = new DateTime(now);
            DateTime appointDT = new DateTime(appointTime);
            // getStandardHours truncates, so at least 49 whole hours must remain. For example, 48
            // h 30 min gives 48 and shows the 48-hour alert, and a past appointment gives a
            // negative value with the same result.
            if (new Duration(nowDT, appointDT).getStandardHours() > 48) {
                showCancelDialog(appointment.getId());
            } else {
                showCancelAlert();
            }
        } catch (ParseException pe) {
            // On a parse failure no dialog appears and nothing is cancelled.
            pe.printStackTrace();
        }
    }

    @Override
    public void onStartClick(MyAppointmentData appointment) {
        // The flag is set before any time check, whichever branch follows.
        BaseActivity.isExpectedOutCall = true;
        if ("dr_demo".equalsIgnoreCase("econsult")) {
            String channel = String.valueOf(new SecureRandom().nextInt(9000000) + 1000000);
            PubNubMessage message = new PubNubMessage(
                    "v_call",
                    1,
                    mProfile.getPatientId(),
                    channel,
                    getString(R.string.call_desc, mProfile.getName()),
                    "agora_patient_".concat(String.valueOf(mProfile.getPatientId()))
            );

            PNPayload pnPayload = new PNPayload();
            pnPayload.getPNAndroidPayload().getData().setType("v_call");
            pnPayload.getPNAndroidPayload().getData().setDoctor("n");
            pnPayload.getPNAndroidPayload().getData().setMessage(mProfile.getName().concat(" is calling..."));
            pnPayload.getPNAndroidPayload().getData().setPubNubMessage(message);

            pnPayload.getPNApplePayload().getAps().setType("v_call");
            pnPayload.getPNApplePayload().getAps().setDoctor("n");
            pnPayload.getPNApplePayload().getAps().setMessage(mProfile.getName().concat(" is calling..."));
            pnPayload.getPNApplePayload().getAps().setPubNubMessage(message);


            pnPayload.setPubNubMessagePayload(message);
            PubNubManager.publishPayload(pnPayload, message.getChannel());
            return;
        }
        try {
            // Only appointments dated today go on to the window check; any other date shows the
            // consult alert.
            if (DateUtils.isToday(Constants.API_DATE_FORMAT.parse(appointment.getAppointmentDate()).getTime())) {
                Date now = Calendar.getInstance().getTime();
                Date appointTime = Constants.FULL_DATE_FORMAT.parse(appointment.getAppointmentDate().concat(" ").concat(appointment.getStartTime()));
                Date appointEndTime = Constants.FULL_DATE_FORMAT.parse(appointment.getAppointmentDate().concat(" ").concat(appointment.getEndTime()));
                DateTime nowDT = new DateTime(now);
                DateTime appointDT = new DateTime(appointTime);
                DateTime appointEndDT = new DateTime(appointEndTime);
                Duration mDuration = new Duration(nowDT, appointDT);
                Duration endDuration = new Duration(nowDT, appointEndDT);
                // getStandardMinutes truncates toward zero. 4 min 59 s before the start gives 4
                // and is allowed, while 5 min 59 s gives 5 and shows the consult alert. Any time
                // after the start is negative and passes.
                if (mDuration.getStandardMinutes() < 5) {
                    // This allows starting until just under 30 minutes past the end time. For
                    // example, 29 min past gives -29 and starts the call, while 30 min past gives
                    // -30 and shows the time-over alert.
                    if (endDuration.getStandardMinutes() > -30) {
                        Toast.makeText(getActivity(), R.string.starting_vdo_call, Toast.LENGTH_SHORT).show();

                        // nextInt(9000000) + 1000000 yields a seven-digit number from 1000000 to
                        // 9999999.
                        String channel = String.valueOf(new SecureRandom().nextInt(9000000) + 1000000);
                        // The message carries the patient id, the new channel, the description
                        // formatted with the patient's name, and "agora_patient_" followed by the
                        // patient id.
                        PubNubMessage message = new PubNubMessage(
                                "v_call",
                                1,
                                mProfile.getPatientId(),
                                channel,
                                getString(R.string.call_desc, mProfile.getName()),
                                "agora_patient_".concat(String.valueOf(mProfile.getPatientId()))
                        );

                        // The same message fills the Android data section, the Apple aps section
                        // and the top-level field, each with type v_call, doctor "n" and the
                        // calling text.
                        PNPayload pnPayload = new PNPayload();
                        pnPayload.getPNAndroidPayload().getData().setType("v_call");
                        pnPayload.getPNAndroidPayload().getData().setDoctor("n");
                        pnPayload.getPNAndroidPayload().getData().setMessage(mProfile.getName().concat(" is calling.."));
                        pnPayload.getPNAndroidPayload().getData().setPubNubMessage(message);

                        pnPayload.getPNApplePayload().getAps().setType("v_call");
                        pnPayload.getPNApplePayload().getAps().setDoctor("n");
                        pnPayload.getPNApplePayload().getAps().setMessage(mProfile.getName().concat(" is calling.."));
                        pnPayload.getPNApplePayload().getAps().setPubNubMessage(message);

                        pnPayload.setPubNubMessagePayload(message);
                        // Published on the freshly generated channel that the message itself
                        // names.
                        PubNubManager.publishPayload(pnPayload, message.getChannel());
                    } else
                        showTimePastAlert();
                } else {
                    showConsultAlert();
                }
            } else
                showConsultAlert();
        } catch (ParseException pe) {
            // On a parse failure nothing is shown and no call is published.
            pe.printStackTrace();
        }
    }

    /**
     * Not cancelable by touching outside, so the user must choose. Only confirm sends the request;
     * the negative button's null listener just dismisses the dialog.
     */
    private void showCancelDialog(final int appointmentId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancelAppointment(appointmentId);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setTitle(R.string.cancel_appointment);
        builder.setMessage(R.string.msg_ask_cancel_appointment);
        builder.create().show();
    }

    /**
     * The progress dialog blocks the screen until one of the callbacks dismisses it.
     */
    private void cancelAppointment(int appointmentId) {
        final ProgressDialog progressDialog =
                Utils.showProgressDialog(mContext, getString(R.string.cancel_appointment), getString(R.string.msg_cancel_appointment));

        mAsClient.cancelAppointment(appointmentId, "", 1).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                // Dismissed before the visibility check, so the dialog never outlives a destroyed
                // view.
                progressDialog.dismiss();
                // Once the view is gone there is no list to reload.
                if (!isVisible()) return;
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if ((result != null) && (result.getStatus() == 1)) {
                        Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        // Reloads so that the cancelled appointment drops out of the filtered
                        // list.
                        getMyAppointments();
                    } else {
                        Toast.makeText(getActivity(), result != null ? result.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Shows the HTTP status with its reason, for example "500 Internal Server
                    // Error".
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (!isVisible()) return;
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Shown when 48 hours or less remain before the appointment, or when it has already started.
     */
    private void showCancelAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.setTitle(R.string.cancel_appointment);
        builder.setMessage(R.string.msg_48_hours_cancel);
        builder.create().show();
    }

    /**
     * Shown when the start request comes 30 or more minutes after the end time.
     */
    private void showTimePastAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.setTitle(R.string.online_consultation);
        builder.setMessage(R.string.msg_time_is_over);
        builder.create().show();
    }

    /**
     * Shown when the appointment is not today, or when its start is 5 or more minutes away.
     */
    private void showConsultAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.setTitle(R.string.online_consultation);
        builder.setMessage(R.string.msg_active_after_5_min);
        builder.create().show();
    }
}
