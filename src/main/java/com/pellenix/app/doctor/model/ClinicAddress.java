/*
 * Carries one clinic's id, name, address parts and phone, read from and written to JSON by Gson
 * under the SerializedName keys. The public constructor builds a clinic in code. The setters let
 * an edit form change every field except the id. The object passes between screens as a Parcelable
 * whose Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.pellenix.app.doctor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A clinic of the doctor: an element of "clinics" and the body of addClinic and updateClinicById.
 * Its JSON keys are the same as DocClinic's. An id of -1 marks a clinic not yet saved.
 */
public class ClinicAddress implements Parcelable {

    public static final Creator<ClinicAddress> CREATOR = new Creator<ClinicAddress>() {
        @Override
        public ClinicAddress createFromParcel(Parcel in) {
            return new ClinicAddress(in);
        }

        @Override
        public ClinicAddress[] newArray(int size) {
            return new ClinicAddress[size];
        }
    };
    /**
     * Has no setter, so a clinic keeps the id it was built, parsed or unparcelled with.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("street")
    private String street;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("country")
    private String country;
    /**
     * Held as text rather than a number, so leading zeros are kept.
     */
    @SerializedName("pin_code")
    private String pinCode;
    @SerializedName("phone")
    private String phone;

    /**
     * Takes every field, including the id, which cannot be changed afterwards.
     */
    public ClinicAddress(int id, String name, String street, String city, String state, String country,
                         String pinCode, String phone) {
        this.id = id;
        this.name = name;
        this.street = street;
        this.city = city;
        this.state = state;
        this.country = country;
        this.pinCode = pinCode;
        this.phone = phone;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected ClinicAddress(Parcel in) {
        // Reads one int, then seven strings.
        id = in.readInt();
        name = in.readString();
        street = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        pinCode = in.readString();
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one int followed by seven strings. Null strings come back as null, and any new
        // field must go at the same place in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(pinCode);
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so this returns 0.
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
