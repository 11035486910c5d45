/*
 * Lists a patient's consultations as rows of date, time and place. When the list is empty, it
 * shows one placeholder row saying nothing has been consulted. setData replaces the list and
 * redraws everything. getItemViewType chooses between the two row types only by whether the list
 * is empty, and onBindViewHolder casts the holder to match. Rows have no click handling.
 */
package com.pellenix.app.doctor.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellenix.app.R;
import com.pellenix.app.doctor.model.ConsulLog;
import com.pellenix.app.utility.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class PatientConsultLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_EMPTY = 0;
    private final static int TYPE_DATA = 1;

    private static final String TAG = AppointmentAdapter.class.getSimpleName();

    private List<ConsulLog.Data> mConsultData = new ArrayList<>();
    private Context mContext;

    public PatientConsultLogAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_DATA) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_consult_log, parent, false);
            return new AppointmentViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_DATA)
            ((AppointmentViewHolder) holder).bindConsultLog(mConsultData.get(position));
        else
            ((EmptyViewHolder) holder).showNotConsulted();
    }

    @Override
    public int getItemViewType(int position) {
        if (mConsultData.size() == 0) return TYPE_EMPTY;
        return TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        // An empty list still gives one row: the placeholder at position 0.
        return mConsultData.size() > 0 ? mConsultData.size() : 1;
    }

    /**
     * Copies the items into the adapter's own list, so adding to or removing from the caller's
     * list afterwards does not change the rows.
     */
    public void setData(List<ConsulLog.Data> list) {
        mConsultData.clear();
        mConsultData.addAll(list);
        notifyDataSetChanged();
    }

    class AppointmentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_d_consult_date)
        TextView mTvDConsultDate;
        @BindView(R.id.tv_d_consult_time)
        TextView mTvDConsultTime;
        @BindView(R.id.tv_d_consult_place)
        TextView mTvDConsultPlace;

        AppointmentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The date and clinic name are shown as received; only the start time is reformatted.
         */
        void bindConsultLog(ConsulLog.Data data) {
            mTvDConsultDate.setText(data.getAppointmentDate());
            try {
                // The start time arrives in 24-hour form and is shown in 12-hour form. If parsing
                // fails, it is shown as it came.
                mTvDConsultTime.setText(Constants._12HourSDF.format(Constants._24HourSDF.parse(data.getStartTime())));
            } catch (ParseException e) {
                mTvDConsultTime.setText(data.getStartTime());
                e.printStackTrace();
            }
            mTvDConsultPlace.setText(data.getClinicName());
        }
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.empty_text)
        TextView mEmptyText;

        EmptyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Unlike the appointment list, the placeholder text is fixed here rather than passed in.
         */
        void showNotConsulted() {
            mEmptyText.setText("Not Consulted Yet !!!");
        }
    }

}
