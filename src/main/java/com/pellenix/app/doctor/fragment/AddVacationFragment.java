/*
 * Shows a non-cancelable dialog where the user picks a from date and a to date, may add a
 * description, and after a confirmation prompt sends them through the app's AsClient. The result
 * is then reported back to the target fragment. onCreateView binds the views and gets the client
 * from the application object, and onActivityCreated sizes the dialog window. onViewClicked
 * handles every click: the date fields open pickers whose callbacks check the chosen dates against
 * today and against each other, and submit runs isEmptyData, then showConfirmDialog, then
 * addVacation. Dates are kept as dd-MM-yyyy text in the fields and are parsed back with DATE_DMY
 * whenever they are compared.
 */
package com.pellenix.app.doctor.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pellenix.app.JSHApplication;
import com.pellenix.app.R;
import com.pellenix.app.doctor.model.Vacation;
import com.pellenix.app.model.Result;
import com.pellenix.app.webUtils.AsClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddVacationFragment extends DialogFragment {

    private static final String TAG = AddVacationFragment.class.getSimpleName();

    /**
     * Formatter shared by both date fields. Parsing "5-3-2025" gives 5 March 2025, and formatting
     * that date gives "05-03-2025", so the unpadded picker output is normalized when it is shown.
     */
    private static final SimpleDateFormat
            DATE_DMY = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    @BindView(R.id.et_from_date)
    TextInputEditText mEtFromDate;
    @BindView(R.id.et_to_date)
    TextInputEditText mEtToDate;
    @BindView(R.id.et_description)
    TextInputEditText mEtDescription;
    @BindView(R.id.btn_submit)
    AppCompatButton mBtnSubmit;

    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields can only be used
     * between those two calls.
     */
    Unbinder unbinder;
    private AsClient mAsClient;

    /**
     * Cancel and a successful submit both call getTargetFragment().onActivityResult, so a target
     * fragment must be set on the instance before it is shown.
     */
    public static AddVacationFragment newInstance( ) {
        Bundle args = new Bundle();
        AddVacationFragment fragment = new AddVacationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vacation, container, false);
        unbinder = ButterKnife.bind(this , view);
        // Requires the host activity's application to be a JSHApplication; the client is used
        // later by addVacation.
        mAsClient = ((JSHApplication) getActivity().getApplication()).getClient();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns off dismissal by back press and outside touch, so the dialog closes only through
        // cancel or a successful submit.
        setCancelable(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so it is sized here. Width is set to the full
        // display width in pixels and height wraps the content.
        Window window = getDialog().getWindow();
        if (null != window) {
            final Point size = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(size);
            window.setLayout(size.x, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views. A network callback that arrives later would find them null,
        // which is why addVacation's callbacks check isAdded first.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_submit, R.id.et_from_date, R.id.et_to_date})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: {
                // Reports RESULT_OK with no data to the target, then dismisses the dialog.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                dismiss();
            }
            break;
            case R.id.btn_submit: {
                // isEmptyData marks the first empty date field with an error; the confirmation
                // dialog appears only when both dates are filled.
                if (isEmptyData()) {
                    return;
                }
                showConfirmDialog();
            }
            break;
            case R.id.et_from_date: {
                String strDate = mEtFromDate.getText().toString();
                Calendar calendar = Calendar.getInstance();
                try {
                    // The picker opens on the date already entered, or on today when the field is
                    // empty. Text that fails to parse skips the picker entirely through the catch
                    // below.
                    if (!TextUtils.isEmpty(mEtFromDate.getText().toString())) {
                        calendar.setTime(new Date(DATE_DMY.parse(strDate).getTime()));
                    }
                    DatePickerDialog mDatePicker = new DatePickerDialog(
                            getActivity(), new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker datepicker, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            String dayStr = String.valueOf(selectedDay);
                            // The picker's month is zero-based, so 1 is added: picking 7 January
                            // 2025 builds "7-1-2025".
                            String monthStr = String.valueOf(selectedMonth + 1);
                            String yearStr = String.valueOf(selectedYear);

                            String str = dayStr
                                    .concat("-").concat(monthStr)
                                    .concat("-").concat(yearStr);

                            try {
                                Date selectedDate = DATE_DMY.parse(str);
                                // The parsed date is at midnight, which is before the current time
                                // even when it is today, so today is accepted explicitly. Any
                                // earlier day shows the invalid-date toast instead.
                                if (DateUtils.isToday(selectedDate.getTime())
                                        || !selectedDate.before(Calendar.getInstance().getTime())) {
                                    mEtFromDate.setText(DATE_DMY.format(DATE_DMY.parse(str)));
                                    // A to date now before the from date must be picked again.
                                    if (!TextUtils.isEmpty(mEtToDate.getText())
                                            && DATE_DMY.parse(mEtToDate.getText().toString()).before(selectedDate))
                                        mEtToDate.setText(null);
                                    return;
                                }
                                showInvalidDate();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    //set Min Date
                    mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis());
                    // setMinDate with the current time stops the picker from offering past days;
                    // the check in onDateSet applies the same rule to the chosen value.
                    mDatePicker.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.et_to_date: {

                // The to date is validated against the from date, so a from date must be chosen
                // first.
                if (TextUtils.isEmpty(mEtFromDate.getText())) {
                    Toast.makeText(getContext(), "Please Select From Date", Toast.LENGTH_LONG).show();
                    return;
                }

                String strDate = mEtToDate.getText().toString();
                Calendar calendar = Calendar.getInstance();
                try {
                    if (!TextUtils.isEmpty(mEtToDate.getText().toString())) {
                        calendar.setTime(new Date(DATE_DMY.parse(strDate).getTime()));
                    }
                    DatePickerDialog mDatePicker = new DatePickerDialog(
                            getActivity(), new DatePickerDialog.OnDateSetListener() {

                        public void onDateSet(DatePicker datepicker, int selectedYear,
                                              int selectedMonth, int selectedDay) {
                            String dayStr = String.valueOf(selectedDay);
                            String monthStr = String.valueOf(selectedMonth + 1);
                            String yearStr = String.valueOf(selectedYear);

                            // DATE_DMY.parse reads only as far as the dd-MM-yyyy pattern, so
                            // characters after the year do not change the parsed date.
                            String str = dayStr
                                    .concat("-").concat(monthStr)
                                    .concat("-").concat(yearStr.concat("-"));
                            try {
                                Date selectedDate = DATE_DMY.parse(str);
                                // before is strict, so a to date equal to the from date passes.
                                // For example, from 10-03-2025 to 10-03-2025 is a one-day range,
                                // while any earlier to date is rejected.
                                if (selectedDate.before(DATE_DMY.parse(mEtFromDate.getText().toString()))) {
                                    showInvalidDate();
                                    return;
                                }

                                mEtToDate.setText(DATE_DMY.format(DATE_DMY.parse(str)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    //set Min Date
                    mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis());
                    mDatePicker.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            break;
        }
    }

    /**
     * Tints the default toast view with the error colour and pads it by 8 pixels on each side.
     */
    private void showInvalidDate() {
        Toast toast = Toast.makeText(getActivity(), "Invalid Date", Toast.LENGTH_LONG);
        View toastView = toast.getView();
        toastView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.error_color));
        toastView.setPaddingRelative(8 , 8 , 8 , 8);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Checks the from field first and stops there, so only one error shows at a time. The
     * description is optional and is never checked.
     */
    private boolean isEmptyData() {
        if (TextUtils.isEmpty(mEtFromDate.getText())) {
            mEtFromDate.setError("Please add start date");
            return true;
        }
        if (TextUtils.isEmpty(mEtToDate.getText())) {
            mEtToDate.setError("Please add end date");
            return true;
        }
        return false;
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads the field texts when Add is pressed, in dd-MM-yyyy form; the description
                // may be empty.
                Vacation.Data data = new Vacation.Data(mEtFromDate.getText().toString(),
                        mEtToDate.getText().toString(), mEtDescription.getText().toString());
                addVacation(data);
            }
        })
        .setNegativeButton("Cancel" , null)
        .setTitle("Add Vacation")
        .setMessage(String.format("Do you want add vacation from %s to %s ?\n\n"
                + "All Appointments moved to clashing appointments come under this vacation."
                , mEtFromDate.getText() , mEtToDate.getText()))
                .create().show();
    }

    private void addVacation(Vacation.Data vacation) {
        mAsClient.addVacation(vacation).enqueue(new Callback<Result>() {
            @Override
            public void onResponse(@NonNull Call<Result> call, @NonNull Response<Result> response) {
                // The request can finish after the dialog is gone; this guard stops getActivity
                // and getTargetFragment from being used on a detached fragment.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Result result = response.body();

                    // Status 1 counts as success: the target is told and the dialog closes. Any
                    // other status, or an empty body, keeps the dialog open and shows the server's
                    // message or a generic one.
                    if (result != null && result.getStatus() == 1) {
                        Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                        dismiss();
                    } else {
                        Toast.makeText(getActivity(), result != null ? result.getMessage()
                                : "Something went Wrong !!!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // HTTP errors show the code and reason, for example "500 Internal Server
                    // Error".
                    Toast.makeText(getActivity(), response.code() + " " + response.message(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Result> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }

        });
    }
}
