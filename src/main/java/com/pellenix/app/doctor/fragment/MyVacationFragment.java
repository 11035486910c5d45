/*
 * Shows the doctor's vacations from the server in a RecyclerView, with a button to add one and a
 * delete icon on each row. onCreateView binds the views and takes the shared API client from the
 * application, and onViewCreated installs the adapter and does the first fetch. getVacation
 * refills mVacationData, which the adapter reads directly, and updateEmptyView switches between
 * the empty message and the list. Adding opens AddVacationFragment as a dialog whose result
 * returns here under REQUEST_VACATION, and deleting goes through a confirmation dialog into
 * deleteVacation. After either one succeeds, the list is reloaded and the host DoctorActivity is
 * asked to recheck conflicting appointments.
 */
package com.pellenix.app.doctor.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.model.Vacation;
import com.pellenix.app.model.Result;
import com.pellenix.app.webUtils.AsClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyVacationFragment extends Fragment {

    /**
     * Request code registered with setTargetFragment for the add dialog; onActivityResult matches
     * on it to know the result is about vacations.
     */
    private static final int REQUEST_VACATION = 10;
    private static final String TAG = "MyVacationFragment";
    @BindView(R.id.emptyList)
    TextView mEmptyList;
    @BindView(R.id.fab_add)
    FloatingActionButton mFabAdd;
    @BindView(R.id.pb_list)
    ProgressBar mPbList;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    Unbinder unbinder;
    private VacationAdapter mVacationAdapter;
    /**
     * Backing list shared with VacationAdapter. It is only cleared and refilled, never reassigned,
     * so the adapter keeps reading the same instance.
     */
    private List<Vacation.Data> mVacationData = new ArrayList<>();
    private AsClient mAsClient;

    public static MyVacationFragment newInstance() {

        Bundle args = new Bundle();

        MyVacationFragment fragment = new MyVacationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_VACATION:
                // The add button was hidden when the dialog opened, so it is shown again for every
                // result, including cancel.
                mFabAdd.setVisibility(View.VISIBLE);
                if (resultCode == Activity.RESULT_OK) {
                    // Only RESULT_OK reloads the list. The cast assumes the host activity is
                    // DoctorActivity.
                    getVacation();
                    ((DoctorActivity) getActivity()).getConflictAppointments();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Casts the host to DoctorActivity, so this fragment must be placed in that activity or a
        // ClassCastException is thrown here.
        ActionBar supportActionBar = ((DoctorActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("On Vacation");
        }
        // The client has to be set before onViewCreated calls getVacation, and onCreateView always
        // runs first.
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFabAdd.setVisibility(View.VISIBLE);
        mVacationAdapter = new VacationAdapter();
        mRvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvList.setAdapter(mVacationAdapter);
        getVacation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views. The network callbacks test mPbList for null to detect
        // that the view has been destroyed before the reply arrived.
        unbinder.unbind();
    }

    /**
     * Fetches the vacation list asynchronously without showing the progress bar. A status of 1
     * replaces the list; any other status shows the server message, or a fallback text when the
     * body is null.
     */
    private void getVacation() {
        mAsClient.getVacation().enqueue(new Callback<Vacation>() {
            @Override
            public void onResponse(@NonNull Call<Vacation> call, @NonNull Response<Vacation> response) {
                // A null bound view means onDestroyView already ran, so the reply is dropped
                // instead of touching views that no longer exist.
                if (mPbList == null) return;
                if (response.isSuccessful()) {
                    Vacation vacation = response.body();
                    if (vacation != null && vacation.getStatus() == 1) {
                        // Clearing and refilling keeps the list instance that the adapter holds. A
                        // reply of three items, for example, leaves exactly three rows and no
                        // stale ones.
                        mVacationData.clear();
                        mVacationData.addAll(vacation.getData());
                        updateEmptyView();
                    } else {
                        Toast.makeText(getActivity(), vacation != null ? vacation.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP failure shows the status code and reason, for example "500 Internal
                    // Server Error".
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Vacation> call, @NonNull Throwable t) {
                if (mPbList == null) return;
                Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * With no data, the list is hidden and the empty message is shown. The adapter is only
     * notified when there is something to show, because the hidden list's stale rows cannot be
     * seen.
     */
    private void updateEmptyView() {
        if (mVacationData.isEmpty()) {
            mEmptyList.setVisibility(View.VISIBLE);
            mRvList.setVisibility(View.GONE);
            mEmptyList.setText("No Vacation Available !!!");
        } else {
            mEmptyList.setVisibility(View.GONE);
            mRvList.setVisibility(View.VISIBLE);
            mVacationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the add dialog with this fragment as its target, so the result comes back through
     * onActivityResult, and hides the button until then.
     */
    @OnClick(R.id.fab_add)
    public void onViewClicked() {
        AddVacationFragment vacationFragment = AddVacationFragment.newInstance();
        vacationFragment.setTargetFragment(MyVacationFragment.this, REQUEST_VACATION);
        vacationFragment.show(getFragmentManager(), AddVacationFragment.class.getSimpleName());
        mFabAdd.setVisibility(View.GONE);
    }

    /**
     * Deletes one vacation by its server ID. The progress bar is visible during the request and
     * hidden in both callbacks once the view still exists.
     */
    private void deleteVacation(int vacationId) {
        mPbList.setVisibility(View.VISIBLE);
        mAsClient.deleteVacation(vacationId).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                if (mPbList == null) return;
                mPbList.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Result result = response.body();
                    // A successful response with a null body only hides the progress bar and shows
                    // nothing.
                    if (result != null) {
                        // Status 1 means the delete took effect, so the list is reloaded and
                        // conflicts are rechecked. Any other status just shows the server message.
                        if (result.getStatus() == 1) {
                            Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                            getVacation();
                            ((DoctorActivity) getActivity()).getConflictAppointments();
                        } else {
                            Toast.makeText(getContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                if (mPbList == null) return;
                mPbList.setVisibility(View.GONE);
                Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Row holder whose fields are filled by the generated binding when ButterKnife.bind runs in
     * the constructor.
     */
    class VacationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_vacation_title)
        TextView mTvVacationTitle;
        @BindView(R.id.tv_vacation_duration)
        TextView mTvVacationDuration;
        @BindView(R.id.tv_vacation_description)
        TextView mTvVacationDescription;
        @BindView(R.id.iv_delete_vacation)
        ImageView mIvDeleteVacation;

        VacationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adapter over mVacationData: position n shows element n, and the item count follows the list
     * size.
     */
    private class VacationAdapter extends RecyclerView.Adapter<VacationViewHolder> {
        @Override
        public VacationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VacationViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_vacation, parent, false));
        }

        @Override
        public void onBindViewHolder(VacationViewHolder holder, int position) {
            Vacation.Data data = mVacationData.get(position);
            // The row title is filled from the vacation's descriptions text.
            holder.mTvVacationTitle.setText(data.getDescriptions());
            // Both dates are inserted into the format_vacation_duration string resource.
            holder.mTvVacationDuration.setText(getString(R.string.format_vacation_duration,
                    data.getStartDate(), data.getEndDate()));
            // A new listener is set on each bind and replaces the one from the row's previous use.
            // It captures this position's data, so a recycled row deletes the vacation it
            // currently shows.
            holder.mIvDeleteVacation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle("Delete Vacation");
                    builder.setMessage("Do you want to delete vacation?");
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only after the user confirms, and passes the server ID of the
                            // captured row.
                            deleteVacation(data.getId());
                        }
                    });
                    // A null listener makes the negative button simply dismiss the dialog.
                    builder.setNegativeButton(R.string.no, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mVacationData == null ? 0 : mVacationData.size();
        }
    }
}
