package com.pellenix.app.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Reply of GET schedules: the doctor's schedules grouped by clinic name. Every group holds at
 * least one item.
 */
public class MySchedule {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("schedules")
    private Map<String, List<DocSchedule>> schedules;

    public int getStatus() {
        return status;
    }

    public Map<String, List<DocSchedule>> getSchedules() {
        return schedules;
    }
}
