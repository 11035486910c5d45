/*
 * Shows a doctor's schedules grouped under clinic headers in a sticky-header list, and lets the
 * doctor add, edit and delete them through server calls. onCreateView binds the views and takes
 * the client from the application. onViewCreated builds the adapter over mItems and starts a load;
 * each load clears and refills that shared list before handing it to the adapter. Add and edit
 * open a schedule dialog whose OK result triggers a reload, while delete runs in two server steps
 * with a confirmation between them and carries the conflict total in a field. Every network
 * callback returns early once the fragment is no longer added.
 */
package com.pellenix.app.doctor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.adpater.DocScheduleAdapter;
import com.pellenix.app.doctor.dialog.DialogSchedule;
import com.pellenix.app.doctor.holder.ScheduleHeader;
import com.pellenix.app.doctor.holder.ScheduleItemHolder;
import com.pellenix.app.doctor.model.Appointment;
import com.pellenix.app.doctor.model.DocSchedule;
import com.pellenix.app.doctor.model.MySchedule;
import com.pellenix.app.model.Result;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import eu.davidea.flexibleadapter.common.FlexibleItemDecoration;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyScheduleFragment extends Fragment implements DocScheduleAdapter.DocScheduleListener {

    private static final String TAG = "MyScheduleFragment";
    /**
     * Set in onCreateView and released in onDestroyView; calling its unbind twice throws.
     */
    Unbinder unbinder;
    /**
     * Assigned in onCreateView, so any request method must run only after the view has been
     * created.
     */
    private AsClient mAsClient;
    @BindView(R.id.doc_schedule_recycler)
    RecyclerView mDocScheduleRecycler;
    @BindView(R.id.empty_schedule)
    TextView mEmptySchedule;
    /**
     * Total reported by the last step-0 delete; step 1 reads it to decide whether the activity's
     * conflict count needs refreshing.
     */
    private int conflictCount;
    /**
     * Backing list shared with the adapter; getDocSchedules clears and refills it on each
     * successful load, and updateEmptyView checks whether it is empty.
     */
    private List<AbstractFlexibleItem> mItems = new ArrayList<>();
    private DocScheduleAdapter mScheduleAdapter;
    /**
     * Passed as the dialog's target request code so that onActivityResult can recognise results
     * from the new-schedule and edit-schedule dialogs.
     */
    private static final int REQUEST_NEW_SCHEDULE = 1212;
    private static final int REQUEST_EDIT_SCHEDULE = 1313;

    public MyScheduleFragment() {
    }

    public static MyScheduleFragment newInstance() {
        return new MyScheduleFragment();
    }

    /**
     * Returns a new map whose iteration follows the sorted entries, and leaves the input map
     * unchanged. Keys compare case-insensitively by toString, and a key equal to "online" in any
     * case ranks first. Keys must not be null.
     */
    public static <K, V extends Comparable<? super List<DocSchedule>>> Map<K, List<DocSchedule>> sortByKey(final Map<K, List<DocSchedule>> map) {
        // Entries are copied into a list because a map cannot be sorted in place.
        List<Map.Entry<K, List<DocSchedule>>> list = new LinkedList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<K, List<DocSchedule>>>() {
            @Override
            public int compare(Map.Entry<K, List<DocSchedule>> o1, Map.Entry<K, List<DocSchedule>> o2) {
                // Example: keys "Zeta", "ONLINE" and "alpha" come out as "ONLINE", "alpha",
                // "Zeta", because the online checks run before the case-insensitive comparison.
                if (o1.getKey().toString().equalsIgnoreCase("online")) return -1;
                if (o2.getKey().toString().equalsIgnoreCase("online")) return 1;
                return (o1.getKey().toString()).compareToIgnoreCase(o2.getKey().toString());
            }
        });

        // LinkedHashMap keeps insertion order, which is what carries the sorted order into the
        // returned map.
        Map<K, List<DocSchedule>> result = new LinkedHashMap<>();
        for (Map.Entry<K, List<DocSchedule>> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    @Override
    public void onMenuClick(int position, final DocSchedule schedule, TextView v) {
        PopupMenu menu = new PopupMenu(getActivity(), v);
        menu.getMenuInflater().inflate(R.menu.menu_options, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Delete starts at step 0; edit opens the dialog on this schedule. Returning false
                // leaves the click unconsumed.
                if (item.getItemId() == R.id.menu_delete)
                    deleteSchedule(schedule, 0);
                if (item.getItemId() == R.id.menu_edit) {
                    // Passing the existing schedule makes the dialog edit it, whereas the add path
                    // passes null.
                    DialogFragment fragment = DialogSchedule.newInstance(schedule.getClinicName(), schedule.getClinicId(), schedule);
                    // The request code makes onActivityResult reload the list after an edit.
                    fragment.setTargetFragment(MyScheduleFragment.this, REQUEST_EDIT_SCHEDULE);
                    fragment.show(getFragmentManager(), fragment.getTag());
                }
                return false;
            }
        });
        menu.show();
    }

    @Override
    public void onAddNewClick(String clinicName, int clinicId) {
        DialogFragment fragment = DialogSchedule.newInstance(clinicName, clinicId, null);
        fragment.setTargetFragment(this, REQUEST_NEW_SCHEDULE);
        fragment.show(getFragmentManager(), fragment.getTag());
    }

    public void getConflictAppointments() {
        // Fetches the current conflict count from the server and passes it to the host activity.
        mAsClient.getConflictAppointments().enqueue(new Callback<Appointment>() {
            @Override
            public void onResponse(@NonNull Call<Appointment> call, @NonNull Response<Appointment> response) {
                // Stops once the fragment is no longer added, so the code below never touches a
                // missing activity.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Appointment myAppointments = response.body();
                    // Status 1 marks success; the cast requires the fragment to be hosted by
                    // DoctorActivity, or it throws ClassCastException.
                    if (myAppointments != null && myAppointments.getStatus() == 1) {
                        ((DoctorActivity) getActivity()).updateConflictCount(myAppointments.getConflictCount());
                    } else {
                        Toast.makeText(getActivity(), "Something went Wrong !!!", Toast.LENGTH_SHORT).show();

                    }
                } else
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<Appointment> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Step 0 returns a total that is treated as the conflict count and opens a confirmation, and
     * step 1 deletes the schedule and reloads. Example: step 0 returns total 3, so conflictCount
     * becomes 3 and the alert mentions 3 conflicts. After the user confirms, step 1 succeeds, the
     * list reloads, and because 3 > 0 the conflict count is fetched again.
     */
    private void deleteSchedule(final DocSchedule schedule, final int step) {
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), "Delete Schedule", "Deleting data ...");
        mAsClient.deleteSchedule(schedule.getId(), step).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                // Dismissed before the isAdded check so that the progress dialog never outlives
                // the request, even if the fragment has gone.
                progressDialog.dismiss();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.getStatus() == 1) {
                        Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        // The step captured by this callback decides which phase has just
                        // finished.
                        if (step == 0) {
                            conflictCount = result.getTotal();
                            showDeleteAlert(schedule, result.getTotal());
                        } else {
                            getDocSchedules();
                            // The activity's conflict count is refreshed only when step 0 reported
                            // conflicts.
                            if (conflictCount > 0)
                                getConflictAppointments();
                        }
                    } else
                        Toast.makeText(getActivity(), "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDeleteAlert(final DocSchedule schedule, final int count) {
        AlertDialog.Builder deleteAlert = new AlertDialog.Builder(getActivity());
        // The dialog cannot be cancelled, so it closes only through Delete or Cancel.
        deleteAlert.setCancelable(false);
        deleteAlert.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming runs step 1 on the same schedule.
                deleteSchedule(schedule, 1);
            }
        });
        deleteAlert.setNegativeButton("Cancel", null);
        deleteAlert.setTitle("Delete Schedule");
        String conflictMsg = "";
        // With a count of zero only the generic delete message is shown; otherwise the formatted
        // conflict line comes before it.
        if (count != 0) {
            conflictMsg = getString(R.string.no_of_conflict, count);
        }
        conflictMsg += getString(R.string.delete_msg);
        deleteAlert.setMessage(conflictMsg);
        deleteAlert.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the new and edit dialogs trigger the same full reload; other request codes
        // and non-OK results are ignored.
        if ((requestCode == REQUEST_NEW_SCHEDULE || requestCode == REQUEST_EDIT_SCHEDULE) && resultCode == Activity.RESULT_OK) {
            getDocSchedules();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_schedule, container, false);
        // Binding here fills mDocScheduleRecycler and mEmptySchedule before onViewCreated uses
        // them.
        unbinder = ButterKnife.bind(this, view);
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter wraps mItems directly, and getDocSchedules changes that list before calling
        // updateDataSet.
        mScheduleAdapter = new DocScheduleAdapter(mItems, this, this);
        mScheduleAdapter.addListener(this);
        mDocScheduleRecycler.setAdapter(mScheduleAdapter);
        mDocScheduleRecycler.setLayoutManager(new SmoothScrollLinearLayoutManager(getActivity()));
        mDocScheduleRecycler.setHasFixedSize(true);
        mDocScheduleRecycler.setItemAnimator(new DefaultItemAnimator());
        mDocScheduleRecycler.addItemDecoration(new FlexibleItemDecoration(getActivity()).withDefaultDivider());
        // Headers are shown from the start and stay pinned while their clinic's items scroll.
        mScheduleAdapter.setDisplayHeadersAtStartUp(true).setStickyHeaders(true);

        // The first load starts only after the list is fully configured.
        getDocSchedules();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so that the fragment holds no views after they are
        // destroyed.
        unbinder.unbind();
    }

    private void getDocSchedules() {
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), "Doc Schedule", "getting schedules...");
        mAsClient.getSchedules().enqueue(new Callback<MySchedule>() {
            @Override
            public void onResponse(@NonNull Call<MySchedule> call, @NonNull Response<MySchedule> response) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    MySchedule mySchedule = response.body();
                    if (mySchedule != null && mySchedule.getStatus() == 1) {
                        // The list is cleared only after a successful status; on errors the
                        // previous items remain.
                        mItems.clear();
                        if (mySchedule.getSchedules() != null) {
                            // Clinic groups are ordered with online first, then by name ignoring
                            // case.
                            Map<String, List<DocSchedule>> sortedSchedules = sortByKey(mySchedule.getSchedules());
                            for (Map.Entry<String, List<DocSchedule>> entry : sortedSchedules.entrySet()) {
                                // Each header gets a fresh random id on every load and takes its
                                // clinic id from the group's first schedule, so every group is
                                // expected to hold at least one schedule.
                                ScheduleHeader scheduleHeader = new ScheduleHeader(UUID.randomUUID(), entry.getValue().get(0).getClinicId(), entry.getKey());
                                // Within a group, schedules are ordered by start time parsed with
                                // Constants._24HourSDF; a time that fails to parse makes that
                                // comparison return 0.
                                Collections.sort(entry.getValue(), new Comparator<DocSchedule>() {
                                    @Override
                                    public int compare(DocSchedule o1, DocSchedule o2) {
                                        try {
                                            return Constants._24HourSDF.parse(o1.getStartTime()).compareTo(Constants._24HourSDF.parse(o2.getStartTime()));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        return 0;
                                    }
                                });
                                for (DocSchedule schedule : entry.getValue()) {
                                    // Each item is linked to its group's header.
                                    mItems.add(new ScheduleItemHolder(scheduleHeader, schedule));
                                }
                            }
                            // Hands the refilled list to the adapter; a null schedules map skips
                            // this call and leaves mItems empty.
                            mScheduleAdapter.updateDataSet(mItems);
                        }
                    } else
                        Toast.makeText(getActivity(), "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                }
                // Runs after both successful and error responses, so the empty view matches
                // whatever mItems now holds.
                updateEmptyView();
            }

            @Override
            public void onFailure(@NonNull Call<MySchedule> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateEmptyView() {
        // Exactly one of the list and the empty message is visible, chosen by whether mItems has
        // any entries.
        mDocScheduleRecycler.setVisibility(mItems.isEmpty() ? View.GONE : View.VISIBLE);
        mEmptySchedule.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
