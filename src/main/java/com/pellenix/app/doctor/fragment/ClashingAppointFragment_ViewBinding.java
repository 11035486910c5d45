/*
 * Assigns ClashingAppointFragment's progress bar and list fields from its inflated layout, failing
 * if either id is missing. unbind clears both fields and the stored target; calling it twice
 * throws IllegalStateException.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class ClashingAppointFragment_ViewBinding implements Unbinder {
  private ClashingAppointFragment target;

  @UiThread
  public ClashingAppointFragment_ViewBinding(ClashingAppointFragment target, View source) {
    this.target = target;

    // Each lookup checks the view's class as well as its presence, so changing either view's type
    // in the layout breaks binding here.
    target.mPbDConflictAppoint = Utils.findRequiredViewAsType(source, R.id.pb_d_conflict_appoint, "field 'mPbDConflictAppoint'", ProgressBar.class);
    target.mRvDConflictAppoint = Utils.findRequiredViewAsType(source, R.id.rv_d_conflict_appoint, "field 'mRvDConflictAppoint'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClashingAppointFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.mPbDConflictAppoint = null;
    target.mRvDConflictAppoint = null;
  }
}
