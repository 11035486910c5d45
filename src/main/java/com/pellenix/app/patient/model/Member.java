/*
 * Gson reads the member list into status, message and Data entries that hold an id and names.
 * Data.toString joins the two names, so an adapter that shows items as strings displays "First
 * Last".
 */
package com.pellenix.app.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of users/{users_id}/patients: the members an account books for.
 */
public class Member {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no "data" key.
     */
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

        @SerializedName("patient_id")
        private int patientId;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;

        public int getPatientId() {
            return patientId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        /**
         * The member spinner shows this text.
         */
        @Override
        public String toString() {
            // Plain concatenation, so a missing name prints as "null". For example, first name "A"
            // with no last name gives "A null".
            return firstName + " " + lastName;
        }
    }
}
