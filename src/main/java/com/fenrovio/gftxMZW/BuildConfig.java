package com.fenrovio.gftxMZW;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
