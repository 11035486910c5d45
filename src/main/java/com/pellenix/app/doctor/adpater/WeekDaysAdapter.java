/*
 * Lists one WeekDay per row, with a toggle for the day and four toggles for week numbers.
 * onBindViewHolder stores the item in the shared mWeekDay and then calls bindDay, which reads that
 * field, so these two steps must stay in that order. Clicks are passed to IWeekDaysListener with
 * the toggle's checked state and the row position, and the adapter never changes the data itself.
 * getResult returns the same list that was passed to setData.
 */
package com.pellenix.app.doctor.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellenix.app.R;
import com.pellenix.app.doctor.model.WeekDay;

import java.util.ArrayList;
import java.util.List;

public class WeekDaysAdapter extends RecyclerView.Adapter<WeekDaysAdapter.WeekDaysViewHolder> {

    private List<WeekDay> mWeekDayList=new ArrayList<>();
    /**
     * Holds the item for the row being bound and is only meaningful during an onBindViewHolder
     * call.
     */
    private WeekDay mWeekDay;
    private IWeekDaysListener mListener;
    Context context;


    public interface IWeekDaysListener {

        /**
         * isCheck is the toggle's checked state read at click time, and position is the holder's
         * adapter position.
         */
        void onDayClick(boolean isCheck, int position);

        /**
         * nth is the clicked toggle's displayed text.
         */
        void onNumClick(boolean isCheck, int position, String nth);

    }

    public WeekDaysAdapter(Context context, IWeekDaysListener listener) {
        this.context=context;
        this.mListener = listener;
    }

    /**
     * The list is kept by reference, so later changes made through the caller's list show up in
     * getResult and on the next rebind.
     */
    public void setData(List<WeekDay> data) {
        mWeekDayList = data;
        notifyDataSetChanged();
    }

    @Override
    public WeekDaysViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_weekdays, viewGroup, false);
        return new WeekDaysViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WeekDaysViewHolder viewHolder, int i) {
        // Must be set before bindDay, which reads mWeekDay instead of taking a parameter.
        mWeekDay = mWeekDayList.get(i);
        viewHolder.bindDay();
    }

    @Override
    public int getItemCount() {
        return mWeekDayList.size();
    }

    public List<WeekDay> getResult() {
        return mWeekDayList;
    }

    class WeekDaysViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final String TAG = WeekDaysViewHolder.class.getSimpleName();

        @BindView(R.id.tv_title_day)
        CheckedTextView mTvTitleDay;

        @BindView(R.id.ctv_1st)
        CheckedTextView mCtv1st;

        @BindView(R.id.ctv_2nd)
        CheckedTextView mCtv2nd;

        @BindView(R.id.ctv_3rd)
        CheckedTextView mCtv3rd;

        @BindView(R.id.ctv_4th)
        CheckedTextView mCtv4th;

        @BindColor(R.color.kh_black)
        int enable;

        @BindColor(android.R.color.darker_gray)
        int disable;


        WeekDaysViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        void bindDay() {

            mTvTitleDay.setChecked(mWeekDay.isChecked());
            // Shows the first three characters, so "Monday" becomes "Mon"; a day name must have at
            // least three characters.
            mTvTitleDay.setText(mWeekDay.getDay().substring(0, 3));

            // For example, a number-week value containing "1" and "3" checks the first and third
            // toggles, draws them in enable, and leaves the other two unchecked in disable.
            boolean _1st = mWeekDay.getNumberWeek().contains("1");
            boolean _2nd = mWeekDay.getNumberWeek().contains("2");
            boolean _3rd = mWeekDay.getNumberWeek().contains("3");
            boolean _4th = mWeekDay.getNumberWeek().contains("4");

            mCtv1st.setChecked(_1st);
            mCtv2nd.setChecked(_2nd);
            mCtv3rd.setChecked(_3rd);
            mCtv4th.setChecked(_4th);

            mCtv1st.setTextColor(_1st ? enable : disable);
            mCtv2nd.setTextColor(_2nd ? enable : disable);
            mCtv3rd.setTextColor(_3rd ? enable : disable);
            mCtv4th.setTextColor(_4th ? enable : disable);

            // Listeners are set on each bind, and this holder handles all five views through one
            // onClick.
            mTvTitleDay.setOnClickListener(this);
            mCtv1st.setOnClickListener(this);
            mCtv2nd.setOnClickListener(this);
            mCtv3rd.setOnClickListener(this);
            mCtv4th.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            CheckedTextView checkedTextView = (CheckedTextView) view;
            // The title goes to onDayClick, while the four numbered toggles share onNumClick and
            // differ only by their text.
            switch (view.getId()) {
                case R.id.tv_title_day: {
                    mListener.onDayClick(checkedTextView.isChecked(), getAdapterPosition());
                    break;
                }
                case R.id.ctv_1st:
                case R.id.ctv_2nd:
                case R.id.ctv_3rd:
                case R.id.ctv_4th:  {
                    // Nothing in this method toggles the view, so the reported state is whatever
                    // it was when clicked.
                    mListener.onNumClick(checkedTextView.isChecked(),
                            getAdapterPosition(),
                            checkedTextView.getText().toString());
                    break;
                }
            }
        }
    }
}
