/*
 * Connects MyAppointmentFragment's view fields to the views found under a source view, and sends
 * clicks on the two tab labels to onViewClicked through debouncing listeners. The constructor does
 * every lookup and listener setup. unbind undoes them by nulling the fragment's fields and
 * detaching both listeners.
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

public class MyAppointmentFragment_ViewBinding implements Unbinder {
  private MyAppointmentFragment target;

  /**
   * Kept so unbind can remove each tab label's click listener.
   */
  private View view2131296806;

  private View view2131296805;

  @UiThread
  public MyAppointmentFragment_ViewBinding(final MyAppointmentFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or one of the wrong class throws, and the quoted text names the field in the
    // message.
    target.mPbPMyAppoint = Utils.findRequiredViewAsType(source, R.id.pb_p_my_appoint, "field 'mPbPMyAppoint'", ProgressBar.class);
    target.mRvPMyAppoint = Utils.findRequiredViewAsType(source, R.id.rv_p_my_appoint, "field 'mRvPMyAppoint'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_p_appoint_upcoming, "field 'mTvPAppointUpcoming' and method 'onViewClicked'");
    target.mTvPAppointUpcoming = Utils.castView(view, R.id.tv_p_appoint_upcoming, "field 'mTvPAppointUpcoming'", TextView.class);
    view2131296806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_p_appoint_past, "field 'mTvPAppointPast' and method 'onViewClicked'");
    target.mTvPAppointPast = Utils.castView(view, R.id.tv_p_appoint_past, "field 'mTvPAppointPast'", TextView.class);
    view2131296805 = view;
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
    MyAppointmentFragment target = this.target;
    // target is nulled just below, so a second unbind call ends here with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPbPMyAppoint = null;
    target.mRvPMyAppoint = null;
    target.mTvPAppointUpcoming = null;
    target.mTvPAppointPast = null;

    view2131296806.setOnClickListener(null);
    view2131296806 = null;
    view2131296805.setOnClickListener(null);
    view2131296805 = null;
  }
}
