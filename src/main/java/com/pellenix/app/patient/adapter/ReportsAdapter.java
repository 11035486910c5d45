/*
 * Feeds a RecyclerView with a patient's image reports, showing either one row per report or a
 * single placeholder row with a message. setData replaces the whole list and refreshes the view.
 * getItemCount and getItemViewType both depend on whether the list is empty, so the placeholder
 * appears exactly when there are no reports. Tapping a report row passes the report and that row's
 * progress bar, progress text and download layout to the listener, which can then show download
 * progress in the row.
 */
package com.pellenix.app.patient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellenix.app.R;
import com.pellenix.app.patient.model.ImageReport;
import com.pellenix.app.utility.Constants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class ReportsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ReportsAdapter";
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_DATA = 1;
    /**
     * setData copies the given elements into this list rather than keeping the caller's list, so
     * later changes to the caller's list reach the adapter only through another setData.
     */
    private List<ImageReport.Reports> mReports = new ArrayList<>();
    private Context mContext;
    private ImageClickListener mListener;
    /**
     * Placeholder text. It starts as the loading message and switches to the no-reports message
     * only when setData receives an empty, non-null list.
     */
    private String message ;

    public ReportsAdapter(Context context, ImageClickListener imageClickListener) {
        mContext = context;
        mListener = imageClickListener;
        message = mContext.getString(R.string.msg_getting_reports);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_DATA) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_p_record_gallery, parent, false);
            return new GalleryViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_DATA) {
            ((GalleryViewHolder) holder).bindReport(mReports.get(position));
        } else {
            ((EmptyViewHolder) holder).bindMessage(message);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mReports.size() == 0) {
            return TYPE_EMPTY;
        }
        return TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one item so the placeholder row can be shown: three reports
        // give three rows, and no reports give one.
        return mReports.size() > 0 ? mReports.size() : 1;
    }

    public void setData(List<ImageReport.Reports> reports) {
        mReports.clear();
        // A null list clears the rows but leaves the message as it was, so before any data arrives
        // the placeholder keeps showing the loading message.
        if(reports != null){
            mReports.addAll(reports);
            if(reports.isEmpty()){
                message = mContext.getString(R.string.empty_reports);
            }
        }
        notifyDataSetChanged();
    }

    public interface ImageClickListener {
        void onReportClick(ImageReport.Reports report, ProgressBar pbDownloadReport, TextView tvProgressText, LinearLayout llDownloadView);
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.empty_text)
        TextView mEmptyText;

        EmptyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindMessage(String message){
            mEmptyText.setText(message);
        }
    }

    /**
     * Not static, because its click handler reads the adapter's list and listener.
     */
    class GalleryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_report_name)
        TextView                                           mTvReportName;
        @BindView(R.id.tv_report_pages)
        TextView                                           mTvReportPages;
        @BindView(R.id.tv_report_size)
        TextView                                           mTvReportSize;
        @BindView(R.id.tv_report_date)
        TextView                                           mTvReportDate;
        @BindView(R.id.tv_progress_text)
        TextView                                           mTvProgressText;
        @BindView(R.id.pb_download_report)
        ProgressBar                                        mPbDownloadReport;
        @BindView(R.id.ll_download_view)
        LinearLayout                                       mLlDownloadView;

        GalleryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the report by adapter position at click time, so the report passed
                    // matches the row as it stands when tapped.
                    mListener.onReportClick(mReports.get(getAdapterPosition()), mPbDownloadReport, mTvProgressText, mLlDownloadView);
                }
            });
        }

        void bindReport(ImageReport.Reports report) {
            mTvReportName.setText(report.getDescription());
            mTvReportSize.setText(report.getReportSize());
            mTvReportPages.setText(report.getReportPage());
try {
    // Parses the created-at string with the shared full date format and shows it as a relative
    // phrase from PrettyTime. A string that does not parse is only logged, and the date view is
    // left unchanged.
    mTvReportDate.setText(new PrettyTime().format(Constants.FULL_DATE_FORMAT.parse(report.getCreatedAt())));
} catch (ParseException e) {
    e.printStackTrace();
}
        }
    }
}
