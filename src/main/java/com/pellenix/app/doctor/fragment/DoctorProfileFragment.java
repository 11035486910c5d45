/*
 * Shows the stored active profile in a form that stays read-only until the menu item switches it
 * to editing. A second press copies the fields into the DoctorProfile and sends them to the server
 * through AsClient. The picture button first makes sure storage and camera permissions are held,
 * then lets the user pick from the gallery or take a photo; onActivityResult and onResume hand the
 * result to uploadImage, which compresses and uploads it and stores the returned URL in the active
 * profile. The mobile number is changed in a separate fragment that reports back under
 * REQUEST_CHANGE_MOBILE. mProfile is shared by all these paths and is filled by initProfileData
 * from onViewCreated.
 */
package com.pellenix.app.doctor.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.common.ChangeMobileFragment;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.permission.PermissionsActivity;
import com.pellenix.app.permission.PermissionsChecker;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoctorProfileFragment extends Fragment {
    private static final String TAG = "DoctorProfileFragment";
    /**
     * onActivityResult tells results apart by these request codes, and by REQUEST_PERMISSION, so
     * all four must stay distinct or one result would be handled as another.
     */
    private static final int SELECT_FILE = 1;
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_CHANGE_MOBILE = 2;
    /**
     * initProfileData shows this picture only when the profile's picture URL is null; an empty
     * string is passed on to the loader as it is.
     */
    private static final String NonProfileImage = "http://msk.radnet.com/sites/default/files/styles/small/public/default_images/doctor-placeholder.jpg";
    /**
     * selectImage checks these as one set, so lacking any one of them sends the user to
     * PermissionsActivity before the photo chooser can open.
     */
    private static final String[] PERMISSIONS_READ_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    public static final int REQUEST_PERMISSION = 111;
    Unbinder unbinder;
    /**
     * The menu item flips this, and onPrepareOptionsMenu reads it to pick the Save or Edit title.
     */
    boolean editing = false;
    @BindView(R.id.iv_edit_doctor_pic)
    ImageView mIvEditDoctorPic;
    @BindView(R.id.btn_doctor_upload_pic)
    AppCompatButton mBtnDoctorUploadPic;
    @BindView(R.id.et_doc_fname)
    TextInputEditText mEtDocFname;
    @BindView(R.id.et_doc_lname)
    TextInputEditText mEtDocLname;
    @BindView(R.id.et_doc_phone)
    TextInputEditText mEtDocPhone;
    @BindView(R.id.et_doc_dob)
    TextInputEditText mEtDob;
    @BindView(R.id.btn_dob)
    ImageButton mBtnDob;
    @BindView(R.id.et_doc_reg_no)
    TextInputEditText mEtDocRegNo;
    @BindView(R.id.et_doc_email)
    TextInputEditText mEtDocEmail;
    @BindView(R.id.gender_grp)
    RadioGroup mGenderGrp;
    @BindView(R.id.cb_doc_mobile)
    AppCompatCheckBox mCbDocMobile;
    @BindView(R.id.radio_male)
    RadioButton mRadioMale;
    @BindView(R.id.radio_female)
    RadioButton mRadioFemale;
    @BindView(R.id.doc_gender_view)
    LinearLayout mDocGenderView;
    @BindView(R.id.editable_view)
    LinearLayout mEditableView;
    @BindView(R.id.pb_d_pic)
    ProgressBar mPbDPic;
    @BindView(R.id.et_doc_website)
    TextInputEditText mEtDocWebsite;
    @BindView(R.id.tv_d_change_mobile)
    TextView mTvDChangeMobile;
    PermissionsChecker permissionsChecker;
    /**
     * cameraIntent sets this as the camera app's output target, and uploadImage reads it when the
     * last choice was Camera.
     */
    private File cameraFile;
    private AsClient mAsClient;
    private DoctorProfile mProfile;
    /**
     * Pattern for picked dates, so 5 March 1990 is written as 05-03-1990.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    private View mView;
    /**
     * Holds the last choice from the photo dialog, "Gallery" or "Camera", and uploadImage uses it
     * to choose which file to send. It is null until the first choice.
     */
    private String userChosenTask;
    /**
     * onActivityResult stores a gallery pick here, and onResume uploads it and then clears it.
     */
    private Uri imageUri;

    public DoctorProfileFragment() {
        // Required empty public constructor
    }

    public static DoctorProfileFragment newInstance() {
        return new DoctorProfileFragment();
    }

    /**
     * Handles clicks from all three clickable views in the view binding. The change-mobile case
     * reads mProfile, so it relies on initProfileData having loaded a profile.
     */
    @OnClick({R.id.btn_doctor_upload_pic, R.id.btn_dob, R.id.tv_d_change_mobile})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_dob:
                showDatePicker();
                break;
            case R.id.btn_doctor_upload_pic:
                selectImage();
                break;
            case R.id.tv_d_change_mobile:
                Fragment fragment = ChangeMobileFragment.newInstance(mProfile.getUsersId(), mProfile.getMobileNumber(), mProfile.getCountryCode());
                // The target fragment and request code let ChangeMobileFragment return its result
                // to this fragment's onActivityResult as REQUEST_CHANGE_MOBILE.
                fragment.setTargetFragment(this, REQUEST_CHANGE_MOBILE);
                // This screen is replaced in the container and the change is added to the back
                // stack, so Back returns here and rebuilds this view.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                        .replace(R.id.nav_fragment_container, fragment)
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }

    /**
     * The chooser dialog is built first but shown only when every permission is held. Otherwise
     * the user is sent to request them, and onActivityResult calls this method again once
     * PERMISSIONS_GRANTED comes back.
     */
    private void selectImage() {
        final CharSequence[] items = {"Gallery", "Camera", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choices are matched by label text, so the strings in items and the checks here
                // must agree.
                if (items[item].equals("Gallery")) {
                    userChosenTask = "Gallery";
                    galleryIntent();
                } else if (items[item].equals("Camera")) {
                    userChosenTask = "Camera";
                    cameraIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });

        if (permissionsChecker.lacksPermissions(PERMISSIONS_READ_STORAGE)) {
            startPermissionsActivity(PERMISSIONS_READ_STORAGE);
        } else {
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Opens the date dialog at today's date rather than at the date already in the field, and
     * writes the chosen date into mEtDob.
     */
    private void showDatePicker() {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                // The dialog's month is zero-based like Calendar.MONTH, so it is set without
                // adjustment.
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                mEtDob.setText(mFormat.format(c.getTime()));
            }
        }, year, month, day);
        dpd.show();
    }

    /**
     * Asks for an image from the external media store, and the chosen URI comes back under
     * SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    private void cameraIntent() {
        // The file is named from the current time in milliseconds, so each capture gets its own
        // file in the profile image directory.
        cameraFile = new File(Utils.createOrGetProfileImageDir(getActivity()), System.currentTimeMillis() + ".jpg");
        // The camera app is given a content URI from FileProvider rather than a file path. The
        // authority is the package name plus ".provider" and must match a provider declared in the
        // manifest.
        Uri photoURI = FileProvider.getUriForFile(getActivity(),
                getActivity().getApplicationContext().getPackageName() + ".provider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This lets the camera app use the URI it is handed for its output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (photoURI != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void startPermissionsActivity(String... permissions) {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, permissions);
    }

    /**
     * A camera result is uploaded at once from cameraFile, while a gallery result is only stored
     * in imageUri for onResume to upload. Any other result code is ignored, and so is any code
     * other than PERMISSIONS_GRANTED for the permission request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                    selectImage();
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    uploadImage(null);
                }
                break;
            case SELECT_FILE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        imageUri = data.getData();
                    } else {
                        Toast.makeText(getActivity(), "Unable to Pickup Image", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case REQUEST_CHANGE_MOBILE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The new number is also saved to the stored active profile, because
                        // initProfileData reloads mProfile from there when this view is rebuilt.
                        mProfile.setMobileNumber(data.getStringExtra("extra_mobile"));
                        Utils.setActiveProfile(getContext(), mProfile, Utils.getRollType());
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the edit/save item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_doctor_profile, container, false);
        unbinder = ButterKnife.bind(this, view);
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        // The cast requires this fragment to be hosted by DoctorActivity; the upload and save
        // callbacks make the same cast.
        ActionBar actionBar = ((DoctorActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle("Profile");
        permissionsChecker = new PermissionsChecker(getActivity());
        // Role 1 is the doctor; only doctors get the website field
        mEtDocWebsite.setVisibility(Utils.getRollType() == 1
                ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mView = view;
        // Role 2 hides the registration number and the show-mobile checkbox, but setSaveData still
        // copies their values.
        if (Utils.getRollType() == 2) {
            mEtDocRegNo.setVisibility(View.GONE);
            mCbDocMobile.setVisibility(View.GONE);
        }
        initProfileData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A gallery pick is uploaded here rather than in onActivityResult. Clearing the field
        // afterwards stops a later resume from sending the same picture again.
        if (imageUri != null)
            uploadImage(imageUri);
        imageUri = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view field, which the upload callback tests through mPbDPic.
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit_save, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This takes the edit/save action to be the first item of menu_edit_save.
        MenuItem item = menu.getItem(0);
        item.setTitle(getString(editing ? R.string.save : R.string.edit));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_save) {
            editing = !editing;
            setEditableView(editing, mEditableView);
            // The title still reflects the state before the toggle. If editing was true, the title
            // is Save, editing becomes false, the form is locked and the profile is saved; if
            // editing was false, the title is Edit and the form just unlocks.
            if (item.getTitle().toString().equals(getString(R.string.save))) {
                saveProfile();
            }
            // Rebuilding the menu runs onPrepareOptionsMenu, which swaps the title for the new
            // state.
            getActivity().invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the file from cameraFile or from the gallery URI's real path, compresses it with
     * Compressor, and posts it as a multipart part named profile_pic for the current user id. The
     * camera path passes null because cameraFile is used instead.
     */
    private void uploadImage(Uri uri) {
        mPbDPic.setVisibility(View.VISIBLE);
        File file = userChosenTask.equalsIgnoreCase("camera") ? cameraFile : new File(Utils.getRealPathWithoutExternalUri(getActivity(), uri));
        try {
            File compressFile = new Compressor(getContext()).compressToFile(file);
            RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), compressFile);
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("profile_pic", compressFile.getName(), image);
            mAsClient.uploadDocImage(mProfile.getUsersId(), imagePart).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                    // mPbDPic is null after onDestroyView unbinds, so a reply that arrives after
                    // the view is gone is dropped.
                    if (mPbDPic == null) return;
                    mPbDPic.setVisibility(View.GONE);
                    JsonObject imageObject = response.body();
                    // Success needs a body whose status is 1. Anything else reloads the form from
                    // the stored profile and shows a generic message.
                    if (imageObject != null && imageObject.has("status") && imageObject.get("status").getAsInt() == 1) {
                        String profileUrl = imageObject.get("profile_pic").getAsString();
                        mProfile.setProfilePic(profileUrl);
                        Utils.setActiveProfile(getActivity(), mProfile, Utils.getRollType());
                        Utils.loadCropCircularImage(getActivity(), profileUrl, mIvEditDoctorPic);
                        ((DoctorActivity) getActivity()).updateDrawerView();
                    } else {
                        initProfileData();
                        Toast.makeText(getActivity(), "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    if (mPbDPic == null) return;
                    mPbDPic.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveProfile() {
        // The form is copied into mProfile before the request, so mProfile holds unsaved edits
        // until the server answers. Failure paths that call initProfileData reload it from the
        // stored copy. Without a profile there is nothing to fill, so nothing is sent.
        if (mProfile == null) return;
        // The form is copied into mProfile first, so the request carries the edited values.
        setSaveData();
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), "Save Profile", "Saving ...");
        Call<JsonObject> call;
        // Role 1 goes to editDocProfile, and any other role goes to editStaffProfile.
        if (Utils.getRollType() == 1) {
            call = mAsClient.editDocProfile(mProfile);
        } else {
            call = mAsClient.editStaffProfile(mProfile);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // The dialog is closed before the isAdded check, so it closes even when the
                // fragment has been detached.
                progressDialog.dismiss();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    JsonObject saveObj = response.body();
                    if (saveObj != null && saveObj.has("status") && saveObj.get("status").getAsInt() == 1) {
                        // The display name is rebuilt from the edited parts, so first name "A" and
                        // last name "B" give "A B".
                        mProfile.setName(mProfile.getFirstName().concat(" ").concat(mProfile.getLastName()));
                        if (Utils.getRollType() == 1)
                            Utils.setActiveProfile(getActivity(), mProfile, 1);
                        else
                            Utils.setActiveProfile(getActivity(), mProfile, 2);
                        Toast.makeText(getActivity(), "Data Saved...", Toast.LENGTH_SHORT).show();
                        ((DoctorActivity) getActivity()).updateDrawerView();
                    } else {
                        initProfileData();
                        // Shows the server's message when the body has a non-null string under
                        // "message", and a generic text otherwise.
                        Toast.makeText(getActivity(), saveObj == null || saveObj.get("message") == null
                                || saveObj.get("message").getAsString() == null ? "Something went wrong!!!"
                                : saveObj.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On an HTTP error only the code and reason are shown, such as "500 Internal
                    // Server Error"; mProfile and the form keep the unsent edits.
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                initProfileData();
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies every form field into mProfile, including those hidden for role 2. Gender is the
     * lower-cased label of the male radio when it is checked; any other state, including nothing
     * checked, gives the female label.
     */
    private void setSaveData() {
        mProfile.setFirstName(mEtDocFname.getText().toString());
        mProfile.setLastName(mEtDocLname.getText().toString());
        mProfile.setMobileNumber(mEtDocPhone.getText().toString());
        mProfile.setDisplay(mCbDocMobile.isChecked());
        mProfile.setMedicalRegistrationNumber(mEtDocRegNo.getText().toString());
        mProfile.setEmail(mEtDocEmail.getText().toString());
        mProfile.setDob(mEtDob.getText().toString());
        mProfile.setWebsite(mEtDocWebsite.getText().toString());
        if (mGenderGrp.getCheckedRadioButtonId() == R.id.radio_male)
            mProfile.setGender(mRadioMale.getText().toString().toLowerCase());
        else
            mProfile.setGender(mRadioFemale.getText().toString().toLowerCase());
    }

    /**
     * Replaces mProfile with the stored active profile when one exists and keeps the current
     * object otherwise, then fills the form and locks it. The gender radios are left as they are
     * when gender is null or empty; any other value than "male", ignoring case, checks female.
     */
    private void initProfileData() {
        Object storedProfile = Utils.getActiveProfile(getActivity());
        if (storedProfile != null)
            mProfile = (DoctorProfile) storedProfile;
        if (mProfile != null) {
            Utils.loadCropCircularImage(getActivity(), mProfile.getProfilePic() == null
                    ? NonProfileImage : mProfile.getProfilePic(), mIvEditDoctorPic);
            mEtDocFname.setText(mProfile.getFirstName());
            mEtDocLname.setText(mProfile.getLastName());
            mEtDocPhone.setText(mProfile.getMobileNumber());
            mCbDocMobile.setChecked(mProfile.isDisplay());
            mEtDocRegNo.setText(mProfile.getMedicalRegistrationNumber());
            mEtDocEmail.setText(mProfile.getEmail());
            mEtDocWebsite.setText(mProfile.getWebsite());
            mEtDob.setText(mProfile.getDob());
            if (mProfile.getGender() != null && !mProfile.getGender().isEmpty()) {
                if (mProfile.getGender().equalsIgnoreCase("male"))
                    mRadioMale.setChecked(true);
                else
                    mRadioFemale.setChecked(true);
            }
        }
        // The form ends up read-only here, also after the failed saves and uploads that call this
        // method.
        setEditableView(false, mEditableView);
    }

    /**
     * Walks the view tree depth first and enables or disables only leaf views. Groups keep their
     * own state, so nested layouts such as the gender RadioGroup are reached through their
     * buttons.
     */
    private void setEditableView(boolean enable, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                setEditableView(enable, (ViewGroup) view);
            } else {
                view.setEnabled(enable);
            }
        }
    }
}
