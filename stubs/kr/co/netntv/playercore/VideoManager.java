// Stand-in for the content renderer's video manager (kr.co.netntv.playercore), a renderer these machines
// lack. Whoever plays the content's part starts a full-screen video by setting `playingFullscreen`.
package kr.co.netntv.playercore;

/**
 * Answers the full-screen query only from one static field, shared by every caller.
 */
public class VideoManager {

	public static boolean playingFullscreen;

	public static boolean isPlayingFullscreenVideo() {
		return playingFullscreen;
	}
}
