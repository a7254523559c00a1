// Stand-in for the content renderer's view (kr.co.netntv.playercore), a renderer these machines lack.
// It renders no content. Messages and links come from the content: whoever plays the content's part
// calls the listeners the viewer registers.
package kr.co.netntv.playercore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MTopLayout extends View {

	public interface OnMessageListener {
		void onMessage(String message);
	}

	public interface OnLaunchAppListener {
		void onLaunchApp(String url);
	}

	public interface OnPageChangedListener {
		void onPageChanged(String pageName);
	}

	public OnMessageListener onMessageListener;
	public OnLaunchAppListener onLaunchAppListener;
	public OnPageChangedListener onPageChangedListener;
	public String contentPath;
	public ContentInfo contentInfo;
	public int orientation;
	public boolean paused;
	public boolean destroyed;
	public int updates;
	boolean objectsChanged;

	public MTopLayout(Context context) {
		super(context);
	}

	public void setOnMessageListener(OnMessageListener listener) {
		onMessageListener = listener;
	}

	public void setOnLaunchAppListener(OnLaunchAppListener listener) {
		onLaunchAppListener = listener;
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		onPageChangedListener = listener;
	}

	public void startContent(String path, boolean isLocal) {
		contentPath = path;
		objectsChanged = true;
	}

	public void setContentInfo(ContentInfo info) {
		contentInfo = info;
		objectsChanged = true;
	}

	public void notifyOrientationChanged(int newOrientation) {
		orientation = newOrientation;
		objectsChanged = true;
	}

	/** Whether the content's objects changed since the last call. */
	public boolean appObjectsChanged() {
		boolean changed = objectsChanged;
		objectsChanged = false;
		return changed;
	}

	public void update() {
		updates++;
	}

	/** Draws the view into capture.png in the book's folder and answers its path, or null. */
	public String screenCapture(boolean wholeView) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		File file = new File(contentPath, "capture.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return null;
		}
		return file.getPath();
	}

	public void stopVideo() {
		VideoManager.playingFullscreen = false;
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public void onDestroy() {
		destroyed = true;
	}
}
