/*
 * Holds the parsed patient-list reply: a status, a message and a list of PatientData entries, all
 * filled by Gson from the SerializedName keys. Each entry has getters and no setters, so it cannot
 * be changed once built, and it can be passed between screens as a Parcelable. The Parcel
 * constructor and writeToParcel must list the fields in the same order, because a Parcel holds
 * values by position and not by name.
 */
package com.pellenix.app.doctor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of doctor/patientInfo: the doctor's patients.
 */
public class MyPatients {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private List<PatientData> patientData;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the reply has no data key; an empty JSON array gives an empty list.
     */
    public List<PatientData> getPatientData() {
        return patientData;
    }

    /**
     * One patient. Every field but the id is text, as shown; birthDate is yyyy-MM-dd.
     */
    public static class PatientData implements Parcelable {

        /**
         * Rebuilds entries, or arrays of them, from a Parcel through the protected constructor.
         */
        public static final Creator<PatientData> CREATOR = new Creator<PatientData>() {
            @Override
            public PatientData createFromParcel(Parcel in) {
                return new PatientData(in);
            }

            @Override
            public PatientData[] newArray(int size) {
                return new PatientData[size];
            }
        };
        /**
         * The only numeric field; it is 0 when patient_id is missing.
         */
        @SerializedName("patient_id")
        private int patientId;
        @SerializedName("name")
        private String name;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("mobile_number")
        private String mobileNumber;
        @SerializedName("profile_pic")
        private String profilePic;
        /**
         * A value of its own, not worked out from birthDate, so the two can disagree.
         */
        @SerializedName("age")
        private String age;
        @SerializedName("weight")
        private String weight;
        @SerializedName("height")
        private String height;
        @SerializedName("pin_code")
        private String pinCode;
        @SerializedName("gender")
        private String gender;
        /**
         * The JSON key is email, while the field and getter say emailAddress. The SerializedName
         * annotation, not the field name, decides the key, so renaming the field leaves the JSON
         * unchanged.
         */
        @SerializedName("email")
        private String emailAddress;
        @SerializedName("aadhar_number")
        private String aadharNumber;
        @SerializedName("address")
        private String address;
        @SerializedName("country")
        private String country;
        @SerializedName("state")
        private String state;
        @SerializedName("city")
        private String city;
        @SerializedName("birth_date")
        private String birthDate;
        @SerializedName("refer_by")
        private String referBy;

        /**
         * Reads in the order writeToParcel writes.
         */
        protected PatientData(Parcel in) {
            // Reads must follow the writes one for one. For example, if a field were written
            // between age and weight but not read here, weight would receive that field's value
            // and every later field would shift by one.
            patientId = in.readInt();
            name = in.readString();
            firstName = in.readString();
            lastName = in.readString();
            mobileNumber = in.readString();
            profilePic = in.readString();
            age = in.readString();
            weight = in.readString();
            height = in.readString();
            pinCode = in.readString();
            gender = in.readString();
            emailAddress = in.readString();
            aadharNumber = in.readString();
            address = in.readString();
            country = in.readString();
            state = in.readString();
            city = in.readString();
            birthDate = in.readString();
            referBy = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes one int followed by eighteen strings. writeString and readString carry null,
            // so missing values stay null after the round trip.
            dest.writeInt(patientId);
            dest.writeString(name);
            dest.writeString(firstName);
            dest.writeString(lastName);
            dest.writeString(mobileNumber);
            dest.writeString(profilePic);
            dest.writeString(age);
            dest.writeString(weight);
            dest.writeString(height);
            dest.writeString(pinCode);
            dest.writeString(gender);
            dest.writeString(emailAddress);
            dest.writeString(aadharNumber);
            dest.writeString(address);
            dest.writeString(country);
            dest.writeString(state);
            dest.writeString(city);
            dest.writeString(birthDate);
            dest.writeString(referBy);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so this returns 0.
            return 0;
        }

        public int getPatientId() {
            return patientId;
        }

        public String getName() {
            return name;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public String getProfilePic() {
            return profilePic;
        }

        public String getAge() {
            return age;
        }

        public String getWeight() {
            return weight;
        }

        public String getHeight() {
            return height;
        }

        public String getPinCode() {
            return pinCode;
        }

        public String getGender() {
            return gender;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public String getAadharNumber() {
            return aadharNumber;
        }

        public String getAddress() {
            return address;
        }

        public String getCountry() {
            return country;
        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getReferBy() {
            return referBy;
        }
    }
}
