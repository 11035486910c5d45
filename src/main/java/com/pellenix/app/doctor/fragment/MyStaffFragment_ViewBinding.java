/*
 * Connects a MyStaffFragment's list, progress bar and empty-message views to its fields by id,
 * failing on a missing or wrongly typed view. unbind clears those fields again.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;


public class MyStaffFragment_ViewBinding implements Unbinder {
  private MyStaffFragment target;

  @UiThread
  public MyStaffFragment_ViewBinding(MyStaffFragment target, View source) {
    this.target = target;

    target.mRvMyStaff = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvMyStaff'", RecyclerView.class);
    target.mPbMyStaff = Utils.findRequiredViewAsType(source, R.id.pb_list, "field 'mPbMyStaff'", ProgressBar.class);
    target.mEmptyStaff = Utils.findRequiredViewAsType(source, R.id.emptyList, "field 'mEmptyStaff'", TextView.class);
  }

  /**
   * Called from the fragment's onDestroyView. Nulls the three view fields so the fragment keeps no
   * destroyed views, and throws if called a second time.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyStaffFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMyStaff = null;
    target.mPbMyStaff = null;
    target.mEmptyStaff = null;
  }
}
