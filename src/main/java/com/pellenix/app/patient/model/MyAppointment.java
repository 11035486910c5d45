/*
 * Gson reads the appointments reply into status, message and a list of MyAppointmentData, and each
 * entry nests an Address for its clinic. Every field is read-only. Boolean flags record who the
 * appointment was for, payment, cancellation and completion, while the date and times stay strings
 * in the formats noted on them.
 */
package com.pellenix.app.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of patientAppointments: the account's appointments, past and upcoming.
 */
public class MyAppointment {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    /**
     * The "data" key maps to this list, which is null when the key is absent.
     */
    @SerializedName("data")
    private List<MyAppointmentData> myAppointmentData;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<MyAppointmentData> getMyAppointmentData() {
        return myAppointmentData;
    }

    /**
     * One appointment; also the "data" of appointments/{id}.
     */
    public static class MyAppointmentData {

        @SerializedName("id")
        private int id;
        /**
         * -1 for an online consult.
         */
        @SerializedName("clinic_id")
        private int clinicId;
        /**
         * The clinic name is also read into address under the same key, and the two copies are
         * filled separately.
         */
        @SerializedName("clinic_name")
        private String clinicName;
        /**
         * yyyy-MM-dd
         */
        @SerializedName("appointment_date")
        private String appointmentDate;
        /**
         * HH:mm
         */
        @SerializedName("start_time")
        private String startTime;
        /**
         * Kept as text like startTime; nothing here parses or checks it against startTime.
         */
        @SerializedName("end_time")
        private String endTime;
        /**
         * Text only, and it is read whatever the canceled flag says.
         */
        @SerializedName("canceled_reason")
        private String canceledReason;
        /**
         * True when booked for a member: otherName is that member, name the account holder.
         */
        @SerializedName("other")
        private boolean other;
        @SerializedName("other_name")
        private String otherName;
        @SerializedName("name")
        private String name;
        @SerializedName("paid")
        private boolean paid;
        /**
         * Read separately from status, and this class does not combine the two flags.
         */
        @SerializedName("canceled")
        private boolean canceled;
        /**
         * True once the appointment is done.
         */
        @SerializedName("status")
        private boolean status;
        /**
         * A nested object that is null when the JSON has no "address".
         */
        @SerializedName("address")
        private Address address;

        public int getId() {
            return id;
        }

        public int getClinicId() {
            return clinicId;
        }

        public String getClinicName() {
            return clinicName;
        }

        public String getAppointmentDate() {
            return appointmentDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getCanceledReason() {
            return canceledReason;
        }

        /**
         * Gson ignores getters, so these get-prefixed boolean accessors have no effect on parsing.
         */
        public boolean getOther() {
            return other;
        }

        public String getOtherName() {
            return otherName;
        }

        public String getName() {
            return name;
        }

        public boolean getPaid() {
            return paid;
        }

        public boolean getCanceled() {
            return canceled;
        }

        /**
         * This is the appointment's boolean "status", not the int status of the whole reply.
         */
        public boolean getStatus() {
            return status;
        }

        public Address getAddress() {
            return address;
        }
    }

    /**
     * The clinic of an appointment.
     */
    public static class Address {

        @SerializedName("clinic_name")
        private String clinicName;
        @SerializedName("address")
        private String address;
        @SerializedName("city")
        private String city;
        @SerializedName("state")
        private String state;
        @SerializedName("country")
        private String country;
        /**
         * The key here is "pincode", unlike the "pin_code" key that DocClinic and PatientProfile
         * read.
         */
        @SerializedName("pincode")
        private String pincode;
        @SerializedName("contact_number")
        private String contactNumber;

        public String getClinicName() {
            return clinicName;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getCountry() {
            return country;
        }

        public String getPincode() {
            return pincode;
        }

        public String getContactNumber() {
            return contactNumber;
        }
    }
}
