/*
 * Runs the doctor or assistant main screen: a navigation drawer whose items swap fragments into
 * one container or start other activities, and a toolbar icon that animates between hamburger and
 * back arrow as the fragment back stack fills and empties. onCreate loads the active profile, sets
 * the global API token, hides menu items by role, adds the home fragment once and requests the
 * conflict count. onResume forwards any pending call payload to the video call screen and, for
 * role 1, subscribes to messaging channels. Back presses and toolbar clicks clear isForward, which
 * onBackStackChanged reads to decide whether to animate the icon.
 */
package com.pellenix.app.doctor.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.pellenix.app.doctor.fragment.ClashingAppointFragment;
import com.pellenix.app.doctor.fragment.DoctorHomeFragment;
import com.pellenix.app.doctor.fragment.DoctorProfileFragment;
import com.pellenix.app.doctor.fragment.GiveAppointmentFragment;
import com.pellenix.app.doctor.fragment.MyClinicFragment;
import com.pellenix.app.doctor.fragment.MyScheduleFragment;
import com.pellenix.app.doctor.fragment.MyStaffFragment;
import com.pellenix.app.doctor.fragment.MyVacationFragment;
import com.pellenix.app.doctor.fragment.PatientListFragment;
import com.pellenix.app.doctor.fragment.ProfProfileFragment;
import com.pellenix.app.doctor.model.Appointment;
import com.pellenix.app.doctor.model.DoctorProfile;
import com.pellenix.app.pubnub.PubNubMessage;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;
import com.pellenix.app.webUtils.CustomRetrofitCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DoctorActivity extends BaseActivity implements
		NavigationView.OnNavigationItemSelectedListener,
		FragmentManager.OnBackStackChangedListener, View.OnClickListener {

	private static final String TAG = "DoctorActivity";
	private NavigationView mNavigationView;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mToggle;
	private FragmentManager mFragmentManager;
	private ActionBar mActionBar;
	private DrawerArrowDrawable mArrowDrawable;
	/**
	 * Drives the drawer arrow's progress, where 0 shows the hamburger and 1 the back arrow.
	 */
	private ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1f);
	/**
	 * True while the back stack grows from forward navigation. Back actions set it false so
	 * popping back down to one entry does not replay the forward animation. It is reset to true
	 * once the stack is empty.
	 */
	private boolean isForward = true;
	private AsClient mAsClient;
	private DoctorProfile mProfile;
	private TextView navHeaderText;
	private ImageView navHeaderImage;
	private LinearLayout navPercentageContainer;
	/**
	 * Reused across resumes; getChannelsForDoctor clears it before refilling.
	 */
	private List<String> channels = new ArrayList<>();

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the context so Calligraphy can apply its fonts to views inflated by this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		mAsClient = ((JSHApplication) getApplication()).getClient();
		mActionBar = getSupportActionBar();
		// The profile is cast to DoctorProfile. When present, its token goes into the global
		// Constants.API_TOKEN before any request below is made. When absent, the token is left
		// unchanged and updateDrawerView does nothing.
		mProfile = (DoctorProfile) Utils.getActiveProfile(this);
		if (mProfile != null) {
			Constants.API_TOKEN = mProfile.getApiToken();
		}
		mFragmentManager = getSupportFragmentManager();
		// Registers this activity so that back stack changes drive the toolbar icon.
		mFragmentManager.addOnBackStackChangedListener(this);
		mDrawerLayout = findViewById(R.id.doctor_drawer_layout);
		mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
				R.string.navigation_drawer_open,
				R.string.navigation_drawer_close);


		mDrawerLayout.addDrawerListener(mToggle);
		// Aligns the toggle icon with the drawer's current open or closed state.
		mToggle.syncState();

		mNavigationView = findViewById(R.id.nav_view);
		mNavigationView.inflateMenu(R.menu.nav_menu_doc);
		mNavigationView.setNavigationItemSelectedListener(this);
		// if Assistant then Hide option for doctor specific field.
		if (Utils.getRollType() == 2) {
			mNavigationView.getMenu().findItem(R.id.nav_p_profile)
					.setVisible(false);
			mNavigationView.getMenu().findItem(R.id.nav_payment)
					.setVisible(false);
			mNavigationView.getMenu().findItem(R.id.nav_p_profile)
					.setVisible(false);
			mNavigationView.getMenu().findItem(R.id.nav_schedule)
					.setVisible(false);
			mNavigationView.getMenu().findItem(R.id.nav_clinic)
					.setVisible(false);
			mNavigationView.getMenu().findItem(R.id.nav_my_staff)
					.setVisible(false);
			mNavigationView.getMenu().findItem(R.id.nav_vacation)
					.setVisible(false);

		}
		// The home entry's label names the role, with role 2 shown as Assistant.
		mNavigationView.getMenu()
				.findItem(R.id.nav_home)
				.setTitle(
						Utils.getRollType() == 2 ? "Home (Assistant)"
								: "Home (Doctor)");

		// Hide Payment Details
		mNavigationView.getMenu().findItem(R.id.nav_payment)
				.setVisible(false);
		// Header view 0 is the drawer header holding the user name, photo and percentage bar.
		navHeaderText = mNavigationView.getHeaderView(0)
				.findViewById(R.id.nav_userName);

		navHeaderImage = mNavigationView.getHeaderView(0)
				.findViewById(R.id.nav_imageUser);
		navPercentageContainer = mNavigationView.getHeaderView(
				0).findViewById(R.id.percentage_container);
		navPercentageContainer.setVisibility(View.GONE);
		updateDrawerView();
		// The home fragment is added only when the container is empty. After recreation the
		// restored fragment is already there, so a second copy is not stacked.
		if (getSupportFragmentManager().findFragmentById(
				R.id.nav_fragment_container) == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.nav_fragment_container,
							DoctorHomeFragment.newInstance()).commit();
		}

		// Replaces the toggle's default click handling with onClick, which pops the back stack or
		// opens the drawer.
		toolbar.setNavigationOnClickListener(this);

		mArrowDrawable = mToggle.getDrawerArrowDrawable();

		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each animation frame moves the arrow drawable to the animator's current 0–1
				// value.
				mArrowDrawable.setProgress((Float) animation.getAnimatedValue());
			}
		});

		getConflictAppointments();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs the update check only while updateSkipped is false.
		if (!updateSkipped) {
			checkForUpdate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extra is removed after it is read. A later onResume, such as returning from the
		// call, therefore does not launch the same call again.
		if (getIntent().getStringExtra("call_payload") != null) {
			String payload = getIntent().getExtras().getString("call_payload");
			getIntent().removeExtra("call_payload");
			// The JSON payload is parsed into a PubNubMessage. Its room id is passed as its own
			// extra alongside the whole message.
			PubNubMessage message = new Gson().fromJson(payload,
					PubNubMessage.class);
			Intent intent = new Intent(this, VideoCallActivity.class);
			intent.putExtra("extra_roomId", message.getRoomId());
			intent.putExtra("extra_pn_message", message);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		// Only role 1 fetches and subscribes to channels, and it does so on every resume.
		if (Utils.getRollType() == 1)
			getChannelsForDoctor();
	}

	public void updateDrawerView() {
		if (mProfile != null) {
			// Role 1 gets a "Dr " prefix before the name.
			navHeaderText.setText(Utils.getRollType() == 1 ? "Dr "+mProfile.getName()
					: mProfile.getName());
			String imageUrl = mProfile.getProfilePic();
			Utils.loadCropCircularImage(this, imageUrl, navHeaderImage);
		}
	}

	public void getConflictAppointments() {
		// Asynchronous request. A successful HTTP response with status 1 updates the badge. A null
		// body or any other status shows a generic toast. An HTTP error shows its code and
		// message, and a network failure shows the exception message.
		mAsClient.getConflictAppointments().enqueue(
				new Callback<Appointment>() {
					@Override
					public void onResponse(@NonNull Call<Appointment> call,
							@NonNull Response<Appointment> response) {
						if (response.isSuccessful()) {
							Appointment appointment = response.body();
							if (appointment != null && appointment.getStatus() == 1) {
								updateConflictCount(appointment
										.getConflictCount());
							} else {
								Toast.makeText(DoctorActivity.this,
										"Something went Wrong !!!",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(
									DoctorActivity.this,
									response.code() + " " + response.message(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(@NonNull Call<Appointment> call,
							@NonNull Throwable t) {
						Toast.makeText(DoctorActivity.this, t.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Stores the count through Utils, then shows or hides the badge in the conflict menu item's
	 * action view. For example, 3 shows the badge with "3", while 0 or a negative count hides it.
	 */
	public void updateConflictCount(int count) {
		Utils.setConflictCount(this, count);
		LinearLayout layout = (LinearLayout) mNavigationView.getMenu()
				.findItem(R.id.nav_conflict_appoint).getActionView();
		TextView tv = layout.findViewById(R.id.tv_d_conflict_count);
		if (count > 0) {
			layout.setVisibility(View.VISIBLE);
			tv.setText(String.valueOf(count));
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	private void getChannelsForDoctor() {
		Call<JsonObject> call = mAsClient.getDocChannels();
		// Clearing first keeps repeated resumes from piling up duplicate channel names. The user's
		// own channel is always first, so user id 42 gives "users_42".
		channels.clear();
		channels.add("users_" + mProfile.getUsersId());
		// The request runs asynchronously. The subscribe call after enqueue therefore runs first,
		// with only the user channel. On success, the callback subscribes again with the fetched
		// channels appended.
		call.enqueue(new CustomRetrofitCallback<>(this,
			JsonObject.class, new CustomRetrofitCallback.CallbackResponse() {
				@Override
				public void successResponse(Object response) {
					if (response != null) {
						JsonObject object = (JsonObject) response;
						// Converts the response's "channels" JSON array into a List<String>
						// through a TypeToken.
						List<String> channelList = new Gson()
								.fromJson(
										object.get("channels")
												.getAsJsonArray(),
										new TypeToken<List<String>>() {
										}.getType());
						channels.addAll(channelList);
						((JSHApplication) getApplication()).subScribeDoctor(channels);
					}
				}
			}));
		((JSHApplication) getApplication()).subScribeDoctor(channels);
	}

	@Override
	public void onBackPressed() {
		// Marks this as backward navigation so onBackStackChanged skips the forward animation.
		isForward = false;
		// Order matters: an open drawer is closed first. An empty back stack asks for confirmation
		// before leaving. Otherwise one fragment is popped.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else if (mFragmentManager.getBackStackEntryCount() == 0) {
			showExitDialog();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The dialog cannot be dismissed by touching outside it. "No" just closes it.
	 */
	private void showExitDialog() {
		new AlertDialog.Builder(this)
		.setCancelable(false)
				.setNegativeButton("No", null)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Calls the superclass's back handling directly, bypassing this
								// class's override. The activity then leaves without showing the
								// dialog again.
								DoctorActivity.super.onBackPressed();
							}
						}).setMessage("Do you want to exit?").create()
				.show();
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		// Handle navigation view item clicks here.
		item.setChecked(true);
		// Most entries swap the container fragment. Appointments opens a separate activity, and
		// logout ends the session.
		int id = item.getItemId();
		switch (id) {
		case R.id.nav_home:
			showFragment(DoctorHomeFragment.newInstance());
			setActionBarTitle(item.getTitle().toString());
			break;
		case R.id.nav_my_staff:
			showFragment(MyStaffFragment.newInstance());
			break;
		case R.id.nav_appointments:
			Intent intent = new Intent(this, DoctorAppointmentActivity.class);
			startActivity(intent);
			break;
		case R.id.nav_conflict_appoint:
			showFragment(ClashingAppointFragment.newInstance());
			setActionBarTitle(item.getTitle().toString());
			break;
		case R.id.nav_clinic:
			showFragment(MyClinicFragment.getInstance());
			setActionBarTitle(item.getTitle().toString());
			break;
		case R.id.nav_vacation:
			showFragment(MyVacationFragment.newInstance());
			break;
		case R.id.nav_give_appoint:
			showFragment(GiveAppointmentFragment.newInstance());
			setActionBarTitle(item.getTitle().toString());
			break;
		case R.id.nav_schedule:
			showFragment(MyScheduleFragment.newInstance());
			setActionBarTitle(item.getTitle().toString());
			break;
		case R.id.nav_patients:
			showFragment(PatientListFragment.newInstance());
			break;
		case R.id.nav_profile:
			showFragment(DoctorProfileFragment.newInstance());
			setActionBarTitle(item.getTitle().toString());
			break;
		case R.id.nav_p_profile:
			showFragment(ProfProfileFragment.newInstance());
			setActionBarTitle(item.getTitle().toString());
			break;
		case R.id.nav_logout:
			// Logout clears the active profile and unsubscribes from channels before returning to
			// MainActivity and finishing this activity.
			Utils.setActiveProfile(this, null, -1);
			((JSHApplication) getApplication()).unSubScribeDoctor();
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		}
		DrawerLayout drawer = findViewById(R.id.doctor_drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		// Returning false tells NavigationView not to mark the item itself. The setChecked call
		// above already did that.
		return false;
	}

	public void showFragment(Fragment fragment) {
		// Clears the whole back stack so every drawer destination starts from an empty stack. An
		// empty stack also returns the icon to the hamburger through onBackStackChanged.
		mFragmentManager.popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Uses add when the container holds nothing and replace otherwise.
		if (mFragmentManager.findFragmentById(R.id.nav_fragment_container) == null) {
			mFragmentManager.beginTransaction()
					.add(R.id.nav_fragment_container, fragment).commit();
		} else {
			mFragmentManager.beginTransaction()
					.replace(R.id.nav_fragment_container, fragment).commit();
		}
	}

	public void setActionBarTitle(String title) {
		if (mActionBar != null)
			mActionBar.setTitle(title);
	}

	@Override
	@SuppressLint("RestrictedApi")
	public void onBackStackChanged() {
		// With entries present, the up arrow is enabled. For example, pushing one fragment from
		// the root gives count 1 with isForward true, so the icon animates to the arrow. Popping
		// from 2 to 1 after a back action does not animate, because isForward is false. An empty
		// stack reverses the animation and re-arms isForward.
		int count = mFragmentManager.getBackStackEntryCount();
		if (count > 0) {
			mActionBar.setDefaultDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayHomeAsUpEnabled(true);
			if (count == 1 && isForward) {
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

	@Override
	public void onClick(View v) {
		// The toolbar icon acts as up while fragments are stacked, popping one entry. At the root
		// it opens the drawer.
		int count = mFragmentManager.getBackStackEntryCount();
		if (count > 0) {
			isForward = false;
			mFragmentManager.popBackStack();
		} else {
			mDrawerLayout.openDrawer(GravityCompat.START);
		}
	}
}
