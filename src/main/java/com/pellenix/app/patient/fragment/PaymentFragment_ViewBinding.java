/*
 * Binds PaymentFragment's mWvPayment field to the WebView with id wv_payment found under the given
 * root view, and clears that field on unbind; because unbind also nulls the target, a second
 * unbind throws IllegalStateException.
 */
package com.pellenix.app.patient.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class PaymentFragment_ViewBinding implements Unbinder {
  private PaymentFragment target;

  @UiThread
  public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
    this.target = target;

    target.mWvPayment = Utils.findRequiredViewAsType(source, R.id.wv_payment, "field 'mWvPayment'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWvPayment = null;
  }
}
