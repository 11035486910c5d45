/*
 * Gson model of a message that carries Android push data under "pn_gcm", iOS push data under
 * "pn_apns" and a plain message under "json_data". The Android and iOS getters create an empty
 * part when none is set, so callers can chain down to Data or Aps and set fields without null
 * checks. The plain-message getter does not do this and may return null. Data and Aps hold the
 * same four fields under the same JSON names. PubNubManager tells this shape apart from a bare
 * PubNubMessage by the top-level "pn_gcm" key.
 */
package com.pellenix.app.pubnub;

import com.google.gson.annotations.SerializedName;

/**
 * POJO class for pubnub payload
 * {@link #mPNAndroidPayload} carries the Android push data
 * {@link #mPNApplePayload} carries the iOS push data
 * {@link #mPubNubMessagePayload} carries the message for subscribers
 */
public class PNPayload {
    /**
     * These JSON keys are the wire contract; PubNubManager.message looks for "pn_gcm" by name, so
     * renaming it changes how incoming messages are routed.
     */
    @SerializedName("pn_gcm")
    private PNAndroidPayload mPNAndroidPayload;

    @SerializedName("pn_apns")
    private PNApplePayload mPNApplePayload;

    @SerializedName("json_data")
    private PubNubMessage mPubNubMessagePayload;

    public PNApplePayload getPNApplePayload() {
        // A getter call changes the payload: by default Gson skips null fields, so "pn_apns" is
        // left out until this getter or the setter puts an object here, and after that it
        // serializes at least as an empty object.
        if (mPNApplePayload == null)
            mPNApplePayload = new PNApplePayload();
        return mPNApplePayload;
    }

    public void setPNApplePayload(PNApplePayload PNApplePayload) {
        mPNApplePayload = PNApplePayload;
    }

    public PNAndroidPayload getPNAndroidPayload() {
        if (mPNAndroidPayload == null)
            mPNAndroidPayload = new PNAndroidPayload();
        return mPNAndroidPayload;
    }

    public void setPNAndroidPayload(PNAndroidPayload PNAndroidPayload) {
        mPNAndroidPayload = PNAndroidPayload;
    }

    /**
     * No lazy creation here, unlike the other two parts: an unset "json_data" comes back as null.
     */
    public PubNubMessage getPubNubMessagePayload() {
        return mPubNubMessagePayload;
    }

    public void setPubNubMessagePayload(PubNubMessage pubNubMessagePayload) {
        mPubNubMessagePayload = pubNubMessagePayload;
    }

    /**
     * Wraps the iOS "aps" object.
     */
    public static class PNApplePayload {

        @SerializedName("aps")
        private Aps aps;

        public Aps getAps() {
            if (aps == null) {
                aps = new Aps();
            }
            return aps;
        }

        public void setAps(Aps aps) {
            this.aps = aps;
        }

        public static class Aps {

            /**
             * Kept as a String, and the getter named isDoctor returns that String rather than a
             * boolean.
             */
            @SerializedName("isDoctor")
            private String isDoctor;

            /**
             * "call_payload" nests a complete PubNubMessage inside the push data.
             */
            @SerializedName("call_payload")
            private PubNubMessage mPubNubMessage;

            @SerializedName("push_message")
            private String message;

            @SerializedName("type")
            private String type;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String isDoctor() {
                return isDoctor;
            }

            public void setDoctor(String doctor) {
                isDoctor = doctor;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public PubNubMessage getPubNubMessage() {
                return mPubNubMessage;
            }

            public void setPubNubMessage(PubNubMessage pubNubMessage) {
                mPubNubMessage = pubNubMessage;
            }
        }
    }

    public static class PNAndroidPayload {
        @SerializedName("data")
        private Data data;

        /**
         * PubNubManager.message depends on this lazy creation: for an incoming "pn_gcm" object
         * with no "data", it gets an empty Data and notifies observers with a null PubNubMessage
         * instead of throwing.
         */
        public Data getData() {
            if (data == null) {
                data = new Data();
            }
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * Mirrors Aps field for field under the same JSON names.
         */
        public static class Data {

            @SerializedName("isDoctor")
            private String isDoctor;

            @SerializedName("call_payload")
            private PubNubMessage mPubNubMessage;

            @SerializedName("push_message")
            private String message;

            @SerializedName("type")
            private String type;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String isDoctor() {
                return isDoctor;
            }

            public void setDoctor(String doctor) {
                isDoctor = doctor;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public PubNubMessage getPubNubMessage() {
                return mPubNubMessage;
            }

            public void setPubNubMessage(PubNubMessage pubNubMessage) {
                mPubNubMessage = pubNubMessage;
            }
        }
    }
}
