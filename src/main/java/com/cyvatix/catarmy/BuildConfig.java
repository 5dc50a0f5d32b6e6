package com.cyvatix.catarmy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvatix.catarmy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "taptap";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.03";
  public static final String APP_URL = "https://assets.studio.example/CatResApp/DCC_v/index.js";
  public static final String DCC_HEAD = "https://assets.studio.example/CatResApp/DCC_v/AndroidCN/patches_tap_3/head.json";
  public static final String DCC_URL = "https://assets.studio.example/CatResApp/DCC_v/AndroidCN/patches_tap_3";
  public static final String PLATFORM_CHANNEL = "TAPTAP";
}
