/*
 * Models a sticky section header in a flexible list, carrying a title and an integer id and
 * identified by a UUID. The adapter asks it for its layout and has it create a HeaderViewHolder
 * with sticky behaviour turned on. It then binds the title and hooks the add button, so a click
 * hands the current title and id to the schedule listener that the adapter holds.
 */
package com.pellenix.app.doctor.holder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellenix.app.R;
import com.pellenix.app.doctor.adpater.DocScheduleAdapter;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;
import java.util.UUID;

public class ScheduleHeader extends AbstractHeaderItem<ScheduleHeader.HeaderViewHolder> {
	private static final String TAG = "ScheduleHeader";
	private int mId;
	private String mTitle;
	private UUID mUUID;

	public ScheduleHeader(UUID mUUID, int mId, String mTitle) {
		this.mId = mId;
		this.mTitle = mTitle;
		this.mUUID = mUUID;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ScheduleHeader)) return false;

		ScheduleHeader that = (ScheduleHeader) o;

		// Identity rests only on mUUID, matching hashCode, so headers with equal UUIDs match even
		// when their titles or ids differ; mUUID must not be null.
		return mUUID.equals(that.mUUID);
	}

	@Override
	public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new HeaderViewHolder(view, adapter, true);
	}

	@Override
	public void bindViewHolder(final FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
		holder.mTitle.setText(getTitle());
		// Each bind replaces the previous listener, and the click reads the title and id only when
		// it fires, so later setTitle or setId calls are seen. The adapter must be a
		// DocScheduleAdapter or the cast fails on click.
		holder.mIbDocAddSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((DocScheduleAdapter) adapter).mScheduleListener.onAddNewClick(getTitle(), getId());

			}
		});
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String string) {
		mTitle = string;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	@Override
	public int hashCode() {
		return mUUID.hashCode();
	}

	class HeaderViewHolder extends FlexibleViewHolder {
		@BindView(R.id.tv_doc_schedule_header)
		TextView mTitle;
		@BindDrawable(R.drawable.ic_add)
		Drawable mDrawableAdd;
		@BindView(R.id.ib_doc_add_schedule)
		ImageButton mIbDocAddSchedule;

		HeaderViewHolder(View view, FlexibleAdapter adapter, boolean stickyHeader) {
			super(view, adapter, stickyHeader);
			ButterKnife.bind(this, view);
			// mutate gives this drawable its own state so the tint does not spread to other uses
			// of the same icon; SRC_IN keeps the icon's shape and fills it with the accent colour.
			mDrawableAdd.mutate();
			mDrawableAdd.setColorFilter(ContextCompat.getColor(view.getContext(), R.color.accent), PorterDuff.Mode.SRC_IN);
			mIbDocAddSchedule.setImageDrawable(mDrawableAdd);
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_schedule_header;
	}
}
