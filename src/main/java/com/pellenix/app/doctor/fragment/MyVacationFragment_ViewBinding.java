/*
 * Binds the vacation fragment's list, progress bar, empty message and add button to its fields,
 * and routes taps on the button to onViewClicked. The button view is kept in its own field so
 * unbind can detach its click listener after the fragment's fields are nulled. A second unbind
 * throws, because the target reference is cleared on the first.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class MyVacationFragment_ViewBinding implements Unbinder {
  private MyVacationFragment target;

  /**
   * Holds the add button view so unbind can still remove its listener after target.mFabAdd has
   * been set to null.
   */
  private View view2131296447;

  @UiThread
  public MyVacationFragment_ViewBinding(final MyVacationFragment target, View source) {
    this.target = target;

    View view;
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mPbList = Utils.findRequiredViewAsType(source, R.id.pb_list, "field 'mPbList'", ProgressBar.class);
    target.mEmptyList = Utils.findRequiredViewAsType(source, R.id.emptyList, "field 'mEmptyList'", TextView.class);
    // The view is looked up without a type first because it serves both the field and the click
    // method, and the error text names both uses.
    view = Utils.findRequiredView(source, R.id.fab_add, "field 'mFabAdd' and method 'onViewClicked'");
    target.mFabAdd = Utils.castView(view, R.id.fab_add, "field 'mFabAdd'", FloatingActionButton.class);
    view2131296447 = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, so one tap opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyVacationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mPbList = null;
    target.mEmptyList = null;
    target.mFabAdd = null;

    // Removing the listener drops the anonymous class's reference to the fragment held by the
    // view.
    view2131296447.setOnClickListener(null);
    view2131296447 = null;
  }
}
