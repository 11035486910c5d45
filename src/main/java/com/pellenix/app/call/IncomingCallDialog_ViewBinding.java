/*
 * Binds the dialog's two call buttons and description text to its fields, and routes both button
 * clicks to onViewClicked. ButterKnife.bind creates it, and IncomingCallDialog calls unbind on it
 * in onDestroyView.
 */
package com.pellenix.app.call;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class IncomingCallDialog_ViewBinding implements Unbinder {
  private IncomingCallDialog target;

  private View viewCallEnd;

  private View viewCallStart;

  @UiThread
  public IncomingCallDialog_ViewBinding(IncomingCallDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and its error names the field
    // and method given here.
    view = Utils.findRequiredView(source, R.id.iv_call_end, "field 'mIvCallEnd' and method 'onViewClicked'");
    target.mIvCallEnd = Utils.castView(view, R.id.iv_call_end, "field 'mIvCallEnd'", ImageButton.class);
    viewCallEnd = view;
    // DebouncingOnClickListener ignores a further click that arrives before the main thread
    // re-enables clicks after the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_call_start, "field 'mIvCallStart' and method 'onViewClicked'");
    target.mIvCallStart = Utils.castView(view, R.id.iv_call_start, "field 'mIvCallStart'", ImageButton.class);
    viewCallStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvCallDesc = Utils.findRequiredViewAsType(source, R.id.tv_call_desc, "field 'mTvCallDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomingCallDialog target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCallEnd = null;
    target.mIvCallStart = null;
    target.mTvCallDesc = null;

    // Removing the listeners stops late clicks from reaching a dialog whose view fields are
    // already null.
    viewCallEnd.setOnClickListener(null);
    viewCallEnd = null;
    viewCallStart.setOnClickListener(null);
    viewCallStart = null;
  }
}
