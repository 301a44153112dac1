package org.holoeverywhere.slider;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
