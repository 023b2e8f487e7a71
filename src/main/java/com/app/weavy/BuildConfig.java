package com.app.weavy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.momentful.bemomentful";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 182;
  public static final String VERSION_NAME = "2.2.7";
}
