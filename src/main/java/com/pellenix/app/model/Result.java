/*
 * Carries a server reply parsed by Gson: a message and status code plus a total and several ids.
 * Any key missing from the JSON leaves its int at 0 and the message at null.
 */
package com.pellenix.app.model;

import com.google.gson.annotations.SerializedName;

public class Result {


    /**
     * The capitalised field names still map to lower-case JSON keys through SerializedName.
     */
    @SerializedName("message")
    private String Message;
    @SerializedName("status")
    private int Status;
    @SerializedName("total")
    private int total;
    @SerializedName("patient_id")
    private int patientId;
    @SerializedName("slot_id")
    private int slotId;

    /**
     * The otp key is read as an int, not a boolean, so callers compare it with a number.
     */
    @SerializedName("otp")
    private int otpRequired;

    @SerializedName("appointment_id")
    private int appointmentId;




    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getTotal() { return total; }

    public void setTotal(int total) { this.total = total; }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getOtpRequired() {
        return otpRequired;
    }

    public void setOtpRequired(int otpRequired) {
        this.otpRequired = otpRequired;
    }

    public int getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(int appointmentId) {
        this.appointmentId = appointmentId;
    }
}
