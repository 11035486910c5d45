/*
 * Connects the dialog's five views to its fields by id and routes taps on the upload and close
 * views to onViewClicked, which tells them apart by id. The two clickable views are also kept here
 * so unbind can detach their listeners while it nulls the fields and the target. A second unbind
 * throws.
 */
package com.pellenix.app.patient.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class ReportDialog_ViewBinding implements Unbinder {
  private ReportDialog target;

  private View btnReportUploadView;

  private View ibReportCloseView;

  @UiThread
  public ReportDialog_ViewBinding(final ReportDialog target, View source) {
    this.target = target;

    View view;
    target.mEtReportDes = Utils.findRequiredViewAsType(source, R.id.et_report_des, "field 'mEtReportDes'", EditText.class);
    // One lookup serves both the field and the listener. It throws if the id is missing, and
    // castView throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.btn_report_upload, "field 'mBtnReportUpload' and method 'onViewClicked'");
    target.mBtnReportUpload = Utils.castView(view, R.id.btn_report_upload, "field 'mBtnReportUpload'", ImageView.class);
    btnReportUploadView = view;
    // Debounced, so taps arriving in quick succession do not all reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mPbPUploadReport = Utils.findRequiredViewAsType(source, R.id.pb_p_upload_report, "field 'mPbPUploadReport'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ib_report_close, "field 'mIbReportClose' and method 'onViewClicked'");
    target.mIbReportClose = Utils.castView(view, R.id.ib_report_close, "field 'mIbReportClose'", ImageView.class);
    ibReportCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mVpImages = Utils.findRequiredViewAsType(source, R.id.vp_images, "field 'mVpImages'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtReportDes = null;
    target.mBtnReportUpload = null;
    target.mPbPUploadReport = null;
    target.mIbReportClose = null;
    target.mVpImages = null;

    // Detaching the listeners stops any tap after unbind from calling into the dialog, whose
    // fields are now null.
    btnReportUploadView.setOnClickListener(null);
    btnReportUploadView = null;
    ibReportCloseView.setOnClickListener(null);
    ibReportCloseView = null;
  }
}
