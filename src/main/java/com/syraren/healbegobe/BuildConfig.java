package com.syraren.healbegobe;

/**
 * Written by hand in the form the Android build generates, with the fields the app reads. The help
 * pages come from the server stand-in on this machine.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syraren.healbegobe";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 563;
  public static final String VERSION_NAME = "2.9.1";
  public static final String HELP_BASE_URL = "http://127.0.0.1:18080/";
}
