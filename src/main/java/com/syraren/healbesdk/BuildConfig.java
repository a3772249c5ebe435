package com.syraren.healbesdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.syraren.healbesdk";
  public static final String BUILD_TYPE = "release";
  public static final String ENDPOINT = "http://127.0.0.1:18080/";
  public static final String WEIGHT_ENDPOINT = "http://127.0.0.1:18080/";
  public static final int SYNC_GROUP_SIZE = 5;
  public static final boolean LOG_ENABLED = false;
}
