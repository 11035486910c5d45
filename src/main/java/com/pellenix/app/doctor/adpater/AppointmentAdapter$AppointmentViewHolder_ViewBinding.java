/*
 * Connects a view holder's widget fields to views in one inflated appointment row and sends clicks
 * on four of those views to the holder's onViewClicked. The constructor looks up each id in
 * source, casts the view to the field's widget type and assigns it to the target. For the four
 * clickable views it also keeps its own reference. unbind undoes this by clearing the target's
 * fields and then detaching the four listeners. It may be called once per binding: a second call
 * finds target null and throws.
 */
package com.pellenix.app.doctor.adpater;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class AppointmentAdapter$AppointmentViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled in. unbind sets it to null, and that null is what marks the binding as
   * already cleared.
   */
  private AppointmentAdapter.AppointmentViewHolder target;

  /**
   * Kept only so unbind can remove this view's click listener after the target's fields are gone;
   * the three view fields below serve the same purpose.
   */
  private View videoAppointView;

  private View doneView;

  private View changeAppointView;

  private View cancelAppointView;

  @UiThread
  public AppointmentAdapter$AppointmentViewHolder_ViewBinding(
      final AppointmentAdapter.AppointmentViewHolder target, View source) {
    this.target = target;

    View view;
    target.mTvDAppointTitle = Utils.findRequiredViewAsType(source, R.id.tv_d_appoint_title, "field 'mTvDAppointTitle'", TextView.class);
    target.mTvDAppointPName = Utils.findRequiredViewAsType(source, R.id.tv_d_appoint_p_name, "field 'mTvDAppointPName'", TextView.class);
    target.mTvDAppointBookTime = Utils.findRequiredViewAsType(source, R.id.tv_d_appoint_book_time, "field 'mTvDAppointBookTime'", TextView.class);
    target.mTvDAppointMobile = Utils.findRequiredViewAsType(source, R.id.tv_d_appoint_mobile, "field 'mTvDAppointMobile'", TextView.class);
    // The description names both the field and the click method, so ButterKnife's error for a
    // missing view says which binding needed it. The view is fetched untyped first because the
    // same instance is both cast into the field and given a listener.
    view = Utils.findRequiredView(source, R.id.ib_d_video_appoint, "field 'mIbDVideoAppoint' and method 'onViewClicked'");
    target.mIbDVideoAppoint = Utils.castView(view, R.id.ib_d_video_appoint, "field 'mIbDVideoAppoint'", ImageButton.class);
    videoAppointView = view;
    // The debouncing base drops clicks that arrive in quick succession, so a fast double tap
    // reaches onViewClicked once. All four views share that handler, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_d_appoint_done, "field 'mCbDAppointDone' and method 'onViewClicked'");
    target.mCbDAppointDone = Utils.castView(view, R.id.cb_d_appoint_done, "field 'mCbDAppointDone'", CheckedTextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPbDAppointDone = Utils.findRequiredViewAsType(source, R.id.pb_d_appoint_done, "field 'mPbDAppointDone'", ProgressBar.class);
    target.mTvDAppointBy = Utils.findRequiredViewAsType(source, R.id.tv_d_appoint_by, "field 'mTvDAppointBy'", TextView.class);
    target.mLlDBookedBy = Utils.findRequiredViewAsType(source, R.id.ll_d_booked_by, "field 'mLlDBookedBy'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_d_change_appoint, "field 'mTvDChangeAppoint' and method 'onViewClicked'");
    target.mTvDChangeAppoint = Utils.castView(view, R.id.tv_d_change_appoint, "field 'mTvDChangeAppoint'", TextView.class);
    changeAppointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_d_cancel_appoint, "field 'mTvDCancelAppoint' and method 'onViewClicked'");
    target.mTvDCancelAppoint = Utils.castView(view, R.id.tv_d_cancel_appoint, "field 'mTvDCancelAppoint'", TextView.class);
    cancelAppointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvDAppointDate = Utils.findRequiredViewAsType(source, R.id.tv_d_appoint_date, "field 'mTvDAppointDate'", TextView.class);
    target.mLlDBookedDate = Utils.findRequiredViewAsType(source, R.id.ll_d_booked_date, "field 'mLlDBookedDate'", LinearLayout.class);
    target.mTvDAppointDoneTitle = Utils.findRequiredViewAsType(source, R.id.tv_d_appoint_done_title, "field 'mTvDAppointDoneTitle'", TextView.class);
    target.mLlDAppointActionView = Utils.findRequiredViewAsType(source, R.id.ll_d_appoint_action_view, "field 'mLlDAppointActionView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentAdapter.AppointmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDAppointTitle = null;
    target.mTvDAppointPName = null;
    target.mTvDAppointBookTime = null;
    target.mTvDAppointMobile = null;
    target.mIbDVideoAppoint = null;
    target.mCbDAppointDone = null;
    target.mPbDAppointDone = null;
    target.mTvDAppointBy = null;
    target.mLlDBookedBy = null;
    target.mTvDChangeAppoint = null;
    target.mTvDCancelAppoint = null;
    target.mTvDAppointDate = null;
    target.mLlDBookedDate = null;
    target.mTvDAppointDoneTitle = null;
    target.mLlDAppointActionView = null;

    // The anonymous listeners capture the target holder, so leaving them on the views would keep
    // the holder reachable through its views after unbind.
    videoAppointView.setOnClickListener(null);
    videoAppointView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    changeAppointView.setOnClickListener(null);
    changeAppointView = null;
    cancelAppointView.setOnClickListener(null);
    cancelAppointView = null;
  }
}
