/*
 * Gson model for the staff-info reply, used at two levels: the top-level object fills status,
 * message and data, and each element of data is parsed into this same type, where the person
 * fields are filled instead. A field whose key is absent from a given object keeps its Java
 * default, 0 or null.
 */
package com.pellenix.app.assistance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of doctor/staffInfo and, as the elements of its "data", one assistant each: the same class
 * serves as envelope and item.
 */
public class StaffProfile {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no data key; each element reuses this class's mapping, so its own
     * status, message and data normally stay unset.
     */
    @SerializedName("data")
    private List<StaffProfile> data;

    @SerializedName("users_id")
    private int usersId;
    @SerializedName("name")
    private String name;
    @SerializedName("profile_pic")
    private String profilePic;
    @SerializedName("mobile_number")
    private String mobileNumber;
    @SerializedName("email")
    private String email;
    @SerializedName("gender")
    private String gender;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<StaffProfile> getData() {
        return data;
    }

    public int getUsersId() {
        return usersId;
    }

    public String getName() {
        return name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }
}
