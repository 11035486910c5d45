/*
 * Shows one patient's report files as a list fetched from the server, and lets the user add new
 * reports from gallery images, camera captures or a PDF. The mode passed in the arguments decides
 * whose uploads are listed and whether the upload menu appears. An upload starts in selectImage,
 * which checks permissions and shows a source picker. The picked activity's result is parsed in
 * onActivityResult into path lists plus a flag, and onResume then opens ReportDialog with those
 * paths; that dialog's result triggers a reload. Tapping a report opens a cached PDF from a
 * Downloads subfolder, or downloads it first while progress shows in the tapped row.
 */
package com.pellenix.app.patient.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.common.AsCameraActivity;
import com.pellenix.app.customView.TouchImageView;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.adapter.ReportsAdapter;
import com.pellenix.app.patient.dialog.ReportDialog;
import com.pellenix.app.patient.model.ImageReport;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.permission.PermissionsActivity;
import com.pellenix.app.permission.PermissionsChecker;
import com.pellenix.app.utility.FileUtils;
import com.pellenix.app.utility.MyLog;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ReportsAdapter.ImageClickListener so the adapter hands each row tap, together with
 * that row's progress bar, label and container, back to onReportClick.
 */
public class ReportsGalleryFragment extends Fragment implements ReportsAdapter.ImageClickListener {

    /**
     * The four view modes name who is looking (doctor or patient) and whose uploads are shown. The
     * two _BY_ME modes enable the options menu. The fetch lists reports by patient for
     * FROM_DOC_BY_PATIENT and FROM_PATIENT_BY_ME, and reports by doctor otherwise.
     */
    public static final String FROM_DOC_BY_ME = "from_doc_by_me";
    public static final String FROM_DOC_BY_PATIENT = "from_doc_by_patient";
    public static final String FROM_PATIENT_BY_ME = "from_patient_by_me";
    public static final String FROM_PATIENT_BY_DOC = "from_patient_by_doc";
    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_ID = "p_id";
    private static final String ARG_NAME = "arg_name";
    /**
     * Request codes that tell the results apart in onActivityResult; REQUEST_PERMISSION is the
     * code PermissionsActivity is started with.
     */
    public static final int REQUEST_PERMISSION = 3333;
    private static final int TAKE_MULTI_PICTURE_REQUEST = 1111;
    private static final int REQUEST_GALLERY = 2222;
    private static final int REQUEST_CAMERA = 2223;
    private static final int REQUEST_DOCUMENT = 2224;
    private static final int REQUEST_REPORT_RESULT = 2233;
    private static final String TAG = "ReportsGalleryFragment";
    /**
     * All three must be granted before the source picker is shown; if any one is missing,
     * selectImage opens PermissionsActivity instead.
     */
    private static final String[] PERMISSIONS_CAMERA_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };
    @BindView(R.id.rv_p_record_gallery)
    RecyclerView mRvPRecordGallery;
    @BindView(R.id.pb_p_record_gallery)
    ProgressBar mPbPRecordGallery;
    /**
     * Set in onCreateView and released in onDestroyView; after unbind the bound views are null,
     * and the network callbacks test for that.
     */
    Unbinder unbinder;
    /**
     * Main-thread handler created in onCreateView; the download loop posts its progress updates
     * through it because that loop runs off the main thread.
     */
    Handler handler;
    private ReportsAdapter mRecordAdapter;
    /**
     * Both lists are replaced wholesale by each successful fetch, not merged.
     */
    private List<ImageReport.Reports> mReportsByPatientList = new ArrayList<>();
    private List<ImageReport.Reports> mReportsByDoctorList = new ArrayList<>();
    private Context mContext;
    private int mPatientId;
    private String mPatientName;
    private String mRecordType;
    /**
     * Label of the source chosen in the picker, stored before the picker activity is launched.
     * showUploadDialog compares it against the camera and gallery labels, and any other value is
     * treated as the documents choice.
     */
    private String userChosenTask;
    /**
     * Set in onActivityResult and consumed in onResume, which runs after the result is delivered,
     * so the upload dialog opens once the fragment is resumed.
     */
    private boolean isCameraResult = false;
    private boolean isGalleryResult = false;
    private boolean isDocumentResult = false;
    private AsClient mAsClient;
    private PatientProfile mPatientProfile;
    private DoctorProfile mDoctorProfile;
    /**
     * Action bar title saved in onResume and put back in onStop for the two patient modes.
     */
    private String prevTitle = "";
    private PermissionsChecker checker;
    /**
     * File path of the picked PDF, resolved in onActivityResult and passed to ReportDialog as a
     * one-element list.
     */
    private String mDocFilePath = "";
    ActionBar actionBar;
    /**
     * Paths returned by AsCameraActivity under the "camera_data" extra; replaced by each camera
     * result.
     */
    private ArrayList<String> capturedImages = new ArrayList<>();
    private File cameraFile;
    /**
     * Paths of the picked images; cleared at the start of each gallery result.
     */
    private ArrayList<String> galleryImages = new ArrayList<>();
    private ProgressDialog mProgressDialogPDF;
    /**
     * Cache folder under the public Downloads directory. A report whose file name already exists
     * here is opened without downloading.
     */
    private File docDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "Sample Clinic");
    /**
     * Kept so onDestroyView can cancel a list fetch that is still pending.
     */
    private Call<ImageReport> callReports;

    public ReportsGalleryFragment() {
    }

    /**
     * Stores mode, patient id and name as arguments. onCreateView reads them from there, so a
     * fragment made with the bare constructor has no mode.
     */
    public static ReportsGalleryFragment newInstance(String type, int id, String name) {
        ReportsGalleryFragment fragment = new ReportsGalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putInt(ARG_ID, id);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called when an activity returns data to a fragment.
     *
     * @param requestCode The requestCode used to identify the invoked activity and
     *                    the one that is returning the data.
     * @param resultCode  Returns {@link Activity#RESULT_OK} if the activity succeed;
     *                    otherwise returns {@link Activity#RESULT_CANCELED}
     * @param data        The result data (if any) returned by the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the permissions screen returns RESULT_CANCELED, selectImage runs again; it rechecks
        // the permissions and either shows the picker or opens that screen again.
        if (requestCode == REQUEST_PERMISSION && resultCode == Activity.RESULT_CANCELED) {

            selectImage();

        }
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            // Cleared first so images from an earlier pick are not uploaded again with this one.
            galleryImages.clear();
            if (data == null) {
                Toast.makeText(getActivity(), R.string.fail_pick_image, Toast.LENGTH_SHORT).show();
                return;
            }
            // A multi-select result arrives as ClipData and a single pick as getData; each URI is
            // turned into a file path through Utils.getRealPathWithoutExternalUri.
            if (data.getClipData() != null) {

                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri uri = item.getUri();
                    galleryImages.add(Utils.getRealPathWithoutExternalUri(getActivity(), uri));
                }
                isGalleryResult = true;
            } else if (data.getData() != null) {
                Uri uri = data.getData();
                // URIs containing this provider string are refused with a toast, and the method
                // returns before isGalleryResult is set, so no upload dialog opens.
                if (uri.toString().contains("com.google.android.apps.docs.storage")) {
                    Toast.makeText(getActivity(), R.string.invalid_file, Toast.LENGTH_SHORT).show();
                    return;
                }
                galleryImages.add(Utils.getRealPathWithoutExternalUri(getActivity(), uri));
                isGalleryResult = true;
            } else {
                Toast.makeText(getActivity(), R.string.fail_get_image_path, Toast.LENGTH_SHORT).show();
                isGalleryResult = false;
            }
        }

        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // This code only raises the flag; the paths for a camera upload come from the
            // multi-picture branch below.
            isCameraResult = true;
        }

        if (requestCode == TAKE_MULTI_PICTURE_REQUEST && resultCode == Activity.RESULT_OK
                && data.getExtras() != null) {
            // AsCameraActivity hands back its captured file paths as a string list, which replaces
            // capturedImages.
            capturedImages = data.getExtras().getStringArrayList("camera_data");
            isCameraResult = true;
        }

        if (requestCode == REQUEST_DOCUMENT && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                Toast.makeText(getActivity(), R.string.fail_to_pick_file, Toast.LENGTH_SHORT).show();
                return;
            }
            if (data.getData() != null) {
                Uri selectedFileUri = data.getData();
                // The path is resolved before the provider check below, so a refused URI still
                // leaves its resolved value in mDocFilePath.
                mDocFilePath = FileUtils.getPath(getActivity(), selectedFileUri);

                if (selectedFileUri.toString().contains("com.google.android.apps.docs.storage")) {
                    Toast.makeText(getActivity(), R.string.g_drive_not_supported, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // For content and file URIs the resolved path must exist and carry a pdf extension
                // in any case. For example "scan.PDF" passes, while "scan.jpg" or an unresolved
                // path gets the invalid-PDF toast and no upload.
                if (selectedFileUri.getScheme().contains("content") || selectedFileUri.getScheme().contains("file")) {
                    if (mDocFilePath == null || !FileUtils.getExtension(mDocFilePath)
                            .equalsIgnoreCase("pdf")) {
                        Toast.makeText(getActivity(), R.string.invalid_pdf_file, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }

                // Only reached after all checks pass, so onResume shows the dialog just for an
                // accepted PDF.
                isDocumentResult = true;
            }
        }

        // Check which request it is that we're responding to
        if (requestCode == REQUEST_REPORT_RESULT && resultCode == Activity.RESULT_OK) {

            // ReportDialog returned RESULT_OK, so the list is fetched again. The patient modes
            // reload only if an active profile was found in onViewCreated, matching the first
            // load.
            switch (mRecordType) {
                case FROM_DOC_BY_ME:
                    getMyRecords(mPatientId);
                    break;

                case FROM_DOC_BY_PATIENT:
                    getMyRecords(mPatientId);
                    break;

                case FROM_PATIENT_BY_ME:
                    if (mPatientProfile != null) {
                        getMyRecords(mPatientId);
                    }
                    break;

                case FROM_PATIENT_BY_DOC:
                    if (mPatientProfile != null) {
                        getMyRecords(mPatientId);
                    }
                    break;
            }
        }

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_records_gallery, container, false);
        // Binds the @BindView fields to this view; unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        // Without arguments, mRecordType stays null and the mode switches below have no value to
        // match.
        if (bundle != null) {
            mRecordType = bundle.getString(ARG_TYPE);
            mPatientId = bundle.getInt(ARG_ID);
            mPatientName = bundle.getString(ARG_NAME);
        }

        // Context, adapter, API client and permission checker are only created while the fragment
        // is attached; the client is taken from the application object.
        if (getActivity() != null) {
            mContext = getContext();
            mRecordAdapter = new ReportsAdapter(mContext, this);
            mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
            checker = new PermissionsChecker(getActivity());
        }
        handler = new Handler();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRvPRecordGallery.setLayoutManager(new LinearLayoutManager(mContext));
        mRvPRecordGallery.addItemDecoration(new DividerItemDecoration(mContext,
                DividerItemDecoration.VERTICAL));
        // The adapter starts empty; rows arrive when getMyRecords calls setData.
        mRvPRecordGallery.setAdapter(mRecordAdapter);
        // The mode decides whether the menu is enabled, which profile type the active profile is
        // cast to, and whether the first fetch runs. The patient modes skip the fetch when no
        // active profile is returned.
        switch (mRecordType) {
            case FROM_DOC_BY_ME:
                setHasOptionsMenu(true);
                mDoctorProfile = (DoctorProfile) Utils.getActiveProfile(getActivity());
                getMyRecords(mPatientId);
                break;

            case FROM_DOC_BY_PATIENT:
                mDoctorProfile = (DoctorProfile) Utils.getActiveProfile(getActivity());
                getMyRecords(mPatientId);
                break;

            case FROM_PATIENT_BY_ME:
                setHasOptionsMenu(true);
                mPatientProfile = (PatientProfile) Utils.getActiveProfile(getActivity());
                if (mPatientProfile != null) {
                    getMyRecords(mPatientId);
                }
                break;

            case FROM_PATIENT_BY_DOC:
                mPatientProfile = (PatientProfile) Utils.getActiveProfile(getActivity());
                if (mPatientProfile != null) {
                    getMyRecords(mPatientId);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // At most one upload dialog per resume, checked in the order gallery, camera, document.
        // Only the flag that fired is cleared, so another raised flag waits for the next resume.
        if (isGalleryResult) {
            showUploadDialog();
            isGalleryResult = false;
        } else if (isCameraResult) {
            showUploadDialog();
            isCameraResult = false;
        } else if (isDocumentResult) {
            showUploadDialog();
            isDocumentResult = false;
        }

        // In patient modes the action bar shows the patient's name while the fragment is resumed.
        // The activity is cast to PatientActivity, so these modes must be hosted there.
        if (Objects.equals(mRecordType, FROM_PATIENT_BY_ME) || Objects.equals(mRecordType,
                FROM_PATIENT_BY_DOC)) {
            if (getActivity() != null) {
                actionBar = ((PatientActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    prevTitle = (String) actionBar.getTitle();
                    actionBar.setTitle(mPatientName);
                }
            }
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        if (Objects.equals(mRecordType, FROM_PATIENT_BY_ME) || Objects.equals(mRecordType,
                FROM_PATIENT_BY_DOC)) {
            if (actionBar != null) {
                // Restores the title captured in onResume, which is why onResume saves it before
                // changing it.
                actionBar.setTitle(prevTitle);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A cancelled Retrofit call reports to onFailure; by then unbind has cleared the progress
        // bar, so that callback returns early.
        if (callReports != null) {
            callReports.cancel();
        }
        // Withdraws the upload menu so it does not stay on the host's toolbar after the view is
        // gone.
        setHasOptionsMenu(false);
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // menu_report supplies the upload action handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_report, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The upload action opens the source picker; other items go to the default handling.
        if (item.getItemId() == R.id.action_upload_report) {
            selectImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the path list for the current upload from userChosenTask: camera uses capturedImages,
     * gallery uses galleryImages, anything else wraps mDocFilePath in a new one-element list.
     * Setting this fragment as target with REQUEST_REPORT_RESULT routes the dialog's result back
     * into onActivityResult, which reloads the list.
     */
    private void showUploadDialog() {
        ReportDialog fragment;

        if (userChosenTask.equalsIgnoreCase(getString(R.string.camera))) {

            fragment = ReportDialog.newInstance(capturedImages, mRecordType, mPatientId);
        } else if (userChosenTask.equalsIgnoreCase(getString(R.string.gallery))) {
            fragment = ReportDialog.newInstance(galleryImages, mRecordType, mPatientId);
        } else {
            fragment = ReportDialog.newInstance(new ArrayList<>(Collections.singletonList(
                    mDocFilePath)), mRecordType, mPatientId);
        }
        fragment.setTargetFragment(ReportsGalleryFragment.this, REQUEST_REPORT_RESULT);
        fragment.show(getFragmentManager(), fragment.getTag());
    }

    private void selectImage() {
        // The options are matched by their localized strings, so each label must differ from the
        // others for the click handler to tell them apart.
        final CharSequence[] items = {getString(R.string.gallery), getString(R.string.camera), getString(R.string.documents),
                getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.add_photo);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Each source stores its label in userChosenTask before launching, so
                // showUploadDialog later knows which path list to use.
                if (items[item].equals(getString(R.string.gallery))) {
                    userChosenTask = getString(R.string.gallery);
                    galleryIntent();
                } else if (items[item].equals(getString(R.string.camera))) {
                    userChosenTask = getString(R.string.camera);
                    // The in-app camera is started with TAKE_MULTI_PICTURE_REQUEST, so its paths
                    // arrive in the multi-picture branch of onActivityResult.
                    startActivityForResult(new Intent(getActivity(), AsCameraActivity.class),
                            TAKE_MULTI_PICTURE_REQUEST);
                } else if (items[item].equals(getString(R.string.documents))) {
                    userChosenTask = getString(R.string.documents);
                    documentIntent();
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }

            }
        });

        // If any permission is missing, the picker is not shown at all. PermissionsActivity is
        // opened and reports back to onActivityResult with REQUEST_PERMISSION.
        if (checker.lacksPermissions(PERMISSIONS_CAMERA_STORAGE)) {
            startPermissionsActivity(PERMISSIONS_CAMERA_STORAGE);
        } else {
            AlertDialog dialog = builder.create();
            // Divider height is set after create(), because the list view only exists once the
            // dialog is built.
            dialog.getListView().setDividerHeight(0);
            dialog.show();
        }
    }

    /**
     * Asks the package manager which apps answer a multi-select, local-only image GET_CONTENT. One
     * exact package is skipped, and only one fixed package or packages whose names contain
     * "gallery" are kept, each with an explicit intent aimed at its activity. If nothing matches,
     * the method only logs and no picker opens.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        //we will handle the returned data in onActivityResult

        List<ResolveInfo> resInfo;
        List<Intent> targetedIntents = new ArrayList<>();
        resInfo = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the package name and class name
            ResolveInfo info = resInfo.get(i);
            String packageName = info.activityInfo.packageName;
            // Apps from this package are left out of the list completely.
            if (TextUtils.equals("com.google.android.apps.docs", packageName)) {
                continue;
            }

            if (TextUtils.equals("com.google.android.apps.photos", packageName) || packageName.contains(
                    "gallery")) {

                Intent targetedIntent = new Intent();
                targetedIntent.setType("image");
                targetedIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                targetedIntent.setAction(Intent.ACTION_GET_CONTENT);
                targetedIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                targetedIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                final ComponentName cn = new ComponentName(packageName, info.activityInfo.name);
                targetedIntent.setComponent(cn);
                targetedIntents.add(targetedIntent);

            }
        }
        if (!targetedIntents.isEmpty()) {
            // The first targeted intent becomes the chooser's main target and the rest are offered
            // as initial intents. With three matches, one goes to createChooser and two go to
            // EXTRA_INITIAL_INTENTS.
            Intent finalIntent = Intent.createChooser(targetedIntents.remove(0),
                    getString(R.string.select_report));
            finalIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedIntents.toArray(new Parcelable[0]));
            startActivityForResult(finalIntent, REQUEST_GALLERY);
        } else {
            Log.e(TAG, "galleryIntent: Do not Have Intent");
        }
    }

    /**
     * Builds a PDF chooser the same way as galleryIntent. It keeps activities whose package names
     * contain "doc" or "file", skips one exact package, and starts the result with
     * REQUEST_DOCUMENT. Unlike the gallery picker, it does not allow multiple selection.
     */
    private void documentIntent() {
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        //we will handle the returned data in onActivityResult

        List<ResolveInfo> resInfo;
        List<Intent> targetedIntents = new ArrayList<>();
        resInfo = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the package name and class name
            ResolveInfo info = resInfo.get(i);
            String packageName = info.activityInfo.packageName;

            // This exact package is skipped even though its name contains "doc", so the name test
            // below never admits it.
            if (TextUtils.equals("com.google.android.apps.docs", packageName)) {
                continue;
            }
            if (packageName.contains("doc") || packageName.contains("file")) {
                Intent targetedIntent = new Intent();
                targetedIntent.setType("application/pdf");
                targetedIntent.setAction(Intent.ACTION_GET_CONTENT);
                targetedIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                final ComponentName cn = new ComponentName(packageName, info.activityInfo.name);
                targetedIntent.setComponent(cn);
                targetedIntents.add(targetedIntent);
            }
        }

        // When no package matched, an explicit intent for the system documents UI activity is
        // added so the chooser still has a target.
        if (targetedIntents.isEmpty()) {
            Intent defaultIntent = new Intent();
            defaultIntent.setType("application/pdf");
            defaultIntent.setAction(Intent.ACTION_GET_CONTENT);
            defaultIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            final ComponentName cn = new ComponentName("com.android.documentsui",
                    "com.android.documentsui.DocumentsActivity");
            defaultIntent.setComponent(cn);
            targetedIntents.add(defaultIntent);
        }

        if (!targetedIntents.isEmpty()) {
            Intent finalIntent = Intent.createChooser(targetedIntents.remove(0),
                    getString(R.string.select_report));
            finalIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedIntents.toArray(new Parcelable[0]));
            startActivityForResult(finalIntent, REQUEST_DOCUMENT);
        } else {
            Toast.makeText(getActivity(), R.string.no_app_for_pdf_select, Toast.LENGTH_SHORT).show();
        }
    }

    private void startPermissionsActivity(String... permission) {
        // Forwards the permissions to PermissionsActivity with REQUEST_PERMISSION, so its result
        // lands in onActivityResult.
        PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION,
                permission);
    }

    /**
     * Shows the progress bar and enqueues an asynchronous fetch of the patient's reports, keeping
     * the call for cancellation. Each callback path hides the bar, shows the data or a toast, and
     * clears JSHApplication.isLoading.
     */
    private void getMyRecords(int patientId) {
        mPbPRecordGallery.setVisibility(View.VISIBLE);
        callReports = mAsClient.getImageReports(patientId);

        callReports.enqueue(new Callback<ImageReport>() {
            @Override
            public void onResponse(@NonNull Call<ImageReport> call, @NonNull Response<ImageReport> response) {
                // A null bar means onDestroyView has unbound the views, so the callback only
                // clears the loading flag and touches no views.
                if (mPbPRecordGallery == null) { JSHApplication.isLoading = false; return; }
                mPbPRecordGallery.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    ImageReport imageReports = response.body();
                    // Only a body with status 1 counts as success. Any other status shows the
                    // server's message, or a fixed text when the body is null.
                    if (imageReports != null && imageReports.getStatus() == 1) {

                        mReportsByPatientList = imageReports.getReportsByPatient();
                        mReportsByDoctorList = imageReports.getReportsByDoctor();

                        // Two modes show reports uploaded by the patient; the other two show
                        // reports uploaded by the doctor.
                        if (FROM_DOC_BY_PATIENT.equals(mRecordType) || FROM_PATIENT_BY_ME.equals(mRecordType)) {
                            mRecordAdapter.setData(mReportsByPatientList);
                        } else {
                            mRecordAdapter.setData(mReportsByDoctorList);
                        }

                    } else {
                        Toast.makeText(getActivity(), imageReports != null ? imageReports.getMessage() : "Something went Wrong !!!",
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // An HTTP error shows its code and message, for example "404 Not Found".
                    Toast.makeText(getActivity(), response.code() + " " + response.message(),
                            Toast.LENGTH_SHORT).show();
                }
                JSHApplication.isLoading = false;
            }

            @Override
            public void onFailure(@NonNull Call<ImageReport> call, @NonNull Throwable t) {
                // Same unbound-view guard as onResponse; this path is also taken after
                // onDestroyView cancels the call.
                if (mPbPRecordGallery == null) { JSHApplication.isLoading = false; return; }
                mPbPRecordGallery.setVisibility(View.GONE);
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                JSHApplication.isLoading = false;
            }
        });
    }

    @Override
    public void onReportClick(ImageReport.Reports item, ProgressBar bar, TextView
            view, LinearLayout layout) {
        // The cache path is the folder plus reportFileName of the description; a report described
        // "CBC" maps to "CBC.pdf" in docDirectory.
        File file = new File(docDirectory + File.separator + reportFileName(item.getDescription()));
        if (file.exists()) {
            Uri pdfUri;
            // From Android N, file URIs cannot be handed to other apps, so a FileProvider content
            // URI is built with authority package name plus ".provider"; older versions use the
            // plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = mContext.getPackageName() + ".provider";
                pdfUri = FileProvider.getUriForFile(mContext, authority, file);
            } else {
                pdfUri = Uri.fromFile(file);
            }

            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(pdfUri, "application/pdf");
            // Grants the viewer app read access to the content URI; without it the viewer could
            // not open a FileProvider file.
            pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (pdfIntent.resolveActivity(mContext.getPackageManager()) != null) {
                startActivity(pdfIntent);
            } else {
                Toast.makeText(mContext, R.string.no_app_to_view_pdf, Toast.LENGTH_LONG).show();
            }
        } else {
            // The loading flag is raised before the download starts; each end path of
            // downloadReport lowers it again.
            JSHApplication.isLoading = true;
            downloadReport(item, bar, view, layout);
        }
    }

    /**
     * File.getName keeps only the last path segment, so the file lands directly in docDirectory; a
     * description "lab/CBC" gives "CBC.pdf".
     */
    private static String reportFileName(String description) {
        return new File(description + ".pdf").getName();
    }

    /**
     * Makes the tapped row's progress container visible and enqueues a download from the report's
     * upload path. On success the body is copied to the cache file in an AsyncTask, then the file
     * is opened the same way onReportClick opens a cached one.
     */
    private void downloadReport(ImageReport.Reports item, ProgressBar bar, TextView view, LinearLayout layout) {
        Call<ResponseBody> call = mAsClient.downloadReportFileWithDynamicUrlAsync(item.getUploadPath());
        layout.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The download folder is created on first use. If creation fails, the user is told
                // and the download stops; the next tap tries again.
                if (docDirectory != null && !docDirectory.exists()) {
                    if (!docDirectory.mkdirs()) {
                        Toast.makeText(mContext, R.string.fail_create_folder, Toast.LENGTH_LONG).show();
                        layout.setVisibility(View.GONE);
                        JSHApplication.isLoading = false;
                        return;
                    }
                }

                // The copy runs in doInBackground because reading the body and writing the file
                // are blocking I/O; the Retrofit callback itself runs on the main thread.
                if (response.isSuccessful()) {
                    // The target path is built with reportFileName, so the next tap on the same
                    // report finds this file and opens it without downloading.
                    final File file = new File(docDirectory + File.separator
                            + reportFileName(item.getDescription()));
                    final ResponseBody body = response.body();
                    AsyncTask<Void, String, Void> downloadTask = new AsyncTask<Void, String, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            int count;
                            InputStream input = null;
                            OutputStream outputStream = null;
                            try {
                                // The body is copied in 4096-byte chunks.
                                byte[] fileReader = new byte[4096];

                                long fileSize = 0;
                                long fileSizeDownloaded = 0;

                                if (body != null) {
                                    fileSize = body.contentLength();
                                }
                                if (body != null) {
                                    input = body.byteStream();
                                }

                                outputStream = new FileOutputStream(file);

                                while (true) {
                                    if (input != null) {
                                        count = input.read(fileReader);
                                    } else {
                                        count = 0;
                                    }
                                    if (count == -1) {
                                        break;
                                    }
                                    // Each chunk is written at once, then the running total feeds
                                    // the progress shown in the row.
                                    outputStream.write(fileReader, 0, count);

                                    fileSizeDownloaded += count;
                                    // Multiplying by 100 before dividing keeps integer precision:
                                    // 8192 of 16384 bytes gives 819200 / 16384 = 50, whereas
                                    // dividing first would give 0.
                                    final int percent = (int) (100 * fileSizeDownloaded / fileSize);
                                    // bar and view belong to the row, so updates are posted to the
                                    // main thread through handler rather than set from the
                                    // background thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            bar.setProgress(percent);
                                            view.setText(percent + "%");
                                        }
                                    });
                                    MyLog.d(TAG, "file download: " + fileSizeDownloaded + " of "
                                            + fileSize);
                                }
                                // Flushes buffered bytes before the finally block closes the
                                // stream.
                                outputStream.flush();

                            } catch (IOException e) {
                                // An IOException is logged and the partial file deleted. The
                                // finally block still closes both streams, and any close failure
                                // there is ignored.
                                Log.e(TAG, "doInBackground: ", e);
                                file.delete();
                            } finally {
                                try {
                                    if (input != null) {
                                        input.close();
                                    }
                                    if (outputStream != null) {
                                        outputStream.close();
                                    }
                                } catch (IOException e) {
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // This runs on the main thread after the copy. It hides the progress
                            // row and opens the file the same way as a cached report, unless the
                            // copy failed or the fragment has left its activity.
                            layout.setVisibility(View.GONE);
                            if (!isAdded() || !file.exists()) {
                                JSHApplication.isLoading = false;
                                return;
                            }
                            Uri pdfUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                String authority = mContext.getPackageName() + ".provider";
                                pdfUri = FileProvider.getUriForFile(mContext, authority, file);
                            } else {
                                pdfUri = Uri.fromFile(file);
                            }

                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                            pdfIntent.setDataAndType(pdfUri, "application/pdf");
                            pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            if (pdfIntent.resolveActivity(mContext.getPackageManager()) != null) {
                                startActivity(pdfIntent);
                            } else {
                                Toast.makeText(getActivity(), R.string.no_app_to_view_pdf, Toast
                                        .LENGTH_LONG).show();
                            }
                            // The loading flag is lowered after the viewer is started or the
                            // no-viewer toast is shown, ending the flag raised in onReportClick.
                            JSHApplication.isLoading = false;
                        }

                        @Override
                        protected void onProgressUpdate(final String... progress) {
                            super.onProgressUpdate(progress);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    bar.setProgress(Integer.parseInt(progress[0]));
                                    view.setText(FileUtils.getReadableFileSize(Integer.parseInt(
                                            progress[1])) +
                                            "/" + FileUtils.getReadableFileSize(Integer.parseInt(
                                            progress[2])));
                                }
                            }, 100);
                        }
                    };
                    downloadTask.execute();
                } else {
                    // An unsuccessful response only logs, hides the progress row and lowers the
                    // loading flag; no file is written and no toast is shown.
                    Log.e(TAG, "server contact failed");
                    layout.setVisibility(View.GONE);
                    JSHApplication.isLoading = false;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A network failure ends the same way as an unsuccessful response: logged, row
                // hidden, loading flag lowered.
                Log.e(TAG, "error", t);
                layout.setVisibility(View.GONE);
                JSHApplication.isLoading = false;
            }
        });
    }

    private void showPdf(final File file) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogRoot = inflater.inflate(R.layout.layout_full_screen_image, null);

        TouchImageView imageView = dialogRoot.findViewById(R.id.imgDisplay);
        ImageButton btnClose = dialogRoot.findViewById(R.id.btnClose);
        ImageButton btnShare = dialogRoot.findViewById(R.id.btnShare);

        imageView.setVisibility(View.GONE);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get a content URI for the PDF file
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext()
                        .getPackageName() + ".provider", file);
                // Construct a ShareIntent with link to the file
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setDataAndType(uri, "application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Launch sharing dialog for the file
                startActivity(Intent.createChooser(shareIntent, getString(R.string
                        .share_file_using)));
            }
        });

        dialog.setContentView(dialogRoot);
        dialog.show();
    }

    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            // todo change the file location/name according to your needs
            File file = new File(docDirectory + File.separator + "Future Studio Icon.png");

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
