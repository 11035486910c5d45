/*
 * Gson reads the vacation reply into status, message and a list of Data. A Data built with its
 * constructor carries only dates and a description, and its id stays 0.
 */
package com.pellenix.app.doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of doctor/getVacation. Its Data is also the body of doctor/addVacation.
 */
public class Vacation {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * There is no setter, so this is set only by Gson when a reply is read.
         */
        @SerializedName("id")
        private int id;
        /**
         * dd-MM-yyyy
         */
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("end_date")
        private String endDate;
        /**
         * The JSON key is "description", while the field and its getter say descriptions.
         */
        @SerializedName("description")
        private String descriptions;

        /**
         * id is not a parameter, so a Data made here keeps id 0.
         */
        public Data(String startDate, String endDate, String description) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.descriptions = description;
        }

        public int getId() {
            return id;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getDescriptions() {
            return descriptions;
        }
    }
}
