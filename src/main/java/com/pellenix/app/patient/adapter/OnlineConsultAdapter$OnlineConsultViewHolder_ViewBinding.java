/*
 * Wires the online consultation row holder to the views of its inflated item layout and undoes
 * that wiring on unbind. The constructor finds each required view by id, casts it to the holder's
 * field type, and sends taps on the cancel and start texts to the holder's onViewClicked through
 * debouncing listeners. The two clickable views are held in fields here so unbind can remove their
 * listeners after the holder's fields are nulled.
 */
package com.pellenix.app.patient.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class OnlineConsultAdapter$OnlineConsultViewHolder_ViewBinding implements Unbinder {
  private OnlineConsultAdapter.OnlineConsultViewHolder target;

  /**
   * Held only so unbind can remove the cancel listener; startView does the same for the start
   * text.
   */
  private View cancelView;

  private View startView;

  @UiThread
  public OnlineConsultAdapter$OnlineConsultViewHolder_ViewBinding(
      final OnlineConsultAdapter.OnlineConsultViewHolder target, View source) {
    this.target = target;

    View view;
    // Every id looked up here must be in the item layout, since a missing one fails binding with a
    // message naming the field.
    target.mTvPCardTitle = Utils.findRequiredViewAsType(source, R.id.tv_p_card_title, "field 'mTvPCardTitle'", TextView.class);
    target.mTvPOnlineName = Utils.findRequiredViewAsType(source, R.id.tv_p_online_name, "field 'mTvPOnlineName'", TextView.class);
    target.mTvPOnlineAppointDate = Utils.findRequiredViewAsType(source, R.id.tv_p_online_appoint_date, "field 'mTvPOnlineAppointDate'", TextView.class);
    target.mTvPOnlineAppointTime = Utils.findRequiredViewAsType(source, R.id.tv_p_online_appoint_time, "field 'mTvPOnlineAppointTime'", TextView.class);
    target.mTvPOnlineBookByName = Utils.findRequiredViewAsType(source, R.id.tv_p_online_book_by_name, "field 'mTvPOnlineBookByName'", TextView.class);
    target.mLlPBookByOnlineView = Utils.findRequiredViewAsType(source, R.id.ll_p_book_by_online_view, "field 'mLlPBookByOnlineView'", LinearLayout.class);
    // Found as a plain view and then cast, so the one instance fills the field and gets the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_p_online_cancel, "field 'mTvPOnlineCancel' and method 'onViewClicked'");
    target.mTvPOnlineCancel = Utils.castView(view, R.id.tv_p_online_cancel, "field 'mTvPOnlineCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_p_online_start, "field 'mTvPOnlineStart' and method 'onViewClicked'");
    target.mTvPOnlineStart = Utils.castView(view, R.id.tv_p_online_start, "field 'mTvPOnlineStart'", TextView.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlPOnlineActionView = Utils.findRequiredViewAsType(source, R.id.ll_p_online_action_view, "field 'mLlPOnlineActionView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineConsultAdapter.OnlineConsultViewHolder target = this.target;
    // A second unbind throws, because the first call set the holder reference to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPCardTitle = null;
    target.mTvPOnlineName = null;
    target.mTvPOnlineAppointDate = null;
    target.mTvPOnlineAppointTime = null;
    target.mTvPOnlineBookByName = null;
    target.mLlPBookByOnlineView = null;
    target.mTvPOnlineCancel = null;
    target.mTvPOnlineStart = null;
    target.mLlPOnlineActionView = null;

    // Detaching the listeners drops their reference to the holder, whose own fields were nulled
    // above.
    cancelView.setOnClickListener(null);
    cancelView = null;
    startView.setOnClickListener(null);
    startView = null;
  }
}
