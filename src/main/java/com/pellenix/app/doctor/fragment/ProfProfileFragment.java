/*
 * Lets a doctor view and edit the professional text fields of a profile (experience, awards,
 * education, services and about) and save them to the server. The fields are filled from the
 * stored active profile and start disabled. The one options-menu item toggles editing, and the tap
 * that ends editing sends the profile through editDocProfile. On success the edited profile is
 * stored as the active profile; on failure the fields are reloaded from the stored profile. Touch
 * handling lets focused fields scroll inside the ScrollView and drops focus and the keyboard when
 * the container is tapped.
 */
package com.pellenix.app.doctor.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfProfileFragment extends Fragment implements View.OnTouchListener {

    private static final String TAG = "ProfProfileFragment";
    private AsClient mAsClient;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView. The bound fields are
     * valid only between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.et_about) EditText mEtAbout;
    @BindView(R.id.et_award) EditText mEtAward;
    @BindView(R.id.et_education) EditText mEtEducation;
    @BindView(R.id.et_exp) EditText mEtExp;
    @BindView(R.id.scroll_container) LinearLayout mScrollContainer;
    @BindView(R.id.prof_scrollView) ScrollView mProfScrollView;
    @BindView(R.id.et_service) EditText mEtService;

    private DoctorProfile mProfile;
    /**
     * Drives both the menu title and whether the fields are enabled.
     */
    boolean editing = false;

    public static ProfProfileFragment newInstance() {
        Bundle args = new Bundle();
        ProfProfileFragment fragment = new ProfProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc_p_profile, container, false);
        unbinder = ButterKnife.bind(this, view);
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtExp.setOnTouchListener(this);
        mEtAward.setOnTouchListener(this);
        mEtEducation.setOnTouchListener(this);
        mEtService.setOnTouchListener(this);
        mEtAbout.setOnTouchListener(this);
        mScrollContainer.setOnTouchListener(this);
        // Runs here because initProfileData needs the views bound in onCreateView.
        initProfileData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which is why the network callbacks check isAdded
        // before touching views.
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
        // Assumes the edit/save action is the first item in menu_edit_save.
        MenuItem item = menu.getItem(0);
        item.setTitle(getString(editing ? R.string.save : R.string.edit));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_edit_save) {
            // XOR with true flips the flag.
            editing ^= true;
            setEditableView(editing, mScrollContainer);
            String title = item.getTitle().toString();
            // The title still shows the state from before the flip. Tracing it: with editing false
            // the title reads Edit, a tap enables editing and skips the save, then the title
            // becomes Save; the next tap disables the fields and, seeing Save, saves.
            if(title.equals(getString(R.string.save))) {
                saveProfile();
            }
            // Causes onPrepareOptionsMenu to run again and retitle the item from the new flag.
            getActivity().invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setSaveData(){
        mProfile.setProfessionalExperience(mEtExp.getText().toString());
        mProfile.setProfessionalAwardsAchievements(mEtAward.getText().toString());
        mProfile.setServicesTreatments(mEtService.getText().toString());
        mProfile.setEducation(mEtEducation.getText().toString());
        mProfile.setAboutMe(mEtAbout.getText().toString());
    }

    private void saveProfile() {
        // Copies the field text into mProfile before the request, so mProfile holds the edits even
        // if saving fails. Without a profile there is nothing to fill, so nothing is sent.
        if (mProfile == null) return;
        setSaveData();
        final ProgressDialog dialog = Utils.showProgressDialog(getActivity(), "Save Profile", "Saving ...");
        mAsClient.editDocProfile(mProfile).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                dialog.dismiss();
                // The response can arrive after the user leaves. By then getActivity may be null
                // and the views unbound, so the callback stops.
                if (!isAdded()) return;
                JsonObject json = response.body();
                if (json != null && json.get("status").getAsInt() == 1) {
                    // Storing the edited profile as active makes later calls to initProfileData
                    // show the saved text.
                    Utils.setActiveProfile(getActivity(), mProfile, 1);
                    Toast.makeText(getActivity(), "Data Saved...", Toast.LENGTH_SHORT).show();
                } else {
                    // If a stored profile exists, this replaces mProfile with it and discards the
                    // unsaved edits that setSaveData copied in.
                    initProfileData();
                    Toast.makeText(getActivity(), "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                    if (json != null) {
                        Toast.makeText(getActivity(), json.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                dialog.dismiss();
                if (!isAdded()) return;
                initProfileData();
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof EditText) {
            EditText etText = (EditText)v;
            if (etText.isFocused()) {
                etText.getParent().requestDisallowInterceptTouchEvent(true);
                // Masking strips the pointer-index bits from the action. Releasing the parent on
                // ACTION_UP hands scrolling back to the ScrollView once the finger lifts.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    etText.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        } else if(v instanceof LinearLayout) {
            Utils.hideKeyBoard(getActivity(), v);
            // getFocusedChild returns only a direct child of the container, so focus is moved to
            // the container only when a field sits directly inside it.
            View child = ((LinearLayout) v).getFocusedChild();
            if(child instanceof EditText) {
                ((EditText) child).clearFocus();
                v.requestFocus();
            }
        }
        // Returning false lets each touch continue to normal handling, such as placing the cursor
        // and scrolling.
        return false;
    }

    private void initProfileData() {
        Object prof = Utils.getActiveProfile(getActivity());
        // The cast assumes the stored active profile is a DoctorProfile. When nothing is stored,
        // the previous mProfile is kept.
        if(prof != null) mProfile = (DoctorProfile) prof;
        if(mProfile != null) {
            mEtExp.setText(mProfile.getProfessionalExperience());
            mEtAbout.setText(mProfile.getAboutMe());
            mEtEducation.setText(mProfile.getEducation());
            mEtService.setText(mProfile.getServicesTreatments());
            mEtAward.setText(mProfile.getProfessionalAwardsAchievements());
        }
        // The fields always end up disabled, even when no profile was found.
        setEditableView(false, mScrollContainer);
    }

    /**
     * Recurses through nested groups, so an EditText at any depth is enabled or disabled; other
     * views are left as they are.
     */
    private void setEditableView(boolean editable, ViewGroup vg) {
        for(int i = 0; i < vg.getChildCount(); ++i) {
            View child = vg.getChildAt(i);
            if(child instanceof ViewGroup){
                setEditableView(editable,(ViewGroup) child);
            } else if (child instanceof EditText){
                child.setEnabled(editable);
            }
        }
    }
}
