/*
 * Looks up the country picker and the logo under the given root and assigns them to the fragment,
 * failing if either is missing or has another type. unbind nulls both fields and throws if it is
 * called a second time.
 */
package com.pellenix.app.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;
import com.rilixtech.CountryCodePicker;

public class FragmentVerifyInfo_ViewBinding implements Unbinder {
  private FragmentVerifyInfo target;

  @UiThread
  public FragmentVerifyInfo_ViewBinding(FragmentVerifyInfo target, View source) {
    this.target = target;

    target.mCcp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'mCcp'", CountryCodePicker.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentVerifyInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCcp = null;
    target.ivLogo = null;
  }
}
