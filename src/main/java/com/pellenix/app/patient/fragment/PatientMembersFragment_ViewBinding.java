/*
 * Connects the members fragment to its layout. It binds four views and gives only the self-member
 * text a click listener, which calls the fragment's no-argument onViewClicked. That view is also
 * kept here so unbind can detach its listener after nulling the fragment's fields.
 */
package com.pellenix.app.patient.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class PatientMembersFragment_ViewBinding implements Unbinder {
  private PatientMembersFragment target;

  /**
   * Kept only so unbind can remove the listener after the fragment fields are nulled.
   */
  private View viewSelfMember;

  @UiThread
  public PatientMembersFragment_ViewBinding(final PatientMembersFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_p_self_member, "field 'mTvPSelfMember' and method 'onViewClicked'");
    target.mTvPSelfMember = Utils.castView(view, R.id.tv_p_self_member, "field 'mTvPSelfMember'", TextView.class);
    viewSelfMember = view;
    // Only this view routes to onViewClicked, so no view argument is passed. The listener captures
    // target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // Each lookup throws if the id is missing or the view type differs; the quoted text names the
    // field in that error.
    target.mRvPMembers = Utils.findRequiredViewAsType(source, R.id.rv_p_members, "field 'mRvPMembers'", RecyclerView.class);
    target.mTvPEmptyMembers = Utils.findRequiredViewAsType(source, R.id.tv_p_empty_members, "field 'mTvPEmptyMembers'", TextView.class);
    target.mPbPMembers = Utils.findRequiredViewAsType(source, R.id.pb_p_members, "field 'mPbPMembers'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientMembersFragment target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPSelfMember = null;
    target.mRvPMembers = null;
    target.mTvPEmptyMembers = null;
    target.mPbPMembers = null;

    // Detaching the listener releases the captured fragment from the view.
    viewSelfMember.setOnClickListener(null);
    viewSelfMember = null;
  }
}
