package com.belmetor.blueHealth.ui;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
