/*
 * Binds the tv_selected_month view from the inflated layout to DialogSchedule.mTvSelectedMonth,
 * failing if it is missing or not a TextView; unbind clears that field.
 */
package com.pellenix.app.doctor.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class DialogSchedule_ViewBinding implements Unbinder {
  private DialogSchedule target;

  @UiThread
  public DialogSchedule_ViewBinding(DialogSchedule target, View source) {
    this.target = target;

    target.mTvSelectedMonth = Utils.findRequiredViewAsType(source, R.id.tv_selected_month, "field 'mTvSelectedMonth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogSchedule target = this.target;
    // A second unbind call throws, since the target is cleared after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSelectedMonth = null;
  }
}
