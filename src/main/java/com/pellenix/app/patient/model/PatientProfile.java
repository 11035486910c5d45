/*
 * Gson turns profile JSON into this object. Utils also saves it as JSON in SharedPreferences and
 * rebuilds it from there, so the SerializedName keys decide what survives a restart. The ids,
 * role, token and country code have only getters, while the editable details have setters, so a
 * screen can change a loaded profile and send it back. getGender is the only accessor that alters
 * what it returns.
 */
package com.pellenix.app.patient.model;

import com.google.gson.annotations.SerializedName;

/**
 * Profile of a patient account (role 3), as sent by verify and sent back by patient/editProfile.
 * usersId is the account, patientId the patient record of its owner. Every detail is text;
 * birthDate is yyyy-MM-dd.
 */
public class PatientProfile {

    /**
     * 0 when the JSON omits it; there is no setter, so only Gson sets it.
     */
    @SerializedName("users_id")
    private int usersId;
    @SerializedName("patient_id")
    private int patientId;
    /**
     * Utils chooses which class to rebuild from the role saved beside the profile, not from this
     * field.
     */
    @SerializedName("role_id")
    private int roleId;
    /**
     * Utils.setActiveProfile writes the whole object, this token included, into the app's private
     * preferences.
     */
    @SerializedName("api_token")
    private String apiToken;
    /**
     * There is no setter, so an edited profile keeps the country code it was loaded with.
     */
    @SerializedName("country_code")
    private String countryCode;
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
    @SerializedName("age")
    private String age;
    @SerializedName("weight")
    private String weight;
    @SerializedName("height")
    private String height;
    @SerializedName("gender")
    private String gender;
    @SerializedName("email")
    private String email;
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
    @SerializedName("pin_code")
    private String pinCode;
    @SerializedName("birth_date")
    private String birthDate;
    @SerializedName("refer_by")
    private String referBy;

    public int getUsersId() {
        return usersId;
    }

    public int getPatientId() {
        return patientId;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getName() {
        return name;
    }

    /**
     * name is stored apart from firstName and lastName, and setting one does not update the
     * others.
     */
    public void setName(String name) {
        this.name = name;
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

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Never null: an unset gender reads as "".
     */
    public String getGender() {
        return gender == null ? "" : gender;
    }

    public void setGender(String gender) {
        // Null may be stored here, and getGender still returns "" afterwards.
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAadharNumber() {
        return aadharNumber;
    }

    public void setAadharNumber(String aadharNumber) {
        this.aadharNumber = aadharNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        // Set as free text; nothing here checks its form.
        this.pinCode = pinCode;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getReferBy() {
        return referBy;
    }

    public void setReferBy(String referBy) {
        this.referBy = referBy;
    }
}
