/*
 * Binds BookAppointmentFragment's layout views for ButterKnife. The constructor finds ten required
 * views, assigns each to its fragment field and casts it to the declared type. The clinic info
 * icon and the custom-time button get debouncing click listeners that forward to the fragment's
 * onViewClicked. unbind clears the fields and both listeners, and a second call throws.
 */
package com.pellenix.app.patient.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class BookAppointmentFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only between construction and unbind; null marks the bindings as cleared.
   */
  private BookAppointmentFragment target;

  /**
   * Kept so unbind can remove the click listener from the clinic info icon.
   */
  private View viewIvPInfoClinic;

  /**
   * Kept so unbind can remove the click listener from the custom-time button.
   */
  private View viewCbDCustomTime;

  @UiThread
  public BookAppointmentFragment_ViewBinding(final BookAppointmentFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has another type, so the layout
    // must contain all ten views.
    target.mPbPSlots = Utils.findRequiredViewAsType(source, R.id.pb_p_slots, "field 'mPbPSlots'", ProgressBar.class);
    target.mSlotContainer = Utils.findRequiredViewAsType(source, R.id.slot_container, "field 'mSlotContainer'", RecyclerView.class);
    target.mTvPEmptySlots = Utils.findRequiredViewAsType(source, R.id.tv_p_empty_slots, "field 'mTvPEmptySlots'", TextView.class);
    target.mPbPConsultType = Utils.findRequiredViewAsType(source, R.id.pb_p_consult_type, "field 'mPbPConsultType'", ProgressBar.class);
    target.mLlPBook = Utils.findRequiredViewAsType(source, R.id.ll_p_book, "field 'mLlPBook'", LinearLayout.class);
    target.mPbPMembers = Utils.findRequiredViewAsType(source, R.id.pb_p_members, "field 'mPbPMembers'", ProgressBar.class);
    // The members spinner uses the third-party MaterialSpinner class, so the layout must declare
    // that widget type for the cast to succeed.
    target.mSpinnerMembers = Utils.findRequiredViewAsType(source, R.id.spinner_members, "field 'mSpinnerMembers'", MaterialSpinner.class);
    view = Utils.findRequiredView(source, R.id.iv_p_info_clinic, "field 'mIvPInfoClinic' and method 'onViewClicked'");
    target.mIvPInfoClinic = Utils.castView(view, R.id.iv_p_info_clinic, "field 'mIvPInfoClinic'", ImageView.class);
    viewIvPInfoClinic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Despite the cb_ prefix in its id, the view is cast to AppCompatButton, and the cast fails if
    // the layout declares any other type.
    view = Utils.findRequiredView(source, R.id.cb_d_custom_time, "field 'mCbDCustomTime' and method 'onViewClicked'");
    target.mCbDCustomTime = Utils.castView(view, R.id.cb_d_custom_time, "field 'mCbDCustomTime'", AppCompatButton.class);
    viewCbDCustomTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mPbPCustomSlot = Utils.findRequiredViewAsType(source, R.id.pb_p_custom_slot, "field 'mPbPCustomSlot'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookAppointmentFragment target = this.target;
    // Guards against a second unbind, which would otherwise call methods on listener views that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPbPSlots = null;
    target.mSlotContainer = null;
    target.mTvPEmptySlots = null;
    target.mPbPConsultType = null;
    target.mLlPBook = null;
    target.mPbPMembers = null;
    target.mSpinnerMembers = null;
    target.mIvPInfoClinic = null;
    target.mCbDCustomTime = null;
    target.mPbPCustomSlot = null;

    // Listeners are removed after the fields are nulled, so the views can no longer call back into
    // the fragment.
    viewIvPInfoClinic.setOnClickListener(null);
    viewIvPInfoClinic = null;
    viewCbDCustomTime.setOnClickListener(null);
    viewCbDCustomTime = null;
  }
}
