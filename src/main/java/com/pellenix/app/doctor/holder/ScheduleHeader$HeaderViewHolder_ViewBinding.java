/*
 * Connects a schedule header view holder to its layout. It finds the title TextView and the add
 * ImageButton under the given root, failing if either is missing or of another type, and loads the
 * add icon from the root's context. Construction must happen on the UI thread, and unbind clears
 * the view fields.
 */
package com.pellenix.app.doctor.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class ScheduleHeader$HeaderViewHolder_ViewBinding implements Unbinder {
  private ScheduleHeader.HeaderViewHolder target;

  @UiThread
  public ScheduleHeader$HeaderViewHolder_ViewBinding(ScheduleHeader.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_doc_schedule_header, "field 'mTitle'", TextView.class);
    target.mIbDocAddSchedule = Utils.findRequiredViewAsType(source, R.id.ib_doc_add_schedule, "field 'mIbDocAddSchedule'", ImageButton.class);
    target.mDrawableAdd = ContextCompat.getDrawable(source.getContext(), R.drawable.ic_add);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleHeader.HeaderViewHolder target = this.target;
    // Because target is nulled right after this check, a second unbind always lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mIbDocAddSchedule = null;
  }
}
