/*
 * Feeds a RecyclerView with appointment rows, or with one placeholder row carrying a message when
 * there is nothing to show. setData replaces the list and triggers a full redraw.
 * onCreateViewHolder and onBindViewHolder pick the row layout from getItemViewType, which depends
 * only on whether the list is empty. Each data row's buttons report through AppointmentListener
 * with the item and its current position. The isConflictAdapter flag switches rows between a
 * conflict view that shows the date and hides the done and video controls, and a daily view that
 * gates the done toggle on the appointment time.
 */
package com.pellenix.app.doctor.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellenix.app.R;
import com.pellenix.app.doctor.model.Appointment;
import com.pellenix.app.utility.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class AppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_DATA = 1;
    private static final String TAG = "AppointmentAdapter";


    private List<Appointment.AppointmentData> mAppointmentData = new ArrayList<>();
    private Context mContext;
    private AppointmentListener mListener;
    /**
     * Text for the placeholder row. Only setData writes it, and only when given an empty list; it
     * is read only while the list is empty.
     */
    private String message = "";

    /**
     * Fixed in the constructor; it decides both the empty message and what bindAppointment shows.
     */
    private boolean isConflictAdapter;

    public AppointmentAdapter(Context context, AppointmentListener appointmentListener, boolean isConflictAdapter) {
        mContext = context;
        mListener = appointmentListener;
        this.isConflictAdapter = isConflictAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_DATA) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_d_appointment, parent, false);
            return new AppointmentViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_DATA)
            ((AppointmentViewHolder) holder).bindAppointment(mAppointmentData.get(position));
        else
            ((EmptyViewHolder) holder).showMessage(message);

    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the list size, not on position. With an empty list the single row at
        // position 0 is the placeholder; otherwise every position is a data row.
        if (mAppointmentData.size() == 0) return TYPE_EMPTY;
        return TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row so the placeholder can be shown. For example, 0
        // appointments gives a count of 1, and 3 appointments gives 3.
        return mAppointmentData.size() > 0 ? mAppointmentData.size() : 1;
    }

    /**
     * Items are copied into the adapter's own list, so adding to or removing from the caller's
     * list later does not change the rows. The message is set before notifyDataSetChanged so the
     * placeholder's rebind reads the new text.
     */
    public void setData(List<Appointment.AppointmentData> list) {
        if (list.isEmpty())
            message = isConflictAdapter ? "No Conflicted Appointments !!!" : "No Appointments For This Date !!!";
        mAppointmentData.clear();
        mAppointmentData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Inner class so its click handler can reach the adapter's listener and list.
     */
    class AppointmentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_d_appoint_title)
        TextView mTvDAppointTitle;
        @BindView(R.id.tv_d_appoint_p_name)
        TextView mTvDAppointPName;
        @BindView(R.id.tv_d_appoint_book_time)
        TextView mTvDAppointBookTime;
        @BindView(R.id.tv_d_appoint_mobile)
        TextView mTvDAppointMobile;
        @BindView(R.id.ib_d_video_appoint)
        ImageButton mIbDVideoAppoint;
        @BindView(R.id.cb_d_appoint_done)
        CheckedTextView mCbDAppointDone;
        @BindView(R.id.pb_d_appoint_done)
        ProgressBar mPbDAppointDone;
        @BindView(R.id.tv_d_appoint_by)
        TextView mTvDAppointBy;
        @BindView(R.id.ll_d_booked_by)
        LinearLayout mLlDBookedBy;
        @BindView(R.id.tv_d_change_appoint)
        TextView mTvDChangeAppoint;
        @BindView(R.id.tv_d_cancel_appoint)
        TextView mTvDCancelAppoint;
        @BindView(R.id.tv_d_appoint_date)
        TextView mTvDAppointDate;
        @BindView(R.id.ll_d_booked_date)
        LinearLayout mLlDBookedDate;
        @BindView(R.id.tv_d_appoint_done_title)
        TextView mTvDAppointDoneTitle;
        @BindView(R.id.ll_d_appoint_action_view)
        LinearLayout mLlDAppointActionView;

        AppointmentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.tv_d_change_appoint, R.id.tv_d_cancel_appoint,
                R.id.cb_d_appoint_done, R.id.ib_d_video_appoint
        })
        public void onViewClicked(View view) {
            // A holder whose item was removed or is not yet laid out reports NO_POSITION (-1).
            // Returning here keeps get from being called with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Each case passes the item at the holder's current adapter position, not the position
            // it was first bound at, so clicks stay correct after items move.
            switch (view.getId()) {
                case R.id.tv_d_change_appoint:
                    mListener.onChangeAppointment(mAppointmentData.get(getAdapterPosition()),
                            getAdapterPosition());
                    break;
                case R.id.tv_d_cancel_appoint:
                    mListener.onCancelAppointment(mAppointmentData.get(getAdapterPosition()),
                            getAdapterPosition());
                    break;
                case R.id.cb_d_appoint_done:
                    mListener.onClickDoneAppointment(mAppointmentData.get(getAdapterPosition()),
                            getAdapterPosition());
                    break;
                case R.id.ib_d_video_appoint:
                    mListener.onClickVideoAppointment(mAppointmentData.get(getAdapterPosition()),
                            getAdapterPosition());
                    break;
            }
        }


        void bindAppointment(Appointment.AppointmentData appointment) {
            // In the daily view, the done-toggle visibility set in this first pass is overwritten
            // by the time check below unless a date fails to parse.
            if (isConflictAdapter) {
                mLlDBookedDate.setVisibility(View.VISIBLE);
                mTvDAppointDate.setText(appointment.getAppointmentDate());
                mCbDAppointDone.setVisibility(View.GONE);
                mTvDAppointDoneTitle.setVisibility(View.GONE);
            } else {
                mLlDBookedDate.setVisibility(View.GONE);
                mCbDAppointDone.setVisibility(View.VISIBLE);
                mTvDAppointDoneTitle.setVisibility(View.VISIBLE);
            }
            // The video button appears only for a clinic named online, compared without regard to
            // case, and never in the conflict view.
            if (appointment.getClinicName().equalsIgnoreCase("online") &&
                    !isConflictAdapter)
                mIbDVideoAppoint.setVisibility(View.VISIBLE);
            else
                mIbDVideoAppoint.setVisibility(View.GONE);
            try {
                // The time check runs only in the daily view for an appointment dated today; every
                // other case takes the else branch that hides the done toggle. If a parse throws,
                // the visibility set above stays, so a daily row with an unparseable date shows
                // the toggle.
                if (!isConflictAdapter && DateUtils.isToday(Constants.DMY_DATE_FORMAT.parse(appointment.getAppointmentDate()).getTime())) {
                    // Formatting the clock and parsing it back drops whatever part of the current
                    // time FULL_DATE_FORMAT does not print.
                    Date currentTime = Constants.FULL_DATE_FORMAT.parse(Constants.FULL_DATE_FORMAT.format(Calendar.getInstance().getTime()));
                    Date apptTime = Constants.FULL_DMY_DATE_FORMAT.parse
                            (appointment.getAppointmentDate()
                                    .concat(" ")
                                    .concat(appointment.getStartTime()));

                    DateTime current = new DateTime(currentTime);
                    DateTime appt = new DateTime(apptTime);
                    // Example: at 10:00 with a 10:45 start, the gap is 45 minutes and the toggle
                    // is hidden. At 10:20 the gap is 25 minutes and it shows. Once the start time
                    // has passed, currentTime is no longer before apptTime, and it shows too.
                    Duration duration = new Duration(current, appt);
                    // Hide the done toggle while the appointment is still 30 minutes or more away
                    if (currentTime.before(apptTime) &&
                            duration.getStandardMinutes() >= 30) {
                        mCbDAppointDone.setVisibility(View.GONE);
                        mTvDAppointDoneTitle.setVisibility(View.GONE);
                    } else {
                        mCbDAppointDone.setVisibility(View.VISIBLE);
                        mTvDAppointDoneTitle.setVisibility(View.VISIBLE);
                    }
                } else {
                    mCbDAppointDone.setVisibility(View.GONE);
                    mTvDAppointDoneTitle.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A done appointment stays checked and can no longer be toggled, changed or cancelled.
            // These lines run for every row so a recycled view does not keep the previous item's
            // state.
            mCbDAppointDone.setChecked(appointment.isDone());
            mCbDAppointDone.setClickable(!appointment.isDone());
            mTvDChangeAppoint.setEnabled(!appointment.isDone());
            mTvDCancelAppoint.setEnabled(!appointment.isDone());

            mTvDAppointTitle.setText(appointment.getClinicName());
            // When the appointment was booked for someone else, that person's name and mobile are
            // shown, and the booking account's name moves to the booked-by row.
            mTvDAppointPName.setText(appointment.isOther() ? appointment.getOtherName() : appointment.getName());

            if (appointment.isOther()) {
                mLlDBookedBy.setVisibility(View.VISIBLE);
                mTvDAppointBy.setText(appointment.getName());
            } else {
                mLlDBookedBy.setVisibility(View.GONE);
            }
            try {
                // The start time arrives in 24-hour form and is shown in 12-hour form. If parsing
                // fails, it is shown as it came.
                mTvDAppointBookTime.setText(Constants._12HourSDF.format(Constants._24HourSDF.parse(appointment.getStartTime())));
            } catch (ParseException e) {
                mTvDAppointBookTime.setText(appointment.getStartTime());
                Log.e(TAG, "bindAppointment: ", e);
            }
            mTvDAppointMobile.setText(appointment.isOther() ?
                    appointment.getOtherMobile() :
                    appointment.getMobileNumber());


        }
    }

    /**
     * Static because it needs nothing from the adapter; onBindViewHolder passes the message in.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.empty_text)
        TextView mEmptyText;

        EmptyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void showMessage(String msg) {
            mEmptyText.setText(msg);
        }
    }

    /**
     * Each callback receives the clicked item and its adapter position at the time of the click.
     */
    public interface AppointmentListener {
        void onCancelAppointment(Appointment.AppointmentData appointment, int position);

        void onChangeAppointment(Appointment.AppointmentData appointment, int position);

        void onClickAppointment(Appointment.AppointmentData appointment, int position);

        void onClickDoneAppointment(Appointment.AppointmentData appointment, int position);

        void onClickVideoAppointment(Appointment.AppointmentData appointment, int position);
    }

}
