/*
 * Attaches the empty-state holder's text field to its inflated row and detaches it on unbind. The
 * constructor finds the required text view in the source view and stores it on the holder; unbind
 * clears that field and its own holder reference, so a second unbind throws.
 */
package com.pellenix.app.patient.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class MyAppointmentAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  private MyAppointmentAdapter.EmptyViewHolder target;

  @UiThread
  public MyAppointmentAdapter$EmptyViewHolder_ViewBinding(MyAppointmentAdapter.EmptyViewHolder target,
      View source) {
    this.target = target;

    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAppointmentAdapter.EmptyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyText = null;
  }
}
