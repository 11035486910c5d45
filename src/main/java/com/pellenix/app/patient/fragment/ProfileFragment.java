/*
 * Shows and edits the patient profile returned by Utils.getActiveProfile. initProfileData fills
 * the form and locks its inputs, and the single options-menu item switches edit mode on and off.
 * Leaving edit mode runs setSaveData, which validates the fields, copies them into mProfile and
 * posts the profile through saveProfile; if the server rejects the save or the request fails, the
 * form is refilled from the stored profile. A new picture comes from the gallery or the camera
 * after selectImage checks permissions, comes back through onActivityResult, and is sent by
 * uploadImage; gallery picks wait in imageUri until onResume. Changing the mobile number opens
 * ChangeMobileFragment with this fragment as its target and stores the number it returns.
 */
package com.pellenix.app.patient.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.permission.PermissionsActivity;
import com.pellenix.app.permission.PermissionsChecker;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    private static final String TAG = "ProfileFragment";
    /**
     * Requested as a group: selectImage shows its chooser only when none of these three is
     * missing, and otherwise opens PermissionsActivity for all of them.
     */
    private static final String[] PERMISSIONS_CAMERA_STORAGE = {
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Request code passed to PermissionsActivity; when it answers PERMISSIONS_GRANTED,
     * onActivityResult reopens the image chooser.
     */
    public static final int REQUEST_PERMISSION = 333;
    /**
     * Request codes matched in onActivityResult; they must stay distinct from each other and from
     * REQUEST_PERMISSION, since all of them arrive in the same switch.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int SELECT_FILE = 1;
    private static final int REQUEST_CHANGE_MOBILE = 2;
    @BindView(R.id.gl_p_editable)
    GridLayout mGlPEditable;
    @BindView(R.id.iv_p_edit_pic)
    ImageView mIvPEditPic;
    @BindView(R.id.btn_p_upload_pic)
    TextView mBtnPUploadPic;
    @BindView(R.id.pb_p_pic)
    ProgressBar mPbPPic;
    @BindView(R.id.et_p_fname)
    EditText mEtPFname;
    @BindView(R.id.et_p_lname)
    EditText mEtPLname;
    @BindView(R.id.et_p_mobile)
    TextView mTvPMobile;
    @BindView(R.id.tv_change_mobile)
    TextView mTvChangeMobile;
    @BindView(R.id.et_p_age)
    EditText mEtPAge;
    @BindView(R.id.et_p_weight)
    EditText mEtPWeight;
    @BindView(R.id.rb_p_male)
    RadioButton mRbPMale;
    @BindView(R.id.rb_p_female)
    RadioButton mRbPFemale;
    @BindView(R.id.rg_p_gender)
    RadioGroup mRgPGender;
    @BindView(R.id.et_p_email)
    EditText mEtPEmail;
    @BindView(R.id.et_p_aadhar)
    EditText mEtPAadhar;
    @BindView(R.id.et_p_address)
    EditText mEtPAddress;
    @BindView(R.id.et_p_country)
    EditText mEtPCountry;
    @BindView(R.id.et_p_state)
    EditText mEtPState;
    @BindView(R.id.et_p_city)
    EditText mEtPCity;
    @BindView(R.id.et_p_dob)
    EditText mEtPDob;
    @BindView(R.id.et_p_pincode)
    EditText mEtPPincode;
    @BindView(R.id.et_p_height)
    EditText mEtPHeight;
    @BindView(R.id.et_p_refer)
    EditText mEtPRefer;
    @BindView(R.id.tv_p_add_more)
    TextView mTvPAddMore;
    @BindView(R.id.gl_p_add_more_view)
    GridLayout mGlPAddMoreView;
    Unbinder unbinder;
    private Context mContext;
    /**
     * Edit-mode flag; it sets the menu title to Save or Edit, and its value is what
     * setEditableView receives to enable or disable the inputs.
     */
    private boolean isEditable = false;
    /**
     * Working copy of the stored profile; setSaveData writes form values into it, and successful
     * server callbacks persist it with Utils.setActiveProfile.
     */
    private PatientProfile mProfile;
    private PermissionsChecker checker;
    private AsClient mAsClient;
    /**
     * Set by a gallery pick in onActivityResult and consumed by onResume, which uploads it and
     * then clears it.
     */
    private Uri imageUri;
    /**
     * Holds the gallery or camera label chosen in selectImage; uploadImage compares it with the
     * camera string to choose between cameraFile and imageUri.
     */
    private String userChosenTask;
    /**
     * Output file given to the camera app through EXTRA_OUTPUT in cameraIntent, and read back by
     * uploadImage after REQUEST_CAMERA succeeds.
     */
    private File cameraFile;

    /**
     * Attaches an empty argument bundle; all data is read from the active profile instead of from
     * arguments.
     */
    public static ProfileFragment newInstance() {
        Bundle bundle = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Routes the results of the gallery, camera, permission and change-mobile flows by request
     * code; a result other than OK (or granted) is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_FILE:
                if (resultCode == Activity.RESULT_OK) {
                    // An OK result with no intent carries no image Uri, so the pick is reported as
                    // failed and nothing is stored.
                    if (data == null) {
                        //Display an error
                        Toast.makeText(getActivity(), R.string.fail_pick_image, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only stored here; onActivityResult runs before onResume, which then performs
                    // the upload.
                    imageUri = data.getData();
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // A null Uri is expected here: because userChosenTask holds the camera label,
                    // uploadImage reads cameraFile instead.
                    uploadImage(null);
                }
                break;
            case REQUEST_PERMISSION:
                // Coming back with every permission granted reruns selectImage, which now passes
                // the permission check and shows the chooser.
                if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
                    selectImage();
                }
                break;
            case REQUEST_CHANGE_MOBILE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // ChangeMobileFragment returns the new number under extra_mobile; it is
                        // put on mProfile and persisted, and the form shows it once
                        // initProfileData reloads the stored profile.
                        mProfile.setMobileNumber(data.getStringExtra("extra_mobile"));
                        Utils.setActiveProfile(getContext(), mProfile, 3);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu and onPrepareOptionsMenu are called for the
        // Edit/Save item.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_profile, container, false);
        unbinder = ButterKnife.bind(this, view);
        // mContext and mAsClient stay null if no activity is attached at this point, and the cast
        // below requires the host to be PatientActivity.
        if (getActivity() != null) {
            mContext = getContext();
            mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
            ActionBar actionBar = ((PatientActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) actionBar.setTitle(R.string.profile);
        }
        checker = new PermissionsChecker(getActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding because initProfileData writes directly into the bound views and
        // locks them.
        initProfileData();
    }

    //    ----------------------------------- Lifecycle Methods ------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // Uploads a gallery pick stored by onActivityResult; clearing it afterwards stops a later
        // resume from uploading the same image again.
        if (imageUri != null) uploadImage(imageUri);
        imageUri = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; the network callbacks test mPbPPic for null to detect this.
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
        // The title reads Save while editing and Edit otherwise; getItem(0) assumes the action is
        // the first item in menu_edit_save.
        menu.getItem(0).setTitle(getString(isEditable ? R.string.save : R.string.edit));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_edit_save:
                // The flag flips before the title is read, so the title still shows the previous
                // mode. In view mode the title is Edit: the flag becomes true and the inputs
                // unlock. In edit mode the title is Save: the flag becomes false, the inputs lock,
                // and setSaveData runs.
                isEditable = !isEditable;
                setEditableView(isEditable, mGlPEditable);
                if ((item.getTitle()).toString().equals(getString(R.string.save))) {
                    if (!setSaveData()) {
                        // Validation failed, so the flag flips back and the form stays editable
                        // with the field error visible; the menu is not invalidated, so the title
                        // stays Save.
                        isEditable = !isEditable;
                        setEditableView(isEditable, mGlPEditable);
                        return false;
                    }
                }
                result = true;
                // Rebuilds the menu so that onPrepareOptionsMenu retitles the item for the new
                // mode.
                if (getActivity() != null) getActivity().invalidateOptionsMenu();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    //    ----------------------------------- Private Methods --------------------------------------
    private void uploadImage(final Uri imageUri) {
        //Show progress bar at position of upload image or edit image
        mPbPPic.setVisibility(View.VISIBLE);
        File file;
        // A camera capture is already in cameraFile; a gallery pick arrives as a content Uri,
        // which Utils.getRealPathWithoutExternalUri turns into a file path.
        if (userChosenTask.equalsIgnoreCase(getString(R.string.camera)))
            file = cameraFile;
        else
            file = new File(Utils.getRealPathWithoutExternalUri(getActivity(), imageUri));

        try {
            // The compressed copy is what gets sent, as the multipart part named profile_pic under
            // the compressed file's name.
            File compressedFile = new Compressor(mContext).compressToFile(file);

            RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);

            MultipartBody.Part body = MultipartBody.Part.createFormData("profile_pic", compressedFile.getName(), reqFile);

            // The upload is keyed by the profile's user id; the callback runs later and may find
            // the view already destroyed.
            mAsClient.uploadPatImage(mProfile.getUsersId(), body)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                            if (mPbPPic == null) return; // the view is gone
                            mPbPPic.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                JsonObject jsonObject = response.body();
                                // A status of 1 in the JSON body means success. Any other status,
                                // or an empty body, refills the form from the stored profile and
                                // shows the server message or a fallback text.
                                if (jsonObject != null && jsonObject.get("status").getAsInt() == 1) {
                                    mProfile.setProfilePic(jsonObject.get("profile_pic").getAsString());
                                    // Persists the new picture value before the circular preview
                                    // and the drawer header are refreshed from it.
                                    Utils.setActiveProfile(getActivity(), mProfile, 3);
                                    Utils.loadCropCircularImage(getActivity(), mProfile.getProfilePic(), mIvPEditPic);
                                    if (getActivity() != null)
                                        ((PatientActivity) getActivity()).updateDrawerView();
                                } else {
                                    initProfileData();
                                    //Display an error
                                    Toast.makeText(getActivity(), jsonObject != null ? jsonObject.get("message").getAsString() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                                }
                            } else
                                Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                            //Upload failed
                            if (mPbPPic == null) return; // the view is gone
                            mPbPPic.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void saveProfile() {
        // The dialog is dismissed in both callbacks, so it closes whether the request completes or
        // fails.
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), getString(R.string.save_profile), getString(R.string.msg_saving));
        mAsClient.editPatProfile(mProfile)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        progressDialog.dismiss();
                        JsonObject jsonObject = response.body();
                        if (jsonObject != null && jsonObject.get("status").getAsInt() == 1) {
                            // The display name is rebuilt from first and last name joined by one
                            // space, and only after the server accepts the save.
                            mProfile.setName(mProfile.getFirstName().concat(" ").concat(mProfile.getLastName()));
                            Utils.setActiveProfile(getActivity(), mProfile, 3);
                            Toast.makeText(getActivity(), R.string.msg_data_saved, Toast.LENGTH_SHORT).show();
                            if (getActivity() != null) {
                                ((PatientActivity) getActivity()).updateDrawerView();
                                ((PatientActivity) getActivity()).updateProfileCompletion();
                            }
                        } else {
                            // After a rejected save, the form is refilled from the profile that
                            // Utils.getActiveProfile returns, and the inputs are locked again.
                            initProfileData();
                            Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        progressDialog.dismiss();
                        initProfileData();
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private boolean setSaveData() {
        // Checks run in order: first and last name must be non-empty; email may be empty or must
        // match Patterns.EMAIL_ADDRESS; aadhar may be empty or exactly 12 characters. The first
        // failure sets an error on its field and returns false. For example, an 11-character
        // aadhar fails after names, mobile, age, weight, gender and email have already been
        // written to mProfile.
        if (mProfile != null) {
            String fName = mEtPFname.getText().toString(),
                    lName = mEtPLname.getText().toString();

            if (TextUtils.isEmpty(fName)) {
                mEtPFname.setError("can't be empty");
                return false;
            } else if (TextUtils.isEmpty(lName)) {
                mEtPLname.setError("can't be empty");
                return false;
            } else {
                mProfile.setFirstName(fName);
                mProfile.setLastName(lName);
            }

            mProfile.setMobileNumber(mTvPMobile.getText().toString());
            mProfile.setAge(mEtPAge.getText().toString());
            mProfile.setWeight(mEtPWeight.getText().toString());

            // Gender is stored as the lowercased label of the checked button; anything other than
            // the male button, including no selection, counts as female.
            if (mRgPGender.getCheckedRadioButtonId() == R.id.rb_p_male)
                mProfile.setGender(mRbPMale.getText().toString().toLowerCase());
            else mProfile.setGender(mRbPFemale.getText().toString().toLowerCase());

            String email = mEtPEmail.getText().toString();
            if ((!Patterns.EMAIL_ADDRESS.matcher(email).matches()) && !TextUtils.isEmpty(email)) {
                mEtPEmail.setError("Invalid Email");
                return false;
            } else mProfile.setEmail(email);

            String aadhar = mEtPAadhar.getText().toString();
            if (!TextUtils.isEmpty(aadhar) && aadhar.length() != 12) {
                mEtPAadhar.setError("Invalid Aadhar Number");
                return false;
            } else mProfile.setAadharNumber(aadhar);

            mProfile.setAddress(mEtPAddress.getText().toString());
            mProfile.setCountry(mEtPCountry.getText().toString());
            mProfile.setState(mEtPState.getText().toString());
            mProfile.setCity(mEtPCity.getText().toString());
            mProfile.setPinCode(mEtPPincode.getText().toString());
            String dob = mEtPDob.getText().toString();
            try {
                // An empty value stays empty; otherwise the DMY_DATE_FORMAT text is written out in
                // API_DATE_FORMAT. A ParseException skips the setter, so mProfile keeps its
                // previous birth date.
                mProfile.setBirthDate(TextUtils.isEmpty(dob) ? dob : Constants.API_DATE_FORMAT.format(Constants.DMY_DATE_FORMAT.parse(dob)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mProfile.setHeight(mEtPHeight.getText().toString());
            mProfile.setReferBy(mEtPRefer.getText().toString());
        }

        //Update on Server
        saveProfile();
        // True means the request was sent, not that the server accepted it; the outcome arrives in
        // saveProfile's callbacks.
        return true;
    }

    private void initProfileData() {
        // Takes the stored profile when there is one; otherwise the previous mProfile is kept, and
        // if that is also null the form stays unfilled but is still locked.
        Object profile = Utils.getActiveProfile(getActivity());
        if (profile != null) mProfile = (PatientProfile) profile;

        if (mProfile != null) {
            Utils.loadCropCircularImage(getActivity(), mProfile.getProfilePic(), mIvPEditPic);

            mEtPFname.setText(mProfile.getFirstName());
            mEtPLname.setText(mProfile.getLastName());
            mTvPMobile.setText(mProfile.getMobileNumber());
            mEtPAge.setText(mProfile.getAge());
            mEtPWeight.setText(mProfile.getWeight());
            // A male gender, or an empty one, checks the male button; any other value checks the
            // female button.
            if ((mProfile.getGender().equalsIgnoreCase(getString(R.string.male)) || mProfile.getGender().isEmpty())) {
                mRbPMale.setChecked(true);
            } else mRbPFemale.setChecked(true);
            mEtPEmail.setText(mProfile.getEmail());
            mEtPAadhar.setText(mProfile.getAadharNumber());
            mEtPAddress.setText(mProfile.getAddress());
            mEtPCountry.setText(mProfile.getCountry());
            mEtPState.setText(mProfile.getState());
            mEtPCity.setText(mProfile.getCity());
            try {
                // The birth date is stored in API_DATE_FORMAT and shown in DMY_DATE_FORMAT; an
                // empty value leaves the date field unchanged.
                if (TextUtils.isEmpty(mProfile.getBirthDate()))
                    ;
                else
                    mEtPDob.setText(Constants.DMY_DATE_FORMAT.format(Constants.API_DATE_FORMAT.parse(mProfile.getBirthDate())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mEtPPincode.setText(mProfile.getPinCode());
            mEtPHeight.setText(mProfile.getHeight());
            mEtPRefer.setText(mProfile.getReferBy());

        }
        // Always ends in view mode, which is why failed saves and uploads call this to reset the
        // screen.
        setEditableView(false, mGlPEditable);
    }

    private void setEditableView(boolean isEditable, ViewGroup viewGroup) {
        // Recurses into nested groups; only EditText and CompoundButton leaves, including the
        // gender radio buttons, are toggled, so plain TextViews such as the mobile number are left
        // as they are.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            if (v instanceof ViewGroup) {
                setEditableView(isEditable, (ViewGroup) v);
            } else if (v instanceof EditText || v instanceof CompoundButton) {
                v.setEnabled(isEditable);
            }
        }
    }

    //    ----------------------------------- UI Events --------------------------------------------

    @OnClick({R.id.tv_change_mobile, R.id.et_p_dob, R.id.btn_p_upload_pic, R.id.tv_p_add_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_p_upload_pic:
                selectImage();
                break;
            case R.id.et_p_dob:
                chooseBirthDate();
                break;
            case R.id.tv_change_mobile:
                // Opens ChangeMobileFragment with this fragment as its target, so its answer comes
                // back through onActivityResult as REQUEST_CHANGE_MOBILE; addToBackStack lets Back
                // return here.
                Fragment fragment = ChangeMobileFragment.newInstance(mProfile.getUsersId(), mProfile.getMobileNumber(), mProfile.getCountryCode());
                fragment.setTargetFragment(this, REQUEST_CHANGE_MOBILE);
                if (getFragmentManager() != null)
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                            .replace(R.id.nav_fragment_container, fragment)
                            .addToBackStack(null)
                            .commit();
                break;
            case R.id.tv_p_add_more:
                // Reveals the extra field group; the link hides itself, so it can only be used
                // once per view.
                mTvPAddMore.setVisibility(View.GONE);
                mGlPAddMoreView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Every permission request uses REQUEST_PERMISSION, so onActivityResult can route the answer
     * back to selectImage.
     */
    private void startPermissionsActivity(String... permissions) {
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, permissions);
    }

    /**
     * Shows the image source chooser, or requests the camera and storage permissions first if they are missing.
     */
    private void selectImage() {
        // Choices are matched by label text, and the same strings are stored in userChosenTask for
        // uploadImage to compare against.
        final CharSequence[] items = {getString(R.string.gallery), getString(R.string.camera), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.add_photo);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.gallery))) {
                    userChosenTask = getString(R.string.gallery);
                    galleryIntent();
                } else if (items[item].equals(getString(R.string.camera))) {
                    userChosenTask = getString(R.string.camera);
                    cameraIntent();
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        // The builder is prepared either way but shown only when all three permissions are held;
        // otherwise the flow resumes from onActivityResult after PermissionsActivity returns.
        if (checker.lacksPermissions(PERMISSIONS_CAMERA_STORAGE)) {
            startPermissionsActivity(PERMISSIONS_CAMERA_STORAGE);
        } else {
            AlertDialog dialog = builder.create();
            // Removes the divider lines between the three options.
            dialog.getListView().setDividerHeight(0);
            dialog.show();
        }
    }

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // Picks from the external images collection; the chosen item's Uri comes back in the
        // result intent under SELECT_FILE.
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), SELECT_FILE);
    }

    private void cameraIntent() {
        // The file is named after the current time in milliseconds inside the profile image
        // directory, so each capture gets a new name.
        cameraFile = new File(Utils.createOrGetProfileImageDir(getActivity()), System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus .provider; it must match a FileProvider declared
        // with that authority, or getUriForFile throws.
        Uri outputFileUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", cameraFile);

        Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Grants the receiving camera app read access to the content Uri passed as EXTRA_OUTPUT.
        intentPicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (outputFileUri != null) {
            intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        }
        startActivityForResult(intentPicture, REQUEST_CAMERA);
    }

    private void chooseBirthDate() {

        Calendar cal = Calendar.getInstance();
        try {
            String dob = mEtPDob.getText().toString();
            // An existing date in DMY_DATE_FORMAT sets the picker's starting date; otherwise the
            // picker opens on today.
            if (!TextUtils.isEmpty(dob)) {
                Date date = Constants.DMY_DATE_FORMAT.parse(dob);
                cal.setTime(new Date(date.getTime()));
            }

            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePicker months are zero-based, hence month + 1. For example, 5 March 1990
                    // arrives as day 5, month 2, year 1990, becomes 5-3-1990, and is then parsed
                    // and formatted again through DMY_DATE_FORMAT.
                    String outDate = String.valueOf(day) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year);
                    try {
                        mEtPDob.setText(Constants.DMY_DATE_FORMAT.format(Constants.DMY_DATE_FORMAT.parse(outDate)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            // Rules out birth dates later than the current moment.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        } catch (ParseException e) {
            // A stored date that cannot be parsed ends here, and the picker is never shown.
            e.printStackTrace();
        }

    }

}
