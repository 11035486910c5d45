/*
 * Gson reads a slots reply into status, message and SlotData entries, each with an id, a start
 * time and whether it is booked. There is no end time, so the length of a slot is not known here.
 */
package com.pellenix.app.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of slots: the time slots of a clinic on a date.
 */
public class Slot {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no "data" key, since Gson leaves absent fields unset.
     */
    @SerializedName("data")
    private List<SlotData> slotData;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SlotData> getSlotData() {
        return slotData;
    }

    public static class SlotData {

        /**
         * 0 when the JSON omits it.
         */
        @SerializedName("id")
        private int id;
        /**
         * HH:mm
         */
        @SerializedName("start_time")
        private String startTime;
        /**
         * True when the slot is taken.
         */
        @SerializedName("book")
        private boolean book;

        public int getId() {
            return id;
        }

        public String getStartTime() {
            return startTime;
        }

        public boolean isBook() {
            return book;
        }
    }
}
