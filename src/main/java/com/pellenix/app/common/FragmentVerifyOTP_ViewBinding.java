/*
 * Connects FragmentVerifyOTP's logo view for ButterKnife. The constructor finds iv_logo under the
 * given root view and assigns it to the target, and unbind clears that field.
 */
package com.pellenix.app.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class FragmentVerifyOTP_ViewBinding implements Unbinder {
  private FragmentVerifyOTP target;

  @UiThread
  public FragmentVerifyOTP_ViewBinding(FragmentVerifyOTP target, View source) {
    this.target = target;

    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentVerifyOTP target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
  }
}
