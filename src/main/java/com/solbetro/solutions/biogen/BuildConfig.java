package com.solbetro.solutions.biogen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solbetro.solutions.biogen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "denmark";
  public static final String COUNTRY = "denmark";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "2.0.8";
}
