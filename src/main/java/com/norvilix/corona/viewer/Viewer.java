package com.norvilix.corona.viewer;

/**
 * What the viewer leaves for the engine side to read once it closes.
 */
public class Viewer {

	/** Set when the content asks to go on from where the player left it. */
	public static boolean isFromPlayer = false;
}
