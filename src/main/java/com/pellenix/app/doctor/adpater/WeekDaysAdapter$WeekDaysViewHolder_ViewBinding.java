/*
 * Connects a WeekDaysViewHolder to its row view. The constructor looks up the day title and the
 * four numbered CheckedTextView toggles by id, assigns them to the holder's fields, and then
 * resolves the enable and disable colors from the view's context. unbind releases the holder and
 * clears its view fields.
 */
package com.pellenix.app.doctor.adpater;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellenix.app.R;

public class WeekDaysAdapter$WeekDaysViewHolder_ViewBinding implements Unbinder {
  private WeekDaysAdapter.WeekDaysViewHolder target;

  @UiThread
  public WeekDaysAdapter$WeekDaysViewHolder_ViewBinding(WeekDaysAdapter.WeekDaysViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing or the view is not a
    // CheckedTextView.
    target.mTvTitleDay = Utils.findRequiredViewAsType(source, R.id.tv_title_day, "field 'mTvTitleDay'", CheckedTextView.class);
    target.mCtv1st = Utils.findRequiredViewAsType(source, R.id.ctv_1st, "field 'mCtv1st'", CheckedTextView.class);
    target.mCtv2nd = Utils.findRequiredViewAsType(source, R.id.ctv_2nd, "field 'mCtv2nd'", CheckedTextView.class);
    target.mCtv3rd = Utils.findRequiredViewAsType(source, R.id.ctv_3rd, "field 'mCtv3rd'", CheckedTextView.class);
    target.mCtv4th = Utils.findRequiredViewAsType(source, R.id.ctv_4th, "field 'mCtv4th'", CheckedTextView.class);

    Context context = source.getContext();
    // Colors are resolved once per holder through ContextCompat, so the current theme's values are
    // used.
    target.enable = ContextCompat.getColor(context, R.color.kh_black);
    target.disable = ContextCompat.getColor(context, android.R.color.darker_gray);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeekDaysAdapter.WeekDaysViewHolder target = this.target;
    // The first call clears target, so a second call on the same binding throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitleDay = null;
    target.mCtv1st = null;
    target.mCtv2nd = null;
    target.mCtv3rd = null;
    // The two color ints are left as they are, because only view references are cleared.
    target.mCtv4th = null;
  }
}
