/*
 * Shows a patient's appointments in a list, or one placeholder row when there are none. setData
 * replaces the adapter's own copy of the rows. getItemCount and getItemViewType both test that
 * copy for emptiness, which decides whether onCreateViewHolder inflates appointment rows or the
 * empty layout and which holder onBindViewHolder casts to. Appointment rows fill their views in
 * bindData, and taps on cancel or the clinic info icon pass the row's data to the listener given
 * at construction.
 */
package com.pellenix.app.patient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellenix.app.R;
import com.pellenix.app.patient.model.MyAppointment;
import com.pellenix.app.utility.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "MyAppointmentAdapter";
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_DATA = 1;

    private Context mContext;
    private MyAppointmentListener mListener;

    /**
     * Adapter-owned copy filled by setData; its emptiness alone switches the adapter between
     * placeholder and data modes.
     */
    private List<MyAppointment.MyAppointmentData> mMyAppointmentData = new ArrayList<>();

    public MyAppointmentAdapter(Context mContext, MyAppointmentListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATA) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_appointment, parent, false);
            return new MyAppointmentViewHolder(view);
        }
        View empty_view = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, parent, false);
        return new EmptyViewHolder(empty_view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because the view type here and the holder made in onCreateViewHolder come
        // from the same emptiness test, and setData rebinds every row whenever that test can
        // change.
        if (getItemViewType(position) == TYPE_DATA) {
            ((MyAppointmentViewHolder) viewHolder).bindData(mMyAppointmentData.get(position));
        } else {
            ((EmptyViewHolder) viewHolder).showEmptyText();
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (mMyAppointmentData.size() == 0) {
            return TYPE_EMPTY;
        }
        return TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        // one extra row for the empty view when there is no data
        return mMyAppointmentData.size() > 0 ? mMyAppointmentData.size() : 1;
    }

    /**
     * Clears before adding, so three appointments followed by setData with an empty list leave one
     * placeholder row; notifyDataSetChanged then rebinds every row.
     */
    public void setData(List<MyAppointment.MyAppointmentData> list) {
        mMyAppointmentData.clear();
        mMyAppointmentData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Not static, because binding and clicks read the adapter's context, listener and row list.
     */
    class MyAppointmentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_p_my_appoint_name)
        TextView mTvPMyAppointName;

        @BindView(R.id.tv_p_my_appoint_date)
        TextView mTvDMyAppointDate;

        @BindView(R.id.tv_p_my_appoint_time)
        TextView mTvDMyAppointTime;

        @BindView(R.id.tv_p_my_appoint_done)
        TextView mTvDMyAppointDone;

        @BindView(R.id.tv_p_other_name)
        TextView mTvPOtherName;

        @BindView(R.id.ll_p_other_view)
        LinearLayout mLlPOtherView;

        @BindView(R.id.tv_p_book_by_name)
        TextView mTvPBookByName;

        @BindView(R.id.ll_p_book_by_view)
        LinearLayout mLlPBookByView;

        @BindView(R.id.tv_p_cancel_appoint)
        TextView mTvPCancelAppoint;

        @BindView(R.id.iv_p_appoint_clinic_info)
        ImageView mIvPAppointClinicInfo;

        @BindView(R.id.tv_p_my_appoint_payment_status)
        TextView mTvPMyAppointPaymentStatus;

        @BindView(R.id.ll_p_payment_view)
        LinearLayout mLlPPaymentView;


        MyAppointmentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.tv_p_cancel_appoint, R.id.iv_p_appoint_clinic_info})
        public void onViewClicked(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed or the
            // data has changed and not yet been laid out; reading the list at -1 would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (view.getId()) {
                case R.id.tv_p_cancel_appoint:
                    mListener.onCancelAppointment(mMyAppointmentData.get(getAdapterPosition()), getAdapterPosition());
                    break;
                case R.id.iv_p_appoint_clinic_info:
                    mListener.onInfoClick(mMyAppointmentData.get(getAdapterPosition()));
                    break;
            }
        }

        /**
         * Rows with clinic id -1 hide the clinic info icon and show the payment status instead;
         * any other id shows the icon and hides the payment view.
         */
        void bindData(MyAppointment.MyAppointmentData data) {
            try {
                mIvPAppointClinicInfo.setVisibility(data.getClinicId() == -1 ? View.GONE : View.VISIBLE);
                mLlPPaymentView.setVisibility(data.getClinicId() == -1 ? View.VISIBLE : View.GONE);
                mTvPMyAppointPaymentStatus.setText(data.getPaid() ? mContext.getString(R.string.paid) : mContext.getString(R.string.not_paid));
                mTvPMyAppointName.setText(data.getClinicName());
                // The raw API date is shown first, so it stays visible if the parse below throws
                // and the formatted date never replaces it.
                mTvDMyAppointDate.setText(data.getAppointmentDate());

                Date apiDate = Constants.API_DATE_FORMAT.parse(data.getAppointmentDate());
                mTvDMyAppointDate.setText(Constants.DMY_DATE_FORMAT.format(apiDate));

                String ampmTime = Constants._12HourSDF.format(Constants._24HourSDF.parse(data.getStartTime()));
                mTvDMyAppointTime.setText(ampmTime);
            } catch (ParseException e) {
                Log.e(TAG, "bindMyAppointment: ", e);
            }

            // A canceled row shows the cancel format filled with its reason, or with the no-reason
            // text when the reason is null; otherwise status true gives done and false gives
            // pending.
            mTvDMyAppointDone.setText(data.getCanceled() ? String.format(mContext.getString(R.string.cancel_format), (data.getCanceledReason() != null ? data.getCanceledReason() : mContext.getString(R.string.no_reason))) : (data.getStatus() ? mContext.getString(R.string.done) : mContext.getString(R.string.pending)));
            // Bookings for someone else show that person's name and the booker row; own bookings
            // show the self text and hide that row.
            mTvPOtherName.setText(data.getOther() ? data.getOtherName() : mContext.getString(R.string.self));
            mLlPBookByView.setVisibility(data.getOther() ? View.VISIBLE : View.GONE);
            mTvPBookByName.setText(data.getName());

            // Done or canceled appointments never offer cancel; only pending ones go on to the
            // start-time check.
            if (data.getStatus() || data.getCanceled()) {
                mTvPCancelAppoint.setVisibility(View.GONE);
            } else {
                try {
                    // cancelling is only offered for appointments that have not started yet
                    Date cDate = Calendar.getInstance().getTime();
                    // Date and start time are joined with a space and parsed together, so
                    // FULL_DATE_FORMAT must match the API date and time formats laid end to end.
                    Date appointDate = Constants.FULL_DATE_FORMAT.parse(data.getAppointmentDate().concat(" ").concat(data.getStartTime()));

                    if (appointDate.before(cDate))
                        mTvPCancelAppoint.setVisibility(View.GONE);
                    else
                        mTvPCancelAppoint.setVisibility(View.VISIBLE);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.empty_text)
        TextView mEmptyText;

        EmptyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void showEmptyText() {
            mEmptyText.setText(R.string.empty_appointments);
        }
    }

    public interface MyAppointmentListener {

        void onClickAppointment();

        /**
         * position is the adapter position at the moment of the tap.
         */
        void onCancelAppointment(MyAppointment.MyAppointmentData data, int position);

        void onInfoClick(MyAppointment.MyAppointmentData data);
    }
}
