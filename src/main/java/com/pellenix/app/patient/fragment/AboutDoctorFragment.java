/*
 * Shows a doctor's profile inside the patient screen. After onCreateView inflates the layout,
 * binds its widgets and takes the API client from the application, onViewCreated starts one
 * asynchronous Retrofit request. The callback parses the response into a DoctorProfile and fills
 * the text views, or shows a toast when the request fails. The progress bar is shown before the
 * request and hidden when a result arrives while the fragment is still visible. mDoctorProfile is
 * shared by the callback and the click handler, which opens the picture or the website only after
 * it is set.
 */
package com.pellenix.app.patient.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Html;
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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutDoctorFragment extends Fragment {

    private static final String TAG = "AboutDoctorFragment";

    private AsClient mAsClient;

    /**
     * Stays null until a successful response parses to a non-null profile; onViewClicked uses that
     * null to ignore clicks before loading finishes.
     */
    private DoctorProfile mDoctorProfile;
    @BindView(R.id.iv_about_pic)
    ImageView mIvAboutPic;
    @BindView(R.id.tv_about_name)
    TextView mTvAboutName;
    @BindView(R.id.tv_about_dob)
    TextView mTvAboutDob;
    @BindView(R.id.tv_about_medi_no)
    TextView mTvAboutMediNo;
    @BindView(R.id.tv_about_email)
    TextView mTvAboutEmail;
    @BindView(R.id.tv_about_mobile)
    TextView mTvAboutMobile;
    @BindView(R.id.tv_about_gender)
    TextView mTvAboutGender;
    @BindView(R.id.tv_about_doctor)
    TextView mTvAboutDoctor;
    @BindView(R.id.tv_about_service)
    TextView mTvAboutService;
    @BindView(R.id.tv_about_awards)
    TextView mTvAboutAwards;
    @BindView(R.id.tv_about_exp)
    TextView mTvAboutExp;
    @BindView(R.id.tv_about_edu)
    TextView mTvAboutEdu;
    @BindView(R.id.pb_about_doc)
    ProgressBar mPbAboutDoc;
    @BindView(R.id.tv_about_website)
    TextView mTvAboutWebsite;
    /**
     * Holds the result of ButterKnife.bind; unbinding in onDestroyView sets every bound view field
     * back to null, which is why the callbacks check mPbAboutDoc for null.
     */
    Unbinder unbinder;

    public AboutDoctorFragment() {
    }

    /**
     * The arguments bundle is empty, so the fragment takes no input and always loads the profile
     * the client's endpoint returns.
     */
    public static AboutDoctorFragment newInstance() {

        Bundle args = new Bundle();

        AboutDoctorFragment fragment = new AboutDoctorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_as, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The client and the title are set only while attached; the casts assume the host is a
        // PatientActivity and the application is a JSHApplication, and throw ClassCastException
        // otherwise.
        if (getActivity() != null) {
            mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();


            ActionBar actionBar = ((PatientActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.doctor_info);
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so mAsClient and the bound progress bar are already assigned
        // when the request starts.
        getDoctorProfile();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and click listeners; a response arriving later is stopped by the
        // isVisible check before it touches them.
        unbinder.unbind();
    }

    /**
     * Has four outcomes: status 1 with data that parses goes to setProfileData; status 1 with data
     * that parses to null shows no_doc_info; any other status or a null body shows a short toast;
     * an HTTP error shows its code and reason. Retrofit on Android delivers the callback on the
     * main thread, so the views can be updated directly.
     */
    private void getDoctorProfile() {

        mPbAboutDoc.setVisibility(View.VISIBLE);
        Call<JsonObject> call = mAsClient.getDoctorProfile();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // isVisible is false once the view is destroyed, the fragment is hidden or it is
                // detached, so a late response is dropped and no widget or context is used.
                if (!isVisible()) {
                    return;
                }
                if (mPbAboutDoc != null) {
                    mPbAboutDoc.setVisibility(View.GONE);
                }
                if (response.isSuccessful()) {
                    JsonObject jsonObject = response.body();
                    // The body must carry an integer "status" member, and only the value 1 counts
                    // as success.
                    if (jsonObject != null && jsonObject.get("status").getAsInt() == 1) {

                        JsonElement dataObj = jsonObject.get("data");
                        // Gson returns null when "data" is JSON null, which leads to the
                        // no_doc_info toast rather than to setProfileData.
                        mDoctorProfile = new Gson().fromJson(dataObj, DoctorProfile.class);

                        if (mDoctorProfile != null) {
                            setProfileData();
                        } else {
                            Toast.makeText(getActivity(), R.string.no_doc_info, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // The failure text uses the body's "message" member when a body exists,
                        // otherwise a fixed text.
                        Toast.makeText(getActivity(), jsonObject != null ? "Result not found " + jsonObject.get("message").getAsString()
                                : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    int responseCode = response.code();
                    // Builds the text from the HTTP status line; a 404 reply, for example, shows
                    // "404 Not Found".
                    Toast.makeText(getActivity(), responseCode + " " + response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // A failure arriving after the view is gone or hidden is dropped too.
                if (!isVisible()) {
                    return;
                }
                if (mPbAboutDoc != null) {
                    mPbAboutDoc.setVisibility(View.GONE);
                }
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * Called only after mDoctorProfile has been checked for null, on the main thread, while the
     * view is still bound.
     */
    private void setProfileData() {

        Utils.loadCropCircularImage(getActivity(), mDoctorProfile.getProfilePic(), mIvAboutPic);
        mTvAboutName.setText(mDoctorProfile.getName());
        mTvAboutDob.setText(mDoctorProfile.getDob());
        // Compares against the localized male string ignoring case, so "MALE" shows the male
        // string and any other value, including an empty one, shows female.
        String gender = mDoctorProfile.getGender().equalsIgnoreCase(getString(R.string.male)) ? getString(R.string.male) : getString(R.string.female);
        mTvAboutGender.setText(gender);

        mTvAboutAwards.setText(mDoctorProfile.getProfessionalAwardsAchievements());
        mTvAboutDoctor.setText(mDoctorProfile.getAboutMe());
        mTvAboutEdu.setText(mDoctorProfile.getEducation());
        mTvAboutEmail.setText(mDoctorProfile.getEmail());

        mTvAboutExp.setText(mDoctorProfile.getProfessionalExperience());
        mTvAboutService.setText(mDoctorProfile.getServicesTreatments());

        mTvAboutMediNo.setText(mDoctorProfile.getMedicalRegistrationNumber());

        mTvAboutMobile.setText(mDoctorProfile.getMobileNumber());
        // The two-argument Html.fromHtml exists only from API 24 (N); older devices use the
        // one-argument form. Both wrap the website in <u> tags so it is shown underlined like a
        // link.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTvAboutWebsite.setText(Html.fromHtml(String.format("<u>%s</u>", mDoctorProfile.getWebsite()), Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvAboutWebsite.setText(Html.fromHtml(String.format("<u>%s</u>", mDoctorProfile.getWebsite())));
        }

        // The mobile number is always set, but its view is shown only when the profile's display
        // flag is true.
        mTvAboutMobile.setVisibility(mDoctorProfile.isDisplay() ? View.VISIBLE : View.GONE);
    }

    /**
     * The picture and the website share this handler, and the view's id chooses the action.
     */
    @OnClick({R.id.iv_about_pic, R.id.tv_about_website})
    public void onViewClicked(View view) {
        // Until the profile has loaded there is no picture or website to open.
        if (mDoctorProfile == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_about_pic:
                Utils.showImageDialog(getContext(), mDoctorProfile.getProfilePic());
                break;
            case R.id.tv_about_website:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://%s", mDoctorProfile.getWebsite())));
                startActivity(intent);
                break;
        }
    }
}
