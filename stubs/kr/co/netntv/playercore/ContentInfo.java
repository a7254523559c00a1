// Stand-in for the content renderer's ContentInfo (kr.co.netntv.playercore), a renderer these machines lack.
package kr.co.netntv.playercore;

public class ContentInfo {

	/** 0 landscape, 1 portrait, 2 sensor. */
	public int orientation;
}
