/*
 * Fixed build constants for the release variant; with DEBUG false, any code gated on it stays off.
 */
package com.ellaza.violation;

public final class ViolationConfig {

  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.ellaza.violation";
  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 1;
}
