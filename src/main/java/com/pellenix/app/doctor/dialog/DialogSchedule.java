/*
 * Runs a full-screen dialog for creating or editing one clinic schedule: start and end time,
 * minutes per patient, weekdays with week numbers, and repeat months. newInstance packs the title,
 * clinic id and an optional DocSchedule into arguments. onViewCreated reads them, wires the views
 * and calls initScheduleView, which either loads the given schedule (edit mode) or starts a new
 * one. The time pickers, the month picker and the WeekDaysAdapter callbacks all write into the
 * same mSchedule object, which the save button validates and sends through addNewSchedule or
 * editSchedule. Outcomes reach the target fragment through onActivityResult with RESULT_OK or
 * RESULT_CANCELED.
 */
package com.pellenix.app.doctor.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.adpater.WeekDaysAdapter;
import com.pellenix.app.doctor.model.DocSchedule;
import com.pellenix.app.doctor.model.WeekDay;
import com.pellenix.app.model.Result;
import com.pellenix.app.utility.Utils;
import com.pellenix.app.webUtils.AsClient;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.sql.Time;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for its own time labels, month label and buttons, and as the
 * WeekDaysAdapter listener that turns row taps into changes on mSchedule's week days.
 */
public class DialogSchedule extends android.support.v4.app.DialogFragment implements View.OnClickListener, WeekDaysAdapter.IWeekDaysListener {
    private static final String TAG = "DialogSchedule";
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_CLINIC_ID = "arg_id";
    /**
     * Key for the Parcelable DocSchedule; a null value puts the dialog in create mode.
     */
    private static final String ARG_OBJ = "arg_obj";
    private AsClient         mAsClient;
    private String           mTitle;
    private int              mClinicId;
    /**
     * Schedule being built or edited; times are stored on it as 24-hour "HH:mm" strings, and it is
     * non-null once initScheduleView has run.
     */
    private DocSchedule      mSchedule;
    //Views
    private TextView         mDialogTitle, mTextViewStartTime, mTextViewEndTime;
    private MaterialSpinner  mSpinnerTimeAllocation;
    private Button           mButtonSave, mButtonCancel;
    private RecyclerView     mRecyclerViewWeekDays;
    private WeekDaysAdapter  mWeekDaysAdapter;
    //Time variable
    private int              mHour, mMinute;
    //Time formats
    SimpleDateFormat         time24Format = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * time24Format is the stored form and time12Format the displayed form, so 14:30 is kept as
     * "14:30" and shown as "02:30" followed by the locale's afternoon marker.
     */
    SimpleDateFormat         time12Format = new SimpleDateFormat("hh:mm a", Locale.getDefault());
    private LinkedHashMap<Integer, String> timeAllocation = new LinkedHashMap<>();
    private List<String>     mListTimeAllocation;
    private List<WeekDay>    mWeekDays = new ArrayList<>();
    /**
     * Week numbers 1 to 4, given to a weekday when the whole day is checked in onDayClick.
     */
    private List<String>     mListNumWeek = new ArrayList<>();
    /**
     * Set by initScheduleView; decides whether save calls editSchedule or addNewSchedule.
     */
    private boolean          isEditMode = false;
    private AlertDialog      alertDialog;
    /**
     * Full month names shown in the multi-choice picker; index 0 is the first month, so index i
     * maps to month number i + 1.
     */
    private String[]         monthList = new String[12];
    /**
     * Chosen repeat months as 1-based numbers; an empty list is shown as "All Months".
     */
    private List<Integer>    mSelectedMonths = new ArrayList<>();
    /**
     * Working check state for the month picker; it is rebuilt from mSelectedMonths on each opening
     * and copied back only when OK is pressed.
     */
    private boolean[]        checkedMonths = new boolean[12];
    /**
     * Filled by ButterKnife.bind in onCreateView and cleared on unbind; the other views are found
     * by id in onViewCreated.
     */
    @BindView(R.id.tv_selected_month)
    TextView mTvSelectedMonth;

    //ButterKnife
    Unbinder unbinder;
    ViewGroup.LayoutParams windowAttributes;

    /**
     * Passing a null docSchedule opens the dialog in create mode, where clinicId and title are
     * copied onto a fresh DocSchedule.
     */
    public static DialogSchedule newInstance(String title, int clinicId, DocSchedule docSchedule) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putParcelable(ARG_OBJ, docSchedule);
        DialogSchedule f = new DialogSchedule();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the Material dialog theme from Lollipop on and Holo before it; both are the
        // MinWidth variant without a title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        }
        //Add string list week numbers
        mListNumWeek.add("1");
        // These are the week numbers given to every fully checked day. The arraycopy below keeps
        // the first 12 month names because getMonths returns 13 entries for the Gregorian
        // calendar, the last one empty.
        mListNumWeek.add("2");
        mListNumWeek.add("3");
        mListNumWeek.add("4");
        //Add month list
        System.arraycopy(new DateFormatSymbols().getMonths(), 0, monthList, 0, 12); //Gets string of months

        // Assumes the hosting application is a JSHApplication; its client issues the add and edit
        // calls.
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView, which nulls mTvSelectedMonth.
        unbinder.unbind();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_new_schedule, container, false);
        // The binding happens here, before onViewCreated runs, so that onViewCreated can set a
        // listener on mTvSelectedMonth.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments fall back to the title "No Title" and clinic id 0; a missing schedule
        // stays null.
        mTitle = args.getString(ARG_TITLE, "No Title");
        mClinicId = args.getInt(ARG_CLINIC_ID, 0);
        mSchedule = args.getParcelable(ARG_OBJ);

        // Fixed-size list built from the resource array. Save parses the first two characters of
        // the chosen entry as minutes, and edit mode looks entries up as "<n> minutes", so entries
        // follow that form.
        mListTimeAllocation = Arrays.asList(getResources().getStringArray(R.array.time_allocation));
        mDialogTitle = view.findViewById(R.id.tv_title);
        mDialogTitle.setText(mTitle);
        mTextViewStartTime = view.findViewById(R.id.tv_start_time);
        mTextViewEndTime   = view.findViewById(R.id.tv_end_time);
        mTextViewStartTime.setOnClickListener(this);
        mTextViewEndTime.setOnClickListener(this);
        //Spinner
        mSpinnerTimeAllocation = view.findViewById(R.id.spinner_per_person);
        ArrayAdapter<String> listSpinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mListTimeAllocation);
        listSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerTimeAllocation.setAdapter(listSpinnerAdapter);
        //month selector
        mTvSelectedMonth.setOnClickListener(this);
        //buttons
        mButtonSave = view.findViewById(R.id.btn_save_schedule);
        mButtonCancel = view.findViewById(R.id.btn_cancel_schedule);
        mButtonSave.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        //Adapter
        mWeekDaysAdapter = new WeekDaysAdapter(getActivity(), this);
        //Recycler
        mRecyclerViewWeekDays = view.findViewById(R.id.recycler_weekDays);
        mRecyclerViewWeekDays.setHasFixedSize(true);
        mRecyclerViewWeekDays.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerViewWeekDays.setAdapter(mWeekDaysAdapter);

        // Must run after the adapter and views exist, because it fills them from mSchedule.
        initScheduleView();
    }

    @Override
    public void onResume() {
        // Stretches the dialog window to full width and height on every resume, overriding the
        // theme's minimum-width sizing.
        windowAttributes = getDialog().getWindow().getAttributes();
        windowAttributes.width  = WindowManager.LayoutParams.MATCH_PARENT;
        windowAttributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) windowAttributes);
        super.onResume();
    }

    private void initScheduleView() {
        mDialogTitle.setText(mTitle);
        if (mSchedule != null) {
            isEditMode = true;
            try {
                // Converts the stored "HH:mm" value to display form, e.g. "09:05" becomes "09:05"
                // plus the morning marker. On a parse failure the error is only logged and that
                // label is left as inflated.
                mTextViewStartTime.setText(time12Format.format(time24Format.parse(mSchedule.getStartTime())));
                mTextViewEndTime.setText(time12Format.format(time24Format.parse(mSchedule.getEndTime())));
            } catch (ParseException e) {
                Log.e(TAG, e.getMessage());
            }
            String timePerPatientKey = String.valueOf(mSchedule.getPerPatientTime()).concat(" minutes");
            // The +1 skips the MaterialSpinner hint at position 0 (checkFields compares the
            // selected item with the hint). For example, 15 becomes "15 minutes", which is found
            // at index i and selected at i + 1. A missing entry gives -1 + 1 = 0, which selects
            // the hint.
            mSpinnerTimeAllocation.setSelection(mListTimeAllocation.indexOf(timePerPatientKey) + 1);
            // The adapter rows come from the schedule's own week-day list, which onDayClick,
            // onNumClick and checkFields also reach through mSchedule.
            mWeekDaysAdapter.setData(mSchedule.getWeekDays());
            mSelectedMonths.addAll(mSchedule.getRepeatMonths());
            StringBuilder months = new StringBuilder();
            // Joins short month names in list order, e.g. [1, 3] gives "Jan, Mar" in an English
            // locale; an empty list shows "All Months".
            for (Integer month : mSelectedMonths)
                months.append(months.length() > 0 ? ", " : "").append(new DateFormatSymbols().getShortMonths()[month - 1]);
            mTvSelectedMonth.setText(months.length() > 0 ? months : "All Months");
        } else {
            isEditMode = false;
            // Create mode starts from an empty DocSchedule whose week days feed the adapter,
            // tagged with the clinic id and with the title as clinic name.
            mSchedule = new DocSchedule();
            mWeekDaysAdapter.setData(mSchedule.getWeekDays());
            mSchedule.setClinicId(mClinicId);
            mSchedule.setClinicName(mTitle);
        }
    }

    @Override
    public void onClick(View v) {
        // Pickers open at the current time unless the schedule already holds a time, in which case
        // setClock overwrites mHour and mMinute below.
        Calendar calendar = Calendar.getInstance();
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        switch (v.getId()) {
            case R.id.btn_save_schedule:
                // Validation checks, in order, the start time, the end time, the per-patient time
                // and at least one checked day; the time-order check below runs only once all of
                // them pass.
                if (checkFields()) {
                    // For example, "15 minutes" gives the substring "15", so 15 minutes per
                    // patient.
                    int perPatientTime = Integer.parseInt(((String) mSpinnerTimeAllocation.getSelectedItem()).substring(0, 2)); //first two chars hold the number of minutes
                    mSchedule.setPerPatientTime(perPatientTime);
                    mSchedule.setWeekDays(mWeekDaysAdapter.getResult());
                    Log.e(TAG, mSchedule.toString() + "\n" + isEditMode);
                    try {
                        // Both times parse onto the same base day, so their milliseconds compare
                        // clock times: 18:00 against 09:00 is refused, while equal times pass.
                        long milliSecondStartTime = time24Format.parse(mSchedule.getStartTime()).getTime();
                        long milliSecondEndTime = time24Format.parse(mSchedule.getEndTime()).getTime();
                        if (milliSecondStartTime > milliSecondEndTime) {
                            new AlertDialog.Builder(getActivity())
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, null)
                                    .setMessage("Start Time must be less than End Time")
                                    .create().show();
                            return;
                        }
                    } catch (ParseException e) {
                        // An unparsable stored time stops the save without any message to the
                        // user.
                        e.printStackTrace();
                        return;
                    }
                    // An empty list here matches the "All Months" label.
                    mSchedule.setRepeatMonths(mSelectedMonths);
                    if (!isEditMode) {
                        addNewSchedule(mSchedule);
                    } else {
                        editSchedule(mSchedule);
                    }
                }
                break;
            case R.id.btn_cancel_schedule:
                // Cancel reports RESULT_CANCELED with no data to the target fragment before
                // closing.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                getDialog().dismiss();
                break;
            case R.id.tv_start_time:
                // mSchedule is set by initScheduleView before any click, so only a missing start
                // time keeps the current-time default.
                if (mSchedule != null && mSchedule.getStartTime() != null) {
                    setClock(mSchedule.getStartTime());
                }
                TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // The picked hour and minute feed both forms: 13:05 is shown as "01:05"
                        // plus the afternoon marker and stored as "13:05".
                        mTextViewStartTime.setText(time12Format.format(new Time(hour, minute, 00)));
                        mSchedule.setStartTime(time24Format.format(new Time(hour, minute, 00)));
                    }
                }, mHour, mMinute, false);
                timePickerDialog.setTitle("Start Time");
                timePickerDialog.show();
                break;
            case R.id.tv_end_time:
                if (mSchedule != null && mSchedule.getEndTime() != null) {
                    setClock(mSchedule.getEndTime());
                }
                TimePickerDialog endTimePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        mTextViewEndTime.setText(time12Format.format(new Time(hour, minute, 00)));
                        mSchedule.setEndTime(time24Format.format(new Time(hour, minute, 00)));
                    }
                }, mHour, mMinute, false);
                endTimePickerDialog.setTitle("End Time");
                endTimePickerDialog.show();
                break;
            case R.id.tv_selected_month:
                Arrays.fill(checkedMonths, Boolean.FALSE);
                // Each opening rebuilds the checks from mSelectedMonths (index i is month i + 1),
                // so checks changed in a cancelled picker are dropped.
                for (int i = 0; i < 12; i++) {
                    checkedMonths[i] = mSelectedMonths.contains(i + 1);
                }
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
                builderSingle.setTitle("Select Repeat Month");
                builderSingle.setMultiChoiceItems(monthList, checkedMonths, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Only the working array changes while the picker is open; mSelectedMonths
                        // is untouched until OK.
                        checkedMonths[which] = isChecked;
                    }
                });
                builderSingle.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Adds the newly checked month numbers that are missing and removes the
                        // unchecked ones.
                        for (int i = 0; i < 12; i++) {

                            if (checkedMonths[i]) {

                                if (!mSelectedMonths.contains(i + 1)) {
                                    mSelectedMonths.add(i + 1);
                                }
                            } else {
                                if (mSelectedMonths.contains(i + 1)) {

                                    // The Integer cast selects remove(Object), which removes the
                                    // month value; remove(int) would remove by index instead.
                                    mSelectedMonths.remove((Integer)(i + 1));
                                }
                            }
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        if (mSelectedMonths == null || mSelectedMonths.isEmpty()) {
                            stringBuilder.append("All Months");
                        } else {
                            String[] months = new DateFormatSymbols().getShortMonths();
                            // Sorting lists months in calendar order, e.g. a selection made as Mar
                            // then Jan shows "Jan, Mar".
                            Collections.sort(mSelectedMonths);
                            for (Integer monthValue : mSelectedMonths) {

                                stringBuilder.append(months[monthValue - 1]).append(", ");
                            }
                            // Cuts the trailing separator, so "Jan, Mar, " becomes "Jan, Mar".
                            stringBuilder.delete(stringBuilder.lastIndexOf(","), stringBuilder.length());

                        }
                        mTvSelectedMonth.setText(stringBuilder);
                        Log.d(TAG, "onClick: ............." + mSelectedMonths);
                        dialog.dismiss();
                    }
                });
                builderSingle.setNegativeButton(android.R.string.cancel, null);
                alertDialog = builderSingle.create();
                alertDialog.show();
                break;
        }
    }

    /**
     * Set new Time to @mHour and @mMinute
     * @param timeValue - 24hour format
     */
    private void setClock(String timeValue) {
        // Parses a stored "HH:mm" value into the picker's starting hour and minute, e.g. "07:45"
        // gives 7 and 45. On failure the current time set in onClick stays.
        try {
            Date timeStamp = time24Format.parse(timeValue);
            mHour   = timeStamp.getHours();
            mMinute = timeStamp.getMinutes();
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Unset fields are found by comparing each label with its placeholder string resource, so a
     * label still showing that text counts as unset. Only the first failing check is reported, and
     * true is returned only when every check passes.
     */
    private boolean checkFields() {
        if (mTextViewStartTime.getText().equals(getString(R.string.tv_start_time))) {
            ToastMessage("Please select Start Time.");
        } else if (mTextViewEndTime.getText().equals(getString(R.string.tv_end_time))) {
            ToastMessage("Please select End Time.");
        } else if (mSpinnerTimeAllocation.getSelectedItem().equals(mSpinnerTimeAllocation.getHint())) {
            // The spinner shows this error inline rather than as a toast.
            mSpinnerTimeAllocation.setError("Please Select ".concat(mSpinnerTimeAllocation.getHint().toString()));
        } else {
            int selector = 0;
            // Counts the checked days on mSchedule's list, which onDayClick and onNumClick change
            // in place.
            for (WeekDay wk : mSchedule.getWeekDays()) {
                if (wk.isChecked()) {
                    selector++;
                }
            }
            if (selector == 0) {
                ToastMessage("Please select at least one Repeat Schedule.");
            } else {
                return true;
            }
        }
        return false;
    }

    private void addNewSchedule(DocSchedule docSchedule) {
        // The progress dialog is closed first in both callbacks, whatever the outcome.
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), "New Schedule", "Creating new Schedule...");
        Call<Result> scheduleCall = mAsClient.addNewSchedule(docSchedule);
        scheduleCall.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
               progressDialog.dismiss();
               // The response can arrive after the fragment is detached; in that case nothing that
               // touches the activity or dialog runs.
               if (!isAdded()) return;
               if (response.isSuccessful()) {
                   Result result = response.body();
                   // Only status 1 in the body counts as success; otherwise the server's message
                   // is shown, or the HTTP message when the body is null.
                   if (result != null && result.getStatus() == 1) {
                       getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                       getDialog().dismiss();
                   } else {
                        Toast.makeText(getActivity(), result != null ? result.getMessage() : response.message(), Toast.LENGTH_LONG).show();
                   }
               } else {
                    // An HTTP error shows the code and reason, e.g. "500 Internal Server Error".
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

    private void editSchedule(DocSchedule docSchedule) {
        final ProgressDialog progressDialog = Utils.showProgressDialog(getActivity(), "Edit Schedule", "Editing Schedule...");
        // Sends the schedule's own id along with the body. Unlike addNewSchedule, a non-success
        // response or a status other than 1 only closes the progress dialog and leaves the form
        // open with no message.
        Call<Result> scheduleCall = mAsClient.editSchedule(docSchedule.getId(), docSchedule);
        scheduleCall.enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                progressDialog.dismiss();
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Result result = response.body();
                    if (result != null && result.getStatus() == 1) {
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                        getDialog().dismiss();
                    }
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
     * Short toast helper used by checkFields.
     */
    private void ToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * isSelected is the day's state before the tap, so the day is toggled. Checking a day gives it
     * all four week numbers and unchecking clears them, e.g. tapping an unchecked Monday makes it
     * checked with weeks 1 to 4.
     */
    @Override
    public void onDayClick(boolean isSelected, int position) {
        WeekDay wk = mSchedule.getWeekDays().get(position);
        wk.setChecked(!isSelected);
        // a checked day gets all week numbers, an unchecked day none
        if (wk.isChecked()) {
            wk.setNumberWeek(mListNumWeek);
        } else {
            wk.setNumberWeek(Collections.<String>emptyList());
        }
        mWeekDaysAdapter.notifyItemChanged(position);
    }

    /**
     * isSelected is the number's state before the tap, so an unselected number is added and a
     * selected one removed, using only its first character.
     */
    @Override
    public void onNumClick(boolean isSelected, int position, String num) {
        WeekDay wk = mSchedule.getWeekDays().get(position);
        if (!isSelected) {
            wk.addNum(num.substring(0, 1));
        } else {
            wk.removeNum(num.substring(0, 1));
        }

        // These two checks keep a day checked exactly when it has at least one week number: adding
        // week 2 to an unchecked day checks it, and removing its last number unchecks it.
        if (!wk.isChecked() && !wk.getNumberWeek().isEmpty()) {
            wk.setChecked(true);
        }
        if (wk.isChecked() && wk.getNumberWeek().isEmpty()) {
            wk.setChecked(false);
        }
        mWeekDaysAdapter.notifyItemChanged(position);
    }
}
