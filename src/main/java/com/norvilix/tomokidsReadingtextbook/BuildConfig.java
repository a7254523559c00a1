package com.norvilix.tomokidsReadingtextbook;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
