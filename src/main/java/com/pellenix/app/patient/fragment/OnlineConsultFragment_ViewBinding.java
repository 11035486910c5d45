/*
 * Connects OnlineConsultFragment's three view fields to the views with matching ids inside the
 * given root, and nulls them again on unbind.
 */
package com.pellenix.app.patient.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class OnlineConsultFragment_ViewBinding implements Unbinder {
  private OnlineConsultFragment target;

  @UiThread
  public OnlineConsultFragment_ViewBinding(OnlineConsultFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mRvPOnlineConsults = Utils.findRequiredViewAsType(source, R.id.rv_p_online_consults, "field 'mRvPOnlineConsults'", RecyclerView.class);
    target.mTvPCardEmptyConsult = Utils.findRequiredViewAsType(source, R.id.tv_p_card_empty_consult, "field 'mTvPCardEmptyConsult'", TextView.class);
    target.mPbPOnlineConsult = Utils.findRequiredViewAsType(source, R.id.pb_p_online_consult, "field 'mPbPOnlineConsult'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlineConsultFragment target = this.target;
    // A second unbind throws, because the first unbind nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvPOnlineConsults = null;
    target.mTvPCardEmptyConsult = null;
    target.mPbPOnlineConsult = null;
  }
}
