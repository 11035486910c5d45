/*
 * Binds views from an inflated profile layout into the fields of a ProfileFragment and routes
 * clicks on four of them to the fragment's onViewClicked. The constructor looks up each view by
 * resource id in source and assigns it straight into the target's field. For the four clickable
 * views it also keeps the uncast View in a private field, so unbind can detach their listeners
 * after the fragment's fields are cleared. unbind may run only once: it clears the target
 * reference, nulls every bound field on the fragment, then removes the four click listeners.
 */
package com.pellenix.app.patient.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which sets it to null; a null value marks the binding as already released.
   */
  private ProfileFragment target;

  /**
   * Raw references to the clickable views, kept apart from the fragment's fields because unbind
   * nulls those fields before it removes the listeners.
   */
  private View viewDob;

  private View viewAddMore;

  private View viewUploadPic;

  private View viewChangeMobile;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    // Shared temporary for the views that need both a field and a listener: it is found once with
    // findRequiredView, castView narrows it for the field, and the uncast reference receives the
    // listener.
    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mIvPEditPic = Utils.findRequiredViewAsType(source, R.id.iv_p_edit_pic, "field 'mIvPEditPic'", ImageView.class);
    target.mPbPPic = Utils.findRequiredViewAsType(source, R.id.pb_p_pic, "field 'mPbPPic'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_p_upload_pic, "field 'mBtnPUploadPic' and method 'onViewClicked'");
    target.mBtnPUploadPic = Utils.castView(view, R.id.btn_p_upload_pic, "field 'mBtnPUploadPic'", TextView.class);
    viewUploadPic = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // released on the main loop, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four listeners call the same onViewClicked with the clicked view, so the fragment
        // must tell them apart by the view's id.
        target.onViewClicked(v);
      }
    });
    target.mEtPFname = Utils.findRequiredViewAsType(source, R.id.et_p_fname, "field 'mEtPFname'", EditText.class);
    target.mEtPLname = Utils.findRequiredViewAsType(source, R.id.et_p_lname, "field 'mEtPLname'", EditText.class);
    // Bound as TextView; an EditText in the layout also passes this cast because EditText extends
    // TextView.
    target.mTvPMobile = Utils.findRequiredViewAsType(source, R.id.et_p_mobile, "field 'mTvPMobile'", TextView.class);
    target.mEtPAge = Utils.findRequiredViewAsType(source, R.id.et_p_age, "field 'mEtPAge'", EditText.class);
    target.mEtPWeight = Utils.findRequiredViewAsType(source, R.id.et_p_weight, "field 'mEtPWeight'", EditText.class);
    target.mRbPMale = Utils.findRequiredViewAsType(source, R.id.rb_p_male, "field 'mRbPMale'", RadioButton.class);
    target.mRbPFemale = Utils.findRequiredViewAsType(source, R.id.rb_p_female, "field 'mRbPFemale'", RadioButton.class);
    target.mRgPGender = Utils.findRequiredViewAsType(source, R.id.rg_p_gender, "field 'mRgPGender'", RadioGroup.class);
    target.mGlPEditable = Utils.findRequiredViewAsType(source, R.id.gl_p_editable, "field 'mGlPEditable'", GridLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_p_add_more, "field 'mTvPAddMore' and method 'onViewClicked'");
    target.mTvPAddMore = Utils.castView(view, R.id.tv_p_add_more, "field 'mTvPAddMore'", TextView.class);
    viewAddMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtPEmail = Utils.findRequiredViewAsType(source, R.id.et_p_email, "field 'mEtPEmail'", EditText.class);
    target.mEtPAadhar = Utils.findRequiredViewAsType(source, R.id.et_p_aadhar, "field 'mEtPAadhar'", EditText.class);
    target.mEtPAddress = Utils.findRequiredViewAsType(source, R.id.et_p_address, "field 'mEtPAddress'", EditText.class);
    target.mEtPCountry = Utils.findRequiredViewAsType(source, R.id.et_p_country, "field 'mEtPCountry'", EditText.class);
    target.mEtPState = Utils.findRequiredViewAsType(source, R.id.et_p_state, "field 'mEtPState'", EditText.class);
    target.mEtPCity = Utils.findRequiredViewAsType(source, R.id.et_p_city, "field 'mEtPCity'", EditText.class);
    target.mEtPPincode = Utils.findRequiredViewAsType(source, R.id.et_p_pincode, "field 'mEtPPincode'", EditText.class);
    // The date-of-birth field is an EditText that also has a click listener, so taps on it go to
    // onViewClicked like the three buttons.
    view = Utils.findRequiredView(source, R.id.et_p_dob, "field 'mEtPDob' and method 'onViewClicked'");
    target.mEtPDob = Utils.castView(view, R.id.et_p_dob, "field 'mEtPDob'", EditText.class);
    viewDob = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtPHeight = Utils.findRequiredViewAsType(source, R.id.et_p_height, "field 'mEtPHeight'", EditText.class);
    target.mEtPRefer = Utils.findRequiredViewAsType(source, R.id.et_p_refer, "field 'mEtPRefer'", EditText.class);
    target.mGlPAddMoreView = Utils.findRequiredViewAsType(source, R.id.gl_p_add_more_view, "field 'mGlPAddMoreView'", GridLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_change_mobile, "field 'mTvChangeMobile' and method 'onViewClicked'");
    target.mTvChangeMobile = Utils.castView(view, R.id.tv_change_mobile, "field 'mTvChangeMobile'", TextView.class);
    viewChangeMobile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Reads target into a local, then nulls the field before clearing anything, so any later call
   * fails on the check below instead of touching freed views.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A second unbind throws here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvPEditPic = null;
    target.mPbPPic = null;
    target.mBtnPUploadPic = null;
    target.mEtPFname = null;
    target.mEtPLname = null;
    target.mTvPMobile = null;
    target.mEtPAge = null;
    target.mEtPWeight = null;
    target.mRbPMale = null;
    target.mRbPFemale = null;
    target.mRgPGender = null;
    target.mGlPEditable = null;
    target.mTvPAddMore = null;
    target.mEtPEmail = null;
    target.mEtPAadhar = null;
    target.mEtPAddress = null;
    target.mEtPCountry = null;
    target.mEtPState = null;
    target.mEtPCity = null;
    target.mEtPPincode = null;
    target.mEtPDob = null;
    target.mEtPHeight = null;
    target.mEtPRefer = null;
    target.mGlPAddMoreView = null;
    target.mTvChangeMobile = null;

    // Removing the listeners matters because each anonymous listener captures the fragment; left
    // attached, the views would keep the fragment reachable.
    viewUploadPic.setOnClickListener(null);
    viewUploadPic = null;
    viewAddMore.setOnClickListener(null);
    viewAddMore = null;
    viewDob.setOnClickListener(null);
    viewDob = null;
    viewChangeMobile.setOnClickListener(null);
    viewChangeMobile = null;
  }
}
