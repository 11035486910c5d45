/*
 * Declares an empty model type with no fields or behaviour.
 */
package com.pellenix.app.patient.model;

public class Address {
}
