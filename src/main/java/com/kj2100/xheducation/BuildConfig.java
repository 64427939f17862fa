package com.kj2100.xheducation;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.kj2100.xheducation";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kj2100";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.2.2";
  public static final boolean LOG_DEBUG = false;
}
