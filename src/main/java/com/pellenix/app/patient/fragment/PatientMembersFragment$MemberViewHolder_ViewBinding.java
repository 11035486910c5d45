/*
 * Binds the member-name text view of one list row into its view holder, and on unbind nulls it,
 * throwing if the binding was already cleared.
 */
package com.pellenix.app.patient.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class PatientMembersFragment$MemberViewHolder_ViewBinding implements Unbinder {
  private PatientMembersFragment.MemberViewHolder target;

  @UiThread
  public PatientMembersFragment$MemberViewHolder_ViewBinding(PatientMembersFragment.MemberViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout has no such id or the view is not a TextView.
    target.mTvPMemberName = Utils.findRequiredViewAsType(source, R.id.tv_p_member_name, "field 'mTvPMemberName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientMembersFragment.MemberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPMemberName = null;
  }
}
