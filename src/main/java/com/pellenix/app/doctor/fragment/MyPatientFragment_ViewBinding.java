/*
 * Binds four text views of the fragment's inflated layout to its fields and routes all their
 * clicks to one handler. The constructor finds each required view by id and casts it to TextView.
 * It stores the view on the fragment, keeps its own reference, and installs a debouncing listener
 * that passes the clicked view to the fragment's onViewClicked. unbind must run at most once after
 * construction; it clears the fragment fields and removes every listener it set.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class MyPatientFragment_ViewBinding implements Unbinder {
  /**
   * Fragment the bindings write into; unbind sets it to null so that a second call can be
   * detected.
   */
  private MyPatientFragment target;

  /**
   * Kept apart from the fragment field so that unbind can detach the click listener it installed
   * on this view.
   */
  private View clickViewByPatient;

  private View clickViewByMe;

  private View clickViewBasic;

  private View clickViewConsultLog;

  @UiThread
  public MyPatientFragment_ViewBinding(final MyPatientFragment fragment, View source) {
    target = fragment;

    View view;
    // findRequiredView throws, naming this field and method, if the layout lacks the id, so a
    // missing view shows up at bind time and not on the first click.
    view = Utils.findRequiredView(source, R.id.tv_d_p_by_patient, "field 'mTvDPByPatient' and method 'onViewClicked'");
    fragment.mTvDPByPatient = Utils.castView(view, R.id.tv_d_p_by_patient, "field 'mTvDPByPatient'", TextView.class);
    clickViewByPatient = view;
    // Rapid repeat clicks are dropped before they reach onViewClicked, which must tell the four
    // views apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickViewparam) {
        fragment.onViewClicked(clickViewparam);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_d_p_by_me, "field 'mTvDPByMe' and method 'onViewClicked'");
    fragment.mTvDPByMe = Utils.castView(view, R.id.tv_d_p_by_me, "field 'mTvDPByMe'", TextView.class);
    clickViewByMe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickViewparam) {
        fragment.onViewClicked(clickViewparam);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_d_p_basic, "field 'mTvDPBasic' and method 'onViewClicked'");
    fragment.mTvDPBasic = Utils.castView(view, R.id.tv_d_p_basic, "field 'mTvDPBasic'", TextView.class);
    clickViewBasic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickViewparam) {
        fragment.onViewClicked(clickViewparam);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_d_p_consult_log, "field 'mTvDPConsultLog' and method 'onViewClicked'");
    fragment.mTvDPConsultLog = Utils.castView(view, R.id.tv_d_p_consult_log, "field 'mTvDPConsultLog'", TextView.class);
    clickViewConsultLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickViewparam) {
        fragment.onViewClicked(clickViewparam);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyPatientFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDPByPatient = null;
    target.mTvDPByMe = null;
    target.mTvDPBasic = null;
    target.mTvDPConsultLog = null;

    // Removing the listeners cuts the path from these views back to the fragment, which the
    // anonymous listeners capture.
    clickViewByPatient.setOnClickListener(null);
    clickViewByPatient = null;
    clickViewByMe.setOnClickListener(null);
    clickViewByMe = null;
    clickViewBasic.setOnClickListener(null);
    clickViewBasic = null;
    clickViewConsultLog.setOnClickListener(null);
    clickViewConsultLog = null;
  }
}
