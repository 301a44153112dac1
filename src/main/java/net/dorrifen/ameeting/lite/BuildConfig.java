package net.dorrifen.ameeting.lite;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
