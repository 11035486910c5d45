/*
 * Looks up ProfProfileFragment's seven layout views by id and assigns them to its fields, then
 * nulls them again on unbind. Each lookup throws if the id is missing from the source view or the
 * view has a different type. A binding can be unbound only once, since unbind clears target and a
 * second call throws.
 */
package com.pellenix.app.doctor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class ProfProfileFragment_ViewBinding implements Unbinder {
  private ProfProfileFragment target;

  @UiThread
  public ProfProfileFragment_ViewBinding(ProfProfileFragment target, View source) {
    this.target = target;

    // None of these lookups depends on another, so their order does not matter; each only reads
    // source and writes one field.
    target.mEtExp = Utils.findRequiredViewAsType(source, R.id.et_exp, "field 'mEtExp'", EditText.class);
    target.mEtAward = Utils.findRequiredViewAsType(source, R.id.et_award, "field 'mEtAward'", EditText.class);
    target.mEtService = Utils.findRequiredViewAsType(source, R.id.et_service, "field 'mEtService'", EditText.class);
    target.mEtEducation = Utils.findRequiredViewAsType(source, R.id.et_education, "field 'mEtEducation'", EditText.class);
    target.mEtAbout = Utils.findRequiredViewAsType(source, R.id.et_about, "field 'mEtAbout'", EditText.class);
    target.mScrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'mScrollContainer'", LinearLayout.class);
    target.mProfScrollView = Utils.findRequiredViewAsType(source, R.id.prof_scrollView, "field 'mProfScrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat call fail the guard above.
    this.target = null;

    target.mEtExp = null;
    target.mEtAward = null;
    target.mEtService = null;
    target.mEtEducation = null;
    target.mEtAbout = null;
    target.mScrollContainer = null;
    target.mProfScrollView = null;
  }
}
