/*
 * Finds the empty-state text view inside a row's view, stores it on the holder and clears it again
 * on unbind. A second unbind throws, because the first call nulls the target.
 */
package com.pellenix.app.patient.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class ReportsAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  private ReportsAdapter.EmptyViewHolder target;

  @UiThread
  public ReportsAdapter$EmptyViewHolder_ViewBinding(ReportsAdapter.EmptyViewHolder target,
      View source) {
    this.target = target;

    // Throws an exception naming mEmptyText if the row has no view with this id or if that view is
    // not a TextView.
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportsAdapter.EmptyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyText = null;
  }
}
