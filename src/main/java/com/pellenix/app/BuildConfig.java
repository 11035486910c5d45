package com.pellenix.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pellenix.app.dr_jane_doe";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dr_jane";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "v1.7";
  public static final boolean ENABLE_TRIAL = false;
}
