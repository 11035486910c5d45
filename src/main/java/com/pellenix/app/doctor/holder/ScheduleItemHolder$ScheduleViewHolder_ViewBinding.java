/*
 * Connects a schedule item view holder to its layout. It finds each required view under the root,
 * failing if any is missing or of the wrong type, and routes clicks on the menu TextView to
 * onViewClicked. unbind clears every view field and detaches the menu listener, and it can run
 * only once because it nulls target before clearing.
 */
package com.pellenix.app.doctor.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public final class ScheduleItemHolder$ScheduleViewHolder_ViewBinding implements Unbinder {
  private ScheduleItemHolder.ScheduleViewHolder target;

  /**
   * Kept only so that unbind can remove the click listener from the menu view.
   */
  private View scheduleMenuView;

  @UiThread
  public ScheduleItemHolder$ScheduleViewHolder_ViewBinding(
      final ScheduleItemHolder.ScheduleViewHolder target, View source) {
    this.target = target;

    View view;
    // The menu view is both a field and a click target, so it is found once as a plain View, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_doc_schedule_menu, "field 'mTvDocScheduleMenu' and method 'onViewClicked'");
    target.mTvDocScheduleMenu = Utils.castView(view, R.id.tv_doc_schedule_menu, "field 'mTvDocScheduleMenu'", TextView.class);
    scheduleMenuView = view;
    // The debouncing listener drops further clicks until the main thread has run a pass after the
    // first one, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTvDocStartEndTime = Utils.findRequiredViewAsType(source, R.id.tv_doc_start_end_time, "field 'mTvDocStartEndTime'", TextView.class);
    target.mTvDocRepeatDayTitle = Utils.findRequiredViewAsType(source, R.id.tv_doc_repeat_day_title, "field 'mTvDocRepeatDayTitle'", TextView.class);
    target.mTvDocRepeatDay = Utils.findRequiredViewAsType(source, R.id.tv_doc_repeat_day, "field 'mTvDocRepeatDay'", TextView.class);
    target.mTvDocTimePerPatient = Utils.findRequiredViewAsType(source, R.id.tv_doc_time_per_patient, "field 'mTvDocTimePerPatient'", TextView.class);
    target.mTvDocEmptySchedule = Utils.findRequiredViewAsType(source, R.id.tv_doc_empty_schedule, "field 'mTvDocEmptySchedule'", TextView.class);
    target.mRlDocScheduleView = Utils.findRequiredViewAsType(source, R.id.rl_doc_schedule_view, "field 'mRlDocScheduleView'", RelativeLayout.class);
    target.mTvDocRepeatMonth = Utils.findRequiredViewAsType(source, R.id.tv_doc_repeat_month, "field 'mTvDocRepeatMonth'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleItemHolder.ScheduleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDocScheduleMenu = null;
    target.mTvDocStartEndTime = null;
    target.mTvDocRepeatDayTitle = null;
    target.mTvDocRepeatDay = null;
    target.mTvDocTimePerPatient = null;
    target.mTvDocEmptySchedule = null;
    target.mRlDocScheduleView = null;
    target.mTvDocRepeatMonth = null;

    // Removing the listener drops the reference to target that the anonymous listener captured.
    scheduleMenuView.setOnClickListener(null);
    scheduleMenuView = null;
  }
}
