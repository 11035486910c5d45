package com.pellenix.app.model;

import android.os.Parcel;

import com.pellenix.app.doctor.model.SearchPatient;

/**
 * SearchPatient.Data under a separate type. It has its own CREATOR, so a parceled copy comes back
 * as a NewPatientData rather than as the inherited SearchPatient.Data.
 */
public class NewPatientData extends SearchPatient.Data {

    public static final Creator<NewPatientData> CREATOR = new Creator<NewPatientData>() {
        @Override
        public NewPatientData createFromParcel(Parcel in) {
            return new NewPatientData(in);
        }

        @Override
        public NewPatientData[] newArray(int size) {
            return new NewPatientData[size];
        }
    };

    public NewPatientData() {
    }

    protected NewPatientData(Parcel in) {
        super(in);
    }
}
