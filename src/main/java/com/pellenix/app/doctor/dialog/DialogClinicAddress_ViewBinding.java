/*
 * Assigns the seven EditText fields of DialogClinicAddress from an inflated view and clears them
 * again. The constructor looks up each view by id, and unbind drops the references so the views
 * can be released.
 */
package com.pellenix.app.doctor.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class DialogClinicAddress_ViewBinding implements Unbinder {
  private DialogClinicAddress target;

  @UiThread
  public DialogClinicAddress_ViewBinding(DialogClinicAddress target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not an
    // EditText; the quoted field name appears in that error.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_ctitle, "field 'etTitle'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_cstreet, "field 'etAddress'", EditText.class);
    target.etCity = Utils.findRequiredViewAsType(source, R.id.et_ccity, "field 'etCity'", EditText.class);
    target.etState = Utils.findRequiredViewAsType(source, R.id.et_cstate, "field 'etState'", EditText.class);
    target.etCountry = Utils.findRequiredViewAsType(source, R.id.et_ccountry, "field 'etCountry'", EditText.class);
    target.etPinCode = Utils.findRequiredViewAsType(source, R.id.et_cpin_code, "field 'etPinCode'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_cmobile, "field 'etMobile'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogClinicAddress target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind call fail at the check
    // above.
    this.target = null;

    target.etTitle = null;
    target.etAddress = null;
    target.etCity = null;
    target.etState = null;
    target.etCountry = null;
    target.etPinCode = null;
    target.etMobile = null;
  }
}
