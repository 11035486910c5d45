/*
 * Binds a PatientInfoFragment's layout views into its fields and routes taps on the patient
 * picture to the fragment's onClick. The constructor looks up each view by id under the source
 * view and writes it straight into the target's fields. unbind undoes this by clearing those
 * fields and detaching the click listener. A binding can be unbound only once, because unbind
 * clears target and a second call throws.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class PatientInfoFragment_ViewBinding implements Unbinder {
  private PatientInfoFragment target;

  /**
   * Holds the picture view apart from the target's field so that unbind can still detach its
   * listener after the field has been nulled.
   */
  private View viewPatientPic;

  @UiThread
  public PatientInfoFragment_ViewBinding(final PatientInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_patient_pic, "field 'mIvPatientPic' and method 'onClick'");
    target.mIvPatientPic = Utils.castView(view, R.id.iv_patient_pic, "field 'mIvPatientPic'", ImageView.class);
    viewPatientPic = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so onClick runs
    // once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    // Each lookup finds the view and casts it in one step. A missing id, or a view that is not a
    // TextView, throws here, so the layout and these fields must stay in step.
    target.mTvDPName = Utils.findRequiredViewAsType(source, R.id.tv_d_p_name, "field 'mTvDPName'", TextView.class);
    target.mTvDPMobile = Utils.findRequiredViewAsType(source, R.id.tv_d_p_mobile, "field 'mTvDPMobile'", TextView.class);
    target.mTvDPAge = Utils.findRequiredViewAsType(source, R.id.tv_d_p_age, "field 'mTvDPAge'", TextView.class);
    target.mTvDPWeight = Utils.findRequiredViewAsType(source, R.id.tv_d_p_weight, "field 'mTvDPWeight'", TextView.class);
    target.mTvDPGender = Utils.findRequiredViewAsType(source, R.id.tv_d_p_gender, "field 'mTvDPGender'", TextView.class);
    target.mTvDPEmail = Utils.findRequiredViewAsType(source, R.id.tv_d_p_email, "field 'mTvDPEmail'", TextView.class);
    target.mTvDPAadhar = Utils.findRequiredViewAsType(source, R.id.tv_d_p_aadhar, "field 'mTvDPAadhar'", TextView.class);
    target.mTvDPAddress = Utils.findRequiredViewAsType(source, R.id.tv_d_p_address, "field 'mTvDPAddress'", TextView.class);
    target.mTvDPCountry = Utils.findRequiredViewAsType(source, R.id.tv_d_p_country, "field 'mTvDPCountry'", TextView.class);
    target.mTvDPState = Utils.findRequiredViewAsType(source, R.id.tv_d_p_state, "field 'mTvDPState'", TextView.class);
    target.mTvDPCity = Utils.findRequiredViewAsType(source, R.id.tv_d_p_city, "field 'mTvDPCity'", TextView.class);
    target.mTvDPPincode = Utils.findRequiredViewAsType(source, R.id.tv_d_p_pincode, "field 'mTvDPPincode'", TextView.class);
    target.mTvDPDob = Utils.findRequiredViewAsType(source, R.id.tv_d_p_dob, "field 'mTvDPDob'", TextView.class);
    target.mTvDPHeight = Utils.findRequiredViewAsType(source, R.id.tv_d_p_height, "field 'mTvDPHeight'", TextView.class);
    target.mTvDPRefer = Utils.findRequiredViewAsType(source, R.id.tv_d_p_refer, "field 'mTvDPRefer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the guard above.
    this.target = null;

    target.mIvPatientPic = null;
    target.mTvDPName = null;
    target.mTvDPMobile = null;
    target.mTvDPAge = null;
    target.mTvDPWeight = null;
    target.mTvDPGender = null;
    target.mTvDPEmail = null;
    target.mTvDPAadhar = null;
    target.mTvDPAddress = null;
    target.mTvDPCountry = null;
    target.mTvDPState = null;
    target.mTvDPCity = null;
    target.mTvDPPincode = null;
    target.mTvDPDob = null;
    target.mTvDPHeight = null;
    target.mTvDPRefer = null;

    // The anonymous listener captured target, so removing it stops the picture view from keeping
    // the fragment reachable.
    viewPatientPic.setOnClickListener(null);
    viewPatientPic = null;
  }
}
