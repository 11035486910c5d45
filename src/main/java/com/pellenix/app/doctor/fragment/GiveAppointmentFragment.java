/*
 * Shows a doctor's patient list and lets the doctor start booking an appointment, either for a
 * listed patient or for one created on the spot. onCreateView sets up the action bar, API client
 * and active profile. onViewCreated then attaches the adapter and fetches the patients, which are
 * sorted by name before the adapter receives them. Typing in the options-menu search view filters
 * the adapter. The add button opens a form dialog whose fields live in shared members; a valid
 * submit fills mNewPatientData, posts it, and on success offers a prompt that swaps in
 * BookAppointmentFragment, the same screen a tapped row opens.
 */
package com.pellenix.app.doctor.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.pellenix.app.doctor.adpater.PatientListAdapter;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.doctor.model.MyPatients;
import com.pellenix.app.doctor.model.SearchPatient;
import com.pellenix.app.model.NewPatientData;
import com.pellenix.app.model.Result;
import com.pellenix.app.patient.fragment.BookAppointmentFragment;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;
import com.rilixtech.CountryCodePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's row click listener, so taps on patient rows arrive in onItemClick below.
 */
public class GiveAppointmentFragment extends Fragment implements PatientListAdapter.IPatientClickListener {

    private static final String TAG = "GiveAppointmentFragment";
    private static final String KEY_F_NAME = "first_name";
    private static final String KEY_L_NAME = "last_name";
    private static final String KEY_MOBILE = "mobile_number";
    private static final int SEARCH_QUERY_THRESHOLD = 3;
    //views
    @BindView(R.id.pb_d_search_patient)
    ProgressBar mPbDSearchPatient;
    @BindView(R.id.rv_d_search_patient)
    RecyclerView mRvDSearchPatient;
    @BindView(R.id.tv_d_empty_patient)
    TextView mTvDEmptyPatient;
    @BindView(R.id.btn_d_add_patient)
    AppCompatButton mBtnDAddPatient;
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it, after which the bound
     * view fields are null.
     */
    Unbinder unbinder;
    //action bar
    private ActionBar mActionBar;
    /**
     * Set only when an activity is attached during onCreateView; the adapter and both dialog
     * builders use it.
     */
    private Context mContext;
    //search view
    private SearchView searchView;
    //search list
    private List<SearchPatient.Data> mSearchList = new ArrayList<>();
    private AsClient mAsClient;
    private DoctorProfile mDoctorProfile;
    /**
     * A single instance that the form's submit handler fills and that addNewPatient, its callbacks
     * and giveAppointment all read; it is reused rather than recreated for each add attempt.
     */
    private NewPatientData mNewPatientData = new NewPatientData();
    private CountryCodePicker mCountryCodePicker;
    /**
     * Recreated by getNewPatientDialogView each time the add dialog opens; the submit handler
     * reads whichever set was built last.
     */
    private EditText mEditFirstName;
    private EditText mEditLastName;
    private EditText mEditTextMobile;
    private EditText mEtOtp;

    private PatientListAdapter mListAdapter;
    /**
     * Replaced wholesale by the list in a successful response; updateUI treats null or empty as
     * having no patients.
     */
    private List<MyPatients.PatientData> mPatients = new ArrayList<>();

    public GiveAppointmentFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty arguments bundle; nothing in this class reads arguments back.
     */
    public static GiveAppointmentFragment newInstance() {

        Bundle args = new Bundle();

        GiveAppointmentFragment fragment = new GiveAppointmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_give_appoinment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Context, title and API client are set only when an activity is attached; the casts
        // require the host to be DoctorActivity and the application to be JSHApplication.
        if (getActivity() != null) {
            mContext = getContext();
            mActionBar = ((DoctorActivity) getActivity()).getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.setTitle("Give Appointment");
            }
            mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        }
        // Cast to DoctorProfile because its user and role ids are copied into every new patient
        // and every selected patient.
        mDoctorProfile = (DoctorProfile) Utils.getActiveProfile(getActivity());
        // Hidden until the first response arrives, when updateUI decides between the empty text
        // and the list.
        mTvDEmptyPatient.setVisibility(View.GONE);
        // Without this, onCreateOptionsMenu is not called and the search view is never installed.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the row click listener.
        mListAdapter = new PatientListAdapter(mContext, true, this);
        mRvDSearchPatient.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvDSearchPatient.addItemDecoration(
                new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRvDSearchPatient.setAdapter(mListAdapter);
        // Runs after the adapter is set, because the response handler pushes the sorted list into
        // mListAdapter.
        getPatientList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        // The menu resource must declare this support SearchView as the item's action view for the
        // cast to hold; the reference is kept in a field because addNewPatient later writes a
        // query into it.
        searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setQueryHint("Enter Min. 3 characters to search");
        search(searchView, menuItem);
    }

    private void search(SearchView searchView, final MenuItem item) {

        // Only text changes drive the list: every change, including clearing to empty, goes to the
        // adapter's filter, while submit returns false so the SearchView keeps its default
        // handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                mListAdapter.getFilter().filter(newText);
                return true;
            }
        });

    }

    /**
     * A progress dialog covers the whole request; both callbacks dismiss it before anything else,
     * so it closes on success, error or failure.
     */
    private void getPatientList() {
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(),
                "Patients", "Getting patients list...");
        mAsClient.getPatientInfo().enqueue(new Callback<MyPatients>() {
            @Override
            public void onResponse(@NonNull Call<MyPatients> call,
                                   @NonNull Response<MyPatients> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    MyPatients patients = response.body();
                    // Status 1 marks success; any other status or an empty body shows the server
                    // message or a fallback text and keeps the previous list.
                    if (patients != null && patients.getStatus() == 1) {
                        mPatients = patients.getPatientData();
                        // Sorts in place, case-insensitively by full name, so "bob", "Alice"
                        // becomes "Alice", "bob".
                        Collections.sort(mPatients, new Comparator<MyPatients.PatientData>() {
                            @Override
                            public int compare(MyPatients.PatientData p1, MyPatients.PatientData p2) {
                                return p1.getName().compareToIgnoreCase(p2.getName());
                            }
                        });
                        mListAdapter.setPatientData(mPatients);
                    } else {
                        Toast.makeText(getActivity(), patients != null ? patients.getMessage() :
                                "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(),
                            response.code() + " " + response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                // Runs for every onResponse outcome, toggling the empty text against mPatients;
                // onFailure does not call it, so the views keep their prior visibility after a
                // network error.
                updateUI();
            }

            @Override
            public void onFailure(@NonNull Call<MyPatients> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows exactly one of the empty text and the list, based on whether any patients were loaded.
     */
    private void updateUI() {
        if (mPatients == null || mPatients.isEmpty()) {
            mTvDEmptyPatient.setVisibility(View.VISIBLE);
            mRvDSearchPatient.setVisibility(View.GONE);
        } else {
            mTvDEmptyPatient.setVisibility(View.GONE);
            mRvDSearchPatient.setVisibility(View.VISIBLE);
        }
    }

    private void updateSearchView(boolean isSearchEmpty) {
        if (isSearchEmpty) {
            mTvDEmptyPatient.setVisibility(View.VISIBLE);
            mRvDSearchPatient.setVisibility(View.GONE);
        } else {
            mTvDEmptyPatient.setVisibility(View.GONE);
            mRvDSearchPatient.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attached to the add-patient button by the view binding.
     */
    @OnClick(R.id.btn_d_add_patient)
    public void onViewClicked() {
        getPatientInfo();
    }

    private void getPatientInfo() {
        // Not cancelable, so back presses and outside taps do not close the form; only Cancel or
        // the submit flow does.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle("Patient Info");
        mBuilder.setCancelable(false);
        mBuilder.setView(getNewPatientDialogView());
        // A null listener here means the builder does not auto-dismiss on Continue; the real
        // handler is attached in onShow, when the button exists, which lets validation keep the
        // dialog open on bad input.
        mBuilder.setPositiveButton("Continue", null);
        mBuilder.setNegativeButton("Cancel", null);
        final AlertDialog mDialog = mBuilder.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button mButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String first = mEditFirstName.getText().toString();
                        String last = mEditLastName.getText().toString();
                        String mobile = mEditTextMobile.getText().toString();
                        // Checks stop at the first failing field and set an error on it while the
                        // dialog stays open. The mobile number only needs six or more characters:
                        // "12345" fails, "123456" passes.
                        if (TextUtils.isEmpty(first)) {
                            mEditFirstName.setError("Please First Name");
                        } else if (TextUtils.isEmpty(last)) {
                            mEditLastName.setError("Please Last Name");
                        } else if (TextUtils.isEmpty(mobile) || mobile.length() < 6) {
                            mEditTextMobile.setError("Invalid Mobile Number");
                        } else {
                            mNewPatientData.setFirstName(first);
                            mNewPatientData.setLastName(last);
                            mNewPatientData.setMobileNumber(mobile);
                            // Country code comes from the picker; user and role ids come from the
                            // doctor profile loaded in onCreateView.
                            mNewPatientData.setCountryCode(mCountryCodePicker.getSelectedCountryCode());
                            mNewPatientData.setUserId(mDoctorProfile.getUsersId());
                            mNewPatientData.setRoleId(mDoctorProfile.getRoleId());
                            // The dialog is handed over so the request callback can close it; it
                            // stays open while the request runs.
                            addNewPatient(dialog);
                        }
                    }
                });
            }
        });
        mDialog.show();
    }

    /**
     * Builds the form in code; each call makes new views and replaces the field references used by
     * the submit handler. All four children share one params object, full width and wrapped
     * height.
     */
    public View getNewPatientDialogView() {
        LinearLayout mLinearLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(mParams);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        mEditFirstName = new EditText(getActivity());
        mEditFirstName.setLayoutParams(mParams);
        mEditFirstName.setHint("Enter First Name");
        // Drawable padding here and the picker's padding below are raw pixels, not dp.
        mEditFirstName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_person_24dp, 0, 0, 0);
        mEditFirstName.setCompoundDrawablePadding(8);
        mEditFirstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        mEditFirstName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEditFirstName.setMaxLines(1);

        mEditLastName = new EditText(getActivity());
        mEditLastName.setLayoutParams(mParams);
        mEditLastName.setHint("Enter Last Name");
        mEditLastName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_person_24dp, 0, 0, 0);
        mEditLastName.setCompoundDrawablePadding(8);
        mEditLastName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        mEditLastName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEditLastName.setMaxLines(1);

        mCountryCodePicker = new CountryCodePicker(getContext());
        mCountryCodePicker.setLayoutParams(mParams);
        mCountryCodePicker.showFullName(true);
        mCountryCodePicker.setPaddingRelative(16, 16, 16, 16);
        mCountryCodePicker.setCountryForPhoneCode(91);

        mEditTextMobile = new EditText(getActivity());
        mEditTextMobile.setLayoutParams(mParams);
        mEditTextMobile.setHint("Enter Mobile Number");
        mEditTextMobile.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_phone_android_24dp, 0, 0, 0);
        mEditTextMobile.setCompoundDrawablePadding(8);
        mEditTextMobile.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditTextMobile.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditTextMobile.setMaxLines(1);

        // Children stack vertically in this order: first name, last name, country picker, mobile.
        mLinearLayout.addView(mEditFirstName);
        mLinearLayout.addView(mEditLastName);
        mLinearLayout.addView(mCountryCodePicker);
        mLinearLayout.addView(mEditTextMobile);
        return mLinearLayout;
    }

    /**
     * Posts mNewPatientData; like getPatientList, both callbacks dismiss the progress dialog
     * first.
     */
    private void addNewPatient(final DialogInterface parentDialog) {
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(),
                "New Patient", "Creating new patient...");
        mAsClient.addPatient(mNewPatientData).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    Result result = response.body();
                    // A non-1 status or empty body shows the server message, closes the form and
                    // searches the list for the entered mobile number.
                    if (result == null || result.getStatus() != 1) {
                        Toast.makeText(getActivity(), result != null ? result.getMessage() : null,
                                Toast.LENGTH_SHORT).show();
                        parentDialog.dismiss();
                        // Expands the search view so the query is visible; setQuery then changes
                        // the text, which runs the adapter filter through the listener set in
                        // search.
                        searchView.setIconified(false);
                        searchView.setQuery(mNewPatientData.getMobileNumber(), true);
                    } else {
                        parentDialog.dismiss();
                        // Stores the returned patient id and builds the display name, e.g. "First"
                        // and "Last" become "First Last", before the appointment prompt reads it.
                        mNewPatientData.setPatientId(result.getPatientId());
                        mNewPatientData.setName(mNewPatientData.getFirstName().concat(" ")
                                .concat(mNewPatientData.getLastName()));
                        giveAppointment(mNewPatientData);
                    }
                } else {
                    // An HTTP error only shows a toast; the form stays open so the user can submit
                    // again.
                    Toast.makeText(getActivity(),
                            response.code() + " " + response.message(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks whether to go on to booking. Continue replaces the container with
     * BookAppointmentFragment for this patient, with slide animations and a back stack entry so
     * Back returns here. The message reads name and mobile from mNewPatientData, which is the same
     * object as patientData at the only call site.
     */
    private void giveAppointment(final NewPatientData patientData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.nav_fragment_container,
                                BookAppointmentFragment.newInstance(patientData))
                        .addToBackStack(null)
                        .commit();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.setTitle("Give Appointment");
        builder.setMessage(getString(R.string.p_added_msg)
                .concat("\nPatient : ").concat(mNewPatientData.getName())
                .concat("\nMobile : ").concat(mNewPatientData.getMobileNumber()));
        builder.create().show();
    }

    /**
     * Maps the tapped row into a SearchPatient.Data, adds the doctor's user and role ids, and
     * opens the booking screen without the custom animations used after adding a patient.
     */
    @Override
    public void onItemClick(MyPatients.PatientData patientData) {
        SearchPatient.Data data = new SearchPatient.Data();
        data.setFirstName(patientData.getFirstName());
        data.setLastName(patientData.getLastName());
        data.setName(patientData.getName());
        data.setPatientId(patientData.getPatientId());
        data.setMobileNumber(patientData.getMobileNumber());
        data.setUserId(mDoctorProfile.getUsersId());
        data.setRoleId(mDoctorProfile.getRoleId());
        getFragmentManager().beginTransaction()
                .replace(R.id.nav_fragment_container,
                        BookAppointmentFragment.newInstance(data))
                .addToBackStack(null)
                .commit();
    }

}
