package com.wb.goog.starwars.microfighters;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
