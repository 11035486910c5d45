/*
 * Binds the consultation log fragment's progress bar and RecyclerView to its fields, and nulls
 * them on unbind. Each lookup fails with the quoted field name if the view is missing or has the
 * wrong type. Clearing the target first means a repeated unbind throws.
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

public class PatientConsultLogFragment_ViewBinding implements Unbinder {
  private PatientConsultLogFragment target;

  @UiThread
  public PatientConsultLogFragment_ViewBinding(PatientConsultLogFragment target, View source) {
    this.target = target;

    target.mPbDConsultLog = Utils.findRequiredViewAsType(source, R.id.pb_d_consult_log, "field 'mPbDConsultLog'", ProgressBar.class);
    target.mRvDConsultLog = Utils.findRequiredViewAsType(source, R.id.rv_d_consult_log, "field 'mRvDConsultLog'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientConsultLogFragment target = this.target;
    // The check is reached on the second call because the target reference was cleared by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPbDConsultLog = null;
    target.mRvDConsultLog = null;
  }
}
