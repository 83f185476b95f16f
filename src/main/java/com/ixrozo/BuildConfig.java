package com.ixrozo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
