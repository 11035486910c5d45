/*
 * Holds the custom C2D_MESSAGE permission name, built under this build's application id.
 */
package com.pellenix.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.pellenix.app.dr_jane_doe.permission.C2D_MESSAGE";
  }
}
