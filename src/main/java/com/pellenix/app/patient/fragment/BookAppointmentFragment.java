/*
 * Runs one appointment-booking screen in several modes chosen by three flags: a patient booking
 * for self or a family member, a doctor giving an appointment to a searched patient, a doctor
 * changing an appointment passed in the activity's intent bundle, and a doctor moving a
 * conflicting appointment passed as a fragment argument. The user picks a patient and a
 * consultation type (online or a walk-in clinic) and chooses a day on the calendar. getSlots then
 * fetches that day's slots into a grid of buttons. A slot tap, or a custom time confirmed by the
 * server, leads to showConfirmDialog, which fills the four confirm rows and calls bookAppointment
 * or changeAppointment. State passes between these steps through shared fields, chiefly
 * mDateSelected, mClinicId, allSlots and the mode flags. Online bookings outside the eConsult
 * flavor open PaymentFragment, and its result comes back through onActivityResult.
 */
package com.pellenix.app.patient.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pellenix.app.BuildConfig;
import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.activity.ChangeAppointment;
import com.pellenix.app.doctor.activity.DoctorActivity;
import com.pellenix.app.doctor.model.Appointment;
import com.pellenix.app.doctor.model.SearchPatient;
import com.pellenix.app.model.NewPatientData;
import com.pellenix.app.model.Result;
import com.pellenix.app.patient.activity.PatientActivity;
import com.pellenix.app.patient.model.DocClinic;
import com.pellenix.app.patient.model.Member;
import com.pellenix.app.patient.model.PatientProfile;
import com.pellenix.app.patient.model.Slot;
import com.pellenix.app.utility.Constants;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;
import com.rilixtech.CountryCodePicker;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookAppointmentFragment extends Fragment {

	private static final String TAG = "BookAppointmentFragment";
	
	/**
	 * Bundle keys for the searched-patient data (give-appointment mode) and the conflicting
	 * appointment (change-conflict mode). newInstance and newInstanceForConflict each set at most
	 * one of them.
	 */
	private static final String ARG_P_DATA = "arg_p_data";
	private static final String ARG_CONFLICT_DATA = "arg_conflict_data";
	/**
	 * Request codes this fragment hands to PaymentFragment and FragmentVerifyMemberOTP as target
	 * request codes. onActivityResult tells the two results apart by them.
	 */
	private static final int REQUEST_PAYMENT = 1234;
	private static final int REQUEST_VERIFY = 5555;
	/**
	 * Slot start times arrive as HH:mm and are shown as hh:mm a. For example, "14:30" parses with
	 * timeFormat24 and prints as "02:30 PM" with timeFormat12 in an English locale.
	 */
	SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm", Locale.getDefault());
	SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm a", Locale.getDefault());
	private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
	private SimpleDateFormat dateFormatForDate = new SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault());
	/**
	 * The date form sent with the slot, custom-slot and booking calls.
	 */
	private SimpleDateFormat dateFormatForApi = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	/**
	 * ButterKnife sets the bound views below in onCreateView and clears them on unbind in
	 * onDestroyView. This is why the network callbacks check isVisible, or null, before touching
	 * them.
	 */
	@BindView(R.id.spinner_members)
	MaterialSpinner mSpinnerMembers;
	@BindView(R.id.cb_d_custom_time)
	AppCompatButton mCbDCustomTime;
	@BindView(R.id.iv_p_info_clinic)
	ImageView mIvPInfoClinic;
	@BindView(R.id.pb_p_members)
	ProgressBar mPbPMembers;
	@BindView(R.id.pb_p_consult_type)
	ProgressBar mPbPConsultType;
	@BindView(R.id.pb_p_slots)
	ProgressBar mPbPSlots;
	@BindView(R.id.pb_p_custom_slot)
	ProgressBar mPbPCustomSlot;
	@BindView(R.id.ll_p_book)
	LinearLayout mLlPBook;
	@BindView(R.id.tv_p_empty_slots)
	TextView mTvPEmptySlots;
	@BindView(R.id.slot_container)
	RecyclerView mSlotContainer;
	/**
	 * mSearchPatientData is non-null only in give-appointment mode. mConflictAppointmentData is
	 * non-null only in change-conflict mode.
	 */
	private SearchPatient.Data mSearchPatientData;
	private Appointment.AppointmentData mConflictAppointmentData;
	private Context mContext;
	private CompactCalendarView mCalendarView;
	private MaterialSpinner mSpinnerConsultType;
	/**
	 * The consultation-type choices, in this order: the online label first when it is offered,
	 * then one walk-in label per clinic in mDocClinics order.
	 */
	private List<String> mListTypeConsult = new ArrayList<>();
	private ArrayAdapter<String> mTypeArrayAdapter;
	private ArrayAdapter<Object> mArrayAdapterMembers;
	private RecyclerView mRecyclerViewSlots;
	private TimeSlotAdapter mSlotAdapter;
	/**
	 * Holds the slots for mDateSelected. getSlots may replace the list object itself. The adapter
	 * reads this field on every call, so a replacement followed by notifyDataSetChanged is enough
	 * to redraw the grid.
	 */
	private List<Slot.SlotData> allSlots = new ArrayList<>();
	private TextView tvDateTitle, tvCalMonth, tvViewDate;
	/**
	 * True means the compact date label is shown and the calendar is collapsed. False asks
	 * updateDateView to expand the calendar, and that call sets the flag back to true.
	 */
	private boolean isDateSelected = true;
	/**
	 * Four parallel rows for the confirm dialog: index 0 is the patient, 1 the consultation type,
	 * 2 the date and 3 the time. showConfirmDialog sets the values, and showSuccessBookAlert reads
	 * indices 2, 3 and 1.
	 */
	private List<String> confirmTitle = new ArrayList<>(4);
	private List<String> confirmValue = new ArrayList<>(4);
	/**
	 * Starts at the current moment, so until a day is clicked the selected date counts as today.
	 * onDayClick replaces it with the clicked day.
	 */
	private Date mDateSelected = Calendar.getInstance()
			.getTime();
	private List<DocClinic> mDocClinics = new ArrayList<>();
	/**
	 * Clinic id sent with the slot and booking calls. -1 marks an online consultation, and
	 * bookAppointment uses that value to decide whether payment is needed.
	 */
	private int mClinicId = 0;
	private EditText mEditFirstName, mEditLastName, mEditTextMobile;
	private CountryCodePicker mCountryCodePicker;
	/**
	 * Set in onResume, in patient mode only. addNewMember, getMembers and bookAppointment's self
	 * and member branches read it.
	 */
	private PatientProfile mPatientProfile;
	private AsClient mAsClient;
	/**
	 * isGiveAppointment comes from ARG_P_DATA, isChangeConflictAppointment from ARG_CONFLICT_DATA,
	 * and isChangeAppointment from the activity's extra_bundle. With none of them set, the screen
	 * runs in patient mode.
	 */
	private boolean isChangeAppointment, isGiveAppointment, isChangeConflictAppointment = false;
	/**
	 * The time picked in the time picker, kept in two forms. The 24-hour form goes to the server
	 * and the 12-hour form to the confirm dialog.
	 */
	private String mCustomTime12, mCustomTime24;
	/**
	 * Reused for every new-member attempt. The form fills the name and phone fields, addNewMember
	 * adds the user and role ids, and the server response adds the patient id.
	 */
	private NewPatientData mNewPatientData = new NewPatientData();
	/**
	 * Backing list of the member spinner adapter; any change must be followed by
	 * notifyDataSetChanged to show. It holds Strings (Self, Add new member, or a single fixed
	 * patient name) and Member.Data entries.
	 */
	private List<Object> mMemberData = new ArrayList<>();
	/**
	 * Bundle from the host activity's intent in change-appointment mode. The code reads p_name and
	 * appoint_id from it.
	 */
	private Bundle extraFromDoc;

	/**
	 * Entry point for give-appointment mode. A null patient leaves the argument unset, so the
	 * fragment runs in patient mode.
	 */
	public static BookAppointmentFragment newInstance(SearchPatient.Data data) {
		Bundle args = new Bundle();
		if (data != null) {
			args.putParcelable(ARG_P_DATA, data);
		}
		BookAppointmentFragment fragment = new BookAppointmentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Entry point for change-conflict mode. onCreateView reads this argument to set
	 * isChangeConflictAppointment.
	 */
	public static BookAppointmentFragment newInstanceForConflict(Appointment.AppointmentData data) {
		Bundle args = new Bundle();
		if (data != null) {
			args.putParcelable(ARG_CONFLICT_DATA, data);
		}
		BookAppointmentFragment fragment = new BookAppointmentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * REQUEST_PAYMENT comes from PaymentFragment after an online booking, and REQUEST_VERIFY from
	 * FragmentVerifyMemberOTP after a new member is added. Other codes and non-OK results are
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_PAYMENT:
				// make sure the request was successful
				if (resultCode == Activity.RESULT_OK) {
					// Slots reload so the paid slot shows as booked behind the success alert.
					getSlots();
					showSuccessBookAlert();
				}
				break;
			case REQUEST_VERIFY:
				if (resultCode == Activity.RESULT_OK) {
					Toast.makeText(getActivity(), R.string.msg_member_added, Toast.LENGTH_SHORT)
					     .show();
				}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the patient argument is read here; the conflict argument is read in onCreateView.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mSearchPatientData = bundle.getParcelable(ARG_P_DATA);
			isGiveAppointment = mSearchPatientData != null;
		}
		// One title and one empty value are added per row, so both lists always hold exactly four
		// entries. Later code only calls set on indices 0 to 3.
		confirmTitle.add(getString(R.string.appointment_for));
		confirmTitle.add(getString(R.string.consult_type));
		confirmTitle.add(getString(R.string.date));
		confirmTitle.add(getString(R.string.time));
		confirmValue.add("");
		confirmValue.add("");
		confirmValue.add("");
		confirmValue.add("");
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_book_appointment, container, false);
		unbinder = ButterKnife.bind(this, view);
		
		if (getActivity() != null) {
			// mContext is assigned only while an activity is attached. All later dialogs, adapters
			// and drawables in this class use it.
			mContext = getContext();
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			mConflictAppointmentData = bundle.getParcelable(ARG_CONFLICT_DATA);
		}
		isChangeConflictAppointment = mConflictAppointmentData != null;
		// Change-appointment mode is driven by the host activity's intent, not by fragment
		// arguments, so this flag can be set together with the argument-based ones.
		if (getActivity() != null && getActivity().getIntent() != null) {
			extraFromDoc = getActivity().getIntent()
			                            .getBundleExtra("extra_bundle");
		}
		isChangeAppointment = extraFromDoc != null;
		// The API client comes from the application object, which this cast requires to be a
		// JSHApplication.
		mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
		return view;
	}

	Unbinder unbinder;
	@Override
	public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);

		mSpinnerConsultType = rootView.findViewById(R.id.spinner_type_consult);
		mCalendarView = rootView.findViewById(R.id.calender_booking);
		tvDateTitle = rootView.findViewById(R.id.tv_title_date);
		tvCalMonth = rootView.findViewById(R.id.tv_calender_month);
		tvViewDate = rootView.findViewById(R.id.tv_view_date);
		TextView legendGreen = rootView.findViewById(R.id.tv_green);
		TextView legendRed = rootView.findViewById(R.id.tv_red);

		// The member adapter wraps mMemberData directly, so filling that list later changes what
		// the spinner offers.
		mArrayAdapterMembers = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item,
		                                          mMemberData);
		mArrayAdapterMembers.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerMembers.setAdapter(mArrayAdapterMembers);

		mSpinnerConsultType.setHint(getString(R.string.consultation_type));
		mSpinnerConsultType.setFloatingLabelText(getString(R.string.selected_consultation_type));
		// A walk-in choice shows the clinic info icon and the online choice hides it. Any real
		// choice reloads slots for the current date and patient.
		mSpinnerConsultType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position > -1 && !parent.getSelectedItem().toString().equalsIgnoreCase(getString(
						R.string.online))) {
					mIvPInfoClinic.setVisibility(View.VISIBLE);
				} else {
					mIvPInfoClinic.setVisibility(View.GONE);
				}
				if (position != -1) {
					getSlots();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mSpinnerMembers.setHint(getString(R.string.select_patient));
		mSpinnerMembers.setFloatingLabelText(getString(R.string.selected_patient));
		// Plain String entries open the new-patient dialog, except at positions -1 and 0.
		// Member.Data entries select an existing member with no dialog.
		mSpinnerMembers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != -1 && position != 0 && !(parent.getSelectedItem() instanceof Member.Data)) {
					getOtherPatientInfo();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// In the three doctor modes the patient is fixed. One name goes into the list and is
		// selected, and every touch on the spinner is consumed so the user cannot change it. Only
		// these modes show the custom-time button.
		if (isChangeAppointment || isGiveAppointment || isChangeConflictAppointment) {
			mCbDCustomTime.setVisibility(View.VISIBLE);
			if (isGiveAppointment) {
				// The single entry is the searched patient's name, the conflicting appointment's
				// other-name or name, or the p_name extra. Which one depends on the mode.
				mMemberData.add(mSearchPatientData.getName());
			} else if (isChangeConflictAppointment) {
				mMemberData.add(mConflictAppointmentData.isOther() ? mConflictAppointmentData
						.getOtherName() : mConflictAppointmentData.getName());
			} else {
				mMemberData.add(extraFromDoc.getString("p_name"));
			}
			mSpinnerMembers.setAdapter(mArrayAdapterMembers);
			mArrayAdapterMembers.notifyDataSetChanged();
			// Position 1 is the entry the code treats as the first real item. The position-1
			// checks in bookAppointment and showConfirmDialog match this.
			mSpinnerMembers.setSelection(1);
			mSpinnerMembers.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			mCbDCustomTime.setVisibility(View.GONE);
		}

		mCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
		mCalendarView.setUseThreeLetterAbbreviation(true);
		mCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
			@Override
			public void onDayClick(Date dateClicked) {
				// Today and later days are accepted. The isToday test lets today through even when
				// the clicked date lies earlier than the current moment.
				if (DateUtils.isToday(dateClicked.getTime()) || !dateClicked.before(Calendar.getInstance()
				                                                                            .getTime())) {
					mDateSelected = dateClicked;
					isDateSelected = true;
					updateDateView(dateClicked);
					getSlots();
				} else {
					// A past day shows a red snackbar moved to the top of the screen and hides the
					// slot grid; mDateSelected keeps its previous value.
					Snackbar snackbar = Snackbar.make(rootView, R.string.invalid_date, Snackbar.LENGTH_SHORT);
					View snackView = snackbar.getView();
					FrameLayout.LayoutParams mFrameParams = null;
					CoordinatorLayout.LayoutParams mCoordParams = null;
					// The snackbar's layout params depend on its parent. Both the FrameLayout and
					// the CoordinatorLayout variants are handled before the gravity is changed.
					if (snackView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
						mFrameParams = (FrameLayout.LayoutParams) snackView.getLayoutParams();
						mFrameParams.gravity = Gravity.TOP;
						snackView.setLayoutParams(mFrameParams);
					} else {
						mCoordParams = (CoordinatorLayout.LayoutParams) snackView.getLayoutParams();
						mCoordParams.gravity = Gravity.TOP;
						snackView.setLayoutParams(mCoordParams);
					}
					snackView.setBackgroundColor(Color.RED);

					TextView textView = snackView.findViewById(android.support.design.R.id.snackbar_text);
					textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					textView.setTextColor(Color.WHITE);
					snackbar.show();
					updateSlotView(false);
				}
			}

			@Override
			public void onMonthScroll(Date firstDayOfNewMonth) {
				tvCalMonth.setText(dateFormatForMonth.format(firstDayOfNewMonth));
			}
		});
		// The month label is shown while the calendar is open and carries the up arrow; clicking
		// it collapses the calendar. The date label carries the down arrow and expands the
		// calendar. mutate keeps each tint from reaching other users of the same drawable.
		tvCalMonth.setText(dateFormatForMonth.format(mCalendarView.getFirstDayOfCurrentMonth()));
		Drawable dropDown = ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_drop_down)
		                                 .mutate();
		dropDown.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
		Drawable dropUp = ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_drop_up)
		                               .mutate();
		dropUp.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
		tvCalMonth.setCompoundDrawablesWithIntrinsicBounds(dropUp, null, null, null);
		tvCalMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDateSelected = true;
				updateDateView(mDateSelected);
			}
		});
		tvViewDate.setCompoundDrawablesWithIntrinsicBounds(null, null, dropDown, null);
		tvViewDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isDateSelected = false;
				updateDateView(null);
			}
		});

		// Both legend dots start from the same platform drawable. Each is mutated separately so
		// the green and red tints do not overwrite each other.
		Drawable green = ContextCompat.getDrawable(mContext, android.R.drawable.presence_online)
		                              .mutate();
		green.setColorFilter(ContextCompat.getColor(mContext, R.color.available), PorterDuff.Mode.MULTIPLY);
		legendGreen.setCompoundDrawablesWithIntrinsicBounds(green, null, null, null);
		Drawable red = ContextCompat.getDrawable(mContext, android.R.drawable.presence_online)
		                            .mutate();
		red.setColorFilter(ContextCompat.getColor(mContext, R.color.booked), PorterDuff.Mode.MULTIPLY);
		legendRed.setCompoundDrawablesWithIntrinsicBounds(red, null, null, null);

		mSlotAdapter = new TimeSlotAdapter();
		mRecyclerViewSlots = rootView.findViewById(R.id.slot_container);
		// The column count comes from a shared helper given the activity, so the slot grid width
		// follows the screen.
		mRecyclerViewSlots.setLayoutManager(new GridLayoutManager(mContext, Utils.calculateNoOfColumns(getActivity(),
		                                                                                               90)));
		mRecyclerViewSlots.setAdapter(mSlotAdapter);

		// Clinics load first. Until they arrive, the consult-type spinner is empty and getSlots
		// cannot pass its consult-type check.
		getDocClinics();

		// The screen starts with the compact Today label and the empty-slot message.
		updateDateView(null);
		updateSlotView(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionBar actionBar;
		if (getActivity() != null) {
			if (isChangeAppointment || isChangeConflictAppointment) {
				if (isChangeAppointment) {
					actionBar = ((ChangeAppointment) getActivity()).getSupportActionBar();
				} else {
					actionBar = ((DoctorActivity) getActivity()).getSupportActionBar();
				}
				if (actionBar != null) {
					actionBar.setTitle(R.string.change_appointment);
				}
			} else if (isGiveAppointment) {
				actionBar = ((DoctorActivity) getActivity()).getSupportActionBar();
				if (actionBar != null) {
					actionBar.setTitle(R.string.give_appointment);
				}
			} else {
				actionBar = ((PatientActivity) getActivity()).getSupportActionBar();
				if (actionBar != null) {
					actionBar.setTitle(R.string.book_appointment);
				}
				mPatientProfile = (PatientProfile) Utils.getActiveProfile(getActivity());
				getMembers();
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}
	
	/**
	 * Collects a new member's name and mobile number. Submit is installed in onShow, not through
	 * the builder, so a failed check keeps the dialog open; only addNewMember closes it. Cancel
	 * puts the member spinner back on position 1.
	 */
	private void getOtherPatientInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.patient_info);
		builder.setCancelable(false);
		builder.setView(getOtherPatientDialogView(true));
		builder.setPositiveButton(R.string.submit, null);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSpinnerMembers.setSelection(1);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface dialog) {
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
				                      .setOnClickListener(new View.OnClickListener() {
					                      @Override
					                      public void onClick(View v) {
						                      String firstName = mEditFirstName.getText()
						                                                       .toString();
						                      String lastName = mEditLastName.getText()
						                                                     .toString();
						                      String mobile = mEditTextMobile.getText()
						                                                     .toString();
						                      // The checks stop at the first failure, in this
						                      // order: first name, last name, then a mobile of
						                      // exactly 10 characters. For example, a 9-digit
						                      // number marks only the mobile field.
						                      if (TextUtils.isEmpty(firstName)) {
							                      mEditFirstName.setError(getString(R.string.empty_first_name));
						                      } else if (TextUtils.isEmpty(lastName)) {
							                      mEditLastName.setError(getString(R.string.empty_last_name));
						                      } else if (TextUtils.isEmpty(mobile) || mobile.length() != 10) {
							                      mEditTextMobile.setError(getString(R.string.error_invalid_mobile));
						                      } else {
							                      mNewPatientData.setFirstName(firstName);
							                      mNewPatientData.setLastName(lastName);
							                      mNewPatientData.setCountryCode(mCountryCodePicker.getSelectedCountryCode());
							                      mNewPatientData.setMobileNumber(mobile);
							                      addNewMember(dialog);
						                      }
					                      }
				                      });
			}
		});

		dialog.show();
	}
	
	/**
	 * Builds the four-field form and stores its inputs in fields that the submit handler reads, so
	 * it must run before that handler. With isNew false, the name and mobile are filled from
	 * mNewPatientData. The country picker starts at code 91 either way.
	 */
	public View getOtherPatientDialogView(boolean isNew) {
		LinearLayout linearLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(linearParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		mEditFirstName = new EditText(getActivity());
		mEditFirstName.setLayoutParams(linearParams);
		mEditFirstName.setHint(R.string.enter_first_name);
		mEditFirstName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_person_24dp, 0, 0, 0);
		mEditFirstName.setCompoundDrawablePadding(8);
		mEditFirstName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		mEditFirstName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mEditFirstName.setMaxLines(1);
		
		mEditLastName = new EditText(getActivity());
		mEditLastName.setLayoutParams(linearParams);
		mEditLastName.setHint(R.string.enter_last_name);
		mEditLastName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_person_24dp, 0, 0, 0);
		mEditLastName.setCompoundDrawablePadding(8);
		mEditLastName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
		mEditLastName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mEditLastName.setMaxLines(1);
		
		mCountryCodePicker = new CountryCodePicker(getContext());
		mCountryCodePicker.setLayoutParams(linearParams);
		mCountryCodePicker.showFullName(true);
		mCountryCodePicker.setPaddingRelative(16, 16, 16, 16);
		mCountryCodePicker.setCountryForPhoneCode(91);
		
		mEditTextMobile = new EditText(getActivity());
		mEditTextMobile.setLayoutParams(linearParams);
		mEditTextMobile.setHint(R.string.enter_mobile_number);
		mEditTextMobile.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_phone_android_24dp, 0, 0, 0);
		mEditTextMobile.setCompoundDrawablePadding(8);
		mEditTextMobile.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEditTextMobile.setInputType(InputType.TYPE_CLASS_PHONE);
		mEditTextMobile.setMaxLines(1);
		
		if (!isNew) {
			mEditFirstName.setText(mNewPatientData.getFirstName());
			mEditLastName.setText(mNewPatientData.getLastName());
			mEditTextMobile.setText(mNewPatientData.getMobileNumber());
		}
		linearLayout.addView(mEditFirstName);
		linearLayout.addView(mEditLastName);
		linearLayout.addView(mCountryCodePicker);
		linearLayout.addView(mEditTextMobile);
		return linearLayout;
	}
	
	/**
	 * Needs mPatientProfile, which only patient mode sets. On status 1 with OTP required, the form
	 * closes and FragmentVerifyMemberOTP replaces this screen, with REQUEST_VERIFY as the target
	 * code. Without OTP, the full name is stored, the members reload and the form closes. Any
	 * other outcome shows a message and leaves the form open for another try.
	 */
	private void addNewMember(final DialogInterface dialog) {
		mNewPatientData.setUserId(mPatientProfile.getUsersId());
		mNewPatientData.setRoleId(mPatientProfile.getRoleId());
		final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(),
				getString(R.string.new_member), getString(R.string.msg_create_member));
		mAsClient.addPatient(mNewPatientData)
				.enqueue(new Callback<Result>() {
					@Override
					public void onResponse(@NonNull Call<Result> call,
						@NonNull Response<Result> response) {
						// The progress dialog is dismissed first on every response path and on
						// failure.
						progressDialog.dismiss();
						if (response.isSuccessful()) {
							Result result = response.body();
							if (result != null && result.getStatus() == 1) {
								if (result.getOtpRequired() == 1) {
									mNewPatientData.setPatientId(result.getPatientId());
									Toast.makeText(getActivity(), result.getMessage(),
											Toast.LENGTH_SHORT)
											.show();
									dialog.dismiss();
									Fragment fragment = FragmentVerifyMemberOTP.newInstance(mNewPatientData);
									fragment.setTargetFragment(BookAppointmentFragment.this, REQUEST_VERIFY);
									if (getFragmentManager() != null) {
										getFragmentManager().beginTransaction().replace(R.id.nav_fragment_container,
												fragment).addToBackStack(null).commit();
									}
								} else {
									mNewPatientData.setPatientId(result.getPatientId());
									// The name is first name, a space and last name, so "Ana" and
									// "Roy" give "Ana Roy".
									mNewPatientData.setName(mNewPatientData.getFirstName()
											.concat(" ")
											.concat(mNewPatientData.getLastName()));
									Toast.makeText(getActivity(), result.getMessage(),
											Toast.LENGTH_SHORT)
											.show();
									getMembers();
									dialog.dismiss();
								}
							} else {
								Toast.makeText(getActivity(), result != null ? result.getMessage() : "Something went Wrong !!!",
												Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT)
							     .show();
						}
					}
					
					@Override
					public void onFailure(@NonNull Call<Result> call,
						@NonNull Throwable t) {
						progressDialog.dismiss();
						Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT)
						     .show();
					}
				});
	}
	
	/**
	 * Rebuilds the member list as Self, the returned members, then Add new member. The first and
	 * last entries are therefore the two non-member Strings. Callbacks do nothing once the
	 * fragment is no longer visible.
	 */
	private void getMembers() {
		mPbPMembers.setVisibility(View.VISIBLE);
		mAsClient.getMembers(mPatientProfile.getUsersId())
				.enqueue(new Callback<Member>() {
					@Override
					public void onResponse(@NonNull Call<Member> call,
						@NonNull Response<Member> response) {
						if (isVisible()) {
							// The null check covers a view cleared by ButterKnife after
							// onDestroyView.
							if (mPbPMembers != null) mPbPMembers.setVisibility(View.GONE);
							if (response.isSuccessful()) {
								final Member member = response.body();
								if (member != null && member.getStatus() == 1) {
									mMemberData.clear();
									mMemberData.add(getString(R.string.self));
									mMemberData.addAll(member.getData());
									mMemberData.add(getString(R.string.add_new_member));
									if (mMemberData != null && !mMemberData.isEmpty()) {
                                        mSpinnerMembers.setAdapter(mArrayAdapterMembers);
                                        mArrayAdapterMembers.notifyDataSetChanged();
                                    }
								} else {
									Toast.makeText(getActivity(), member != null ? member.getMessage() : "Something went Wrong !!!",
													Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT)
								     .show();
							}
						}
					}
					
					@Override
					public void onFailure(@NonNull Call<Member> call,
						@NonNull Throwable t) {
						if (!isVisible()) return;
						mPbPMembers.setVisibility(View.GONE);
						Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT)
						     .show();
					}
				});
	}
	
	/**
	 * Loads the doctor's clinics and rebuilds the consult-type choices. The status field is read
	 * from the body before isSuccessful is checked. A null body shows the HTTP code instead.
	 */
	private void getDocClinics() {
		mPbPConsultType.setVisibility(View.VISIBLE);
		mAsClient.getClinics()
				.enqueue(new Callback<JsonObject>() {
					@Override
					public void onResponse(@NonNull Call<JsonObject> call,
						@NonNull Response<JsonObject> response) {
						if (isVisible()) {
							if (mPbPConsultType != null) mPbPConsultType.setVisibility(View.GONE);
							JsonObject responseData = response.body();
							if (responseData != null) {
								int status = responseData.get("status")
								                         .getAsInt();
								if (response.isSuccessful() && status == 1) {
									mDocClinics.clear();
									// Gson's result replaces the list object. getSlots and the
									// clinic info dialog read mDocClinics afterwards.
									mDocClinics = new Gson().fromJson(responseData.getAsJsonArray("clinics"),
											new TypeToken<List<DocClinic>>() {
											}.getType());
									if (mDocClinics != null) {
										mListTypeConsult.clear();
										// The online choice is offered only outside
										// give-appointment mode and only when the video-consult
										// constant is on.
										if (!isGiveAppointment && Constants.F_VIDEO_CONSULT) {
											mListTypeConsult.add(getString(R.string.online));
										}
										for (DocClinic docClinic : mDocClinics) {
											// Each walk-in label is the walk-in prefix plus the
											// clinic name. getSlots finds the clinic again by
											// checking that the label contains that name.
											mListTypeConsult.add(getString(R.string.walk_in).concat(docClinic.getName()));
										}
										mTypeArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item,
										                                       mListTypeConsult);
										mTypeArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										mSpinnerConsultType.setAdapter(mTypeArrayAdapter);
									}
								} else {
									Toast.makeText(getActivity(), "Something went Wrong !!!", Toast.LENGTH_SHORT)
									     .show();
								}
							} else {
								Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT)
								     .show();
							}
						}
					}
					
					@Override
					public void onFailure(@NonNull Call<JsonObject> call,
						@NonNull Throwable t) {
						if (!isVisible()) return;
						mPbPConsultType.setVisibility(View.GONE);
						Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT)
						     .show();
					}
				});
	}
	
	/**
	 * Loads slots for mDateSelected and the chosen consult type. It returns early, with no
	 * request, while either spinner shows its hint or while the date is before today; the second
	 * case also hides the grid.
	 */
	private void getSlots() {
		if (mSpinnerMembers.getSelectedItem().equals(mSpinnerMembers.getHint())) {
			mSpinnerMembers.setError(getString(R.string.please_select) + " " + "Patient");
			return;
		}
		if (mSpinnerConsultType.getSelectedItem().equals(mSpinnerConsultType.getHint()) || (
		    !DateUtils.isToday(mDateSelected.getTime()) && mDateSelected.before(Calendar.getInstance()
		                                                                                .getTime()))) {
			mSpinnerConsultType.setError(mSpinnerConsultType.getHint());
			updateSlotView(false);
			return;
		}
		// A non-zero height means the calendar is open. It is collapsed and the chosen date shown,
		// so the slot grid comes into view.
		if (mCalendarView.getHeight() != 0) {
			updateDateView(mDateSelected);
			isDateSelected = true;
			mCalendarView.hideCalendar();
		}
		// Online maps to clinic -1. For walk-in, every clinic whose name appears in the label is
		// checked and the last match wins. With no match, mClinicId keeps its previous value.
		if (mSpinnerConsultType.getSelectedItem()
		                       .toString()
		                       .equalsIgnoreCase(getString(R.string.online))) {
			mClinicId = -1;
		} else {
			for (DocClinic docClinic : mDocClinics) {
				if (mSpinnerConsultType.getSelectedItem()
				                       .toString()
				                       .contains(docClinic.getName())) {
					mClinicId = docClinic.getId();
				}
			}
		}
		// Every response and failure path dismisses this progress dialog.
		final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), getString(R.string.slots), getString(
				R.string.msg_get_slots));
		mAsClient.getSlots(dateFormatForApi.format(mDateSelected), mClinicId)
				.enqueue(new Callback<Slot>() {
					@Override
					public void onResponse(@NonNull Call<Slot> call,
						@NonNull Response<Slot> response) {
						progressDialog.dismiss();
						if (response.isSuccessful()) {
							Slot slot = response.body();
							if (slot != null && slot.getStatus() == 1) {
								allSlots.clear();
								// The response's list replaces allSlots, and the adapter reads it
								// through the field.
								allSlots = slot.getSlotData();
								if (allSlots != null) {
									mSlotAdapter.notifyDataSetChanged();
									updateSlotView(true);
								} else {
									allSlots = new ArrayList<>(); // the next load clears it, the grid sizes it
									updateSlotView(false);
								}
							} else {
								Toast.makeText(getActivity(), slot != null ? slot.getMessage() : "Something went Wrong !!!",
												Toast.LENGTH_SHORT).show();
								updateSlotView(false);
							}
						} else {
							// An HTTP error leaves the previous grid and its visibility as they
							// were.
							Snackbar.make(mLlPBook, getString(R.string.response) + response.message(), Snackbar.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(@NonNull Call<Slot> call,
						@NonNull Throwable t) {
						progressDialog.dismiss();
						Toast.makeText(getActivity(), getString(R.string.failed) + t.getMessage(), Toast.LENGTH_SHORT)
						     .show();
						updateSlotView(false);
					}
				});
	}
	
	/**
	 * Exactly one of the slot grid and the empty-slot message is visible after each call.
	 */
	private void updateSlotView(boolean isSlots) {
		if (isSlots) {
			mRecyclerViewSlots.setVisibility(View.VISIBLE);
			mTvPEmptySlots.setVisibility(View.GONE);
		} else {
			mRecyclerViewSlots.setVisibility(View.GONE);
			mTvPEmptySlots.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * With isDateSelected true, it shows the date label: Today for a null date or today's date,
	 * and the EEE, d MMM yyyy form otherwise. It also collapses the calendar. With the flag false,
	 * it opens the calendar and sets the flag back to true, so the next call collapses it again.
	 */
	public void updateDateView(Date date) {
		if (isDateSelected) {
			tvDateTitle.setVisibility(View.GONE);
			tvCalMonth.setVisibility(View.GONE);
			tvViewDate.setVisibility(View.VISIBLE);
			if (date == null || DateUtils.isToday(date.getTime())) {
				tvViewDate.setText(R.string.today);
			} else {
				tvViewDate.setText(dateFormatForDate.format(date));
			}
			mCalendarView.hideCalendar();
		} else {
			tvDateTitle.setVisibility(View.VISIBLE);
			tvCalMonth.setVisibility(View.VISIBLE);
			tvViewDate.setVisibility(View.GONE);
			mCalendarView.showCalendar();
			isDateSelected = true;
		}
	}
	
	/**
	 * The message is built from the confirm values for date, time and consult type, in that order.
	 * OK returns to the previous screen only in give-appointment mode.
	 */
	private void showSuccessBookAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isGiveAppointment && getFragmentManager() != null) {
					getFragmentManager().popBackStackImmediate();
				}
			}
		});
		builder.setMessage(getString(R.string.msg_book_success, confirmValue.get(2), confirmValue.get(3), confirmValue.get(
				1)));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@OnClick({R.id.cb_d_custom_time, R.id.iv_p_info_clinic})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			// Shows the address of the clinic whose id equals mClinicId. For online (-1), or an id
			// with no match, no message is set, so the dialog shows only its title.
			case R.id.iv_p_info_clinic:
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.address);
				builder.setCancelable(false);
				builder.setPositiveButton(getString(R.string.ok), null);
				for (DocClinic docClinic : mDocClinics) {
					if (mClinicId == docClinic.getId()) {
						builder.setMessage(getString(R.string.clinic_address, docClinic.getStreet(), docClinic.getCity(),
								docClinic.getState(), docClinic.getCountry(), docClinic.getPinCode(), docClinic.getPhone()));
					}
				}
				builder.create()
				       .show();
				break;
			// The custom time needs both spinners set. The picker opens at the current hour and
			// minute in 12-hour mode.
			case R.id.cb_d_custom_time:
				if (mSpinnerConsultType.getSelectedItem()
						.equals(mSpinnerConsultType.getHint())) {
					mSpinnerConsultType.setError(getString(R.string.please_select) + mSpinnerConsultType.getHint()
							.toString());
					return;
				}
				if (mSpinnerMembers.getSelectedItem().equals(mSpinnerMembers.getHint())) {
					mSpinnerMembers.setError(getString(R.string.please_select) + " " + "Patient");
					return;
				}
				final Calendar rightNow = Calendar.getInstance();
				int hours = rightNow.get(Calendar.HOUR_OF_DAY);
				int minutes = rightNow.get(Calendar.MINUTE);
				TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
						try {
							// java.sql.Time carries the picked hour and minute, so both formats
							// print the same clock time. For example, hour 18 and minute 5 give
							// 18:05 and 06:05 PM.
							mCustomTime12 = timeFormat12.format(new Time(selectedHour, selectedMinute, 0));
							mCustomTime24 = timeFormat24.format(new Time(selectedHour, selectedMinute, 0));
							String currentTime = timeFormat24.format(Calendar.getInstance().getTime());
							// A selected date after the current moment is a later day, so any time
							// is allowed. Otherwise the picked time and the current time are each
							// joined to the selected date and compared. Equal or later sends the
							// request; earlier shows a snackbar. For example, at 10:15 today,
							// 09:00 is refused and 10:15 is allowed.
							if (mDateSelected.after(Calendar.getInstance().getTime())) {
								getCustomSlot();
							} else if (!Constants.FULL_DATE_FORMAT.parse(dateFormatForApi.format(mDateSelected).concat(" ")
                                            .concat(mCustomTime24)).before(Constants.FULL_DATE_FORMAT.parse(dateFormatForApi.format(mDateSelected).concat(" ")
                                            .concat(currentTime)))) {
								getCustomSlot();
							} else {
								Snackbar.make(mLlPBook, R.string.msg_custom_time_future_time, Snackbar.LENGTH_LONG).show();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}, hours, minutes, false);
				timePickerDialog.setTitle(getString(R.string.custom_time));
				timePickerDialog.show();
				break;
		}
	}
	
	/**
	 * Asks the server for a slot at the selected date and the 24-hour time. On status 1, the
	 * returned slot id opens the same confirm dialog as a grid tap, labelled with the 12-hour
	 * time.
	 */
	private void getCustomSlot() {
		mPbPCustomSlot.setVisibility(View.VISIBLE);
		mAsClient.getCustomSlot(dateFormatForApi.format(mDateSelected), mCustomTime24).enqueue(new Callback<Result>() {
			@Override
			public void onResponse(@NonNull Call<Result> call,
				@NonNull Response<Result> response) {
				if (!isVisible()) return;
				mPbPCustomSlot.setVisibility(View.GONE);
				if (response.isSuccessful()) {
					Result result = response.body();
					if (result != null && result.getStatus() == 1) {
						showConfirmDialog(mCustomTime12, result.getSlotId());
					} else {
						Snackbar snackbar = Snackbar.make(mLlPBook, getString(R.string.custom_slot) + (result != null ? result
								.getMessage() : "Something went Wrong !!!"), Snackbar.LENGTH_INDEFINITE);
						// The OK button shows only when the action has a listener. Tapping it
						// dismisses the indefinite snackbar.
						snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						snackbar.show();
					}
				} else {
					Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_LONG)
					     .show();
				}
			}

			@Override
			public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
				if (!isVisible()) return;
				mPbPCustomSlot.setVisibility(View.GONE);
				Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The patient name is chosen by mode first, then by the spinner: position 1 is Self, a
	 * Member.Data gives its full name, and anything else an empty string.
	 */
	private void showConfirmDialog(final String timeSlot, final int slotId) {
		String member;
		if (isChangeAppointment) {
			member = extraFromDoc.getString("p_name");
		} else if (isGiveAppointment) {
			member = mSearchPatientData.getName();
		} else if (isChangeConflictAppointment) {
			member = mConflictAppointmentData.isOther() ? mConflictAppointmentData.getOtherName() : mConflictAppointmentData
					.getName();
		} else if (mSpinnerMembers.getSelectedItemPosition() == 1) {
			member = getString(R.string.self);
		} else if (mSpinnerMembers.getSelectedItem() instanceof Member.Data) {
			Member.Data data = ((Member.Data) mSpinnerMembers.getSelectedItem());
			member = data.getFirstName()
					.concat(" ")
					.concat(data.getLastName());
		} else {
			member = "";
		}
		// All four confirm values are set before getConfirmDialogView runs, because it reads them
		// while building the grid.
		confirmValue.set(0, member);
		confirmValue.set(1, mSpinnerConsultType.getSelectedItem()
		                                       .toString());
		confirmValue.set(2, dateFormatForDate.format(mDateSelected));
		confirmValue.set(3, timeSlot);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.confirm_booking);
		builder.setView(getConfirmDialogView());
		// Online is labelled Pay now unless it is a change-appointment. Both branches route the
		// same way: changeAppointment in the two change modes, bookAppointment otherwise.
		if (mSpinnerConsultType.getSelectedItem()
		                       .toString()
		                       .equalsIgnoreCase(getString(R.string.online))) {
			builder.setPositiveButton(isChangeAppointment ? R.string.confirm : R.string.pay_now,
			                          new DialogInterface.OnClickListener() {
				                          @Override
				                          public void onClick(DialogInterface dialog, int which) {
					                          if (isChangeAppointment || isChangeConflictAppointment) {
						                          changeAppointment(dialog, slotId);
					                          } else {
						                          bookAppointment(dialog, slotId);
					                          }
				                          }
			                          });
		} else {
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (isChangeAppointment || isChangeConflictAppointment) {
						changeAppointment(dialog, slotId);
					} else {
						bookAppointment(dialog, slotId);
					}
				}
			});
		}
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Builds a 4 by 2 grid from confirmTitle and confirmValue, one title and value per row. Width
	 * 0 with column weights 1.5 and 2 splits the width, giving titles 3/7 and values 4/7. Values
	 * stay on one line and end in an ellipsis.
	 */
	public View getConfirmDialogView() {
		GridLayout gridLayout = new GridLayout(mContext);
		GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams();
		gridParams.width = GridLayout.LayoutParams.MATCH_PARENT;
		gridParams.height = GridLayout.LayoutParams.MATCH_PARENT;
		gridLayout.setLayoutParams(gridParams);
		gridLayout.setPadding(16, 16, 16, 16);
		
		gridLayout.setColumnCount(2);
		gridLayout.setRowCount(4);
		gridLayout.setUseDefaultMargins(true);
		
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 2; j++) {
				TextView text = new TextView(getActivity());
				GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
				if (j == 0) {
					lp.columnSpec = GridLayout.spec(j, 1.5f);
				} else {
					lp.columnSpec = GridLayout.spec(j, 2f);
				}
				lp.rowSpec = GridLayout.spec(i);
				lp.width = 0;
				lp.height = GridLayout.LayoutParams.WRAP_CONTENT;
				lp.setGravity(Gravity.FILL_HORIZONTAL);
				text.setLayoutParams(lp);
				if (j == 0) {
					text.setText(confirmTitle.get(i));
					text.setGravity(Gravity.END);
					text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
				} else {
					text.setText(confirmValue.get(i));
					text.setGravity(Gravity.START);
					text.setMaxLines(1);
					text.setEllipsize(TextUtils.TruncateAt.END);
					text.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
				}
				gridLayout.addView(text);
			}
		}
		
		return gridLayout;
	}
	
	/**
	 * Moves an appointment to slotId at mClinicId. The appointment id comes from the conflict
	 * data, or from the intent's appoint_id in change-appointment mode.
	 */
	private void changeAppointment(final DialogInterface dialog, int slotId) {
		final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(),
				getString(R.string.change_appointment),
				getString(R.string.msg_change_appointment));
		Call<Result> resultCall;
		if (isChangeConflictAppointment) {
			resultCall = mAsClient.changeAppointment(mConflictAppointmentData.getId(), slotId, mClinicId);
		} else {
			resultCall = mAsClient.changeAppointment(extraFromDoc.getInt("appoint_id"), slotId, mClinicId);
		}
		resultCall.enqueue(new Callback<Result>() {
			@Override
			public void onResponse(@NonNull Call<Result> call,
				@NonNull Response<Result> response) {
				progressDialog.dismiss();
				if (response.isSuccessful()) {
					Result result = response.body();
					if (result != null && result.getStatus() == 1) {
						dialog.dismiss();
						Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT)
						     .show();
						// On success, change-conflict mode reports OK straight to its target
						// fragment, with its own request code and no data, then pops back. The
						// other mode sets OK on the activity and finishes it.
						if (isChangeConflictAppointment && getTargetFragment() != null && getFragmentManager() != null) {
							getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
							getFragmentManager().popBackStackImmediate();
						} else if (getActivity() != null) {
							getActivity().setResult(Activity.RESULT_OK);
							getActivity().finish();
						}
					} else {
						// A status other than 1 keeps the confirm dialog open and shows the server
						// message, if there is one.
						Snackbar.make(mLlPBook, result != null ? result.getMessage() : "Something went Wrong !!!", Snackbar.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT)
					     .show();
				}
			}
			
			@Override
			public void onFailure(@NonNull Call<Result> call,
				@NonNull Throwable t) {
				progressDialog.dismiss();
				Snackbar.make(mLlPBook, t.getMessage(), Snackbar.LENGTH_SHORT).show();
			}
		});
	}
	
	private void bookAppointment(final DialogInterface dialog, int slotId) {
		final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), getString(R.string.book_appointment), getString(
				R.string.msg_book_appointment));
		Call<Result> resultCall;
		// The user and patient ids depend on the mode. Give-appointment uses the searched
		// patient's ids; position 1 (Self) uses the profile's. Otherwise the selected
		// Member.Data's patient id is sent under the profile's user id.
		if (isGiveAppointment) {
			resultCall = mAsClient.bookAppointment(slotId, dateFormatForApi.format(mDateSelected),
					mClinicId, mSearchPatientData.getUserId(), mSearchPatientData.getPatientId());
		} else if (mSpinnerMembers.getSelectedItemPosition() == 1) {
			resultCall = mAsClient.bookAppointment(slotId, dateFormatForApi.format(mDateSelected),
			                                       mClinicId, mPatientProfile.getUsersId(), mPatientProfile
					.getPatientId());
		} else {
			Member.Data data = ((Member.Data) mSpinnerMembers.getSelectedItem());
			resultCall = mAsClient.bookAppointment(slotId, dateFormatForApi.format(mDateSelected),
			                                       mClinicId, mPatientProfile.getUsersId(),
			                                       data.getPatientId());
		}
		resultCall.enqueue(new Callback<Result>() {
			@Override
			public void onResponse(@NonNull Call<Result> call,
				@NonNull Response<Result> response) {
				progressDialog.dismiss();
				if (response.isSuccessful()) {
					Result result = response.body();
					if (result != null && result.getStatus() == 1) {
						dialog.dismiss();
						// Online bookings (-1) go to payment, except in the eConsult flavor. Paid
						// bookings get their success alert from onActivityResult after payment;
						// all others get it here, after a slot reload.
						if (mClinicId == -1) {
							if (BuildConfig.FLAVOR.equals("eConsult")) {
								getSlots();
								showSuccessBookAlert();
							} else {
								startPayment(result.getAppointmentId());
							}
						} else {
							getSlots();
							showSuccessBookAlert();
						}
					} else {
						Snackbar.make(mLlPBook, result != null ? result.getMessage() : "Something went Wrong !!!", Snackbar.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_SHORT)
					     .show();
				}
			}
			
			@Override
			public void onFailure(@NonNull Call<Result> call,
				@NonNull Throwable t) {
				progressDialog.dismiss();
				Snackbar.make(mLlPBook, t.getMessage(), Snackbar.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * The payment fragment is added rather than used as a replacement, so this fragment stays
	 * below it on the back stack. It receives the REQUEST_PAYMENT result as the target.
	 */
	private void startPayment(int appId) {
		PaymentFragment paymentFragment = PaymentFragment.newInstance(appId);
		paymentFragment.setTargetFragment(this, REQUEST_PAYMENT);
		if (getFragmentManager() != null) {
			getFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
							R.anim.slide_in_from_left, R.anim.slide_out_to_right)
					.add(R.id.nav_fragment_container, paymentFragment, paymentFragment.getTag())
					.addToBackStack(null)
					.commit();
		}
	}
	
	/**
	 * Each item view is the AppCompatButton the adapter creates. The click handler repeats the
	 * spinner checks, turns the slot's HH:mm start into the 12-hour label, and opens the confirm
	 * dialog with the slot id.
	 */
	class TimeSlotViewHolder extends RecyclerView.ViewHolder {
		private AppCompatButton mCompatButton;
		
		TimeSlotViewHolder(View itemView) {
			super(itemView);
			mCompatButton = (AppCompatButton) itemView;
			mCompatButton.setTextColor(ContextCompat.getColor(mContext, R.color.kh_white));
			mCompatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mSpinnerMembers.getSelectedItem().equals(mSpinnerMembers.getHint())) {
						mSpinnerMembers.setError(getString(R.string.please_select) + " " + "Patient");
						return;
					}
					if (mSpinnerConsultType.getSelectedItem()
							.equals(mSpinnerConsultType.getHint())) {
						mSpinnerConsultType.setError(getString(R.string.please_select) + mSpinnerConsultType.getHint()
								.toString());
						return;
					}
					try {
						// getAdapterPosition indexes allSlots, so the list must match what the
						// adapter last bound.
						String time = allSlots.get(getAdapterPosition()).getStartTime();
						showConfirmDialog(timeFormat12.format(timeFormat24.parse(time)),
								allSlots.get(getAdapterPosition()).getId());
					} catch (ParseException e) {
						Log.e(TAG, e.getMessage());
					}
				}
			});
		}
		
		/**
		 * Sets the label, enabled state and colour for one slot. Holders are recycled, so every
		 * branch sets the enabled state and colour explicitly. For today, a slot that has already
		 * started is greyed and disabled. Otherwise booked slots are disabled in the booked colour
		 * and open ones enabled in the available colour.
		 */
		void bindSlot(Slot.SlotData data) {
			LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			margins.setMargins(4, 4, 4, 4);
			
			try {
				mCompatButton.setText(timeFormat12.format(timeFormat24.parse(data.getStartTime())));
			} catch (ParseException e) {
				Log.e(TAG, e.getMessage());
			}
			
			try {
				if (DateUtils.isToday(mDateSelected.getTime())) {
					// Formatting and reparsing the current time keeps only HH:mm, so both sides
					// compare as clock times on the same base day. At 10:15, a slot starting at
					// 10:00 is disabled and one at 10:30 stays open.
					if (timeFormat24.parse(timeFormat24.format(Calendar.getInstance()
					                                                   .getTime()))
					                .after(timeFormat24.parse(data.getStartTime()))) {
						mCompatButton.setEnabled(false);
						// Background tint needs Lollipop. Older versions get a plain background
						// colour and small margins instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							mCompatButton.setBackgroundTintList(ContextCompat.getColorStateList(mContext, android.R.color.darker_gray));
						} else {
							mCompatButton.setLayoutParams(margins);
							mCompatButton.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.darker_gray));
						}
					} else if (data.isBook()) {
						mCompatButton.setEnabled(false);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							mCompatButton.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.booked));
						} else {
							mCompatButton.setLayoutParams(margins);
							mCompatButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.booked));
						}
					} else {
						mCompatButton.setEnabled(true);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							mCompatButton.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.available));
						} else {
							mCompatButton.setLayoutParams(margins);
							mCompatButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.available));
						}
					}
				} else {
					if (data.isBook()) {
						mCompatButton.setEnabled(false);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							mCompatButton.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.booked));
						} else {
							mCompatButton.setLayoutParams(margins);
							mCompatButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.booked));
						}
					} else {
						mCompatButton.setEnabled(true);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							mCompatButton.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.available));
						} else {
							mCompatButton.setLayoutParams(margins);
							mCompatButton.setBackgroundColor(ContextCompat.getColor(mContext, R.color.available));
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads allSlots on every call, one button per slot, so replacing the list and notifying
	 * redraws the grid.
	 */
	private class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotViewHolder> {
		
		@Override
		public TimeSlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new TimeSlotViewHolder(new AppCompatButton(getActivity()));
		}
		
		@Override
		public void onBindViewHolder(TimeSlotViewHolder holder, int position) {
			holder.bindSlot(allSlots.get(position));
		}
		
		@Override
		public int getItemCount() {
			return allSlots.size();
		}
	}
}
