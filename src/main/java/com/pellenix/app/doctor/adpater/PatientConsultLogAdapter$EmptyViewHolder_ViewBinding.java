/*
 * Fills the placeholder holder's TextView from the empty-list layout used by the consult-log list
 * and nulls it on unbind. A second unbind finds target already null and throws
 * IllegalStateException rather than clearing twice.
 */
package com.pellenix.app.doctor.adpater;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class PatientConsultLogAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  private PatientConsultLogAdapter.EmptyViewHolder target;

  @UiThread
  public PatientConsultLogAdapter$EmptyViewHolder_ViewBinding(
      PatientConsultLogAdapter.EmptyViewHolder target, View source) {
    this.target = target;

    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientConsultLogAdapter.EmptyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyText = null;
  }
}
