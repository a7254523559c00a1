/*
 * Builds expansion-file names and checks whether such a file is present at an expected size. For
 * example, the main file at version 12 of package p is named main.12.p.obb.
 */
package com.norvilix.corona.viewer;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Android's expansion files: <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb,
 * or patch. for the other one.
 */
public class ExpansionHelper {

	public static final String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;

	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/**
	 * Gives true only on an exact length match; a file of another size is deleted when asked and
	 * false is returned, and a missing file also gives false.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(Environment.getExternalStorageDirectory() + EXP_PATH + c.getPackageName(), fileName);
		if (file.exists()) {
			if (file.length() == fileSize) {
				return true;
			}
			if (deleteFileOnMismatch) {
				file.delete();
			}
		}
		return false;
	}
}
