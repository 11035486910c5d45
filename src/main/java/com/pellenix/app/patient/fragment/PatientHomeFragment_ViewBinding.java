/*
 * Connects the patient home fragment to its inflated layout. It looks up ten views by id and
 * stores each in a field of the fragment. Six of them (five cards and the disclaimer text) get
 * click listeners that all forward the clicked view to the fragment's single onViewClicked(View),
 * so the fragment tells them apart by the view it receives. Those six views are also kept here so
 * that unbind can remove their listeners. unbind may run only once per binding.
 */
package com.pellenix.app.patient.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellenix.app.R;
import com.pellenix.app.customView.MyCard;

public class PatientHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value here marks the binding as already
   * cleared.
   */
  private PatientHomeFragment target;

  /**
   * This and the five fields below hold the clickable views only so that unbind can detach their
   * listeners; the fragment fields are nulled first and cannot be used for that.
   */
  private View viewBookAppoint;

  private View viewConsult;

  private View viewReport;

  private View viewMyAppoint;

  private View viewAbout;

  private View viewDisclaimer;

  @UiThread
  public PatientHomeFragment_ViewBinding(final PatientHomeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has another type; the quoted text
    // names the field in that error.
    target.mIvPatientProfile = Utils.findRequiredViewAsType(source, R.id.iv_patient_profile, "field 'mIvPatientProfile'", ImageView.class);
    target.mTvPName = Utils.findRequiredViewAsType(source, R.id.tv_p_name, "field 'mTvPName'", TextView.class);
    // The untyped view is fetched first because the same object is stored twice: cast into the
    // fragment field, and kept raw for the listener and for unbind.
    view = Utils.findRequiredView(source, R.id.cv_p_book_appoint, "field 'mCvPBookAppoint' and method 'onViewClicked'");
    target.mCvPBookAppoint = Utils.castView(view, R.id.cv_p_book_appoint, "field 'mCvPBookAppoint'", MyCard.class);
    viewBookAppoint = view;
    // The listener captures target, so the view holds the fragment until unbind removes it. The
    // view is passed on, and onViewClicked must branch on it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_p_consult, "field 'mCvPConsult' and method 'onViewClicked'");
    target.mCvPConsult = Utils.castView(view, R.id.cv_p_consult, "field 'mCvPConsult'", MyCard.class);
    viewConsult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_p_report, "field 'mCvPReport' and method 'onViewClicked'");
    target.mCvPReport = Utils.castView(view, R.id.cv_p_report, "field 'mCvPReport'", MyCard.class);
    viewReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_p_my_appoint, "field 'mCvPMyAppoint' and method 'onViewClicked'");
    target.mCvPMyAppoint = Utils.castView(view, R.id.cv_p_my_appoint, "field 'mCvPMyAppoint'", MyCard.class);
    viewMyAppoint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_p_about, "field 'mCvPAbout' and method 'onViewClicked'");
    target.mCvPAbout = Utils.castView(view, R.id.cv_p_about, "field 'mCvPAbout'", MyCard.class);
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The card container and its scroll view are bound for use in the fragment only and get no
    // listener.
    target.mCardParent = Utils.findRequiredViewAsType(source, R.id.card_parent, "field 'mCardParent'", LinearLayout.class);
    target.mCardScrollview = Utils.findRequiredViewAsType(source, R.id.card_scrollview, "field 'mCardScrollview'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_disclaimer, "field 'tvDisclaimer' and method 'onViewClicked'");
    target.tvDisclaimer = Utils.castView(view, R.id.tv_disclaimer, "field 'tvDisclaimer'", TextView.class);
    viewDisclaimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientHomeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so the binding no longer points at the fragment even if a
    // later step fails.
    this.target = null;

    target.mIvPatientProfile = null;
    target.mTvPName = null;
    target.mCvPBookAppoint = null;
    target.mCvPConsult = null;
    target.mCvPReport = null;
    target.mCvPMyAppoint = null;
    target.mCvPAbout = null;
    target.mCardParent = null;
    target.mCardScrollview = null;
    target.tvDisclaimer = null;

    // Removing each listener drops the anonymous class and with it the captured fragment, so the
    // views no longer keep the fragment reachable.
    viewBookAppoint.setOnClickListener(null);
    viewBookAppoint = null;
    viewConsult.setOnClickListener(null);
    viewConsult = null;
    viewReport.setOnClickListener(null);
    viewReport = null;
    viewMyAppoint.setOnClickListener(null);
    viewMyAppoint = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewDisclaimer.setOnClickListener(null);
    viewDisclaimer = null;
  }
}
