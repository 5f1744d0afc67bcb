package com.igaworks.adbrix.unity.plugin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
