/*
 * Binds the four views of one vacation row to the fields of a VacationViewHolder, and clears them
 * again on unbind. The constructor looks up each view by resource ID inside the row view it is
 * given. It fails if a view is missing or has the wrong type, and the quoted field name is used in
 * that error. unbind nulls the fields and drops the holder reference.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class MyVacationFragment$VacationViewHolder_ViewBinding implements Unbinder {
  private MyVacationFragment.VacationViewHolder target;

  @UiThread
  public MyVacationFragment$VacationViewHolder_ViewBinding(MyVacationFragment.VacationViewHolder target,
      View source) {
    this.target = target;

    target.mTvVacationTitle = Utils.findRequiredViewAsType(source, R.id.tv_vacation_title, "field 'mTvVacationTitle'", TextView.class);
    target.mTvVacationDuration = Utils.findRequiredViewAsType(source, R.id.tv_vacation_duration, "field 'mTvVacationDuration'", TextView.class);
    target.mTvVacationDescription = Utils.findRequiredViewAsType(source, R.id.tv_vacation_description, "field 'mTvVacationDescription'", TextView.class);
    target.mIvDeleteVacation = Utils.findRequiredViewAsType(source, R.id.iv_delete_vacation, "field 'mIvDeleteVacation'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVacationFragment.VacationViewHolder target = this.target;
    // The target reference is cleared before the fields, so a second unbind reaches this check and
    // throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVacationTitle = null;
    target.mTvVacationDuration = null;
    target.mTvVacationDescription = null;
    target.mIvDeleteVacation = null;
  }
}
