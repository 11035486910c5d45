/*
 * Gson fills a read-only clinic with a numeric id and its name, postal fields and phone, all kept
 * as text.
 */
package com.pellenix.app.patient.model;

import com.google.gson.annotations.SerializedName;

/**
 * A clinic as the patient side reads it from "clinics"; same JSON keys as ClinicAddress.
 */
public class DocClinic {

    /**
     * 0 when the JSON has no "id".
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
     * Kept as a String, so it is shown exactly as sent, leading zeros included.
     */
    @SerializedName("pin_code")
    private String pinCode;
    @SerializedName("phone")
    private String phone;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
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

    public String getPinCode() {
        return pinCode;
    }

    public String getPhone() {
        return phone;
    }
}
