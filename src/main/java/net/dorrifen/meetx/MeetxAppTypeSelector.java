/*
 * Declares a single boolean query telling whether the full version is active.
 */
package net.dorrifen.meetx;

public interface MeetxAppTypeSelector {
	public boolean isFullVersion();
}
