package com.pellenix.app.model;

import com.pellenix.app.doctor.model.SearchPatient;

/**
 * Adds nothing to SearchPatient.Data. It only gives that data a separate type.
 */
public class NewPatientData extends SearchPatient.Data {
}
