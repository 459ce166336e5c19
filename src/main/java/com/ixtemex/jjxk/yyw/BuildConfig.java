package com.ixtemex.jjxk.yyw;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
