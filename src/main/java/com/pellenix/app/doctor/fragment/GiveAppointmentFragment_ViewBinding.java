/*
 * Binds the fragment's layout views to its fields and routes add-button clicks to onViewClicked,
 * then undoes all of it on unbind. The constructor looks up each view by id, failing if one is
 * missing or of the wrong type, and keeps the button so unbind can remove its listener.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class GiveAppointmentFragment_ViewBinding implements Unbinder {
  private GiveAppointmentFragment target;

  private View addPatientView;

  @UiThread
  public GiveAppointmentFragment_ViewBinding(final GiveAppointmentFragment fragment, View source) {
    target = fragment;

    fragment.mPbDSearchPatient = Utils.findRequiredViewAsType(source, R.id.pb_d_search_patient, "field 'mPbDSearchPatient'", ProgressBar.class);
    fragment.mRvDSearchPatient = Utils.findRequiredViewAsType(source, R.id.rv_d_search_patient, "field 'mRvDSearchPatient'", RecyclerView.class);
    fragment.mTvDEmptyPatient = Utils.findRequiredViewAsType(source, R.id.tv_d_empty_patient, "field 'mTvDEmptyPatient'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_d_add_patient, "field 'mBtnDAddPatient' and method 'onViewClicked'");
    fragment.mBtnDAddPatient = Utils.castView(view, R.id.btn_d_add_patient, "field 'mBtnDAddPatient'", AppCompatButton.class);
    addPatientView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onViewClicked();
      }
    });
  }

  /**
   * A second call throws, because the first clears target. Afterwards the fragment's four bound
   * fields are null and the button no longer calls back.
   */
  @Override
  @CallSuper
  public void unbind() {
    GiveAppointmentFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mPbDSearchPatient = null;
    target.mRvDSearchPatient = null;
    target.mTvDEmptyPatient = null;
    target.mBtnDAddPatient = null;

    addPatientView.setOnClickListener(null);
    addPatientView = null;
  }
}
