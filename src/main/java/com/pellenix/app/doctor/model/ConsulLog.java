/*
 * Holds the parsed log reply: Gson fills the status and a list of past consults, each with its
 * date, start time and clinic name, from the SerializedName keys.
 */
package com.pellenix.app.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of appointments/log: a patient's past consults.
 */
public class ConsulLog {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    /**
     * Null when the reply has no data key.
     */
    public List<Data> getData() {
        return data;
    }

    public static class Data {

        @SerializedName("appointment_date")
        private String appointmentDate;
        /**
         * HH:mm
         */
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("clinic_name")
        private String clinicName;

        public String getAppointmentDate() {
            return appointmentDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getClinicName() {
            return clinicName;
        }
    }
}
