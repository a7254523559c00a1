/*
 * Robolectric tests of Player4UxActivity that check each job through what the viewer leaves
 * visible: the MTopLayout in main_frame, the static fields of CoreLib, VideoManager and Viewer,
 * toasts, dialogs and started activities. Setup first creates an engine CoronaActivity, whose
 * files folder holds .norvilix. Helper methods write books there as folders or zips before open()
 * starts the viewer by book name. AsyncTasks go to a paused executor, so an unpack runs only when
 * settle() drains it together with the main looper. Static fields keep their values from test to
 * test, so the teardown puts them back.
 */
package com.norvilix.corona.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ansca.corona.CoronaActivity;
import com.norvilix.angelplayer.AngelPlayerManager;
import com.norvilix.corona.download.CoronaDownloadManager;
import com.norvilix.tomokidsReadingtextbook.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kr.co.netntv.playercore.CoreLib;
import kr.co.netntv.playercore.MTopLayout;
import kr.co.netntv.playercore.VideoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Player4UxActivityTest {

	/**
	 * Root of the books: open("b1") is expected to play the folder norvilix/b1. The
	 * no-external-storage test points this elsewhere before writing its books.
	 */
	File norvilix;
	/**
	 * The controller of the viewer opened last. Each open() replaces it and leaves earlier viewers
	 * created and started, never resumed or destroyed.
	 */
	ActivityController<Player4UxActivity> controller;
	/**
	 * Queued AsyncTask work waits here until runAll() is called, which lets a test look at the
	 * viewer in the middle of an unpack.
	 */
	PausedExecutorService background = new PausedExecutorService();

	/**
	 * The engine must exist before any viewer opens. The stub's onCreate stores it as
	 * CoronaEnvironment's activity, and its external files folder decides where .norvilix lies.
	 */
	@Before
	public void startEngine() {
		CoronaActivity engine = Robolectric.buildActivity(CoronaActivity.class).create().get();
		norvilix = new File(engine.getExternalFilesDir(null), ".norvilix");
		// Set before any viewer opens, so every task a viewer starts lands on the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void resetContent() {
		CoreLib.orientation = 0;
		VideoManager.playingFullscreen = false;
		Viewer.isFromPlayer = false;
		background.shutdown();
	}

	File folder(String name) {
		File dir = new File(norvilix, name);
		// mkdirs leaves an existing folder as it is, so the same book can be written into twice.
		dir.mkdirs();
		return dir;
	}

	/** Writes the files (name, text, name, text...) into the book's folder. */
	File book(String name, String... files) throws IOException {
		File dir = folder(name);
		// Steps over name/text pairs, so the arguments must come in pairs: an odd last name makes
		// files[i + 1] throw.
		for (int i = 0; i < files.length; i += 2) {
			Files.write(new File(dir, files[i]).toPath(), files[i + 1].getBytes());
		}
		return dir;
	}

	/** Zips the entries (name, text...) as the book's N.zip. */
	File zipBook(String name, String... entries) throws IOException {
		// For zipBook("b2", ...) the zip is .norvilix/b2/b2.zip, and the folder b2 is returned
		// because that is where the unpacked files are expected.
		File zip = new File(folder(name), name + ".zip");
		// Closing the stream writes the zip's central directory, so the zip is complete before any
		// viewer opens it.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < entries.length; i += 2) {
				// A name ending in / with empty text, such as "pages/", becomes a directory entry.
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes());
			}
		}
		return zip.getParentFile();
	}

	Player4UxActivity open(String contentsPath) {
		return open(new Intent().putExtra(Player4UxActivity.EXTRA_CONTENTS_PATH, contentsPath));
	}

	/** Opens the viewer as the app does; its main loop is left off (not resumed) unless a test resumes it. */
	Player4UxActivity open(Intent extras) {
		// An explicit intent for the viewer class that carries the given extras, the way the
		// engine sends it.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Player4UxActivity.class).putExtras(extras);
		controller = Robolectric.buildActivity(Player4UxActivity.class, intent).create().start();
		return controller.get();
	}

	/** Runs the background tasks and what they post until both are done. */
	void settle() {
		// Each pass idles the main looper to deliver what tasks posted, then runs every queued
		// background task, and the loop stops on the first pass that ran none. For a zipped book,
		// pass one runs the unpack task, and pass two delivers what it posted and finds nothing
		// new queued.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	MTopLayout layout(Activity viewer) {
		FrameLayout frame = viewer.findViewById(R.id.main_frame);
		// Null unless main_frame holds exactly one child, which is cast to the renderer view.
		// Tests assert null where no content should have started.
		return frame.getChildCount() == 1 ? (MTopLayout) frame.getChildAt(0) : null;
	}

	void click(AlertDialog dialog, int button) {
		// Idles afterwards so that work the button's listener posted runs before the next
		// assertion.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String dialogMessage() {
		// Needs an alert dialog to have been shown during this test.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	String text(int id) {
		// Reads the string from the app's resources, so expected texts follow the resource values
		// themselves.
		return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
	}

	// Job 1: an unpacked book plays in main_frame in the content's orientation.
	@Test
	public void unpackedBookPlaysInContentOrientation() throws IOException {
		File dir = book("b1", "document.st", "doc");
		// Indexed by CoreLib.orientation: 0 gives landscape, 1 portrait and 2 sensor.
		int[] expected = {ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				ActivityInfo.SCREEN_ORIENTATION_SENSOR};
		// Each pass opens a fresh viewer on the same unpacked book. No settle() is needed because
		// nothing is unzipped, so the content loads during create and start.
		for (int orientation = 0; orientation < 3; orientation++) {
			CoreLib.orientation = orientation;
			Player4UxActivity viewer = open("b1");
			assertEquals(expected[orientation], viewer.getRequestedOrientation());
			// The layout is given the book folder, while the renderer loads document.st inside it.
			assertEquals(dir.getPath(), layout(viewer).contentPath);
			assertEquals(new File(dir, "document.st").getPath(), CoreLib.loadedPath);
			assertFalse(viewer.isFinishing());
		}
	}

	// Job 2: a zipped book is unpacked beside its zip, with progress shown, then played.
	@Test
	public void zippedBookIsUnpackedThenPlayed() throws Exception {
		// notes/ has no entry of its own, so the unpack must create parent folders from file
		// names, while pages/ comes as a directory entry.
		File dir = zipBook("b2", "document.st", "doc", "pages/", "", "pages/p1.txt", "page one", "notes/n1.txt", "note");
		Player4UxActivity viewer = open("b2");
		View progress = viewer.findViewById(R.id.progress_layout);
		// Checked before settle(): the unpack task is still queued, so the progress panel shows
		// and the animation runs.
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertTrue(((AnimationDrawable) ((ImageView) viewer.findViewById(R.id.unzipAni)).getDrawable()).isRunning());

		settle();
		assertEquals("page one", new String(Files.readAllBytes(new File(dir, "pages/p1.txt").toPath())));
		assertTrue(new File(dir, "notes/n1.txt").exists());
		// Once the unpack is done, the progress text reads 100% and the panel is gone.
		assertEquals("100%", ((TextView) viewer.findViewById(R.id.current_progress_text)).getText().toString());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(dir.getPath(), layout(viewer).contentPath);

		TextView step = viewer.findViewById(R.id.installstart_text);
		// The step texts must appear in this order. Each gets up to five seconds of wall-clock
		// time, with the main looper idled every 20 ms so that posted updates can land.
		for (int expected : new int[] {R.string.unzip_start1, R.string.unzip_start2, R.string.unzip_start3, R.string.installing}) {
			long deadline = System.currentTimeMillis() + 5000;
			while (!text(expected).contentEquals(step.getText()) && System.currentTimeMillis() < deadline) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(text(expected), step.getText().toString());
		}
	}

	@Test
	public void zipEntryOutsideTheBookFailsTheUnpack() throws IOException {
		// ../escaped.txt would resolve to norvilix/escaped.txt, outside b2e. The whole unpack must
		// then fail with a toast and the viewer closing, and no content plays even though
		// document.st follows in the zip.
		zipBook("b2e", "../escaped.txt", "x", "document.st", "doc");
		Player4UxActivity viewer = open("b2e");
		settle();
		assertFalse(new File(norvilix, "escaped.txt").exists());
		assertEquals(text(R.string.contents_construct_error), latestToast());
		assertTrue(viewer.isFinishing());
		assertNull(layout(viewer));
	}

	// Job 3: an embedded book is copied from the assets, unpacked and played.
	@Test
	public void embeddedBookIsCopiedFromAssets() {
		File dir = new File(norvilix, "sample");
		// Registers free space for the book folder so the viewer's room check passes. The next
		// test leaves this out and expects the quit question.
		ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
		Player4UxActivity viewer = open(new Intent().putExtra(Player4UxActivity.EXTRA_CONTENTS_PATH, "sample")
				.putExtra(Player4UxActivity.IS_EMBED, true));
		settle();
		// The asset arrives as sample.zip and is unpacked beside it, which gives document.st.
		assertTrue(new File(dir, "sample.zip").exists());
		assertTrue(new File(dir, "document.st").exists());
		assertEquals(dir.getPath(), layout(viewer).contentPath);
	}

	@Test
	public void embeddedCopyWithoutRoomAsksToQuit() {
		Player4UxActivity viewer = open(new Intent().putExtra(Player4UxActivity.EXTRA_CONTENTS_PATH, "sample")
				.putExtra(Player4UxActivity.IS_EMBED, true));
		settle();
		assertFalse(new File(norvilix, "sample/sample.zip").exists());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.really_quit), dialogMessage());
		// The negative button keeps the viewer open; only the positive one finishes it.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(viewer.isFinishing());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(viewer.isFinishing());
	}

	// Job 4: video books go to the player app for result 5000, whose result closes the viewer.
	@Test
	public void videoBooksGoToThePlayerApp() throws IOException {
		// GetDeviceId reads this setting, so device-7 is the id the DRM intents must carry.
		Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "device-7");
		File mpu = new File(book("v1", "v1.mpu", "video"), "v1.mpu");
		File wvm = new File(book("v2", "v2.wvm", "video"), "v2.wvm");

		// An .mpu book takes the plain play, which carries only the path and no device id.
		Player4UxActivity viewer = open("v1");
		IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(5000, started.requestCode);
		assertEquals(AngelPlayerManager.ACTION_PLAY, started.intent.getAction());
		assertEquals(mpu.getAbsolutePath(), started.intent.getStringExtra(AngelPlayerManager.EXTRA_PATH));
		assertNull(started.intent.getStringExtra(AngelPlayerManager.EXTRA_DEVICE_ID));
		// A RESULT_OK answer to request 5000 closes the viewer.
		shadowOf(viewer).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(viewer.isFinishing());

		// A .wvm book takes the DRM play, which adds the device id.
		started = shadowOf(open("v2")).getNextStartedActivityForResult();
		assertEquals(5000, started.requestCode);
		assertEquals(wvm.getAbsolutePath(), started.intent.getStringExtra(AngelPlayerManager.EXTRA_PATH));
		assertEquals("device-7", started.intent.getStringExtra(AngelPlayerManager.EXTRA_DEVICE_ID));

		// With IS_ARRAY, the comma-separated names become one path list in the same order, v1 then
		// v2. The list is sent with the device id even though v1 alone would go without one.
		started = shadowOf(open(new Intent().putExtra(Player4UxActivity.EXTRA_CONTENTS_PATH, "v1,v2")
				.putExtra(Player4UxActivity.IS_ARRAY, true))).getNextStartedActivityForResult();
		assertEquals(5000, started.requestCode);
		assertEquals(Arrays.asList(mpu.getAbsolutePath(), wvm.getAbsolutePath()),
				started.intent.getStringArrayListExtra(AngelPlayerManager.EXTRA_PATH_LIST));
		assertEquals("device-7", started.intent.getStringExtra(AngelPlayerManager.EXTRA_DEVICE_ID));
	}

	/**
	 * Static so Robolectric can create it without a test instance. With null external storage, the
	 * viewer is expected to use getFilesDir()/.norvilix instead.
	 */
	public static class EngineWithoutExternalStorage extends CoronaActivity {
		@Override
		public File getExternalFilesDir(String type) {
			return null;
		}
	}

	// Jobs 1, 4 and 11 without external storage: the app's own files folder holds .norvilix.
	@Test
	public void withoutExternalStorageBooksAndPhotoUseTheFilesFolder() throws IOException {
		// Creating this engine replaces the one from setup as CoronaEnvironment's activity,
		// because the stub keeps the activity created last.
		CoronaActivity engine = Robolectric.buildActivity(EngineWithoutExternalStorage.class).create().get();
		norvilix = new File(engine.getFilesDir(), ".norvilix");
		File dir = book("b1f", "document.st", "doc");
		Player4UxActivity viewer = open("b1f");
		assertEquals(dir.getPath(), layout(viewer).contentPath);
		// Request 111 is the photo pick. The file handed back here is not an image; only the
		// chosen output name is checked, which is tmp.jpg directly in .norvilix.
		viewer.onActivityResult(111, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(dir, "document.st"))));
		assertEquals(new File(norvilix, "tmp.jpg").getPath(), CoreLib.photoFileName);

		File mpu = new File(book("v1f", "v1f.mpu", "video"), "v1f.mpu");
		// The array request also resolves names under the files-folder .norvilix.
		IntentForResult started = shadowOf(open(new Intent().putExtra(Player4UxActivity.EXTRA_CONTENTS_PATH, "v1f")
				.putExtra(Player4UxActivity.IS_ARRAY, true))).getNextStartedActivityForResult();
		assertEquals(Arrays.asList(mpu.getAbsolutePath()), started.intent.getStringArrayListExtra(AngelPlayerManager.EXTRA_PATH_LIST));
	}

	// Job 5: the xml_config Bundle is written to the book's xmlConfig.xml.
	@Test
	public void xmlConfigIsWrittenToTheBook() throws IOException {
		File dir = book("b5", "document.st", "doc");
		Bundle config = new Bundle();
		config.putString("user", "Mina");
		open(new Intent().putExtra(Player4UxActivity.EXTRA_CONTENTS_PATH, "b5").putExtra(Player4UxActivity.EXTRA_XML_CONFIG, config));
		// With a single key, the order of Bundle keys plays no part. Each key is expected as a
		// tab-indented element inside root, with lines joined by newlines.
		assertEquals("<root>\n\t<user>Mina</user>\n</root>",
				new String(Files.readAllBytes(new File(dir, "xmlConfig.xml").toPath())));
	}

	// Job 6: messages from the content.
	@Test
	public void contentMessagesCloseOrGiveResults() throws IOException {
		book("b6", "document.st", "doc");
		Player4UxActivity viewer = open("b6");
		// The test plays the content's part by calling the listener that the viewer registered on
		// the layout.
		layout(viewer).onMessageListener.onMessage("__close");
		assertTrue(viewer.isFinishing());

		viewer = open("b6");
		// __continue also raises Viewer.isFromPlayer before the viewer closes.
		layout(viewer).onMessageListener.onMessage("__continue");
		assertTrue(Viewer.isFromPlayer);
		assertTrue(viewer.isFinishing());

		// The prefix names the kind of result and is stripped. For example, EXTRA_XML<a/> gives
		// RESULT_CODE_XML with EXTRA_RESULT set to <a/>, and the viewer stays open after setting
		// the result.
		String[] messages = {"EXTRA_TEXTplain", "EXTRA_XML<a/>", "EXTRA_JSON{}"};
		int[] codes = {Player4UxActivity.RESULT_CODE_TEXT, Player4UxActivity.RESULT_CODE_XML, Player4UxActivity.RESULT_CODE_JSON};
		String[] results = {"plain", "<a/>", "{}"};
		for (int i = 0; i < messages.length; i++) {
			viewer = open("b6");
			layout(viewer).onMessageListener.onMessage(messages[i]);
			assertEquals(codes[i], shadowOf(viewer).getResultCode());
			assertEquals(results[i], shadowOf(viewer).getResultIntent().getStringExtra(Player4UxActivity.EXTRA_RESULT));
			assertFalse(viewer.isFinishing());
		}
	}

	/**
	 * Native graphics mode, so the stub's capture encodes real PNG bytes.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captureMessagesSaveThePngAndSetTheWallpaper() throws IOException {
		File dir = book("b6c", "document.st", "doc");
		Player4UxActivity viewer = open("b6c");
		layout(viewer).onMessageListener.onMessage("__capture");
		byte[] png = Files.readAllBytes(new File(dir, "capture.png").toPath());
		// The first four bytes are the PNG signature.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
		assertEquals(text(R.string.screen_capture_msg), latestToast());

		WallpaperManager wallpaper = WallpaperManager.getInstance(viewer.getApplicationContext());
		// There is no system wallpaper before the message, and there is one after
		// capture_wallpaper.
		assertNull(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
		layout(viewer).onMessageListener.onMessage("capture_wallpaper");
		assertTrue(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
	}

	// Job 7: links from the content.
	@Test
	public void contentLinksDialOrView() throws IOException {
		book("b7", "document.st", "doc");
		Player4UxActivity viewer = open("b7");
		// A tel: link opens the dialer with the same Uri, while the https link goes to
		// ACTION_VIEW.
		layout(viewer).onLaunchAppListener.onLaunchApp("tel:0212345678");
		Intent dial = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:0212345678"), dial.getData());
		layout(viewer).onLaunchAppListener.onLaunchApp("https://example.com/page");
		Intent view = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/page"), view.getData());
	}

	// Job 8: load errors.
	@Test
	public void bookWithoutDocumentWarnsThenCloses() throws IOException {
		// The zip unpacks without trouble but holds no document.st.
		File dir = zipBook("b8", "cover.txt", "no document");
		Player4UxActivity viewer = open("b8");
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.warning), shadowOf(dialog).getTitle().toString());
		// For example, with the folder .../b8 the message is the file_not_found text followed by
		// "( .../b8/document.st )".
		assertEquals(text(R.string.file_not_found) + "( " + dir.getPath() + "/document.st )", dialogMessage());
		assertFalse(viewer.isFinishing());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void documentThatCannotBeOpenedToastsAndCloses() {
		// document.st is made as a folder, so the stub's FileInputStream fails on it. loadContent
		// then returns a "Could not open file: " message, which the viewer toasts before closing.
		new File(folder("b8e"), "document.st").mkdir();
		Player4UxActivity viewer = open("b8e");
		assertTrue(latestToast().startsWith("Could not open file: "));
		assertTrue(viewer.isFinishing());
	}

	// Job 9: the back key.
	@Test
	public void backKeyAsksTwiceWithinTwoSeconds() throws IOException {
		book("b9", "document.st", "doc");
		Player4UxActivity viewer = open("b9");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(text(R.string.net_back_exit), latestToast());
		assertFalse(viewer.isFinishing());
		// Trace: press one toasts and opens a two-second window. After 2001 ms on the looper clock
		// that window is over, so press two only asks again. Press three falls within press two's
		// window and closes the viewer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(viewer.isFinishing());
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void backKeyStopsVideoAndWaitsForUnpack() throws IOException {
		book("b9v", "document.st", "doc");
		Player4UxActivity viewer = open("b9v");
		// With full-screen video playing, back stops it (the stub's stopVideo clears this flag)
		// and asks nothing.
		VideoManager.playingFullscreen = true;
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(VideoManager.isPlayingFullscreenVideo());
		assertNull(latestToast());

		zipBook("b9z", "document.st", "doc");
		// Opened without settle(), so the unpack is still pending and back presses are ignored: no
		// toast and no closing.
		viewer = open("b9z");
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertNull(latestToast());
		assertFalse(viewer.isFinishing());
	}

	// Job 10: resume, main loop, rotation, pause and destroy.
	@Test
	public void lifecycleDrivesTheLayout() throws IOException {
		book("b10", "document.st", "doc");
		// Set beforehand so the destroy step can show that the viewer resumes downloads as it
		// closes.
		CoronaDownloadManager.getInstance().isPaused = true;
		Player4UxActivity viewer = open("b10");
		controller.resume();
		MTopLayout layout = layout(viewer);
		int flags = viewer.getWindow().getAttributes().flags;
		// Resume keeps the screen on.
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Four single main-loop tasks let the viewer's update loop call layout.update() at least
		// once.
		for (int pass = 0; pass < 4; pass++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(layout.updates > 0);

		controller.pause();
		assertTrue(layout.paused);
		assertEquals(0, viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// After pause, at most one update that was already queued may still run; the loop must not
		// keep going.
		int updates = layout.updates;
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(layout.updates <= updates + 1);

		Configuration landscape = new Configuration(viewer.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Whether or not the activity is recreated, main_frame must still hold the same layout,
		// which is now told landscape.
		controller.configurationChange(landscape);
		assertEquals(Configuration.ORIENTATION_LANDSCAPE, layout.orientation);
		assertTrue(layout == layout(controller.get()));

		// Destroy resumes downloads, destroys the layout and uninitializes CoreLib.
		controller.stop().destroy();
		assertFalse(CoronaDownloadManager.getInstance().isPaused);
		assertTrue(layout.destroyed);
		assertFalse(CoreLib.initialized);
	}

	// Job 11: a picked photo is saved as the book's tmp.jpg and handed to the renderer.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPhotoIsSavedForTheContent() throws IOException {
		book("b11", "document.st", "doc");
		File photo = new File(norvilix, "picked.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8x8 PNG serves as the picked photo; native graphics mode makes the encoding real.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Player4UxActivity viewer = open("b11");
		// The viewer is expected to decode the pick, write it as a JPEG to .norvilix/tmp.jpg and
		// give that name to CoreLib.
		viewer.onActivityResult(111, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		File jpg = new File(norvilix, "tmp.jpg");
		assertEquals(jpg.getPath(), CoreLib.photoFileName);
		byte[] head = new byte[2];
		try (FileInputStream in = new FileInputStream(jpg)) {
			in.read(head);
		}
		// FF D8 is the JPEG start-of-image marker.
		assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head);
	}

	// Job 12: forced GPU rendering sends the user to the developer settings.
	@Test
	public void forcedGpuRenderingPointsToDeveloperSettings() {
		// Forces the GPU-rendering property the viewer checks. The viewer then asks before
		// building any content, so main_frame never exists.
		ShadowSystemProperties.override("persist.sys.ui.hw", "true");
		Player4UxActivity viewer = open("any");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.force_gpu_notify), dialogMessage());
		assertNull(viewer.findViewById(R.id.main_frame));
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// The positive button opens the developer settings and closes the viewer.
		assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", shadowOf(viewer).getNextStartedActivity().getAction());
		assertTrue(viewer.isFinishing());
	}
}
