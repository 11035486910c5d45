/*
 * Wires the six child views of one staff list row into a StaffViewHolder's fields and later clears
 * them. The constructor looks up each view by id in the row and fails if a view is missing or has
 * another type. unbind may be called at most once, and afterwards the holder's fields are null.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;


public class MyStaffFragment$StaffViewHolder_ViewBinding implements Unbinder {
  private MyStaffFragment.StaffViewHolder target;

  @UiThread
  public MyStaffFragment$StaffViewHolder_ViewBinding(MyStaffFragment.StaffViewHolder target,
      View source) {
    this.target = target;

    target.mIvItemStaffProfile = Utils.findRequiredViewAsType(source, R.id.iv_item_staff_profile, "field 'mIvItemStaffProfile'", ImageView.class);
    target.mTvItemStaffName = Utils.findRequiredViewAsType(source, R.id.tv_item_staff_name, "field 'mTvItemStaffName'", TextView.class);
    target.mTvItemStaffMobile = Utils.findRequiredViewAsType(source, R.id.tv_item_staff_mobile, "field 'mTvItemStaffMobile'", TextView.class);
    target.mTvItemStaffEmail = Utils.findRequiredViewAsType(source, R.id.tv_item_staff_email, "field 'mTvItemStaffEmail'", TextView.class);
    target.mTvItemStaffGender = Utils.findRequiredViewAsType(source, R.id.tv_item_staff_gender, "field 'mTvItemStaffGender'", TextView.class);
    target.mIbDStaffRemove = Utils.findRequiredViewAsType(source, R.id.ib_d_staff_remove, "field 'mIbDStaffRemove'", ImageButton.class);
  }

  /**
   * Releases the row's views by nulling each holder field. A second call finds target already null
   * and throws, so a binding can be cleared only once.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyStaffFragment.StaffViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvItemStaffProfile = null;
    target.mTvItemStaffName = null;
    target.mTvItemStaffMobile = null;
    target.mTvItemStaffEmail = null;
    target.mTvItemStaffGender = null;
    target.mIbDStaffRemove = null;
  }
}
