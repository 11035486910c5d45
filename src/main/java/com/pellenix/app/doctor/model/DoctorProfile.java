/*
 * Holds one user's profile as Gson reads it from JSON and writes it back, each field tied to its
 * key by SerializedName. The user id, role, API token and country code have getters only, so the
 * app can read them but not change them. Every other field has a setter that an edit screen can
 * use before the object is serialized again. Text fields stay null, and display stays false, when
 * their key is missing from the reply.
 */
package com.pellenix.app.doctor.model;

import com.google.gson.annotations.SerializedName;

/**
 * Profile of a doctor (role 1) or an assistant (role 2), as sent by verify and doctor/profile and
 * sent back by the edit-profile calls.
 */
public class DoctorProfile {

    /**
     * Has no setter, and stays 0 when users_id is absent.
     */
    @SerializedName("users_id")
    private int usersId;
    /**
     * No setter; the role is set only when Gson parses a reply.
     */
    @SerializedName("role_id")
    private int roleId;
    /**
     * Comes with the profile and is read through getApiToken; it has no setter.
     */
    @SerializedName("api_token")
    private String apiToken;
    /**
     * A key of its own beside first_name and last_name. Setting one of these leaves the others
     * unchanged, so an edit that changes the name parts must also set name if the two are to
     * match.
     */
    @SerializedName("name")
    private String name;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("mobile_number")
    private String mobileNumber;
    /**
     * Kept apart from mobile_number and read-only here, so editing the mobile number keeps the
     * stored code.
     */
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("profile_pic")
    private String profilePic;
    @SerializedName("medical_registration_number")
    private String medicalRegistrationNumber;
    @SerializedName("email")
    private String email;
    /**
     * dd-MM-yyyy
     */
    @SerializedName("dob")
    private String dob;
    @SerializedName("website")
    private String website;
    /**
     * "male" or "female"
     */
    @SerializedName("gender")
    private String gender;
    @SerializedName("professional_experience")
    private String professionalExperience;
    @SerializedName("professional_awards_achievements")
    private String professionalAwardsAchievements;
    @SerializedName("services_treatments")
    private String servicesTreatments;
    @SerializedName("education")
    private String education;
    @SerializedName("about_me")
    private String aboutMe;
    /**
     * Defaults to false when the key is missing, since Gson leaves absent fields at their default.
     */
    @SerializedName("display")
    private boolean display;

    public int getUsersId() {
        return usersId;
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

    public String getMedicalRegistrationNumber() {
        return medicalRegistrationNumber;
    }

    public void setMedicalRegistrationNumber(String medicalRegistrationNumber) {
        this.medicalRegistrationNumber = medicalRegistrationNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getProfessionalExperience() {
        return professionalExperience;
    }

    public void setProfessionalExperience(String professionalExperience) {
        this.professionalExperience = professionalExperience;
    }

    public String getProfessionalAwardsAchievements() {
        return professionalAwardsAchievements;
    }

    public void setProfessionalAwardsAchievements(String professionalAwardsAchievements) {
        this.professionalAwardsAchievements = professionalAwardsAchievements;
    }

    public String getServicesTreatments() {
        return servicesTreatments;
    }

    public void setServicesTreatments(String servicesTreatments) {
        this.servicesTreatments = servicesTreatments;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
