/*
 * Gson maps the search reply onto status, message and a list of Data. Each Data is Parcelable, so
 * it can travel between screens inside an Intent or Bundle, and its setters let a Data also be
 * filled by hand before it is sent. The Parcel constructor and writeToParcel must stay in step
 * field for field, and Android rebuilds instances through CREATOR.
 */
package com.pellenix.app.doctor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of doctor/searchPatient. Its Data is also the patient handed to booking and, as
 * NewPatientData, the body of addPatient.
 */
public class SearchPatient {

    /**
     * Gson leaves an absent int at 0, so a reply without "status" reads as 0.
     */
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

    /**
     * Null when the reply has no "data" key, because Gson leaves missing fields unset.
     */
    public List<Data> getData() {
        return data;
    }

    /**
     * Gson fills these fields by reflection through their SerializedName keys, without calling the
     * setters.
     */
    public static class Data implements Parcelable {

        /**
         * Android's Parcelable contract looks up this static field to rebuild a Data from a
         * Parcel; newArray only sizes an empty array.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
        /**
         * The user who books: the doctor, or the patient account adding a member.
         */
        @SerializedName("users_id")
        private int userId;
        @SerializedName("role_id")
        private int roleId;
        /**
         * 0 when the JSON omits it, like every int field here.
         */
        @SerializedName("patient_id")
        private int patientId;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("name")
        private String name;
        @SerializedName("mobile_number")
        private String mobileNumber;
        @SerializedName("country_code")
        private String countryCode;

        /**
         * No-argument constructor for building a Data with the setters; the fields start as 0 and
         * null.
         */
        public Data() {
        }

        /**
         * Reads in the order writeToParcel writes.
         */
        protected Data(Parcel in) {
            userId = in.readInt();
            roleId = in.readInt();
            patientId = in.readInt();
            firstName = in.readString();
            lastName = in.readString();
            name = in.readString();
            mobileNumber = in.readString();
            countryCode = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is three ints, then five strings. Any new field must go at the same
            // position here and in the Parcel constructor, or every later field is read shifted by
            // one.
            dest.writeInt(userId);
            dest.writeInt(roleId);
            dest.writeInt(patientId);
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(name);
            dest.writeString(mobileNumber);
            dest.writeString(countryCode);
        }

        @Override
        public int describeContents() {
            // 0 because none of the fields is a file descriptor.
            return 0;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        /**
         * roleId can be set but has no getter, so it leaves this class only through Gson or the
         * Parcel.
         */
        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public int getPatientId() {
            return patientId;
        }

        public void setPatientId(int patientId) {
            this.patientId = patientId;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }
    }
}
