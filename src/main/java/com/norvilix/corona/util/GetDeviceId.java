/*
 * One static lookup through the context's content resolver, returning the setting as stored, with
 * nothing added or trimmed.
 */
package com.norvilix.corona.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id (the secure setting ANDROID_ID), which the DRM video calls hand to the player app.
 */
public class GetDeviceId {

	public static String getDeviceIdFunction(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
