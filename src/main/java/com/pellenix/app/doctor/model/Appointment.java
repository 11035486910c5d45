/*
 * Holds the parsed reply of the appointment-list calls: a status, a message, a clash count and a
 * list of AppointmentData rows. Gson fills the outer class and each row from the keys in the
 * SerializedName annotations. A row can also travel between screens as a Parcelable. writeToParcel
 * writes it, and CREATOR rebuilds it through the Parcel constructor, which must read the fields in
 * the same order.
 */
package com.pellenix.app.doctor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of appointments and conflictAppointment: a day's (or the clashing) appointments and the
 * number of clashes.
 */
public class Appointment {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    /**
     * Stays 0 when the reply has no conflict_count key, since Gson leaves absent fields at their
     * default.
     */
    @SerializedName("conflict_count")
    private int conflictCount;
    @SerializedName("data")
    private List<AppointmentData> appointmentData;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getConflictCount() {
        return conflictCount;
    }

    /**
     * Returns the parsed list field, which is null when the reply has no data key.
     */
    public List<AppointmentData> getAppointmentData() {
        return appointmentData;
    }

    /**
     * One appointment row. Its fields have getters only, so a row cannot be changed after parsing
     * or unparcelling.
     */
    public static class AppointmentData implements Parcelable {

        /**
         * Android uses this to rebuild rows, or arrays of rows, from a Parcel, for example when
         * they are put into an Intent or Bundle.
         */
        public static final Creator<AppointmentData> CREATOR = new Creator<AppointmentData>() {
            @Override
            public AppointmentData createFromParcel(Parcel in) {
                return new AppointmentData(in);
            }

            @Override
            public AppointmentData[] newArray(int size) {
                return new AppointmentData[size];
            }
        };
        @SerializedName("id")
        private int id;
        @SerializedName("patient_id")
        private int patientId;
        /**
         * "online" for a video consult.
         */
        @SerializedName("clinic_name")
        private String clinicName;
        /**
         * dd-MM-yyyy
         */
        @SerializedName("appointment_date")
        private String appointmentDate;
        /**
         * HH:mm
         */
        @SerializedName("start_time")
        private String startTime;
        /**
         * Sent through a Parcel as one byte: 1 for true and 0 for false.
         */
        @SerializedName("done")
        private boolean done;
        /**
         * True when booked for someone else: otherName and otherMobile are that person's.
         */
        @SerializedName("other")
        private boolean other;
        @SerializedName("other_name")
        private String otherName;
        @SerializedName("other_mobile")
        private String otherMobile;
        @SerializedName("name")
        private String name;
        @SerializedName("mobile_number")
        private String mobileNumber;

        /**
         * Reads in the order writeToParcel writes.
         */
        protected AppointmentData(Parcel in) {
            id = in.readInt();
            patientId = in.readInt();
            clinicName = in.readString();
            appointmentDate = in.readString();
            startTime = in.readString();
            // Any nonzero byte reads back as true, which matches the 1 written for true.
            done = in.readByte() != 0;
            other = in.readByte() != 0;
            otherName = in.readString();
            otherMobile = in.readString();
            name = in.readString();
            mobileNumber = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Eleven values go out in a fixed order: two ints, three strings, two boolean bytes,
            // then four strings. A new field must be added at the same position in the Parcel
            // constructor, or every later value is read into the wrong field.
            dest.writeInt(id);
            dest.writeInt(patientId);
            dest.writeString(clinicName);
            dest.writeString(appointmentDate);
            dest.writeString(startTime);
            dest.writeByte((byte) (done ? 1 : 0));
            dest.writeByte((byte) (other ? 1 : 0));
            dest.writeString(otherName);
            dest.writeString(otherMobile);
            dest.writeString(name);
            dest.writeString(mobileNumber);
        }

        /**
         * No file descriptors are written, so this returns 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public int getId() {
            return id;
        }

        public int getPatientId() {
            return patientId;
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

        public boolean isDone() {
            return done;
        }

        public boolean isOther() {
            return other;
        }

        public String getOtherName() {
            return otherName;
        }

        public String getOtherMobile() {
            return otherMobile;
        }

        public String getName() {
            return name;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }
    }
}
