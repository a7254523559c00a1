/*
 * Offers only info level; tag and message pass through unchanged.
 */
package com.norvilix.common;

/**
 * The app's log line, at info level on Android's log.
 */
public class Log {

	public static void info(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
