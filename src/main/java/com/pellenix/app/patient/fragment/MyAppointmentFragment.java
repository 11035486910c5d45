/*
 * Shows a patient's appointments in a list split into upcoming and past tabs, and lets the patient
 * cancel one or see the clinic's address. Once the view exists, the fragment fetches the active
 * profile's appointments over the network and hands them to the adapter. It then splits them by
 * comparing each appointment's date and start time with the current time, and the tab labels swap
 * which of the two lists the adapter shows. The adapter calls back into this fragment for cancel
 * and info taps. A cancel goes through a 48-hour check, a confirmation dialog and a network call,
 * and a successful cancel fetches the whole list again.
 */
package com.pellenix.app.patient.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.model.Result;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.adapter.MyAppointmentAdapter;
import com.pellenix.app.patient.model.MyAppointment;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAppointmentFragment extends Fragment
        implements MyAppointmentAdapter.MyAppointmentListener {

    private static final String TAG = "MyAppointmentFragment";
    /**
     * Tab selectors passed to updateSelectionView; any other value leaves the tabs and the adapter
     * unchanged.
     */
    private static final int UPCOMING = 1;
    private static final int PAST = 2;

    @BindView(R.id.pb_p_my_appoint)
    ProgressBar mPbPMyAppoint;
    @BindView(R.id.rv_p_my_appoint)
    RecyclerView mRvPMyAppoint;
    @BindView(R.id.tv_p_appoint_upcoming)
    TextView mTvPAppointUpcoming;
    @BindView(R.id.tv_p_appoint_past)
    TextView mTvPAppointPast;

    private Context mContext;
    private MyAppointmentAdapter mAdapter;
    private PatientProfile mProfile;
    private AsClient mAsClient;

    /**
     * Holds the list from the last successful fetch; each response replaces it with the response's
     * own list object.
     */
    private List<MyAppointment.MyAppointmentData> mMyAppointmentData = new ArrayList<>();

    /**
     * Rebuilt by filterAppointments, which clears and refills this list and the past list in place
     * rather than replacing them.
     */
    private List<MyAppointment.MyAppointmentData> mUpComingAppointmentData = new ArrayList<>();
    private List<MyAppointment.MyAppointmentData> mPastAppointmentData = new ArrayList<>();
    /**
     * Holds the binding made in onCreateView so onDestroyView can release it.
     */
    Unbinder unbinder;


    /**
     * Returns a fragment with an empty argument bundle; nothing in this class reads the arguments.
     */
    public static MyAppointmentFragment newInstance() {
        Bundle args = new Bundle();
        MyAppointmentFragment fragment = new MyAppointmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_my_appointment, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Context, client and profile are set only when an activity is present, and
        // getMyAppointments later uses mAsClient and mProfile.
        if (getActivity() != null) {
            mContext = getContext();
            mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
            mProfile = (PatientProfile) Utils.getActiveProfile(getActivity());

            // The cast assumes the host is a PatientActivity; the title is set only if that
            // activity has a support action bar.
            ActionBar supportActionBar = ((PatientActivity) getActivity()).getSupportActionBar();

            if (supportActionBar != null) {
                supportActionBar.setTitle(R.string.my_appointment);
            }
        }

        // The adapter starts empty; it gets data from the fetch callback and from tab changes.
        mAdapter = new MyAppointmentAdapter(mContext, this);
        mRvPMyAppoint.setLayoutManager(new LinearLayoutManager(mContext));
        mRvPMyAppoint.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts only after the bound views exist, because it shows the progress bar at
        // once.
        getMyAppointments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; network callbacks that arrive later check isVisible()
        // before touching them.
        unbinder.unbind();
    }

    /**
     * Shows the progress bar, then asks for the appointments of the active profile's user and
     * patient ids without blocking the caller.
     */
    private void getMyAppointments() {
        mPbPMyAppoint.setVisibility(View.VISIBLE);
        mAsClient.getMyAppointments(mProfile.getUsersId(),
                mProfile.getPatientId()).enqueue(new Callback<MyAppointment>() {
            @Override
            public void onResponse(@NonNull Call<MyAppointment> call, @NonNull Response<MyAppointment> response) {

                // Responses that arrive after the fragment is hidden or its view is gone are
                // dropped, so no unbound view is touched.
                if (isVisible()) {

                    if (mPbPMyAppoint != null)
                        mPbPMyAppoint.setVisibility(View.GONE);

                    if (response.isSuccessful()) {

                        MyAppointment myAppointment = response.body();
                        // A status of 1 means success; any other status shows the server message,
                        // and an empty body shows the fixed fallback text.
                        if (myAppointment != null && myAppointment.getStatus() == 1) {

                            mMyAppointmentData = myAppointment.getMyAppointmentData();
                            if (mMyAppointmentData != null) {
                                // The full list is shown first, then filterAppointments replaces
                                // it with the upcoming subset; a null list leaves the adapter and
                                // the tabs as they were.
                                mAdapter.setData(mMyAppointmentData);
                                filterAppointments();
                            }

                        } else {
                            Toast.makeText(getActivity(), (myAppointment == null) ?
                                    "Something went Wrong !!!" : myAppointment.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // HTTP errors show the status code and reason phrase, for example "500
                        // Internal Server Error".
                        Toast.makeText(getActivity(), response.code() + " " + response.message(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<MyAppointment> call, @NonNull Throwable t) {
                if (!isVisible()) return;
                mPbPMyAppoint.setVisibility(View.GONE);
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Splits the fetched list into past and upcoming by parsing each date plus start time with
     * FULL_DATE_FORMAT. It sorts the past list newest date first and leaves the Upcoming tab
     * selected.
     */
    private void filterAppointments() {
        // Clearing first keeps a refetch after a cancel from adding duplicate entries.
        mPastAppointmentData.clear();
        mUpComingAppointmentData.clear();
        try {
            updateSelectionView(UPCOMING);

            for (MyAppointment.MyAppointmentData myAppointmentData : mMyAppointmentData) {

                Date currentDateTime = Calendar.getInstance().getTime();
                // A ParseException here jumps to the outer catch, so the entries after an
                // unparseable one end up in neither list.
                Date appointDateTime = Constants.FULL_DATE_FORMAT.parse(myAppointmentData
                        .getAppointmentDate()
                        .concat(" ")
                        .concat(myAppointmentData.getStartTime()));

                // Only a start strictly before now counts as past; a start exactly at the current
                // moment counts as upcoming.
                if (appointDateTime.before(currentDateTime)) {
                    mPastAppointmentData.add(myAppointmentData);
                } else {
                    mUpComingAppointmentData.add(myAppointmentData);
                }

                // Past appointments, newest date first
                Collections.sort(mPastAppointmentData, new Comparator<MyAppointment.MyAppointmentData>() {
                    @Override
                    public int compare(MyAppointment.MyAppointmentData lhs, MyAppointment.MyAppointmentData rhs) {
                        try {
                            // Comparing rhs to lhs reverses the natural order, so later dates come
                            // first. Only the date part is compared, so entries on the same day
                            // keep their relative order under the stable sort.
                            return Constants.API_DATE_FORMAT.parse(rhs.getAppointmentDate())
                                    .compareTo(Constants.API_DATE_FORMAT.parse(lhs.getAppointmentDate()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                            // An unparseable date makes lhs compare as greater, so it is placed
                            // after rhs.
                            return 1;
                        }
                    }
                });
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Selecting Upcoming again points the adapter at the rebuilt list, even if parsing stopped
        // early.
        updateSelectionView(UPCOMING);
    }

    /**
     * Marks one tab selected with white text, gives the other black text, and points the adapter
     * at the matching list.
     */
    private void updateSelectionView(int selectedView) {
        switch (selectedView) {
            case UPCOMING:

                mTvPAppointUpcoming.setSelected(true);
                mTvPAppointPast.setSelected(false);

                mTvPAppointUpcoming.setTextColor(ContextCompat.getColor(mContext, R.color.kh_white));
                mTvPAppointPast.setTextColor(ContextCompat.getColor(mContext, R.color.kh_black));

                mAdapter.setData(mUpComingAppointmentData);
                break;
            case PAST:

                mTvPAppointUpcoming.setSelected(false);
                mTvPAppointPast.setSelected(true);

                mTvPAppointUpcoming.setTextColor(ContextCompat.getColor(mContext, R.color.kh_black));
                mTvPAppointPast.setTextColor(ContextCompat.getColor(mContext, R.color.kh_white));

                mAdapter.setData(mPastAppointmentData);
                break;
        }
    }

    /**
     * Taps on an appointment row need no action here.
     */
    @Override
    public void onClickAppointment() {

    }

    @Override
    public void onCancelAppointment(MyAppointment.MyAppointmentData myAppointmentData, int position) {

        try {
            Date currentDateTime = Calendar.getInstance().getTime();
            Date appointDateTime = Constants.FULL_DATE_FORMAT.parse(myAppointmentData
                    .getAppointmentDate()
                    .concat(" ")
                    .concat(myAppointmentData.getStartTime()));

            DateTime currentDate = new DateTime(currentDateTime);
            DateTime appointDate = new DateTime(appointDateTime);
            // The duration runs from now to the start, so it is negative for a start in the past.
            // getStandardHours truncates, so 48 h 59 min gives 48, which does not pass the check
            // below.
            Duration dayDiff = new Duration(currentDate, appointDate);

            // Cancelling is only allowed more than 48 hours ahead
            if (dayDiff.getStandardHours() > 48) {
                showCancelDialog(myAppointmentData.getId());
            } else {
                showCancelAlert();
            }
        } catch (ParseException e) {
            // If the date or the time cannot be parsed, no dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    public void onInfoClick(MyAppointment.MyAppointmentData myAppointmentData) {

        // The address parts are formatted through the clinic_address string resource as six
        // arguments in this order.
        MyAppointment.Address address = myAppointmentData.getAddress();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(address.getClinicName());
        // Not cancelable, so only the OK button closes it.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getString(R.string.ok), null);
        dialogBuilder.setMessage(getString(R.string.clinic_address,
                address.getAddress(),
                address.getCity(),
                address.getState(),
                address.getCountry(),
                address.getPincode(),
                address.getContactNumber()));
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Asks for confirmation; only Yes calls cancelAppointment, and No just closes the dialog.
     */
    private void showCancelDialog(int appointmentId) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancelAppointment(appointmentId);
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.no), null);
        dialogBuilder.setTitle(R.string.cancel_appointment);
        dialogBuilder.setMessage(R.string.msg_ask_cancel_appointment);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    private void cancelAppointment(int appointmentId) {
        // Shows a progress dialog, then sends the cancel request with an empty string and 1 as the
        // last two arguments.
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(),
                getString(R.string.cancel_appointment),
                getString(R.string.msg_cancel_appointment));

        mAsClient.cancelAppointment(appointmentId, "", 1).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                // Dismissing before the visibility check keeps the progress dialog from staying on
                // screen after the fragment leaves.
                progressDialog.dismiss();
                // Once the view is gone there is no list to reload.
                if (!isVisible()) return;

                if (response.isSuccessful()) {

                    Result result = response.body();

                    if (result != null && result.getStatus() == 1) {
                        Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        // On success the whole list is fetched again, which splits it anew and
                        // resets the view to the Upcoming tab.
                        getMyAppointments();
                    } else {
                        Toast.makeText(getActivity(), (result != null) ?
                                result.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }

                } else {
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
     * Shown instead of the confirmation when the start is 48 hours or less away, or already past.
     */
    private void showCancelAlert() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(getString(R.string.ok), null);
        dialogBuilder.setTitle(R.string.cancel_appointment);
        dialogBuilder.setMessage(R.string.msg_48_hours_cancel);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Both tab labels share this handler; switching tabs also scrolls back to the top so the other
     * list starts at its first row.
     */
    @OnClick({R.id.tv_p_appoint_upcoming, R.id.tv_p_appoint_past})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_p_appoint_upcoming:
                updateSelectionView(UPCOMING);
                mRvPMyAppoint.getLayoutManager().scrollToPosition(0);
                break;
            case R.id.tv_p_appoint_past:
                updateSelectionView(PAST);
                mRvPMyAppoint.getLayoutManager().scrollToPosition(0);
                break;
        }
    }
}
