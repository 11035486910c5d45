/*
 * Binds AboutDoctorFragment's layout for ButterKnife. The constructor finds each required view in
 * the inflated layout and assigns it to the matching fragment field. It also attaches debouncing
 * click listeners to the picture and the website, and both forward to onViewClicked. unbind
 * reverses all of this: it nulls every field and removes both listeners, and it can run only once.
 */
package com.pellenix.app.patient.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class AboutDoctorFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings have already been
   * cleared.
   */
  private AboutDoctorFragment target;

  /**
   * The two clickable views are kept so unbind can remove their listeners after the fragment's
   * fields are nulled.
   */
  private View viewIvAboutPic;

  private View viewTvAboutWebsite;

  @UiThread
  public AboutDoctorFragment_ViewBinding(final AboutDoctorFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method so the error message points to them.
    view = Utils.findRequiredView(source, R.id.iv_about_pic, "field 'mIvAboutPic' and method 'onViewClicked'");
    target.mIvAboutPic = Utils.castView(view, R.id.iv_about_pic, "field 'mIvAboutPic'", ImageView.class);
    viewIvAboutPic = view;
    // The debouncing listener filters out rapid repeated clicks before calling the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // findRequiredViewAsType both finds and casts, and throws if the view is missing or has a
    // different type.
    target.mTvAboutName = Utils.findRequiredViewAsType(source, R.id.tv_about_name, "field 'mTvAboutName'", TextView.class);
    target.mTvAboutDob = Utils.findRequiredViewAsType(source, R.id.tv_about_dob, "field 'mTvAboutDob'", TextView.class);
    target.mTvAboutMediNo = Utils.findRequiredViewAsType(source, R.id.tv_about_medi_no, "field 'mTvAboutMediNo'", TextView.class);
    target.mTvAboutEmail = Utils.findRequiredViewAsType(source, R.id.tv_about_email, "field 'mTvAboutEmail'", TextView.class);
    target.mTvAboutMobile = Utils.findRequiredViewAsType(source, R.id.tv_about_mobile, "field 'mTvAboutMobile'", TextView.class);
    target.mTvAboutGender = Utils.findRequiredViewAsType(source, R.id.tv_about_gender, "field 'mTvAboutGender'", TextView.class);
    target.mTvAboutDoctor = Utils.findRequiredViewAsType(source, R.id.tv_about_doctor, "field 'mTvAboutDoctor'", TextView.class);
    target.mTvAboutService = Utils.findRequiredViewAsType(source, R.id.tv_about_service, "field 'mTvAboutService'", TextView.class);
    target.mTvAboutAwards = Utils.findRequiredViewAsType(source, R.id.tv_about_awards, "field 'mTvAboutAwards'", TextView.class);
    target.mTvAboutExp = Utils.findRequiredViewAsType(source, R.id.tv_about_exp, "field 'mTvAboutExp'", TextView.class);
    target.mTvAboutEdu = Utils.findRequiredViewAsType(source, R.id.tv_about_edu, "field 'mTvAboutEdu'", TextView.class);
    target.mPbAboutDoc = Utils.findRequiredViewAsType(source, R.id.pb_about_doc, "field 'mPbAboutDoc'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_about_website, "field 'mTvAboutWebsite' and method 'onViewClicked'");
    target.mTvAboutWebsite = Utils.castView(view, R.id.tv_about_website, "field 'mTvAboutWebsite'", TextView.class);
    viewTvAboutWebsite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutDoctorFragment target = this.target;
    // A second call throws, so unbinding must happen exactly once for each bind, as onDestroyView
    // does.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat call fail at the check above instead of
    // touching the fragment again.
    this.target = null;

    target.mIvAboutPic = null;
    target.mTvAboutName = null;
    target.mTvAboutDob = null;
    target.mTvAboutMediNo = null;
    target.mTvAboutEmail = null;
    target.mTvAboutMobile = null;
    target.mTvAboutGender = null;
    target.mTvAboutDoctor = null;
    target.mTvAboutService = null;
    target.mTvAboutAwards = null;
    target.mTvAboutExp = null;
    target.mTvAboutEdu = null;
    target.mPbAboutDoc = null;
    target.mTvAboutWebsite = null;

    // Removing the listeners stops the views from calling back into a fragment whose view fields
    // are now null.
    viewIvAboutPic.setOnClickListener(null);
    viewIvAboutPic = null;
    viewTvAboutWebsite.setOnClickListener(null);
    viewTvAboutWebsite = null;
  }
}
