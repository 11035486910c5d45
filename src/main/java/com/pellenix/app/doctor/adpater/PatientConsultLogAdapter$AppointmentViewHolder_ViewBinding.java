/*
 * Fills the three text fields of a consult-log row holder from views in source and clears them on
 * unbind. Each id must be present in the inflated layout, or binding fails with an error naming
 * the field. No listeners are attached, so unbind only nulls the fields. It throws if the binding
 * was already cleared.
 */
package com.pellenix.app.doctor.adpater;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class PatientConsultLogAdapter$AppointmentViewHolder_ViewBinding implements Unbinder {
  private PatientConsultLogAdapter.AppointmentViewHolder target;

  @UiThread
  public PatientConsultLogAdapter$AppointmentViewHolder_ViewBinding(
      PatientConsultLogAdapter.AppointmentViewHolder target, View source) {
    this.target = target;

    target.mTvDConsultDate = Utils.findRequiredViewAsType(source, R.id.tv_d_consult_date, "field 'mTvDConsultDate'", TextView.class);
    target.mTvDConsultTime = Utils.findRequiredViewAsType(source, R.id.tv_d_consult_time, "field 'mTvDConsultTime'", TextView.class);
    target.mTvDConsultPlace = Utils.findRequiredViewAsType(source, R.id.tv_d_consult_place, "field 'mTvDConsultPlace'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientConsultLogAdapter.AppointmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDConsultDate = null;
    target.mTvDConsultTime = null;
    target.mTvDConsultPlace = null;
  }
}
