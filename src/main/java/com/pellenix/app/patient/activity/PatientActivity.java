/*
 * Hosts the patient side of the app: one screen with a navigation drawer whose items swap
 * fragments into a single container, and whose header shows the active profile's name, picture and
 * completion percentage. The toolbar navigation button, the back key and the back-stack listener
 * share the isForward flag and mAnimator, so the icon turns from drawer to arrow and back as
 * fragments are pushed and popped. Back and up both refuse to leave an unpaid PaymentFragment and
 * offer to cancel its appointment instead. On creation the activity also subscribes the patient's
 * messaging channels. An incoming call payload in the launching intent is turned into a video call
 * when the activity resumes.
 */
package com.pellenix.app.patient.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.MainActivity;
import com.pellenix.app.R;
import com.pellenix.app.call.VideoCallActivity;
import com.pellenix.app.common.BaseActivity;
import com.pellenix.app.model.Result;
import com.pellenix.app.patient.fragment.AboutDoctorFragment;
import com.pellenix.app.patient.fragment.BookAppointmentFragment;
import com.pellenix.app.patient.fragment.MyAppointmentFragment;
import com.pellenix.app.patient.fragment.OnlineConsultFragment;
import com.pellenix.app.patient.fragment.PatientHomeFragment;
import com.pellenix.app.patient.fragment.PatientMembersFragment;
import com.pellenix.app.patient.fragment.PaymentFragment;
import com.pellenix.app.patient.fragment.ProfileFragment;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.pubnub.PubNubMessage;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;
import com.pellenix.app.webUtils.CustomRetrofitCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PatientActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener
        , FragmentManager.OnBackStackChangedListener, View.OnClickListener {

    private static final String TAG = "PatientActivity";

    private DrawerLayout mDrawerLayout;
    private LinearLayout mPercentageContainer;
    private ProgressBar mProgressBarPercentage;
    private TextView mTextPercentage;
    private ImageView navHeaderImage;
    private TextView navHeaderText;
    private ActionBar mActionBar;
    private ActionBarDrawerToggle mToggle;
    private FragmentManager mFragmentManager;
    private AsClient mAsClient;
    private PatientProfile mProfile;

    /**
     * Cleared by the back key and the toolbar back button, and set again only when the back stack
     * empties, so the icon animation runs on the first forward push, not while popping.
     */
    private boolean isForward = true;
    private DrawerArrowDrawable mArrowDrawable;
    /**
     * Runs from 0 (drawer icon) to 1 (back arrow); its update listener copies each value into
     * mArrowDrawable's progress.
     */
    private ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Holds the user's own channel plus any channels returned by the server, and is handed whole
     * to the application for subscribing.
     */
    private List<String> channels = new ArrayList<>();

    /**
     * Order matters: index 0, 1 and 2 map to the codes "en", "hi" and "gu" in chooseLanguage.
     */
    private CharSequence[] mLanguages = new CharSequence[]{"English", "Hindi", "Gujarati"};

    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved locale is applied to the wrapped context's resources before super is called,
        // so the activity's strings load in the patient's language from the start. setLocale
        // relies on this by calling recreate().
        newBase = CalligraphyContextWrapper.wrap(newBase);

        Locale locale = new Locale(Utils.getPatientLanguage(newBase));

        Resources resources = newBase.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);

        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mActionBar = getSupportActionBar();

        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.addOnBackStackChangedListener(this);

        mDrawerLayout = findViewById(R.id.doctor_drawer_layout);

        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.inflateMenu(R.menu.nav_menu_patient);
        navigationView.setNavigationItemSelectedListener(this);

        navHeaderText = navigationView.getHeaderView(0).findViewById(R.id.nav_userName);

        navHeaderImage = navigationView.getHeaderView(0).findViewById(R.id.nav_imageUser);

        mPercentageContainer = navigationView.getHeaderView(0).findViewById(R.id.percentage_container);
        mProgressBarPercentage = navigationView.getHeaderView(0).findViewById(R.id.pb_profile_progress);
        mTextPercentage = navigationView.getHeaderView(0).findViewById(R.id.tv_percentage);;

        // The active profile is stored as a general type and cast here. When it is null, the API
        // token and the drawer header are left unchanged.
        mProfile = (PatientProfile) Utils.getActiveProfile(this);

        // The token goes into a shared static, where other code reads it.
        if (mProfile != null) Constants.API_TOKEN = mProfile.getApiToken();

        updateDrawerView();

        updateProfileCompletion();

        // After the activity is recreated, the container already holds the restored fragment, so
        // the home fragment is added only on a fresh start and never stacked twice.
        Fragment captured = mFragmentManager.findFragmentById(R.id.nav_fragment_container);

        if (captured == null)
            mFragmentManager.beginTransaction().add(R.id.nav_fragment_container, PatientHomeFragment.newInstance()).commit();

        // This replaces the drawer toggle's own click handling with onClick, which decides between
        // "open drawer" and "go back".
        toolbar.setNavigationOnClickListener(this);

        mArrowDrawable = mToggle.getDrawerArrowDrawable();

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                mArrowDrawable.setProgress(value);
            }
        });

        mAsClient = ((JSHApplication)getApplication()).getClient();

        updateFeatures(navigationView);

        // Language selection is only offered in the "econsult" build
        MenuItem menuLang = navigationView.getMenu().findItem(R.id.patient_lang);
        menuLang.setVisible("dr_demo".equalsIgnoreCase("econsult"));

        getChannelsForPatient();

        // updateSkipped and checkForUpdate come from the superclass. The update check runs only
        // when updateSkipped is false.
        if (!updateSkipped) checkForUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The payload is JSON for a PubNubMessage. It is removed from the intent before the call
        // starts, so a later onResume on the same intent does not launch the call a second time.
        if (getIntent().getStringExtra("call_payload") != null) {
            String callingPayload = getIntent().getExtras().getString("call_payload");
            getIntent().removeExtra("call_payload");

            PubNubMessage pubNubMessage = new Gson().fromJson(callingPayload, PubNubMessage.class);

            Intent intent = new Intent(this, VideoCallActivity.class);
            intent.putExtra("extra_roomId", pubNubMessage.getRoomId());
            intent.putExtra("extra_pn_message", pubNubMessage);
            // NEW_TASK is added to the flags of the video call intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Shows or hides three drawer items based on feature switches held in Constants. This runs
     * once in onCreate.
     */
    private void updateFeatures(NavigationView view) {
        MenuItem book = view.getMenu().findItem(R.id.patient_book),
                reports = view.getMenu().findItem(R.id.patient_reports),
                onLine = view.getMenu().findItem(R.id.patient_online);

        book.setVisible(Constants.F_APPOINT);
        reports.setVisible(Constants.F_REPORT);
        onLine.setVisible(Constants.F_VIDEO_CONSULT);
    }

    /**
     * Subscribes at once with just "users_<id>" so messages arrive straight away. When the server
     * reply arrives, its "channels" array is appended and the whole list is subscribed again. A
     * null reply leaves only the user channel. This dereferences mProfile without a check.
     */
    private void getChannelsForPatient() {
        channels.clear();
        channels.add("users_" + mProfile.getUsersId());

        mAsClient.getPatChannels(mProfile.getUsersId()).enqueue(new CustomRetrofitCallback<>(this
                , JsonObject.class, new CustomRetrofitCallback.CallbackResponse() {
            @Override
            public void successResponse(Object result) {
                if (result != null) {
                    JsonObject object = (JsonObject) result;
                    List<String> list = new Gson().fromJson(object.get("channels").getAsJsonArray()
                            , new TypeToken<List<String>>() {
                            }.getType());

                    channels.addAll(list);
                    ((JSHApplication) getApplication()).subScribePatient(channels);
                }
            }
        }));

        ((JSHApplication) getApplication()).subScribePatient(channels);
    }

    /**
     * Reloads the active profile into mProfile as well as refreshing the header. Call it before
     * updateProfileCompletion so the percentage uses the fresh profile.
     */
    public void updateDrawerView() {
        mProfile = (PatientProfile) Utils.getActiveProfile(this);

        if (mProfile != null) {
            navHeaderText.setText(mProfile.getName());
            Utils.loadCropCircularImage(this, mProfile.getProfilePic(), navHeaderImage);
        }
    }

    /**
     * Counts how many of 16 profile fields are non-empty and shows the count as a whole
     * percentage. Nothing changes when there is no profile.
     */
    public void updateProfileCompletion() {
        if (mProfile != null) {
            int mProfileProgress = 0;

            if (mProfile.getFirstName() != null && !TextUtils.isEmpty(mProfile.getFirstName()))
                mProfileProgress++;

            if (mProfile.getLastName() != null && !TextUtils.isEmpty(mProfile.getLastName()))
                mProfileProgress++;

            if (mProfile.getMobileNumber() != null && !TextUtils.isEmpty(mProfile.getMobileNumber()))
                mProfileProgress++;

            if (mProfile.getAge() != null && !TextUtils.isEmpty(mProfile.getAge())) mProfileProgress++;

            if (mProfile.getWeight() != null && !TextUtils.isEmpty(mProfile.getWeight()))
                mProfileProgress++;

            if (mProfile.getGender() != null && !TextUtils.isEmpty(mProfile.getGender()))
                mProfileProgress++;

            if (mProfile.getEmail() != null && !TextUtils.isEmpty(mProfile.getEmail()))
                mProfileProgress++;

            if (mProfile.getAadharNumber() != null && !TextUtils.isEmpty(mProfile.getAadharNumber()))
                mProfileProgress++;

            if (mProfile.getAddress() != null && !TextUtils.isEmpty(mProfile.getAddress()))
                mProfileProgress++;

            if (mProfile.getCountry() != null && !TextUtils.isEmpty(mProfile.getCountry()))
                mProfileProgress++;

            if (mProfile.getState() != null && !TextUtils.isEmpty(mProfile.getState()))
                mProfileProgress++;

            if (mProfile.getCity() != null && !TextUtils.isEmpty(mProfile.getCity()))
                mProfileProgress++;

            if (mProfile.getPinCode() != null && !TextUtils.isEmpty(mProfile.getPinCode()))
                mProfileProgress++;

            if (mProfile.getBirthDate() != null && !TextUtils.isEmpty(mProfile.getBirthDate()))
                mProfileProgress++;

            if (mProfile.getHeight() != null && !TextUtils.isEmpty(mProfile.getHeight()))
                mProfileProgress++;

            if (mProfile.getReferBy() != null && !TextUtils.isEmpty(mProfile.getReferBy()))
                mProfileProgress++;

            // Percentage of the 16 profile fields that are filled in
            int max = 16;
            // Integer division truncates: 12 filled fields give 1200/16 = 75, shown as "75 %". 13
            // give 1300/16 = 81.
            mProfileProgress = Math.abs((mProfileProgress * 100) / max);
            mProgressBarPercentage.setProgress(mProfileProgress);
            mTextPercentage.setText(String.format(Locale.getDefault(), "%d %%", mProfileProgress));
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The language item opens a dialog instead of a screen, so it is never marked as the
        // checked item.
        if (item.getItemId() != R.id.patient_lang) item.setChecked(true);
        switch (item.getItemId()) {
            case R.id.patient_home:
                showFragment(PatientHomeFragment.newInstance());
                setActionBarTitle(item.getTitle().toString());
                break;
            case R.id.patient_reports:
                showFragment(PatientMembersFragment.newInstance());
                setActionBarTitle(item.getTitle().toString());
                break;
            case R.id.patient_booked:
                showFragment(MyAppointmentFragment.newInstance());
                setActionBarTitle(item.getTitle().toString());
                break;
            case R.id.patient_book:
                showFragment(BookAppointmentFragment.newInstance(null));
                setActionBarTitle(item.getTitle().toString());
                break;
            // The online-consult and about screens keep the current toolbar title.
            case R.id.patient_online:
                showFragment(OnlineConsultFragment.newInstance());
                break;
            case R.id.patient_about_as:
                showFragment(AboutDoctorFragment.newInstance());
                break;
            case R.id.patient_profile:
                showFragment(ProfileFragment.newInstance());
                setActionBarTitle(item.getTitle().toString());
                break;
            case R.id.patient_lang:
                chooseLanguage();
                break;
            // Logout clears the saved profile and language and drops the message subscriptions
            // before returning to MainActivity. finish() removes this activity so back cannot
            // reach it.
            case R.id.patient_logout:
                Utils.setActiveProfile(this, null, -1);
                Utils.setPatientLanguage(this, null);
                ((JSHApplication)getApplication()).unSubScribePatient();
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
        DrawerLayout drawer = findViewById(R.id.doctor_drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Checking was already done by hand above, so false is returned here.
        return false;
    }

    private void chooseLanguage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_language);

        String language = Utils.getPatientLanguage(this);
        // Any saved code other than the three known ones preselects English.
        int position = 0;
        switch (language) {
            case "en":
                position = 0;
                break;
            case "hi":
                position = 1;
                break;
            case "gu":
                position = 2;
                break;
        }

        builder.setSingleChoiceItems(mLanguages, position, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The choice is saved before setLocale because setLocale calls recreate(), and
                // attachBaseContext then reads the saved language again.
                switch (i) {
                    case 0:
                        Utils.setPatientLanguage(PatientActivity.this, "en");
                        setLocale("en");
                        break;
                    case 1:
                        Utils.setPatientLanguage(PatientActivity.this, "hi");
                        setLocale("hi");
                        break;
                    case 2:
                        Utils.setPatientLanguage(PatientActivity.this, "gu");
                        setLocale("gu");
                        break;
                }
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    @SuppressWarnings("deprecation")
    public void setLocale(String language) {
        Locale locale = new Locale(language);

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);

        recreate();
    }

    /**
     * Drawer destinations start from the root: the whole back stack is popped, and the new
     * fragment goes in without being added to the back stack. Back from a drawer screen therefore
     * leads to the exit dialog, not to the previous screen.
     */
    public void showFragment(Fragment fragment) {
        mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        Fragment captured = mFragmentManager.findFragmentById(R.id.nav_fragment_container);

        // The add branch covers an empty container. Otherwise the current fragment is replaced.
        if (captured == null)
            mFragmentManager.beginTransaction().add(R.id.nav_fragment_container, fragment).commit();
        else
            mFragmentManager.beginTransaction().replace(R.id.nav_fragment_container, fragment).commit();
    }

    public void setActionBarTitle(String title) {
        if (mActionBar != null) mActionBar.setTitle(title);
    }

    /**
     * Handles the toolbar navigation button. With entries on the back stack it acts as "up",
     * popping one level. With none it opens the drawer.
     */
    @Override
    public void onClick(View view) {

        if (mFragmentManager.getBackStackEntryCount() > 0) {

            Fragment fragment = mFragmentManager.findFragmentById(R.id.nav_fragment_container);

            // An unfinished payment cannot be left by the up button. The user is asked to cancel
            // the appointment instead, and nothing is popped.
            if (fragment instanceof PaymentFragment) {
                if (!PaymentFragment.isPaymentDone) {
                    showCancelPaymentDialog();
                    return;
                }
            }

            isForward = false;
            mFragmentManager.popBackStack();
        } else
            mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * The dialog cannot be dismissed by touching outside it. "No" does nothing. "Yes" cancels the
     * payment's appointment, but only when PaymentFragment holds an id other than -1.
     */
    private void showCancelPaymentDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PaymentFragment.appointmentId != -1) {
                            cancelAppointment(PaymentFragment.appointmentId);
                        }
                    }
                })
                .setMessage(R.string.msg_cancel_payment)
                .create().show();
    }

    /**
     * Calls the cancel endpoint with an empty string and 1 as its extra arguments. The progress
     * dialog is dismissed on every outcome.
     */
    private void cancelAppointment(int appointmentId) {

        final ProgressDialog progressDialog = Utils.showProgressDialog(this, getString(R.string.title_cancel_appointment)
                , getString(R.string.msg_cancel_appointment));

        mAsClient.cancelAppointment(appointmentId, "", 1).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                progressDialog.dismiss();

                if (response.isSuccessful()) {
                    Result result = response.body();

                    // Only status 1 counts as success; the payment screen is then popped. Any
                    // other status shows the server message. An empty body shows a fixed fallback,
                    // and an HTTP error shows its code and message.
                    if (result != null && result.getStatus() == 1) {
                        Toast.makeText(PatientActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        mFragmentManager.popBackStack();
                    } else
                        Toast.makeText(PatientActivity.this, result != null ? result.getMessage() : "Something went Wrong !!!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(PatientActivity.this, response.code() + " " + response.message(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(PatientActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // While the application's loading flag is set, the back key is ignored.
        if (JSHApplication.isLoading)
            return;

        // The order of checks is: close an open drawer first, then at the root confirm exit, then
        // block leaving an unpaid payment, and only then pop normally.
        isForward = false;

        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        else if (mFragmentManager.getBackStackEntryCount() == 0) {
            showExitDialog();
        } else {
            Fragment fragment = mFragmentManager.findFragmentById(R.id.nav_fragment_container);

            if (fragment instanceof PaymentFragment) {
                if (!PaymentFragment.isPaymentDone) {
                    showCancelPaymentDialog();
                    return;
                }
            }

            super.onBackPressed();
        }
    }

    private void showExitDialog() {

        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This calls the superclass back handling directly, skipping this class's
                        // override, so the confirmation is not shown again.
                        PatientActivity.super.onBackPressed();
                    }
                })
                .setMessage(R.string.msg_exit)
                .create().show();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onBackStackChanged() {
        // Any back-stack entry shows the up indicator. On the first forward push (count 1 with
        // isForward set), the arrow animates in. An empty stack hides the indicator, reverses the
        // animation and re-arms isForward.
        int count = mFragmentManager.getBackStackEntryCount();

        if (count > 0) {
            mActionBar.setDefaultDisplayHomeAsUpEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);

            if (count == 1 && isForward) {
                // syncState runs before the animation; mAnimator then sets mArrowDrawable's
                // progress on each frame.
                mToggle.syncState();
                mAnimator.start();
            }
        } else {
            mActionBar.setDefaultDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mToggle.syncState();
            mAnimator.reverse();
            isForward = true;
        }
    }
}
