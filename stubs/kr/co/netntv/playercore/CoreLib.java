// Stand-in for the content renderer's library (kr.co.netntv.playercore), a renderer these machines lack.
// It reads no document: a document that can be opened loads, and the content's orientation is the one
// that whoever plays the content's part sets in `orientation`.
package kr.co.netntv.playercore;

import java.io.FileInputStream;
import java.io.IOException;

public class CoreLib {

	public static int orientation = 0;
	public static boolean initialized;
	public static String loadedPath;
	public static String photoFileName;

	public static void init() {
		initialized = true;
	}

	public static void uninit() {
		initialized = false;
		loadedPath = null;
	}

	public static String loadContent(String path, int width, int height, String remoteServer) {
		try {
			new FileInputStream(path).close();
		} catch (IOException e) {
			return "Could not open file: " + e.getMessage();
		}
		loadedPath = path;
		return "NO_ERROR";
	}

	public static void getContentInfo(ContentInfo info) {
		info.orientation = orientation;
	}

	public static void photoSetFileName(String fileName) {
		photoFileName = fileName;
	}
}
