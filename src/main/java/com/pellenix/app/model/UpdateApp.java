package com.pellenix.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of app/check-update: status 1 offers an update; a mandatory one cannot be skipped.
 */
public class UpdateApp {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("mandatory")
    private boolean mandatory;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isMandatory() {
        return mandatory;
    }
}
