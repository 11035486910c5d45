/*
 * Passes the schedule items and general listeners straight to FlexibleAdapter and keeps a separate
 * public DocScheduleListener, so code holding the adapter can raise add-new events for a clinic
 * and menu events for a schedule entry.
 */
package com.pellenix.app.doctor.adpater;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.pellenix.app.doctor.model.DocSchedule;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class DocScheduleAdapter extends FlexibleAdapter {

    public DocScheduleListener mScheduleListener;
    private static final String TAG = "DocScheduleAdapter";

    public DocScheduleAdapter(@Nullable List items, @Nullable Object listeners, DocScheduleListener scheduleListener) {
        super(items, listeners, true);
        mScheduleListener = scheduleListener;
    }

    public interface DocScheduleListener {
        void onAddNewClick(String clinicName, int clinicId);

        void onMenuClick(int position, DocSchedule docSchedule, TextView menu);

    }

}
