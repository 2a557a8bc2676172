package com.zaltevel.ctcounselor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
