/*
 * Lists a patient's online consultations, one row per item, with no placeholder when the list is
 * empty. setData replaces the adapter's own copy of the rows and redraws all of them.
 * onBindViewHolder formats each row's date and time and decides whether the cancel and start
 * actions appear, and taps on those actions pass the row's data to the listener given at
 * construction.
 */
package com.pellenix.app.patient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Date;
import java.util.List;

public class OnlineConsultAdapter extends RecyclerView.Adapter<OnlineConsultAdapter.OnlineConsultViewHolder> {

    private static final String TAG = "OnlineConsultAdapter";

    private Context mContext;
    private OnlineConsultListener mListener;

    /**
     * Adapter-owned copy filled by setData; getItemCount returns its size, so an empty list shows
     * no rows at all.
     */
    private List<MyAppointment.MyAppointmentData> mOnlineConsults=new ArrayList<>();

    public OnlineConsultAdapter(Context mContext, OnlineConsultListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }

    @Override
    public OnlineConsultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_online_consult, parent, false);
        return new OnlineConsultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnlineConsultViewHolder holder, int position) {
        MyAppointment.MyAppointmentData data = mOnlineConsults.get(position);
        try {

            // The date is parsed with the API format and shown as day-month-year; a parse failure
            // is only logged, and the time lines after it are then skipped too because both sit in
            // the same try.
            Date apiDate = Constants.API_DATE_FORMAT.parse(data.getAppointmentDate());
            holder.mTvPOnlineAppointDate.setText(Constants.DMY_DATE_FORMAT.format(apiDate));

            String ampmTime = Constants._12HourSDF.format(Constants._24HourSDF.parse(data.getStartTime()));
            holder.mTvPOnlineAppointTime.setText(ampmTime);

        } catch (ParseException e) {
            Log.e(TAG, "bindMyAppointment: ", e);
        }

        // For a booking made for someone else the name is the other person's and the booker row is
        // shown; otherwise the self text appears and that row is hidden.
        holder.mTvPOnlineName.setText(data.getOther() ? data.getOtherName() : mContext.getString(R.string.self));
        holder.mLlPBookByOnlineView.setVisibility(data.getOther() ? View.VISIBLE : View.GONE);
        holder.mTvPOnlineBookByName.setText(data.getName());

        // Done or canceled consultations hide both actions; every other row shows both.
        if (data.getStatus() || data.getCanceled()) {
            holder.mTvPOnlineCancel.setVisibility(View.GONE);
            holder.mTvPOnlineStart.setVisibility(View.GONE);
        } else {
            holder.mTvPOnlineCancel.setVisibility(View.VISIBLE);
            holder.mTvPOnlineStart.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public int getItemCount() {
        return mOnlineConsults.size();
    }

    /**
     * Clears before adding, so the adapter holds exactly the given rows; notifyDataSetChanged then
     * rebinds every row.
     */
    public void setData(List<MyAppointment.MyAppointmentData> list) {
        mOnlineConsults.clear();
        mOnlineConsults.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Not static, because clicks read the adapter's listener and row list.
     */
    class OnlineConsultViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_p_card_title)
        TextView mTvPCardTitle;

        @BindView(R.id.tv_p_online_name)
        TextView mTvPOnlineName;

        @BindView(R.id.tv_p_online_appoint_date)
        TextView mTvPOnlineAppointDate;

        @BindView(R.id.tv_p_online_appoint_time)
        TextView mTvPOnlineAppointTime;

        @BindView(R.id.tv_p_online_book_by_name)
        TextView mTvPOnlineBookByName;

        @BindView(R.id.ll_p_book_by_online_view)
        LinearLayout mLlPBookByOnlineView;

        @BindView(R.id.tv_p_online_cancel)
        TextView mTvPOnlineCancel;

        @BindView(R.id.tv_p_online_start)
        TextView mTvPOnlineStart;

        @BindView(R.id.ll_p_online_action_view)
        LinearLayout mLlPOnlineActionView;

        OnlineConsultViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.tv_p_online_cancel, R.id.tv_p_online_start})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.tv_p_online_cancel:
                    // The row is looked up by its current adapter position at tap time.
                    mListener.onCancelClick(mOnlineConsults.get(getAdapterPosition()));
                    break;
                case R.id.tv_p_online_start:
                    mListener.onStartClick(mOnlineConsults.get(getAdapterPosition()));
                    break;
            }
        }
    }

    public interface OnlineConsultListener {

        void onCancelClick(MyAppointment.MyAppointmentData data);

        void onStartClick(MyAppointment.MyAppointmentData data);
    }
}
