/*
 * Shows a doctor's assistants in a list and lets the user add or remove one through dialogs,
 * sending each change to the server through the application's AsClient. onCreateView binds views
 * and gets the client, then onViewCreated attaches StaffAdapter and loads the list. Each
 * successful add or remove calls getStaffInfo again instead of editing the list locally.
 * mStaffProfileList is the shared state: getStaffInfo replaces it, and StaffAdapter and the row
 * remove button read it by position. Each network callback dismisses its progress dialog first,
 * then returns early if the fragment is no longer added.
 */
package com.pellenix.app.doctor.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.annotations.SerializedName;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.assistance.StaffProfile;
import com.pellenix.app.common.BaseActivity;
import com.pellenix.app.model.Result;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;
import com.rilixtech.CountryCodePicker;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyStaffFragment extends Fragment {

    private static final String TAG = "MyStaffFragment";
    /**
     * Latest list of assistants from the server. getStaffInfo replaces it as a whole, and
     * StaffAdapter and the remove button index into it by adapter position, so its order is the
     * row order.
     */
    private List<StaffProfile> mStaffProfileList = new ArrayList<>();
    private StaffAdapter mStaffAdapter;
    private ActionBar mActionBar;
    private EditText mEditFirstName;
    private EditText mEditLastName;
    private EditText mEditTextMobile;
    private CountryCodePicker mCountryCodePicker;
    /**
     * Request body built from the add dialog only after every field passes validation. addNewStaff
     * sends whatever value was assigned last.
     */
    private NewStaff mNewStaff;
    /**
     * Client taken from the application in onCreateView. All three network methods need it set
     * before they run.
     */
    private AsClient mAsClient;
    /**
     * Handle returned by ButterKnife.bind; onDestroyView uses it to release the bound views.
     */
    Unbinder unbinder;

    @BindView(R.id.rv_list)
    RecyclerView mRvMyStaff;

    @BindView(R.id.pb_list)
    ProgressBar mPbMyStaff;

    @BindView(R.id.emptyList)
    TextView mEmptyStaff;

    public static MyStaffFragment newInstance() {

        Bundle args = new Bundle();

        MyStaffFragment fragment = new MyStaffFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);

        unbinder = ButterKnife.bind(this, v);

        // These casts assume the host is a BaseActivity running in a JSHApplication; any other
        // host throws ClassCastException here.
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        mActionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (mActionBar != null)
            mActionBar.setTitle("My Assistants");

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is attached before the first fetch so that notifyDataSetChanged in
        // getStaffInfo has an adapter to refresh.
        mStaffAdapter = new StaffAdapter();
        mRvMyStaff.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvMyStaff.setAdapter(mStaffAdapter);

        getStaffInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turning the menu on in onStart and off in onStop means the add item shows only while
        // this fragment is started.
        setHasOptionsMenu(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        setHasOptionsMenu(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onCreateView through the handle kept in unbinder.
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_add_new, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than the add item goes to default handling, so the host's own menu items
        // still work.
        if (item.getItemId() != R.id.menu_add_staff) {
            return super.onOptionsItemSelected(item);
        }
        getStaffInfoDialog();
        return true;
    }

    /**
     * Builds and shows the add assistant dialog. The dialog is closed on success in addNewStaff,
     * not here.
     */
    private void getStaffInfoDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Assistant Info");
        // Not cancelable, so back or a tap outside cannot close it; only Cancel or a successful
        // add does.
        builder.setCancelable(false);

        builder.setView(getNewStaffDialogView());
        // A null listener still creates the button, which getButton in onShow must find.
        builder.setPositiveButton("Continue", null);
        builder.setNegativeButton("Cancel", null);

        final AlertDialog dialog = builder.create();

        // Dialog buttons exist only once the dialog is shown, so the click handler is swapped in
        // onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface d) {

                // Replace the default listener so the dialog stays open while input is invalid
                Button b = ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String firstName = mEditFirstName.getText().toString();
                        String lastName = mEditLastName.getText().toString();
                        String mobile = mEditTextMobile.getText().toString();

                        // Checks run in order and stop at the first failure, so each click marks
                        // only one field. For example, an empty last name with mobile "12345"
                        // marks only the last name.
                        if (TextUtils.isEmpty(firstName)) {
                            mEditFirstName.setError("Please First Name");
                        } else if (TextUtils.isEmpty(lastName)) {
                            mEditLastName.setError("Please Last Name");
                        } else if (TextUtils.isEmpty(mobile) || mobile.length() != 10) {
                            mEditTextMobile.setError("Invalid Mobile Number");
                        } else {
                            // The country code comes from the picker, not from the typed number,
                            // and is sent as its own field.
                            mNewStaff = new NewStaff(firstName, lastName, mobile, mCountryCodePicker.getSelectedCountryCode());
                            // The dialog is passed on so it closes only after the server confirms
                            // the add.
                            addNewStaff(d);
                        }
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Creates new input views on each call and stores them in the fields the Continue handler
     * reads, so the handler always reads the inputs of the latest dialog.
     */
    public View getNewStaffDialogView()
    {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        // One params object is shared by the container and all four children: full width, and as
        // tall as the content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        mEditFirstName = new EditText(getActivity());
        mEditFirstName.setLayoutParams(lp);
        mEditFirstName.setHint("Enter First Name");
        mEditFirstName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_person_24dp, 0, 0, 0);
        mEditFirstName.setCompoundDrawablePadding(8);
        mEditFirstName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        mEditFirstName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEditFirstName.setMaxLines(1);

        mEditLastName = new EditText(getActivity());
        mEditLastName.setLayoutParams(lp);
        mEditLastName.setHint("Enter Last Name");
        mEditLastName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_person_24dp, 0, 0, 0);
        mEditLastName.setCompoundDrawablePadding(8);
        mEditLastName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        mEditLastName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEditLastName.setMaxLines(1);

        mCountryCodePicker = new CountryCodePicker(getContext());
        mCountryCodePicker.setLayoutParams(lp);
        mCountryCodePicker.showFullName(true);
        mCountryCodePicker.setPaddingRelative(16, 16, 16, 16);
        // Preselects dialling code 91 until the user picks another.
        mCountryCodePicker.setCountryForPhoneCode(91);

        mEditTextMobile = new EditText(getActivity());
        mEditTextMobile.setLayoutParams(lp);
        mEditTextMobile.setHint("Enter Mobile Number");
        mEditTextMobile.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_phone_android_24dp, 0, 0, 0);
        mEditTextMobile.setCompoundDrawablePadding(8);
        mEditTextMobile.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditTextMobile.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditTextMobile.setMaxLines(1);

        // The order of these addView calls sets the top-to-bottom order of the form.
        linearLayout.addView(mEditFirstName);
        linearLayout.addView(mEditLastName);
        linearLayout.addView(mCountryCodePicker);
        linearLayout.addView(mEditTextMobile);

        return linearLayout;
    }

    private void addNewStaff(final DialogInterface dialogInterface) {

        // Both callbacks dismiss this before the isAdded check, so it closes even when the
        // fragment is gone.
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), "New Assistant", "Creating new Assistant...");

        mAsClient.addStaff(mNewStaff).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Result result = response.body();
                    // Status 1 means success. Any other status leaves the add dialog open so the
                    // user can correct the input and retry.
                    if (result != null && result.getStatus() == 1) {
                        dialogInterface.dismiss();
                        // Reloads the whole list instead of inserting the new entry locally.
                        getStaffInfo();
                    } else {
                        // Shows the server's message, or a generic one when the body is missing.
                        Toast.makeText(getActivity(), result != null ? result.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // HTTP errors show the status code and reason, e.g. "500 Internal Server
                    // Error".
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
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

    /**
     * Fetches the full assistant list and swaps it into mStaffProfileList. It runs when the view
     * is first created and after each successful add or remove.
     */
    private void getStaffInfo()
    {
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), null, "Getting Assistants list...");

        mAsClient.getStaffInfo().enqueue(new Callback<StaffProfile>() {
            @Override
            public void onResponse(@NonNull Call<StaffProfile> call, @NonNull Response<StaffProfile> response) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    StaffProfile myStaffResponse = response.body();
                    if (myStaffResponse != null && myStaffResponse.getStatus() == 1) {
                        // Replaces the list reference. The adapter reads this field on every call,
                        // so it sees the new list without being rebuilt.
                        mStaffProfileList = myStaffResponse.getData();
                        mStaffAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), myStaffResponse != null ? myStaffResponse.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                    // Runs on every outcome, so the empty message matches whatever list is held
                    // after the call.
                    updateEmptyView();
                } else {
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                    updateEmptyView();
                }
            }

            @Override
            public void onFailure(@NonNull Call<StaffProfile> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                updateEmptyView();
            }
        });
    }

    /**
     * Shows the empty message when the list is null or has no entries; otherwise shows the list
     * and refreshes it.
     */
    private void updateEmptyView() {
        if (mStaffProfileList == null || mStaffProfileList.isEmpty()) {
            mEmptyStaff.setVisibility(View.VISIBLE);
            mRvMyStaff.setVisibility(View.GONE);
        } else {
            mEmptyStaff.setVisibility(View.GONE);
            mRvMyStaff.setVisibility(View.VISIBLE);
            mRvMyStaff.setLayoutManager(new LinearLayoutManager(getActivity()));
            mStaffAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads mStaffProfileList directly, so notifyDataSetChanged is needed whenever that field is
     * replaced.
     */
    private class StaffAdapter extends RecyclerView.Adapter<StaffViewHolder> {

        @Override
        public StaffViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_staff, parent, false);
            return new StaffViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StaffViewHolder holder, int position) {
            StaffProfile staffProfile = mStaffProfileList.get(position);
            Utils.loadCropCircularImage(getActivity(), staffProfile.getProfilePic(), holder.mIvItemStaffProfile);
            holder.mTvItemStaffName.setText(staffProfile.getName());
            holder.mTvItemStaffMobile.setText("Mobile : ".concat(staffProfile.getMobileNumber()));
            // A null or empty email or gender is shown as "-", e.g. "E-Mail : -".
            holder.mTvItemStaffEmail.setText("E-Mail : ".concat(staffProfile.getEmail() == null || staffProfile.getEmail().isEmpty() ? "-" : staffProfile.getEmail()));
            holder.mTvItemStaffGender.setText("Gender : ".concat(staffProfile.getGender() == null || staffProfile.getGender().isEmpty() ? "-" : staffProfile.getGender()));
        }

        @Override
        public int getItemCount() {
            return mStaffProfileList.size();
        }
    }

    /**
     * Declared as an inner, non-static class so the remove handler can read mStaffProfileList and
     * call showRemoveAlert.
     */
    class StaffViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_item_staff_profile)
        ImageView mIvItemStaffProfile;

        @BindView(R.id.tv_item_staff_name)
        TextView mTvItemStaffName;

        @BindView(R.id.tv_item_staff_mobile)
        TextView mTvItemStaffMobile;

        @BindView(R.id.tv_item_staff_email)
        TextView mTvItemStaffEmail;

        @BindView(R.id.tv_item_staff_gender)
        TextView mTvItemStaffGender;

        @BindView(R.id.ib_d_staff_remove)
        ImageButton mIbDStaffRemove;

        StaffViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            mIbDStaffRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, so it matches the row's current place in the
                    // list rather than its place when it was bound.
                    int position = getAdapterPosition();
                    StaffProfile staffProfile = mStaffProfileList.get(position);
                    showRemoveAlert(staffProfile);
                }
            });
        }
    }

    /**
     * Asks for confirmation. Only Yes calls removeStaff; No just closes the dialog.
     */
    private void showRemoveAlert(final StaffProfile staffProfile) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("Do you want to remove this Assistant ?");
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeStaff(staffProfile);
            }
        });

        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    /**
     * Sends the removal by the assistant's user id. On status 1 it shows the server's message and
     * reloads the list.
     */
    private void removeStaff(final StaffProfile staffProfile)
    {
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), "Remove Assistant", "removing Assistant ...");

        mAsClient.removeStaff(staffProfile.getUsersId()).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.getStatus() == 1) {
                        Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        getStaffInfo();
                    } else {
                        Toast.makeText(getActivity(), result != null ? result.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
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

    /**
     * Request body for adding an assistant. Each SerializedName value is the JSON key Gson uses
     * for that field.
     */
    public class NewStaff {
        @SerializedName("first_name")
        private String firstName;

        @SerializedName("last_name")
        private String lastName;

        @SerializedName("mobile_number")
        private String mobileNumber;

        @SerializedName("country_code")
        private String countryCode;

        public NewStaff(String firstName, String lastName, String mobileNumber, String countryCode) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.mobileNumber = mobileNumber;
            this.countryCode = countryCode;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }
    }

}
