/*
 * Loads one patient's consultation log from the server and shows it as a vertical list with
 * dividers. newInstance stores the patient ID in the arguments, and onCreateView reads it, creates
 * the adapter and takes the shared client. onViewCreated then configures the RecyclerView and
 * calls getConsultLog. The result is handed to PatientConsultLogAdapter through setData. Every
 * callback path sets the application-wide JSHApplication.isLoading flag to false, even when the
 * view is already gone.
 */
package com.pellenix.app.doctor.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.adpater.PatientConsultLogAdapter;
import com.pellenix.app.doctor.model.ConsulLog;
import com.pellenix.app.webUtils.AsClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PatientConsultLogFragment extends Fragment {

    /**
     * Argument key for the patient ID written by newInstance and read in onCreateView.
     */
    private static final String ARG_ID = "arg_id";
    private static final String TAG = "PatientConsultLogFragment";
    @BindView(R.id.pb_d_consult_log)
    ProgressBar mPbDConsultLog;
    @BindView(R.id.rv_d_consult_log)
    RecyclerView mRvDConsultLog;
    Unbinder unbinder;
    private int mPatientId;
    private List<ConsulLog.Data> mConsultLogs = new ArrayList<>();
    private PatientConsultLogAdapter mLogAdapter;
    private AsClient mAsClient;

    public static PatientConsultLogFragment newInstance(int patientId) {

        Bundle args = new Bundle();
        args.putInt(ARG_ID, patientId);
        PatientConsultLogFragment fragment = new PatientConsultLogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_consult_log, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Assumes the fragment was made through newInstance; without arguments getArguments
        // returns null and this line throws.
        mPatientId = getArguments().getInt(ARG_ID);
        // The adapter is recreated every time the view is created, so it starts empty until
        // getConsultLog delivers data.
        mLogAdapter = new PatientConsultLogAdapter(getActivity());
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRvDConsultLog.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvDConsultLog.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRvDConsultLog.setAdapter(mLogAdapter);
        // The fetch runs only after the adapter is attached, so setData always updates a list that
        // is on screen.
        getConsultLog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Shows the progress bar and requests the log for mPatientId. Status 1 hands the data to the
     * adapter; anything else shows a generic error toast.
     */
    private void getConsultLog() {
        mPbDConsultLog.setVisibility(View.VISIBLE);
        mAsClient.consultLog(mPatientId).enqueue(new Callback<ConsulLog>() {
            @Override
            public void onResponse(@NonNull Call<ConsulLog> call, @NonNull Response<ConsulLog> response) {
                // The view is gone, but the loading flag is still cleared so it is not left set
                // after the fragment is destroyed.
                if (mPbDConsultLog == null) { JSHApplication.isLoading = false; return; }
                mPbDConsultLog.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ConsulLog consulLog = response.body();
                    if (consulLog != null && consulLog.getStatus() == 1) {
                        // Unlike the vacation screen, this reassigns the field to the list from
                        // the reply and gives that new instance to the adapter.
                        mConsultLogs = consulLog.getData();
                        mLogAdapter.setData(mConsultLogs);
                    } else {
                        Toast.makeText(getActivity(), "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                }
                // Cleared after every branch of a delivered response: data, bad status, null body,
                // or HTTP error.
                JSHApplication.isLoading = false;
            }

            @Override
            public void onFailure(@NonNull Call<ConsulLog> call, @NonNull Throwable t) {
                if (mPbDConsultLog == null) { JSHApplication.isLoading = false; return; }
                mPbDConsultLog.setVisibility(View.GONE);
                // On network failure the throwable's message is shown, and the loading flag is
                // then cleared as in onResponse.
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                JSHApplication.isLoading = false;
            }
        });
    }
}
