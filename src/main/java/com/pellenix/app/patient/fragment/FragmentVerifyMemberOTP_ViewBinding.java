/*
 * ButterKnife view binder for FragmentVerifyMemberOTP. The constructor looks up the four views by
 * id in the inflated layout and assigns them to the fragment's fields, checked against each
 * field's type. findRequiredViewAsType throws if a view is missing or has the wrong type. unbind
 * nulls the same fields and can succeed only once.
 */
package com.pellenix.app.patient.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class FragmentVerifyMemberOTP_ViewBinding implements Unbinder {
  private FragmentVerifyMemberOTP target;

  @UiThread
  public FragmentVerifyMemberOTP_ViewBinding(FragmentVerifyMemberOTP target, View source) {
    this.target = target;

    target.mTextViewMobile = Utils.findRequiredViewAsType(source, R.id.tv_verify_mobile, "field 'mTextViewMobile'", TextView.class);
    target.otpEditText = Utils.findRequiredViewAsType(source, R.id.et_verify_otp, "field 'otpEditText'", EditText.class);
    target.mButtonSend = Utils.findRequiredViewAsType(source, R.id.ib_verify_send, "field 'mButtonSend'", ImageButton.class);
    target.mButtonResend = Utils.findRequiredViewAsType(source, R.id.btn_verify_resend, "field 'mButtonResend'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentVerifyMemberOTP target = this.target;
    // A second unbind finds target already cleared and throws, so onDestroyView must call it once
    // per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewMobile = null;
    target.otpEditText = null;
    target.mButtonSend = null;
    target.mButtonResend = null;
  }
}
