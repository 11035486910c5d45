/*
 * Lists the doctor's clashing appointments fetched from the server and lets the doctor reschedule
 * or cancel each one. onViewCreated sets up the RecyclerView with an AppointmentAdapter that calls
 * back into this fragment, then loads the list. A change opens BookAppointmentFragment with this
 * fragment as target, and its result flag makes onResume reload on return. A cancel asks for a
 * reason in a dialog, sends it, and reloads on success. Each successful load also passes the
 * server's conflict count to the host, which must be a DoctorActivity.
 */
package com.pellenix.app.doctor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.adpater.AppointmentAdapter;
import com.pellenix.app.doctor.model.Appointment;
import com.pellenix.app.model.Result;
import com.pellenix.app.patient.fragment.BookAppointmentFragment;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClashingAppointFragment extends Fragment implements AppointmentAdapter.AppointmentListener{

    private static final String TAG = ClashingAppointFragment.class.getSimpleName();

    /**
     * Request code given to BookAppointmentFragment; onActivityResult reacts only to results
     * carrying it.
     */
    private static final int REQUEST_CHANGE_APPOINT = 111;

    @BindView(R.id.pb_d_conflict_appoint)
    ProgressBar mPbDConflictAppoint;
    @BindView(R.id.rv_d_conflict_appoint)
    RecyclerView mRvDConflictAppoint;

    Unbinder unbinder;

    /**
     * Replaced each time the cancel dialog is built, so cancelAppointment reads the reason typed
     * into the most recent dialog.
     */
    private EditText mEditCancelReason;

    private AsClient mAsClient;
    private List<Appointment.AppointmentData> mConflictAppointmentData = new ArrayList<>();
    private AppointmentAdapter mConflictAppointAdapter;
    /**
     * Set from the rescheduling result and read in onResume. It is cleared before each change, so
     * an older success does not trigger a reload.
     */
    private boolean isChangeSuccess = false;

    public static ClashingAppointFragment newInstance() {
        Bundle args = new Bundle();
        ClashingAppointFragment fragment = new ClashingAppointFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHANGE_APPOINT) {
            // Any result other than RESULT_OK leaves the list unchanged on return.
            isChangeSuccess = resultCode == Activity.RESULT_OK;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conflict_appoint, container, false);
        unbinder = ButterKnife.bind(this, view);
        mAsClient = ((JSHApplication)getActivity().getApplication()).getClient();
        // Casts the host to DoctorActivity, so this fragment throws ClassCastException in any
        // other activity.
        ActionBar actionBar = ((DoctorActivity)getActivity()).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("Clashing Appointments");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fragment acts on the change and cancel callbacks from the adapter; the other
        // adapter callbacks are left empty.
        mConflictAppointAdapter = new AppointmentAdapter(getActivity(),this , true);
        mRvDConflictAppoint.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvDConflictAppoint.addItemDecoration(new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL));
        mRvDConflictAppoint.setAdapter(mConflictAppointAdapter);
        getConflictAppointments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first show, when the flag is still false, so the first load comes
        // only from onViewCreated.
        if (isChangeSuccess) {
            getConflictAppointments();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void getConflictAppointments(){
        mPbDConflictAppoint.setVisibility(View.VISIBLE);
        mAsClient.getConflictAppointments().enqueue(new Callback<Appointment>() {
            @Override
            public void onResponse(@NonNull Call<Appointment> call, @NonNull Response<Appointment> response) {

                // Skips responses that arrive after the fragment left the screen, for example
                // while BookAppointmentFragment replaces it.
                if (!isVisible()) {
                    return;
                }

                if (null != mPbDConflictAppoint) {
                    mPbDConflictAppoint.setVisibility(View.GONE);
                }

                if(response.isSuccessful()){
                    Appointment appointment = response.body();

                    if(null != appointment && appointment.getStatus() == 1){
                        // The list is replaced, not merged, and the adapter receives the new list.
                        mConflictAppointmentData = appointment.getAppointmentData();

                        mConflictAppointAdapter.setData(mConflictAppointmentData);
                        ((DoctorActivity)getActivity())
                                .updateConflictCount(appointment.getConflictCount());

                    }else {
                        // A body with a status other than 1 keeps the list shown before.
                        Toast.makeText(getActivity(), "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // An HTTP error empties the list, so outdated clashes are not shown.
                    mConflictAppointAdapter.setData(Collections.<Appointment.AppointmentData>emptyList());
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<Appointment> call, @NonNull Throwable t) {
                if (!isVisible()) return;
                mPbDConflictAppoint.setVisibility(View.GONE);
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClickAppointment(Appointment.AppointmentData data, int position) {}

    @Override
    public void onClickDoneAppointment(Appointment.AppointmentData data, int position) {}

    @Override
    public void onClickVideoAppointment(Appointment.AppointmentData data, int position) {}

    @Override
    public void onChangeAppointment(Appointment.AppointmentData data, int position) {
        // Cleared first, so only a RESULT_OK from this launch sets it again.
        isChangeSuccess = false;
        Fragment fragment = BookAppointmentFragment.newInstanceForConflict(data);
        fragment.setTargetFragment(this, REQUEST_CHANGE_APPOINT);
        // Replaces this fragment and adds the transaction to the back stack, so Back returns here
        // and onResume runs.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.nav_fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onCancelAppointment(Appointment.AppointmentData data, int position) {
        showCancelDialog(data.getId());
    }

    private void showCancelDialog(final int appointmentId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Cancel Appointment");
        builder.setCancelable(false);
        // getReasonView builds a new input and stores it in mEditCancelReason before the dialog is
        // shown.
        builder.setView(getReasonView());
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                cancelAppointment(appointmentId, dialog);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private View getReasonView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        mEditCancelReason = new EditText(getActivity());
        mEditCancelReason.setLayoutParams(layoutParams);
        mEditCancelReason.setHint("Cancel Reason");
        mEditCancelReason.setCompoundDrawablePadding(8);
        mEditCancelReason.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        mEditCancelReason.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditCancelReason.setMaxLines(1);
        linearLayout.addView(mEditCancelReason);
        return linearLayout;
    }

    private void cancelAppointment(final int appointmentId, final DialogInterface dialog) {
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), "Cancel Appointment",
                "Canceling patient appointment...");
        int canceledBy = 0;
        // The reason is sent exactly as typed and may be empty.
        mAsClient.cancelAppointment(appointmentId, mEditCancelReason.getText().toString(), canceledBy).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                // The progress dialog closes on every outcome, success or failure.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (null != result && result.getStatus() == 1) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        // Reloads so the cancelled appointment leaves the list and the conflict
                        // count is updated.
                        getConflictAppointments();
                    }else {
                        Toast.makeText(getActivity(), result != null ? result.getMessage()
                                : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
