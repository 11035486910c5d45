/*
 * ButterKnife view binder for HealthReportsFragment. It finds the two tab views and the report
 * container and assigns them to the fragment's fields. Clicks on both tabs are routed to
 * onViewClicked through ButterKnife's debouncing listener, which ignores repeat clicks that follow
 * each other closely. It keeps both tab views so that unbind can detach their listeners as well as
 * null the fields.
 */
package com.pellenix.app.patient.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class HealthReportsFragment_ViewBinding implements Unbinder {
  private HealthReportsFragment target;

  /**
   * Kept only so that unbind can remove the click listeners from these views after the fragment's
   * fields have been cleared.
   */
  private View viewPByMe;
  private View viewPByDoctor;

  @UiThread
  public HealthReportsFragment_ViewBinding(final HealthReportsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id; castView then checks that it
    // is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_p_by_me, "field 'mTvPByMe' and method 'onViewClicked'");
    target.mTvPByMe = Utils.castView(view, R.id.tv_p_by_me, "field 'mTvPByMe'", TextView.class);
    viewPByMe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_p_by_doctor, "field 'mTvPByDoctor' and method 'onViewClicked'");
    target.mTvPByDoctor = Utils.castView(view, R.id.tv_p_by_doctor, "field 'mTvPByDoctor'", TextView.class);
    viewPByDoctor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPReportFragContainer = Utils.findRequiredViewAsType(source, R.id.p_report_frag_container, "field 'mPReportFragContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthReportsFragment target = this.target;
    // Unbinding twice throws, so each bind must be matched by exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPByMe = null;
    target.mTvPByDoctor = null;
    target.mPReportFragContainer = null;

    // Removes the listeners so the views no longer call onViewClicked on the fragment after its
    // view is destroyed.
    viewPByMe.setOnClickListener(null);
    viewPByMe = null;
    viewPByDoctor.setOnClickListener(null);
    viewPByDoctor = null;
  }
}
