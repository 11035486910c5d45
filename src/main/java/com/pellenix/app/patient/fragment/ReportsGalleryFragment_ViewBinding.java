/*
 * Binds the progress bar and RecyclerView of the reports gallery layout into a
 * ReportsGalleryFragment and clears them again in unbind; no click listeners are attached. Each
 * lookup throws if the id is missing from source or the view has another type.
 */
package com.pellenix.app.patient.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class ReportsGalleryFragment_ViewBinding implements Unbinder {
  private ReportsGalleryFragment target;

  @UiThread
  public ReportsGalleryFragment_ViewBinding(ReportsGalleryFragment target, View source) {
    this.target = target;

    target.mPbPRecordGallery = Utils.findRequiredViewAsType(source, R.id.pb_p_record_gallery, "field 'mPbPRecordGallery'", ProgressBar.class);
    target.mRvPRecordGallery = Utils.findRequiredViewAsType(source, R.id.rv_p_record_gallery, "field 'mRvPRecordGallery'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportsGalleryFragment target = this.target;
    // Calling unbind twice throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPbPRecordGallery = null;
    target.mRvPRecordGallery = null;
  }
}
