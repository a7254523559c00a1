/*
 * A lazily created singleton, and getInstance is synchronized so two threads cannot each create
 * one. isPaused is a public field that callers may set directly; resume only clears it and logs
 * under the tag Log.
 */
package com.norvilix.corona.download;

/**
 * The app's book downloads, one manager a process. The downloads and their pausing run on the
 * engine side; this holds whether they are paused, and the viewer resumes them as it closes.
 */
public class CoronaDownloadManager {

	private static CoronaDownloadManager instance;

	public boolean isPaused = false;

	public static synchronized CoronaDownloadManager getInstance() {
		if (instance == null) {
			instance = new CoronaDownloadManager();
		}
		return instance;
	}

	public void resume() {
		isPaused = false;
		com.norvilix.common.Log.info("Log", "[CoronaDownloadManager] resume");
	}
}
