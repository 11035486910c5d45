/*
 * Gson reads the reports reply into two lists of Reports, one for each uploader, next to status
 * and message. Every field of a Reports is text, including its size, page and date, and nothing
 * here parses those values.
 */
package com.pellenix.app.patient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of patient/getReports: a patient's reports, split by who uploaded them.
 */
public class ImageReport {

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    /**
     * Null if the reply lacks this key, so code that walks the list must check it first.
     */
    @SerializedName("reports_by_patient")
    private List<Reports> reportsByPatient;
    /**
     * This list is read independently of reportsByPatient, and either one can be null on its own.
     */
    @SerializedName("reports_by_doctor")
    private List<Reports> reportsByDoctor;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Reports> getReportsByPatient() {
        return reportsByPatient;
    }

    public List<Reports> getReportsByDoctor() {
        return reportsByDoctor;
    }

    public static class Reports {

        @SerializedName("description")
        private String description;
        /**
         * Shown as it comes, e.g. "1.2 MB".
         */
        @SerializedName("report_size")
        private String reportSize;
        /**
         * Text as sent; nothing here turns it into a number.
         */
        @SerializedName("report_page")
        private String reportPage;
        /**
         * yyyy-MM-dd HH:mm
         */
        @SerializedName("created_at")
        private String createdAt;
        /**
         * Absolute URL of the file.
         */
        @SerializedName("upload_path")
        private String uploadPath;

        public String getDescription() {
            return description;
        }

        public String getReportSize() {
            return reportSize;
        }

        public String getReportPage() {
            return reportPage;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUploadPath() {
            return uploadPath;
        }
    }
}
