package com.braviria.jft;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
