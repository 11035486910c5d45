/*
 * Holds app settings parsed from JSON by Gson: payment and base URLs, publish and subscribe keys
 * for messaging, the agora_key value, and three feature flags for appointments, patient reports
 * and video consultation. Each field has @Expose, so it is still read when Gson is set to skip
 * fields without that annotation.
 */
package com.pellenix.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class AppConfig {


    @SerializedName("payment_url")
    @Expose
    private String mPaymentUrl;
    @Expose
    @SerializedName("base_url")
    private String mBaseUrl;
    @Expose
    @SerializedName("pubnub_publish_key")
    private String mPubnubPublishKey;
    @Expose
    @SerializedName("pubnub_subscribe_key")
    private String mPubnubSubscribeKey;

    /**
     * A flag absent from the JSON stays false, so that feature reads as off.
     */
    @Expose
    @SerializedName("f_appointment")
    private boolean mFeatureAppointment;

    @Expose
    @SerializedName("f_patient_report")
    private boolean mFeatureReport;

    @Expose
    @SerializedName("f_video_consult")
    private boolean mFeatureVideoConsult;

    /**
     * This class gives it only a getter, so its value comes from parsing.
     */
    @Expose
    @SerializedName("agora_key")
    private String mAgoraKey;

    public String getAgoraKey() {
        return mAgoraKey;
    }

    public String getPaymentUrl() {
        return mPaymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        mPaymentUrl = paymentUrl;
    }

    /**
     * Prints all eight fields, the keys included.
     */
    @Override
    public String toString() {
        return "AppConfig{" +
                "mPaymentUrl='" + mPaymentUrl + '\'' +
                ", mBaseUrl='" + mBaseUrl + '\'' +
                ", mPubnubPublishKey='" + mPubnubPublishKey + '\'' +
                ", mPubnubSubscribeKey='" + mPubnubSubscribeKey + '\'' +
                ", mFeatureAppointment=" + mFeatureAppointment +
                ", mFeatureReport=" + mFeatureReport +
                ", mFeatureVideoConsult=" + mFeatureVideoConsult +
                ", mAgoraKey='" + mAgoraKey + '\'' +
                '}';
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public String getPubnubPublishKey() {
        return mPubnubPublishKey;
    }

    public void setPubnubPublishKey(String pubnubPublishKey) {
        mPubnubPublishKey = pubnubPublishKey;
    }

    public String getPubnubSubscribeKey() {
        return mPubnubSubscribeKey;
    }

    public void setPubnubSubscribeKey(String pubnubSubscribeKey) {
        mPubnubSubscribeKey = pubnubSubscribeKey;
    }

    /**
     * The three flags have getters and no setters in this class.
     */
    public boolean isFeatureAppointment() {
        return mFeatureAppointment;
    }

    public boolean isFeatureReport() {
        return mFeatureReport;
    }

    public boolean isFeatureVideoConsult() {
        return mFeatureVideoConsult;
    }
}
