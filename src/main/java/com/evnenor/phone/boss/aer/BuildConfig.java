package com.evnenor.phone.boss.aer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
