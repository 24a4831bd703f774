package com.tw.misaza.league.legend.brave.an.unlock;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
