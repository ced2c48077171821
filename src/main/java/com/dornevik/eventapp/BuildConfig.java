package com.dornevik.eventapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.dornevik.eventapp.sampleevent";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "EventApp";

  public static final int VERSION_CODE = 43001;

  public static final String VERSION_NAME = "1.1";
}
