/*
 * Connects AddVacationFragment's annotated fields and click handler to the views of its inflated
 * layout. The constructor looks up each required view by id, casts it to the field's type and
 * assigns it, and sends clicks on both date fields, submit and cancel to onViewClicked through a
 * debouncing listener. The four view fields keep the clickable views so that unbind can detach
 * their listeners. unbind nulls the fragment's fields and works once; a second call throws.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class AddVacationFragment_ViewBinding implements Unbinder {
  private AddVacationFragment target;

  private View view2131296439;

  private View view2131296315;

  private View view2131296421;

  private View view2131296306;

  @UiThread
  public AddVacationFragment_ViewBinding(final AddVacationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error naming the field and method if the layout lacks the id,
    // so the layout must contain every bound view.
    view = Utils.findRequiredView(source, R.id.et_from_date, "field 'mEtFromDate' and method 'onViewClicked'");
    target.mEtFromDate = Utils.castView(view, R.id.et_from_date, "field 'mEtFromDate'", TextInputEditText.class);
    view2131296421 = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, so a fast
    // double tap opens one picker rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_to_date, "field 'mEtToDate' and method 'onViewClicked'");
    target.mEtToDate = Utils.castView(view, R.id.et_to_date, "field 'mEtToDate'", TextInputEditText.class);
    view2131296439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtDescription = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'mEtDescription'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onViewClicked'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", AppCompatButton.class);
    view2131296315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Cancel has no field, so only its view is kept, for removing the listener.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    view2131296306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddVacationFragment target = this.target;
    // Guards against unbinding twice; target is cleared right after, so a second call fails this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtFromDate = null;
    target.mEtToDate = null;
    target.mEtDescription = null;
    target.mBtnSubmit = null;

    view2131296421.setOnClickListener(null);
    view2131296421 = null;
    view2131296439.setOnClickListener(null);
    view2131296439 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
    view2131296306.setOnClickListener(null);
    view2131296306 = null;
  }
}
