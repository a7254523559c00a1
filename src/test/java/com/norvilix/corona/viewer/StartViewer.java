/*
 * A manual launcher rather than a check, since it asserts nothing. It copies each book named in
 * -Dbooks into .norvilix under the engine's external files folder, then starts the viewer with the
 * intent the other system properties describe. It drains the background unpack and the main looper
 * as the tests' settle() does, and runs a few main-loop tasks between resume and pause. Finally it
 * prints what the viewer shows, what it asked to start and what it left on disk.
 */
package com.norvilix.corona.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.norvilix.tomokidsReadingtextbook.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Random;
import java.util.stream.Stream;

import kr.co.netntv.playercore.MTopLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the viewer as the app's engine side does, with Robolectric as the Android host:
 * mvn test -Dtest=StartViewer -Dbooks=PATH[,PATH...] [-Dis_embed=true] [-Dis_array=true] [-Dremote_read_server=URL]
 * Each PATH is a book N.zip, N.mpu or N.wvm, or a folder N holding document.st; a name that is no
 * file (an embedded book) is opened as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class StartViewer {

	@Test
	public void start() throws IOException {
		// The engine comes first and is resumed, so the viewer finds it and its external files
		// folder as it would in the app.
		CoronaActivity engine = Robolectric.buildActivity(CoronaActivity.class).create().start().resume().get();
		File norvilix = new File(engine.getExternalFilesDir(null), ".norvilix");
		// A random hex device id, so that DRM video intents carry some value.
		Settings.Secure.putString(engine.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
		ArrayList<String> names = new ArrayList<String>();
		for (String path : System.getProperty("books", "").split(",")) {
			File book = new File(path.trim());
			// For example, /x/story.zip gives the name story and is copied to
			// .norvilix/story/story.zip, while a folder /x/story is copied whole into
			// .norvilix/story.
			String name = book.getName().replaceFirst("\\.(zip|mpu|wvm)$", "");
			File dir = new File(norvilix, name);
			// Registers free space for every book folder, so the room check passes when a book is
			// copied as embedded.
			ShadowStatFs.registerStats(dir, 262144, 262144, 262144);
			if (book.isDirectory()) {
				copyFolder(book.toPath(), dir.toPath());
			} else if (book.isFile()) {
				dir.mkdirs();
				// Files.copy without REPLACE_EXISTING throws if the target file is already there.
				Files.copy(book.toPath(), new File(dir, book.getName()).toPath());
			}
			names.add(name);
		}

		// Several names are joined with commas, the form an array request carries.
		// Boolean.getBoolean is true only when the property's text is true, in any letter case.
		Intent intent = new Intent(engine, Player4UxActivity.class)
				.putExtra(Player4UxActivity.EXTRA_CONTENTS_PATH, String.join(",", names))
				.putExtra(Player4UxActivity.IS_EMBED, Boolean.getBoolean("is_embed"))
				.putExtra(Player4UxActivity.IS_ARRAY, Boolean.getBoolean("is_array"))
				.putExtra(Player4UxActivity.EXTRA_REMOTE_READ_SERVER, System.getProperty("remote_read_server"));
		// Tasks queue on a paused executor, and the loop below alternates main-looper idling with
		// running them until none are left.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<Player4UxActivity> controller = Robolectric.buildActivity(Player4UxActivity.class, intent).create().start();
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
		controller.resume();
		// Three main-loop tasks give the resumed viewer's loop a chance to run before pause.
		for (int pass = 0; pass < 3; pass++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		controller.pause();
		shadowOf(Looper.getMainLooper()).idle();

		Player4UxActivity viewer = controller.get();
		System.out.println("requested orientation: " + viewer.getRequestedOrientation());
		FrameLayout frame = viewer.findViewById(R.id.main_frame);
		// main_frame is null when the viewer never set its content view, and each child is cast to
		// the renderer view.
		for (int i = 0; frame != null && i < frame.getChildCount(); i++) {
			MTopLayout content = (MTopLayout) frame.getChildAt(i);
			System.out.println("main_frame: " + content.getClass().getName() + " playing " + content.contentPath);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog is reported in preference to a toast, and only one of the two is printed.
		if (dialog != null) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		} else if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
		if (started != null) {
			System.out.println("started for result " + started.requestCode + ": " + started.intent.getAction()
					+ " " + started.intent.getExtras());
		}
		System.out.println("finishing: " + viewer.isFinishing());
		for (String name : names) {
			File dir = new File(norvilix, name);
			// Files.walk throws for a missing folder, which is reported as no folder.
			try (Stream<Path> files = Files.walk(dir.toPath())) {
				files.filter(Files::isRegularFile).forEach(f -> System.out.println("file: " + f));
			} catch (IOException e) {
				System.out.println("no folder: " + dir);
			}
		}
	}

	private static void copyFolder(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			// A for-each over the stream's iterator lets an IOException from the copy leave the
			// method, which a forEach lambda could not do. The walk lists the root first and each
			// folder before its contents, so the root maps to the target itself and folders exist
			// before their files are copied.
			for (Path f : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(target);
				} else {
					Files.copy(f, target);
				}
			}
		}
	}
}
