/*
 * Wires the appointment row holder to the views of its inflated item layout and undoes that wiring
 * on unbind. The constructor looks up each required view in the source view, casts it to the
 * holder's field type, and routes taps on the cancel text and the clinic info icon into the
 * holder's onViewClicked. Those two clickable views are also kept in fields of this object, so
 * unbind can remove their listeners after it has nulled the holder's own fields.
 */
package com.pellenix.app.patient.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class MyAppointmentAdapter$MyAppointmentViewHolder_ViewBinding implements Unbinder {
  private MyAppointmentAdapter.MyAppointmentViewHolder target;

  /**
   * Kept so unbind can detach the cancel listener, since the holder's matching field is nulled
   * before that happens; clinicInfoView below plays the same role for the info icon.
   */
  private View cancelAppointView;

  private View clinicInfoView;

  @UiThread
  public MyAppointmentAdapter$MyAppointmentViewHolder_ViewBinding(
      final MyAppointmentAdapter.MyAppointmentViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field when the id is absent from the layout, so
    // every id here must exist in the item layout.
    target.mTvPMyAppointName = Utils.findRequiredViewAsType(source, R.id.tv_p_my_appoint_name, "field 'mTvPMyAppointName'", TextView.class);
    target.mTvDMyAppointDate = Utils.findRequiredViewAsType(source, R.id.tv_p_my_appoint_date, "field 'mTvDMyAppointDate'", TextView.class);
    target.mTvDMyAppointTime = Utils.findRequiredViewAsType(source, R.id.tv_p_my_appoint_time, "field 'mTvDMyAppointTime'", TextView.class);
    target.mTvDMyAppointDone = Utils.findRequiredViewAsType(source, R.id.tv_p_my_appoint_done, "field 'mTvDMyAppointDone'", TextView.class);
    target.mTvPOtherName = Utils.findRequiredViewAsType(source, R.id.tv_p_other_name, "field 'mTvPOtherName'", TextView.class);
    target.mLlPOtherView = Utils.findRequiredViewAsType(source, R.id.ll_p_other_view, "field 'mLlPOtherView'", LinearLayout.class);
    target.mTvPBookByName = Utils.findRequiredViewAsType(source, R.id.tv_p_book_by_name, "field 'mTvPBookByName'", TextView.class);
    target.mLlPBookByView = Utils.findRequiredViewAsType(source, R.id.ll_p_book_by_view, "field 'mLlPBookByView'", LinearLayout.class);
    // The clickable views are found once as plain views and then cast for the field, so the same
    // instance both fills the field and receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_p_cancel_appoint, "field 'mTvPCancelAppoint' and method 'onViewClicked'");
    target.mTvPCancelAppoint = Utils.castView(view, R.id.tv_p_cancel_appoint, "field 'mTvPCancelAppoint'", TextView.class);
    cancelAppointView = view;
    // The debouncing listener ignores further clicks until a posted reset runs on the main thread,
    // so a fast double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_p_appoint_clinic_info, "field 'mIvPAppointClinicInfo' and method 'onViewClicked'");
    target.mIvPAppointClinicInfo = Utils.castView(view, R.id.iv_p_appoint_clinic_info, "field 'mIvPAppointClinicInfo'", ImageView.class);
    clinicInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvPMyAppointPaymentStatus = Utils.findRequiredViewAsType(source, R.id.tv_p_my_appoint_payment_status, "field 'mTvPMyAppointPaymentStatus'", TextView.class);
    target.mLlPPaymentView = Utils.findRequiredViewAsType(source, R.id.ll_p_payment_view, "field 'mLlPPaymentView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAppointmentAdapter.MyAppointmentViewHolder target = this.target;
    // Calling unbind twice throws here because the first call already cleared the holder
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPMyAppointName = null;
    target.mTvDMyAppointDate = null;
    target.mTvDMyAppointTime = null;
    target.mTvDMyAppointDone = null;
    target.mTvPOtherName = null;
    target.mLlPOtherView = null;
    target.mTvPBookByName = null;
    target.mLlPBookByView = null;
    target.mTvPCancelAppoint = null;
    target.mIvPAppointClinicInfo = null;
    target.mTvPMyAppointPaymentStatus = null;
    target.mLlPPaymentView = null;

    cancelAppointView.setOnClickListener(null);
    cancelAppointView = null;
    clinicInfoView.setOnClickListener(null);
    clinicInfoView = null;
  }
}
