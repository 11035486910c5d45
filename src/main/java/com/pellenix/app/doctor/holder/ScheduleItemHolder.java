/*
 * Represents one doctor schedule as a list item filed under a ScheduleHeader section, with
 * equality and hash taken from the schedule's id. On bind it finds its header's index among the
 * adapter's headers and passes the model to ScheduleViewHolder. The holder either shows an
 * empty-schedule message or renders the time range, checked weekdays with their weeks, minutes per
 * patient and repeat months. A tap on the menu text sends the item's adapter position, its model
 * and the menu view to the adapter's schedule listener.
 */
package com.pellenix.app.doctor.holder;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellenix.app.R;
import com.pellenix.app.doctor.adpater.DocScheduleAdapter;
import com.pellenix.app.doctor.model.DocSchedule;
import com.pellenix.app.doctor.model.WeekDay;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.AbstractSectionableItem;
import eu.davidea.flexibleadapter.items.IHolder;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ScheduleItemHolder extends AbstractSectionableItem<ScheduleItemHolder.ScheduleViewHolder, ScheduleHeader>
		implements IHolder<DocSchedule> {
	private static final String TAG = "ScheduleItemHolder";
	private DocSchedule model;
	private ScheduleHeader mHeader;

	public ScheduleItemHolder(ScheduleHeader header, DocSchedule scheduleItem) {
		super(header);
		model = scheduleItem;
		mHeader = header;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ScheduleItemHolder && model.getId() == ((ScheduleItemHolder) o).model.getId();
	}

	@Override
	public DocSchedule getModel() {
		return model;
	}

	@Override
	public ScheduleViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new ScheduleViewHolder(view, adapter);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, ScheduleViewHolder holder, int position, List payloads) {
		// indexOf relies on ScheduleHeader.equals, so it matches by UUID and yields -1 when the
		// header is not among the adapter's headers.
		int headerPosition = adapter.getHeaderItems().indexOf(mHeader);
		holder.bindSchedule(getModel(), headerPosition, position);
	}

	@Override
	public int hashCode() {
		return model.getId();
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_doc_schedule;
	}

	static final class ScheduleViewHolder extends FlexibleViewHolder {
		@BindView(R.id.tv_doc_schedule_menu)
		TextView mTvDocScheduleMenu;
		@BindView(R.id.tv_doc_start_end_time)
		TextView mTvDocStartEndTime;
		@BindView(R.id.tv_doc_repeat_day_title)
		TextView mTvDocRepeatDayTitle;
		@BindView(R.id.tv_doc_repeat_day)
		TextView mTvDocRepeatDay;
		@BindView(R.id.tv_doc_time_per_patient)
		TextView mTvDocTimePerPatient;
		@BindView(R.id.tv_doc_empty_schedule)
		TextView mTvDocEmptySchedule;
		@BindView(R.id.rl_doc_schedule_view)
		RelativeLayout mRlDocScheduleView;
		@BindView(R.id.tv_doc_repeat_month)
		TextView mTvDocRepeatMonth;

		/**
		 * Times are stored in 24-hour form and shown in 12-hour form, so "14:30" displays as
		 * "02:30 PM", with the AM/PM marker taken from the default locale.
		 */
		SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
		private DocScheduleAdapter mScheduleAdapter;

		ScheduleViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter);
			ButterKnife.bind(this, view);
			mScheduleAdapter = (DocScheduleAdapter) adapter;
		}

		@Override
		public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
			// Items scale up from zero size as they scroll into view.
			AnimatorHelper.scaleAnimator(animators, itemView, 0f);
		}

		void bindSchedule(DocSchedule schedule, int headerPosition, int position) {
			if (!schedule.getWeekDays().isEmpty()) {
				mRlDocScheduleView.setVisibility(View.VISIBLE);
				mTvDocEmptySchedule.setVisibility(View.GONE);
				// If either time fails to parse, the trace is printed and the time text keeps
				// whatever it showed before.
				try {
					mTvDocStartEndTime.setText(
							displayFormat.format(parseFormat.parse(schedule.getStartTime())) + " - " + displayFormat.format(parseFormat.parse(schedule.getEndTime())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				StringBuilder builder = new StringBuilder();
				for (WeekDay day : schedule.getWeekDays()) {
					if (day.isChecked()) {
						// The day name must have at least three characters for this substring.
						builder.append(day.getDay().substring(0, 3));
						builder.append(" \t(\t");
						// Each checked day adds a line like "Mon ( week-1, week-2 )" with tabs
						// around the bracket. weekDays snapshots the text up to the opening
						// bracket, earlier days included, so the replacement branch below can
						// rebuild from it without losing them.
						String weekDays = builder.toString();
						int count = 0;
						for (String week : day.getNumberWeek()) {
							count++;
							builder.append("week-");
							builder.append(week);
							builder.append(", ");
						}
						// All four weeks selected: replace the week list with a summary
						if (count == 4) {
							builder = new StringBuilder();
							builder.append(weekDays);
							builder.append("All Weeks ");
						} else {
							// delete(length-2, length-1) removes only the final comma and keeps
							// its trailing space, so "week-1, week-2, " becomes "week-1, week-2 "
							// before the closing bracket.
							builder.delete(builder.length() - 2, builder.length() - 1);
						}
						builder.append(")\n");
					}
				}
				// Drops the newline after the last day; when no day is checked the builder is
				// empty and the repeat text is left as it was.
				if (builder.length() > 0)
					mTvDocRepeatDay.setText(builder.deleteCharAt(builder.length() - 1));

				mTvDocTimePerPatient.setText(String.valueOf(schedule.getPerPatientTime()).concat(" Min."));
				StringBuilder monthString = new StringBuilder();
				if (schedule.getRepeatMonths() != null && !schedule.getRepeatMonths().isEmpty()) {
					// Months are 1-based, so 1 picks the short name for January. In an English
					// locale, months 1 and 3 build "Jan, Mar, ", and the delete below trims from
					// the last comma to give "Jan, Mar".
					String[] months = new DateFormatSymbols().getShortMonths();
					for (Integer month : schedule.getRepeatMonths()) {
						monthString.append(months[month - 1]);
						monthString.append(", ");
					}
					monthString.delete(monthString.lastIndexOf(","), monthString.length());
				} else {
					monthString.append("All Months");
				}
				mTvDocRepeatMonth.setText(monthString);
			} else {
				mRlDocScheduleView.setVisibility(View.GONE);
				mTvDocEmptySchedule.setVisibility(View.VISIBLE);
			}
		}

		@OnClick(R.id.tv_doc_schedule_menu)
		public void onViewClicked() {
			// The position is read at click time and the item there is cast to ScheduleItemHolder,
			// so the listener gets the model currently at that row.
			mScheduleAdapter.mScheduleListener.onMenuClick(getAdapterPosition(), ((ScheduleItemHolder) mScheduleAdapter.getItem(getAdapterPosition())).getModel(),
					mTvDocScheduleMenu);
		}
	}
}
