/*
 * Shows the doctor's patients in a RecyclerView that can switch between a divided list and a
 * three-column grid, be filtered from a search action, and open a patient's detail screen on tap.
 * onViewCreated wires the views and starts getPatientList. Its callback sorts the fetched patients
 * by name, hands them to the adapter and calls updateUI. updateUI reads showListView and
 * firstItemPosition to choose the layout manager and decoration, then scrolls back to the
 * remembered item; isEmptyUI swaps in the empty view when there are no patients. firstItemPosition
 * is captured before each mode switch and before navigating away, so a rebuilt view returns to the
 * same item.
 */
package com.pellenix.app.doctor.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.adpater.PatientListAdapter;
import com.pellenix.app.doctor.model.MyPatients;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PatientListFragment extends Fragment implements PatientListAdapter.IPatientClickListener {

    private static final String TAG = "PatientListFragment";
    private AsClient mAsClient;

    private DividerItemDecoration mDecoration;
    private RecyclerView mRecyclerView;
    private AppBarLayout mBarLayout;

    private TextView emptyView;

    private ImageView mImageViewList;
    private ImageView mImageViewGrid;
    /**
     * True means list mode and false means grid mode. It is a field rather than view state, so it
     * survives the view being rebuilt when the fragment comes back from the back stack.
     */
    private boolean showListView = true;

    private PatientListAdapter mListAdapter;
    /**
     * Starts as an empty list until the server's list replaces it; isEmptyUI treats null and empty
     * alike.
     */
    private List<MyPatients.PatientData> mPatients = new ArrayList<>();

    /**
     * Adapter position of the first visible item. updateUI scrolls to it, unboxing it for
     * scrollToPosition.
     */
    private Integer firstItemPosition = 0;

    public static PatientListFragment newInstance() {
        return new PatientListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search action never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_patient_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        //noinspection ConstantConditions
        emptyView = view.findViewById(R.id.empty_patient);
        mBarLayout = view.findViewById(R.id.appbar_patient);
        // A single instance is kept so that grid mode can remove exactly the decoration that list
        // mode added.
        mDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        ActionBar bar = ((DoctorActivity) getActivity()).getSupportActionBar();
        if(bar != null)bar.setTitle("My Patients");
        setupSwitchView(view);
        // Passing this makes onItemClick below receive the adapter's item taps.
        mListAdapter = new PatientListAdapter(getActivity(), true, this);
        mRecyclerView = view.findViewById(R.id.patient_list);
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any touch on the list hides the keyboard. Returning false lets scrolling and
                // item clicks proceed as usual.
                Utils.hideKeyBoard(getActivity(), view);
                return false;
            }
        });
        // updateUI() replaces the layout manager once the list has loaded.
        getPatientList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the menu holding only this fragment's search item, whatever was
        // inflated before.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // The cast relies on menu_search declaring a support SearchView as the action view of
        // menu_search.
        search((SearchView) MenuItemCompat.getActionView(searchItem));
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering already happens on every keystroke, so submit adds nothing and falls
                // through to the SearchView's default handling.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Android's Filter works asynchronously, so each change schedules a refilter of
                // the adapter's data rather than applying it at once.
                mListAdapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    private void getPatientList() {
        // The dialog is dismissed in both callbacks, so it closes whether the call succeeds or
        // fails.
        final ProgressDialog dialog = Utils.showProgressDialog(getActivity(), "Patients", "Getting patients list...");
        mAsClient.getPatientInfo().enqueue(new Callback<MyPatients>() {
            @Override
            public void onResponse(@NonNull Call<MyPatients> call, @NonNull Response<MyPatients> response) {
                dialog.dismiss();
                if(response.isSuccessful()) {
                    MyPatients patients = response.body();
                    // A status other than 1 counts as an error. The server's message is shown, or
                    // a generic text when the body is null.
                    if(patients == null || patients.getStatus() != 1) {
                        Toast.makeText(getActivity(), patients != null ? patients.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    } else {
                        mPatients = patients.getPatientData();
                        // Sorts in place, ignoring case, so "anil", "Bina" and "chetan" appear in
                        // that order.
                        Collections.sort(mPatients, new Comparator<MyPatients.PatientData>() {
                            @Override
                            public int compare(MyPatients.PatientData pd1, MyPatients.PatientData pd2) {
                                return pd1.getName().compareToIgnoreCase(pd2.getName());
                            }
                        });
                        mListAdapter.setPatientData(mPatients);
                    }
                }
                else Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                // Runs for every HTTP response, including errors. If nothing loaded, mPatients
                // stays empty and the empty view is shown.
                updateUI();
            }

            @Override
            public void onFailure(@NonNull Call<MyPatients> call, @NonNull Throwable t) {
                // updateUI is not called here, so the screen keeps its state from before the
                // request.
                dialog.dismiss();
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupSwitchView(View view) {
        mImageViewList = view.findViewById(R.id.iv_switch_list);
        mImageViewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected state marks the current mode, so tapping the icon that is already
                // active does nothing.
                if (!mImageViewList.isSelected()) {
                    showListView = true;
                    // The cast holds in both modes because GridLayoutManager extends
                    // LinearLayoutManager.
                    firstItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    updateSwitchView();
                    updateUI();
                }
            }
        });

        mImageViewGrid = view.findViewById(R.id.iv_switch_grid);
        mImageViewGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mImageViewGrid.isSelected()) {
                    showListView = false;
                    firstItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    updateSwitchView();
                    updateUI();
                }
            }
        });

        // Sets the initial icon states from showListView, which is true on first creation.
        updateSwitchView();
    }

    private void updateSwitchView() {
        mImageViewList.setSelected(showListView);
        mImageViewGrid.setSelected(!showListView);
    }

    private void updateUI() {
        // isEmptyUI sets the visibilities as a side effect, so the empty or list state is applied
        // even when no layout is chosen.
        if(!isEmptyUI()) {
            if (showListView) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Dividers appear only in list mode; grid mode removes the same instance.
                mRecyclerView.addItemDecoration(mDecoration);
            } else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                mRecyclerView.removeItemDecoration(mDecoration);
            }
            // Keeps the adapter's mode in step with the layout manager just set.
            mListAdapter.enableListView(showListView);
            // Restores the remembered item. For example, position 12 stays visible after switching
            // to the three-column grid, where it sits on row 12 / 3 = 4, counting from zero.
            mRecyclerView.scrollToPosition(firstItemPosition);
        }
    }

    private boolean isEmptyUI() {
        if((mPatients == null) || mPatients.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // The app bar is hidden along with the list whenever there are no patients.
            mBarLayout.setVisibility(View.GONE);
            return true;
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            mBarLayout.setVisibility(View.VISIBLE);
        }
        return false;
    }

    @Override
    public void onItemClick(MyPatients.PatientData data) {
        // Saved because the replace below destroys this view. When the back stack returns,
        // onViewCreated reloads the list and updateUI scrolls back to this item.
        firstItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // The four animations cover enter, exit, pop-enter and pop-exit. addToBackStack lets Back
        // return to this list.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.nav_fragment_container, MyPatientFragment.newInstance(data))
                .addToBackStack(null)
                .commit();
    }
}
