/*
 * Finds the seven views of a report row by id inside the row's view and stores each on the holder,
 * so the holder and the adapter's click handler can reach them without further lookups. unbind
 * clears the same seven fields and the target, so a holder can be unbound only once and a second
 * call throws IllegalStateException.
 */
package com.pellenix.app.patient.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class ReportsAdapter$GalleryViewHolder_ViewBinding implements Unbinder {
  private ReportsAdapter.GalleryViewHolder target;

  @UiThread
  public ReportsAdapter$GalleryViewHolder_ViewBinding(ReportsAdapter.GalleryViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row layout lacks the id or the view has another
    // type. A layout edit that drops one of these ids therefore fails as soon as the row is
    // created.
    target.mTvReportName = Utils.findRequiredViewAsType(source, R.id.tv_report_name, "field 'mTvReportName'", TextView.class);
    target.mTvReportPages = Utils.findRequiredViewAsType(source, R.id.tv_report_pages, "field 'mTvReportPages'", TextView.class);
    target.mTvReportSize = Utils.findRequiredViewAsType(source, R.id.tv_report_size, "field 'mTvReportSize'", TextView.class);
    target.mTvReportDate = Utils.findRequiredViewAsType(source, R.id.tv_report_date, "field 'mTvReportDate'", TextView.class);
    target.mTvProgressText = Utils.findRequiredViewAsType(source, R.id.tv_progress_text, "field 'mTvProgressText'", TextView.class);
    target.mPbDownloadReport = Utils.findRequiredViewAsType(source, R.id.pb_download_report, "field 'mPbDownloadReport'", ProgressBar.class);
    target.mLlDownloadView = Utils.findRequiredViewAsType(source, R.id.ll_download_view, "field 'mLlDownloadView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportsAdapter.GalleryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvReportName = null;
    target.mTvReportPages = null;
    target.mTvReportSize = null;
    target.mTvReportDate = null;
    target.mTvProgressText = null;
    target.mPbDownloadReport = null;
    target.mLlDownloadView = null;
  }
}
