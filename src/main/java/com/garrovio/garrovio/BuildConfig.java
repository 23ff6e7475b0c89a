package com.garrovio.garrovio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
