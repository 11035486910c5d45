/*
 * Gson reads the notification reply into status, message and a list of Data. Each Data holds an
 * id, a title, its own text and a creation time, and every member has only a getter.
 */
package com.pellenix.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of {users_id}/notification: the notifications sent to a user, one Data each.
 */
public class MyNotification {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    /**
     * Null when the reply has no "data" key, since Gson leaves absent fields unset.
     */
    @SerializedName("data")
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        @SerializedName("id")
        private int id;
        @SerializedName("title")
        private String title;
        /**
         * The notification's own text, separate from the outer message of the reply.
         */
        @SerializedName("message")
        private String message;
        /**
         * yyyy-MM-dd HH:mm
         */
        @SerializedName("created_at")
        private String createdAt;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
