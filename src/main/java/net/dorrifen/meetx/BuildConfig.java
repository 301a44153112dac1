package net.dorrifen.meetx;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
