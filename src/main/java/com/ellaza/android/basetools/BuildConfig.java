package com.ellaza.android.basetools;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.ellaza.android.basetools";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String GIT_HASH = "06a54a7";
  public static final long BUILD_TIME = 1620892591316L;
}
