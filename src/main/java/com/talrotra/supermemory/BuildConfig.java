package com.talrotra.supermemory;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
