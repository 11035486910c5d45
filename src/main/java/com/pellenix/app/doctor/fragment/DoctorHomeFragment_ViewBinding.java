/*
 * Connects a DoctorHomeFragment to its layout. The constructor looks up eight views by id in the
 * given root view and stores each in the fragment's matching field. unbind later clears those same
 * fields. Construct it once per view, then call unbind once when that view is torn down.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;
import com.pellenix.app.customView.MyCard;

public class DoctorHomeFragment_ViewBinding implements Unbinder {
  private DoctorHomeFragment target;

  @UiThread
  public DoctorHomeFragment_ViewBinding(DoctorHomeFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails at once, and the
    // quoted field name appears in the error message.
    target.mTvDDocName = Utils.findRequiredViewAsType(source, R.id.tv_d_doc_name, "field 'mTvDDocName'", TextView.class);
    target.mIvDoctorProfile = Utils.findRequiredViewAsType(source, R.id.iv_doctor_profile, "field 'mIvDoctorProfile'", ImageView.class);
    target.mCardAppointment = Utils.findRequiredViewAsType(source, R.id.card_appointment, "field 'mCardAppointment'", MyCard.class);
    target.mCardGiveAppoint = Utils.findRequiredViewAsType(source, R.id.card_give_appoint, "field 'mCardGiveAppoint'", MyCard.class);
    target.mCardPatient = Utils.findRequiredViewAsType(source, R.id.card_patient, "field 'mCardPatient'", MyCard.class);
    target.mCardClashingAppoint = Utils.findRequiredViewAsType(source, R.id.card_clashing_appoint, "field 'mCardClashingAppoint'", MyCard.class);
    target.mCardParent = Utils.findRequiredViewAsType(source, R.id.card_parent, "field 'mCardParent'", LinearLayout.class);
    target.mCardScrollview = Utils.findRequiredViewAsType(source, R.id.card_scrollview, "field 'mCardScrollview'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoctorHomeFragment target = this.target;
    // A second unbind finds the target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first marks this binding as spent, so it no longer holds on to the
    // fragment.
    this.target = null;

    target.mTvDDocName = null;
    target.mIvDoctorProfile = null;
    target.mCardAppointment = null;
    target.mCardGiveAppoint = null;
    target.mCardPatient = null;
    target.mCardClashingAppoint = null;
    target.mCardParent = null;
    target.mCardScrollview = null;
  }
}
