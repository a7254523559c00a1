/*
 * Builds PLAY intents for the player app and starts them for a result through the activity given
 * at construction. All three calls use the same action. A plain play carries one path, a DRM play
 * adds the device id, and a bunch play carries an ordered path list instead of a single path. The
 * player's answer comes back in that activity's onActivityResult under the request code passed in.
 */
package com.norvilix.angelplayer;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Hands video books to the separate player app, which answers the given activity with
 * onActivityResult for the request code given.
 */
public class AngelPlayerManager {

	public static final String ACTION_PLAY = "com.norvilix.angelplayer.action.PLAY";
	public static final String EXTRA_PATH = "path";
	public static final String EXTRA_PATH_LIST = "path_list";
	public static final String EXTRA_DEVICE_ID = "device_id";

	private Activity mActivity;

	public AngelPlayerManager(Activity activity) {
		mActivity = activity;
	}

	public void startPlayContentForResult(String path, int requestCode) {
		Intent intent = new Intent(ACTION_PLAY);
		intent.putExtra(EXTRA_PATH, path);
		mActivity.startActivityForResult(intent, requestCode);
	}

	public void drmStartPlayContentForResult(String deviceId, String path, int requestCode) {
		Intent intent = new Intent(ACTION_PLAY);
		intent.putExtra(EXTRA_DEVICE_ID, deviceId);
		intent.putExtra(EXTRA_PATH, path);
		mActivity.startActivityForResult(intent, requestCode);
	}

	public void drmStartPlayContentBunchForResult(String deviceId, ArrayList<String> paths, int requestCode) {
		Intent intent = new Intent(ACTION_PLAY);
		intent.putExtra(EXTRA_DEVICE_ID, deviceId);
		intent.putStringArrayListExtra(EXTRA_PATH_LIST, paths);
		mActivity.startActivityForResult(intent, requestCode);
	}
}
