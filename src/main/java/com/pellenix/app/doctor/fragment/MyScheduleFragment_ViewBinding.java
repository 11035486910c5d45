/*
 * Binds the schedule fragment's recycler and empty-state text view by id from the inflated layout,
 * failing at bind time if either id is missing. unbind sets both fields back to null.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class MyScheduleFragment_ViewBinding implements Unbinder {
  private MyScheduleFragment target;

  @UiThread
  public MyScheduleFragment_ViewBinding(MyScheduleFragment target, View source) {
    this.target = target;

    target.mDocScheduleRecycler = Utils.findRequiredViewAsType(source, R.id.doc_schedule_recycler, "field 'mDocScheduleRecycler'", RecyclerView.class);
    target.mEmptySchedule = Utils.findRequiredViewAsType(source, R.id.empty_schedule, "field 'mEmptySchedule'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyScheduleFragment target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDocScheduleRecycler = null;
    target.mEmptySchedule = null;
  }
}
