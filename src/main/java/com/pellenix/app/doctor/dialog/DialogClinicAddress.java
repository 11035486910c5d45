/*
 * Shows a dialog for creating or editing a clinic address and hands the result back to the
 * fragment that opened it. getInstance stores the address, or null for a new one, in the
 * arguments. onCreateDialog binds the form fields, fills them when an address is present, and
 * attaches a validating save handler once the dialog is shown. A valid save changes the existing
 * address or builds a new one, then delivers it to the target fragment through onActivityResult.
 * onDestroyView releases the view bindings created in onCreateDialog.
 */
package com.pellenix.app.doctor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellenix.app.R;
import com.pellenix.app.doctor.model.ClinicAddress;

import java.util.Arrays;
import java.util.List;

public class DialogClinicAddress extends DialogFragment {

    /**
     * Intent extra key under which the saved address is returned to the target fragment.
     */
    public static final String EXTRA_ADDRESS = "extra_address";
    public static final String ARG_ADDRESS = "arg_address";
    private static final String TAG = "DialogClinicAddress";
    /**
     * The address being edited. It is null while a new address is being entered, and after a valid
     * save it holds the result.
     */
    private ClinicAddress mClinicAddress;

    /**
     * Set by ButterKnife.bind in onCreateDialog and used once in onDestroyView.
     */
    Unbinder unbinder;


    @BindView(R.id.et_ctitle)
    EditText etTitle;

    @BindView(R.id.et_cstreet)
    EditText etAddress;

    @BindView(R.id.et_ccity)
    EditText etCity;

    @BindView(R.id.et_cstate)
    EditText etState;

    @BindView(R.id.et_ccountry)
    EditText etCountry;

    @BindView(R.id.et_cpin_code)
    EditText etPinCode;

    @BindView(R.id.et_cmobile)
    EditText etMobile;


    /**
     * Passing null opens the dialog in "new" mode, because onCreateDialog reads a null address
     * back from the arguments.
     */
    public static DialogClinicAddress getInstance(ClinicAddress clinicAddress) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_ADDRESS, clinicAddress);

        DialogClinicAddress fragment = new DialogClinicAddress();
        fragment.setArguments(bundle);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The view is inflated without a parent because the AlertDialog attaches it through
        // setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_address, null, false);
        // Binding must happen before the fields are filled below, or the EditText fields would
        // still be null.
        unbinder = ButterKnife.bind(this, view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Reading from the arguments rather than a field lets the address be restored when the
        // fragment is recreated.
        mClinicAddress = getArguments().getParcelable(ARG_ADDRESS);
        if (mClinicAddress != null) {
            builder.setTitle("Edit ClinicAddress");

            etTitle.setText(mClinicAddress.getName());
            etAddress.setText(mClinicAddress.getStreet());
            etCity.setText(mClinicAddress.getCity());
            etState.setText(mClinicAddress.getState());
            etCountry.setText(mClinicAddress.getCountry());
            etPinCode.setText(String.valueOf(mClinicAddress.getPinCode()));
            etMobile.setText(mClinicAddress.getPhone());
        } else {
            builder.setTitle("New ClinicAddress");
        }

        builder.setView(view);
        // The null listener is replaced in onShow by a handler that can keep the dialog open.
        builder.setPositiveButton("Save", null);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        // The save button is wired after showing so the dialog stays open when validation fails
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {

                AlertDialog alertDialog = (AlertDialog) dialog;
                // The positive button only exists once the dialog is shown, so it is looked up
                // here rather than on the builder.
                Button btnSave = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = etTitle.getText().toString();
                        String street = etAddress.getText().toString();
                        String city = etCity.getText().toString();
                        String state = etState.getText().toString();
                        String pincode = etPinCode.getText().toString();
                        String mobile = etMobile.getText().toString();
                        String country = etCountry.getText().toString();

                        // Country is not checked, so it may be saved empty.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(street) ||
                                TextUtils.isEmpty(city) || TextUtils.isEmpty(state) ||
                                TextUtils.isEmpty(pincode) || TextUtils.isEmpty(mobile)) {
                            Toast.makeText(getActivity(), "All Fields are mandatory!!!", Toast.LENGTH_SHORT).show();
                        }
                       else if (checkMobileDigits(mobile)) {
                            Toast.makeText(getActivity(), "Mobile Number must be 10 digits!!!", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            if (mClinicAddress != null) {
                                mClinicAddress.setName(name);
                                mClinicAddress.setStreet(street);
                                mClinicAddress.setCity(city);
                                mClinicAddress.setState(state);
                                mClinicAddress.setPinCode(pincode);
                                mClinicAddress.setPhone(mobile);
                                mClinicAddress.setCountry(country);
                            } else {
                                mClinicAddress = new ClinicAddress(-1, name, street, city, state, country, pincode, mobile);
                            }
                            // Cancel does not reach this code, so the target fragment only gets a
                            // result after a valid save.
                            dialog.dismiss();
                            getTargetFragment().onActivityResult(getTargetRequestCode(),
                                    Activity.RESULT_OK,
                                    new Intent().putExtra(EXTRA_ADDRESS, mClinicAddress));
                        }
                    }
                });
            }
        });

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound fields. Unbinding a second time without a new bind throws.
        unbinder.unbind();

    }

    /** Returns true if any comma-separated number does not have exactly 10 digits (ignoring whitespace). */
    private boolean checkMobileDigits(String mobile) {
        // For "12345 67890,123", the parts are "12345 67890" and "123". After whitespace is
        // removed their lengths are 10 and 3, so the result is true. Characters are not checked to
        // be digits, and an input with no comma is treated as one number.
        List<String> list = Arrays.asList(mobile.split(","));
        for (String data : list) {
            data = data.replaceAll("\\s", "");
            if (data.length() != 10) {
                    return true;
           }
        }
        return false;
    }
}
