package com.selmemex.gofit;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
