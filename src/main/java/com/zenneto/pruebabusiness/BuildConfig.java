package com.zenneto.pruebabusiness;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenneto.empleados";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "acempleados";
  public static final int VERSION_CODE = 10025;
  public static final String VERSION_NAME = "1.0.25";
  // Field from product flavor: acempleados
  public static final String FLAVOR_DESC = "-Telemedicina AC";
}
