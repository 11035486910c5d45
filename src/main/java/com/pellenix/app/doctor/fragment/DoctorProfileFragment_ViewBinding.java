/*
 * Connects the fragment's annotated fields to views in its inflated layout and routes clicks on
 * three of them to onViewClicked. The constructor runs when the fragment binds. ButterKnife's
 * lookup helpers throw if a required id is missing or its view has the wrong type. unbind, reached
 * through the fragment's onDestroyView, clears those fields and listeners so the fragment keeps no
 * views once its layout is gone.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class DoctorProfileFragment_ViewBinding implements Unbinder {
  /**
   * This is set to null by unbind, which is how a second unbind is detected.
   */
  private DoctorProfileFragment target;

  /**
   * Kept so unbind can remove the click listener it set on this view.
   */
  private View viewBtnDoctorUploadPic;

  private View viewBtnDob;

  private View viewTvDChangeMobile;

  @UiThread
  public DoctorProfileFragment_ViewBinding(final DoctorProfileFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is absent or of the
    // wrong type.
    target.mIvEditDoctorPic = Utils.findRequiredViewAsType(source, R.id.iv_edit_doctor_pic, "field 'mIvEditDoctorPic'", ImageView.class);
    // This view serves both a field and the click handler, so it is looked up once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.btn_doctor_upload_pic, "field 'mBtnDoctorUploadPic' and method 'onViewClicked'");
    target.mBtnDoctorUploadPic = Utils.castView(view, R.id.btn_doctor_upload_pic, "field 'mBtnDoctorUploadPic'", AppCompatButton.class);
    viewBtnDoctorUploadPic = view;
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, so a double tap opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mEtDocFname = Utils.findRequiredViewAsType(source, R.id.et_doc_fname, "field 'mEtDocFname'", TextInputEditText.class);
    target.mEtDocLname = Utils.findRequiredViewAsType(source, R.id.et_doc_lname, "field 'mEtDocLname'", TextInputEditText.class);
    target.mEtDocPhone = Utils.findRequiredViewAsType(source, R.id.et_doc_phone, "field 'mEtDocPhone'", TextInputEditText.class);
    target.mEtDob = Utils.findRequiredViewAsType(source, R.id.et_doc_dob, "field 'mEtDob'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_dob, "field 'mBtnDob' and method 'onViewClicked'");
    target.mBtnDob = Utils.castView(view, R.id.btn_dob, "field 'mBtnDob'", ImageButton.class);
    viewBtnDob = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mEtDocRegNo = Utils.findRequiredViewAsType(source, R.id.et_doc_reg_no, "field 'mEtDocRegNo'", TextInputEditText.class);
    target.mEtDocEmail = Utils.findRequiredViewAsType(source, R.id.et_doc_email, "field 'mEtDocEmail'", TextInputEditText.class);
    target.mGenderGrp = Utils.findRequiredViewAsType(source, R.id.gender_grp, "field 'mGenderGrp'", RadioGroup.class);
    target.mCbDocMobile = Utils.findRequiredViewAsType(source, R.id.cb_doc_mobile, "field 'mCbDocMobile'", AppCompatCheckBox.class);
    target.mRadioMale = Utils.findRequiredViewAsType(source, R.id.radio_male, "field 'mRadioMale'", RadioButton.class);
    target.mRadioFemale = Utils.findRequiredViewAsType(source, R.id.radio_female, "field 'mRadioFemale'", RadioButton.class);
    target.mDocGenderView = Utils.findRequiredViewAsType(source, R.id.doc_gender_view, "field 'mDocGenderView'", LinearLayout.class);
    target.mEditableView = Utils.findRequiredViewAsType(source, R.id.editable_view, "field 'mEditableView'", LinearLayout.class);
    target.mPbDPic = Utils.findRequiredViewAsType(source, R.id.pb_d_pic, "field 'mPbDPic'", ProgressBar.class);
    target.mEtDocWebsite = Utils.findRequiredViewAsType(source, R.id.et_doc_website, "field 'mEtDocWebsite'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_d_change_mobile, "field 'mTvDChangeMobile' and method 'onViewClicked'");
    target.mTvDChangeMobile = Utils.castView(view, R.id.tv_d_change_mobile, "field 'mTvDChangeMobile'", TextView.class);
    viewTvDChangeMobile = view;
    // The change-mobile click reaches onViewClicked, which opens the fragment with the current
    // profile's id and number.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoctorProfileFragment target = this.target;
    // A second call throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these is what lets the upload callback see through its mPbDPic check that the view
    // is gone.
    target.mIvEditDoctorPic = null;
    target.mBtnDoctorUploadPic = null;
    target.mEtDocFname = null;
    target.mEtDocLname = null;
    target.mEtDocPhone = null;
    target.mEtDob = null;
    target.mBtnDob = null;
    target.mEtDocRegNo = null;
    target.mEtDocEmail = null;
    target.mGenderGrp = null;
    target.mCbDocMobile = null;
    target.mRadioMale = null;
    target.mRadioFemale = null;
    target.mDocGenderView = null;
    target.mEditableView = null;
    target.mPbDPic = null;
    target.mEtDocWebsite = null;
    target.mTvDChangeMobile = null;

    // Removing the listeners means the detached views no longer hold a reference back to the
    // fragment.
    viewBtnDoctorUploadPic.setOnClickListener(null);
    viewBtnDoctorUploadPic = null;
    viewBtnDob.setOnClickListener(null);
    viewBtnDob = null;
    viewTvDChangeMobile.setOnClickListener(null);
    viewTvDChangeMobile = null;
  }
}
