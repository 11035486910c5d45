/*
 * Connects the fragment's view fields to views found under a given root and routes clicks on four
 * of them to onViewClicked. The constructor looks up each view by id and fails if one is missing
 * or has the wrong type. The four clickable views are also kept in their own fields, so unbind can
 * remove their listeners. unbind nulls the target's view fields and detaches those listeners, and
 * it may run only once per binding.
 */
package com.pellenix.app.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;
import com.rilixtech.CountryCodePicker;

public class ChangeMobileFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means this binding has already been
   * released.
   */
  private ChangeMobileFragment target;

  /**
   * This field and the three below hold the clickable views, so unbind can still reach them after
   * the target's fields are nulled.
   */
  private View view2131296308;

  private View view2131296847;

  private View view2131296481;

  private View view2131296317;

  @UiThread
  public ChangeMobileFragment_ViewBinding(final ChangeMobileFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the target field, stored,
    // and then given a listener.
    View view;
    target.mCcpChange = Utils.findRequiredViewAsType(source, R.id.ccp_change, "field 'mCcpChange'", CountryCodePicker.class);
    target.mEtChangeMobile = Utils.findRequiredViewAsType(source, R.id.et_change_mobile, "field 'mEtChangeMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_change_send_otp, "field 'mBtnChangeSendOtp' and method 'onViewClicked'");
    target.mBtnChangeSendOtp = Utils.castView(view, R.id.btn_change_send_otp, "field 'mBtnChangeSendOtp'", AppCompatButton.class);
    view2131296308 = view;
    // The debouncing listener drops clicks that come too close together, so a quick double tap
    // does not send two OTP requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mGetOtpView = Utils.findRequiredViewAsType(source, R.id.get_otp_view, "field 'mGetOtpView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_verify_mobile, "field 'mTvVerifyMobile' and method 'onViewClicked'");
    target.mTvVerifyMobile = Utils.castView(view, R.id.tv_verify_mobile, "field 'mTvVerifyMobile'", TextView.class);
    view2131296847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mEtVerifyOtp = Utils.findRequiredViewAsType(source, R.id.et_verify_otp, "field 'mEtVerifyOtp'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ib_verify_send, "field 'mIbVerifySend' and method 'onViewClicked'");
    target.mIbVerifySend = Utils.castView(view, R.id.ib_verify_send, "field 'mIbVerifySend'", ImageButton.class);
    view2131296481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verify_resend, "field 'mBtnVerifyResend' and method 'onViewClicked'");
    target.mBtnVerifyResend = Utils.castView(view, R.id.btn_verify_resend, "field 'mBtnVerifyResend'", AppCompatButton.class);
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mVerifyOtpView = Utils.findRequiredViewAsType(source, R.id.verify_otp_view, "field 'mVerifyOtpView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeMobileFragment target = this.target;
    // A second call throws rather than passing silently, because the first call already cleared
    // the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCcpChange = null;
    target.mEtChangeMobile = null;
    target.mBtnChangeSendOtp = null;
    target.mGetOtpView = null;
    target.mTvVerifyMobile = null;
    target.mEtVerifyOtp = null;
    target.mIbVerifySend = null;
    target.mBtnVerifyResend = null;
    target.mVerifyOtpView = null;

    // Removing the listeners stops the kept views from calling back into the fragment through
    // onViewClicked.
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
    view2131296847.setOnClickListener(null);
    view2131296847 = null;
    view2131296481.setOnClickListener(null);
    view2131296481 = null;
    view2131296317.setOnClickListener(null);
    view2131296317 = null;
  }
}
