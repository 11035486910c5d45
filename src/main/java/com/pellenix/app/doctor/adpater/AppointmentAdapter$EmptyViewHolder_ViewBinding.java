/*
 * Fills the empty-list holder's single TextView from the placeholder layout and clears it on
 * unbind. The view must exist in source or binding fails. A second unbind throws because target is
 * already null.
 */
package com.pellenix.app.doctor.adpater;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class AppointmentAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  private AppointmentAdapter.EmptyViewHolder target;

  @UiThread
  public AppointmentAdapter$EmptyViewHolder_ViewBinding(AppointmentAdapter.EmptyViewHolder target,
      View source) {
    this.target = target;

    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentAdapter.EmptyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyText = null;
  }
}
