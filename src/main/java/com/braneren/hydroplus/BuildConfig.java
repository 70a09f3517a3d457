package com.braneren.hydroplus;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
