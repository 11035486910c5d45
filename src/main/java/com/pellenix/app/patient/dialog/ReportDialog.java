/*
 * Shows picked report files full screen in a swipeable preview and uploads them, with a typed
 * description, as one multipart request. Each newInstance variant packs the paths, report type and
 * patient id into arguments. onCreateView reads them back, binds the views and picks the active
 * doctor or patient profile by report type. Tapping upload checks the description, compresses
 * large images, builds one part per file and sends them through the app's client. On a status of 1
 * the target fragment gets RESULT_OK and the dialog closes, and onDestroyView unbinds the views,
 * which the upload callbacks check before touching them.
 */
package com.pellenix.app.patient.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.model.Result;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.utility.GlideApp;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen dialog that previews the picked report images and uploads them with a description
 */

public class ReportDialog extends DialogFragment {
    private static final String TAG = "ReportDialog";
    private static final String ARG_URI    = "arg_uri";
    private static final String ARG_TYPE   = "arg_type";
    private static final String ARG_PATH   = "arg_path";
    private static final String ARG_ID     = "p_id";
    private static final String ARG_CAMERA = "arg_camera";

    @BindView(R.id.et_report_des)
    EditText  mEtReportDes;
    @BindView(R.id.btn_report_upload)
    ImageView mBtnReportUpload;
    @BindView(R.id.pb_p_upload_report)
    ProgressBar mPbPUploadReport;
    @BindView(R.id.ib_report_close)
    ImageView mIbReportClose;
    @BindView(R.id.vp_images)
    ViewPager mVpImages;
    Unbinder unbinder;
    private Context             mContext;
    private AsClient            mAsClient;
    private String              mReportType;
    private Uri                 mImageUri;
    private ArrayList<String> mUploadImages = new ArrayList<>();
    private int                 mPatientId;
    private PatientProfile mPatientProfile;
    private DoctorProfile  mDoctorProfile;

    /**
     * Public no-argument constructor so the framework can recreate the fragment; all settings
     * travel in the arguments bundle.
     */
    public ReportDialog() {
    }

    /**
     * Single-image variant. It stores the uri and path, and the path as the one-entry image list
     * under ARG_CAMERA that is previewed and uploaded.
     */
    public static ReportDialog newInstance(Uri uri, String type, int id, String path) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_URI, uri);
        args.putString(ARG_TYPE, type);
        args.putString(ARG_PATH, path);
        args.putStringArrayList(ARG_CAMERA, new ArrayList<>(Collections.singletonList(path)));
        args.putInt(ARG_ID, id);
        ReportDialog fragment = new ReportDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Multi-file variant that stores only the path list, type and id.
     */
    public static ReportDialog newInstance(ArrayList<String> paths, String type, int id) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_CAMERA, paths);
        args.putString(ARG_TYPE, type);
        args.putInt(ARG_ID, id);
        ReportDialog fragment = new ReportDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lollipop and later use the Material light full-screen theme and older versions the plain
        // full-screen theme; both drop the title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_NoTitleBar_Fullscreen);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. An upload still in flight then finds mBtnReportUpload null and
        // returns without touching the UI.
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_upload_report, container, false);
        unbinder = ButterKnife.bind(this, view);
        // mContext stays null if the fragment has no activity. The Toasts, profile lookups and
        // image adapter below use it.
        if (getActivity() != null) {
            mContext = getContext();
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            mReportType = arguments.getString(ARG_TYPE);
            mPatientId = arguments.getInt(ARG_ID);
            mImageUri = arguments.getParcelable(ARG_URI);
            // A key missing from the bundle reads as null, so the multi-image variant leaves the
            // uri null.
            mUploadImages = arguments.getStringArrayList(ARG_CAMERA);
        }
        // The adapter reads mUploadImages each time the pager asks for pages, so it shows the list
        // read from the arguments just above.
        ImageAdapter mAdapter = new ImageAdapter(mContext);
        mVpImages.setAdapter(mAdapter);
        // Only warns; the dialog is not closed here.
        if (mImageUri == null && (mUploadImages == null || mUploadImages.isEmpty())) {
            Toast.makeText(mContext, R.string.fail_pick_image, Toast.LENGTH_SHORT).show();
        }

        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        // Doctor-side types load the active doctor profile and patient-side types the patient
        // profile. uploadReport takes the role id from the matching profile, using the same split.
        switch (mReportType) {
            case "from_patient_by_doc":
            case "from_patient_by_me":
                mPatientProfile = (PatientProfile) Utils.getActiveProfile(mContext);
                break;
            case "from_doc_by_me":
            case "from_doc_by_patient":
                mDoctorProfile = (DoctorProfile) Utils.getActiveProfile(mContext);
                break;
        }
        return view;
    }

    @OnClick({R.id.btn_report_upload, R.id.ib_report_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_report_upload:
                // An empty description marks the field with an error and stops, so nothing is
                // sent.
                if (TextUtils.isEmpty(mEtReportDes.getText().toString())) {
                    mEtReportDes.setError(getString(R.string.empty_image_description));
                    break;
                }
                uploadReport();
                // Disabled after the request is queued so a second tap cannot start a duplicate
                // upload; both callbacks enable it again.
                mBtnReportUpload.setEnabled(false);
                break;
            case R.id.ib_report_close:
                getDialog().dismiss();
                break;
        }
    }

    private void uploadReport() {
        Utils.hideKeyBoard(mContext, mEtReportDes);
        List<MultipartBody.Part> filePart = new ArrayList<>();
        // Builds parts named file0, file1 and so on, in list order. A file that fails with an
        // IOException is logged and gets no part.
        for (int i = 0; i < mUploadImages.size(); i++) {
            try {
                File imageFile = new File(mUploadImages.get(i));
                // Images above 1,500,000 bytes are compressed first. A 2,000,000-byte photo is sent
                // as the compressed copy; a 900,000-byte one, or a PDF, is sent unchanged.
                if(imageFile.length() > 1500000 && !imageFile.getName().toLowerCase().endsWith(".pdf")){
                    Compressor compressor = new Compressor(mContext);
                    imageFile = compressor.compressToFile(imageFile);
                    filePart.add(prepareFilePart("file" + i, imageFile));
                }else {
                    filePart.add(prepareFilePart("file" + i, imageFile));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        final ProgressDialog progressDialog = Utils.showProgressDialog(mContext,
                                                                            getString(R.string.upload_report),
                                                                            getString(R.string.msg_uploading_report));
        // The description goes as a separate form part beside the file parts.
        RequestBody reportDes = createPartFromString(mEtReportDes.getText().toString());
        Call<Result> call;
        // The first argument is the uploader's role id from the profile picked in onCreateView.
        // The count argument is the size of the path list.
        if ("from_doc_by_me".equals(mReportType) || "from_doc_by_patient".equals(
                mReportType)) {
            call = mAsClient.uploadReport(mDoctorProfile.getRoleId(), mPatientId, reportDes, null,
                                          mUploadImages.size(), filePart);
        } else {
            call = mAsClient.uploadReport(mPatientProfile.getRoleId(), mPatientId, reportDes, null,
                                          mUploadImages.size(), filePart);
        }
        call.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call,
                                   @NonNull Response<Result> response) {
                progressDialog.dismiss();
                // The view may be gone by the time the server answers. In that case onDestroyView
                // has nulled the button, so this returns after closing the progress dialog.
                if (mBtnReportUpload == null) return;
                mBtnReportUpload.setEnabled(true);
                if (response.isSuccessful()) {
                    Result result = response.body();
                    // Success needs a body with status 1 and a target fragment. The target's
                    // onActivityResult is called directly with RESULT_OK and no data before the
                    // dialog closes.
                    if (result != null && result.getStatus() == 1 && getTargetFragment() != null) {
                        Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                        getTargetFragment().onActivityResult(getTargetRequestCode(),
                                                             Activity.RESULT_OK, null);
                        getDialog().dismiss();
                    } else {
                        // Any other body shows the server's message, or a fixed text when the body
                        // is null.
                        Toast.makeText(getContext(), result != null ? result.getMessage() : "Something went Wrong !!!", Toast.LENGTH_LONG)
                             .show();
                    }
                } else {
                    // Non-2xx replies show the HTTP code and reason, for example 500 followed by
                    // its message.
                    Toast.makeText(getContext(), response.code() + " " + response.message(), Toast.LENGTH_LONG)
                         .show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                // Network or conversion failures close the progress dialog and show the
                // throwable's message.
                if (mBtnReportUpload == null) return;
                mBtnReportUpload.setEnabled(true);
                Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, File file) {
        // Every file part is labeled multipart/form-data and carries the file's own name, so a
        // compressed copy is sent under the compressed file's name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    @NonNull
    private RequestBody createPartFromString(String descriptionString) {
        // Wraps the text with the multipart/form-data media type.
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    public class ImageAdapter extends PagerAdapter {

        Context context;

        ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return mUploadImages.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, 0);
            // A single path containing .pdf shows a fixed PDF picture instead of loading the file;
            // with several paths, each one is loaded as an image.
            if(mUploadImages.size() == 1 && mUploadImages.get(0).contains(".pdf")){
                GlideApp.with(mContext).load(R.drawable.pdf_view_image).fitCenter().into(imageView);
            }else {
                GlideApp.with(mContext).load(mUploadImages.get(position)).fitCenter().into(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same ImageView that instantiateItem added.
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is the ImageView that instantiateItem returns, so identity matches a view
            // to its page.
            return view == object;
        }
    }
}
