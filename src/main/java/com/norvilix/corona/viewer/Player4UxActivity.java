/*
 * Hosts a content player screen that works out which content to open from the launching intent,
 * then either hands media files to AngelPlayerManager or loads a document through CoreLib into an
 * MTopLayout view. onCreate picks the source: a comma-separated list, a single content folder, or
 * the bundled asset archive. When the document is not yet on disk, startUnzip runs one of the
 * AsyncTask chains, which may copy an embedded zip first and then extract it. Each chain then
 * calls startContent, which loads the document and calls repositionContent to build the layout
 * once. While the activity is resumed, HandlerCallback reposts itself on the main handler to
 * update or redraw the layout, and messages sent from the content are turned into finish, capture,
 * wallpaper or setResult calls.
 */
package com.norvilix.corona.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ansca.corona.CoronaEnvironment;
import com.norvilix.angelplayer.AngelPlayerManager;
import com.norvilix.corona.download.CoronaDownloadManager;
import com.norvilix.corona.util.GetDeviceId;
import com.norvilix.tomokidsReadingtextbook.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import kr.co.netntv.playercore.ContentInfo;
import kr.co.netntv.playercore.CoreLib;
import kr.co.netntv.playercore.MTopLayout;
import kr.co.netntv.playercore.VideoManager;

import org.xmlpull.v1.XmlSerializer;

public class Player4UxActivity extends Activity{

	MTopLayout mLayout;
	String contentName;
	/**
	 * Folder holding the content's zip, player files and document. In array mode it stays null
	 * unless test mode sets it. Every relative file name used below, such as DOC_FILE, ZIP_FILE
	 * and xmlConfig.xml, is resolved against it.
	 */
	private String mContentsPath;
	private String mContentsDir;
	
	
	/**
	 * These names are static and mutable; in single-content mode onCreate rewrites them to
	 * contentName plus the extension, so the values persist into later instances of this activity.
	 */
	public static String ZIP_FILE = "content.zip";
	public static String MPU_FILE = "content.mpu";
	public static String WVM_FILE = "content.wvm";
	/**
	 * ASSET_FILE is the bundled archive that ExtractZipFileTaskInLocal unpacks into getFilesDir().
	 * DOC_FILE both marks a finished extraction and is the file CoreLib.loadContent opens.
	 */
	private static final String ASSET_FILE = "document.zip"; 
	private static final String DOC_FILE = "document.st";
	
	public static final String TRACK_VIDEOS = "track_videos";
	public static final String ANTIALIASING = "antialiasing";

	/**
	 * Intent extra keys read in onCreate. EXTRA_CONTENTS_PATH carries a content name, or a
	 * comma-separated list of names when IS_ARRAY is true, rather than a full path.
	 */
	public static final String EXTRA_CONTENTS_PATH = "contents_path";
	public static final String IS_EMBED = "is_embed";
	public static final String IS_ARRAY = "is_array";
	public static final String EXTRA_REMOTE_READ_SERVER = "remote_read_server";
	
	/**
	 * The bundle under EXTRA_XML_CONFIG is serialized by writeXmlConfig. The RESULT_CODE values
	 * are returned through setResult when the content sends an EXTRA_TEXT, EXTRA_XML or EXTRA_JSON
	 * message.
	 */
	public static final String EXTRA_XML_CONFIG = "xml_config";
	public static final String EXTRA_RESULT = "result";
	public static final String TRACKER_ID = "tracker_id";
	public static final int RESULT_CODE_TEXT = 1001;
	public static final int RESULT_CODE_XML = 1002;
	public static final int RESULT_CODE_JSON = 1003;

	/**
	 * Recorded by startContent and later passed to MTopLayout.startContent. When true, the
	 * document comes from getFilesDir() instead of mContentsPath.
	 */
	boolean mIsLocalFilePlaying;
	/**
	 * When mIsTestMode is true, onCreate plays from the Player4UX/mContentName folder on external
	 * storage. With mDeleteImages also true, jpg and png files in that folder are deleted first.
	 */
	boolean mIsTestMode = false;
	boolean mDeleteImages = false;
	boolean isEmbed;
	boolean isArray;

	/**
	 * Absolute player-file paths built in array mode, one for each comma-separated name, in the
	 * order given.
	 */
	ArrayList<String> mContentPathList;
	private String mRemoteReadServer;
	
	static final String mContentName =  "2pm_sample_video";

	// Extrinsic Info
	private static class XAPKFile {
		/**
		 * Expansion-file descriptor used by expansionFilesDelivered. The size is always created as
		 * 0 in checkExpansionFiles.
		 */
		public final boolean mIsMain;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	/**
	 * 
	 * var descript file downloader setting
	 */
	ProgressBar mProgressBar;
	TextView mProgressText;
	Dialog mProgressDlg;

	// /////////////////////////////////////////////////////////////
	// Run main loop
	// Handler & runnable.
	// _mMainLoopHandler.post(_mMainLoopCallback)
	// We have to handle thread
	Handler mMainLoopHandler = new Handler();
	/**
	 * The callback reposts itself while mRunMainLoop is true. onPause clears the flag and onResume
	 * sets it and posts again.
	 */
	HandlerCallback mMainLoopCallback = new HandlerCallback();
	boolean mRunMainLoop = true;
	

	/**
	 * Set by startUnzip and cleared by startContent. While it is true, onKeyDown skips the
	 * back-to-exit handling.
	 */
	boolean isUnzipping = false;
	/**
	 * Receives the four timed messages from the thread started in startUnzip and steps the install
	 * text.
	 */
	public UIHandler uihandler = new UIHandler();

	/**
	 * 
	 * progress bar handler class
	 */
	class UIHandler extends Handler{

		/**
		 * Starts at 1 and advances once per message. Only steps 1 to 3 increment it, so it stays
		 * at 4 and any later message shows the installing text again.
		 */
		int count = 1;

		@Override
		public void handleMessage(Message msg) {

			if(count == 1){

				((TextView)findViewById(R.id.installstart_text)).setText(R.string.unzip_start1);
				count++;
			}else if(count == 2){

				((TextView)findViewById(R.id.installstart_text)).setText(R.string.unzip_start2);
				count++;
			}else if(count == 3){

				((TextView)findViewById(R.id.installstart_text)).setText(R.string.unzip_start3);
				count++;
			}else if(count == 4){

				((TextView)findViewById(R.id.installstart_text)).setText(R.string.installing);
			}

		}
	}

	/**
	 * 
	 * This method change app orientation according to content orientation.
	 * 
	 * @param contentInfo
	 */
	public void repositionContent(ContentInfo contentInfo) {

		// Maps the document's orientation code to a requested orientation. Any value other than 0,
		// 1 or 2 leaves the current request unchanged.
		switch (contentInfo.orientation) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// The layout is built only on the first call. Later calls only pass the new ContentInfo to
		// the existing layout.
		if (mLayout == null) 
		{
			mLayout = new MTopLayout(this);
			mLayout.setOnMessageListener(new MTopLayout.OnMessageListener() {

				@Override
				public void onMessage(String message) {

					Log.e("test", "message = " + message);

					// Messages are tested with independent ifs, so one message can match several
					// checks. "__continue" raises Viewer.isFromPlayer before finishing, so the
					// previous screen can tell it returned from here.
					if (message.contentEquals("__continue")) {
						Viewer.isFromPlayer = true;
						
						
						finish();
					}

					if (message.contentEquals("__close")) {
						finish();
					}
					
					if (message.contentEquals("__capture")) {
						String capturePath = mLayout.screenCapture(true);
						if (capturePath != null) {
							// The toast text is looked up by resource name at run time. It appears
							// only when screenCapture returned a path.
							Toast.makeText(getBaseContext(), getResources().getIdentifier("screen_capture_msg", "string", getPackageName()), Toast.LENGTH_SHORT).show();
						}
					}
					
					// Matches messages beginning with "capture". "__capture" does not begin with
					// it, so a plain capture never also sets the wallpaper.
					if (message.startsWith("capture")) {
						setWallpaper();
					}
										
					// The payload is the text after the marker. For example, "EXTRA_TEXThello"
					// splits into "" and "hello", and index 1 gives "hello". setResult only stores
					// the result; it is delivered when the activity finishes later.
					if (message.startsWith("EXTRA_TEXT")) {
						Intent i = new Intent();
						i.putExtra(EXTRA_RESULT, message.split("EXTRA_TEXT")[1]);
						setResult(RESULT_CODE_TEXT, i);
					}
					
					if (message.startsWith("EXTRA_XML")) {
						Intent i = new Intent();
						i.putExtra(EXTRA_RESULT, message.split("EXTRA_XML")[1]);
						setResult(RESULT_CODE_XML, i);
					}
					
					if (message.startsWith("EXTRA_JSON")) {
						Intent i = new Intent();
						i.putExtra(EXTRA_RESULT, message.split("EXTRA_JSON")[1]);
						setResult(RESULT_CODE_JSON, i);
					}
				}
			});
			mLayout.setOnLaunchAppListener(new MTopLayout.OnLaunchAppListener() {

				@Override
				public void onLaunchApp(String url) {


					Log.e("test", "url = " + url);
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call.
					if (url.startsWith("tel:")) {   //Intent 의 첫번째 Argumnet 값은 Intent.ACTION_CALL 일수도 있음.
						Uri phone_number = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_DIAL, phone_number);

						// A URL that no installed app can handle makes startActivity throw. The
						// error is logged so that the player keeps running.
						try {
							startActivity(intent);
						} catch (Exception e) {
							Log.e("Player4UX", "Couldn't open appLaunchUrl: " + url + ". " + e.getMessage());
						}

					} else {
						Uri pageLaunch = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, pageLaunch);

						try {
							startActivity(intent);
						} catch (Exception e) {
							Log.e("Player4UX", "Couldn't open appLaunchUrl: " + url + ". " + e.getMessage());
						}
					}
				}
			});
			mLayout.setOnPageChangedListener(new MTopLayout.OnPageChangedListener()
			{
				// No action is taken on page changes.
				@Override
				public void onPageChanged(String pageName) {

				}
			});
			// main_frame comes from R.layout.viewer, so this depends on setContentView having run
			// in onCreate.
			FrameLayout fl = findViewById(R.id.main_frame);
			fl.addView(mLayout);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			mLayout.setLayoutParams(lp);
			// Uses mContentsPath and the local flag recorded by startContent(boolean) before it
			// called this method.
			mLayout.startContent(mContentsPath, mIsLocalFilePlaying);
		}
		mLayout.setContentInfo(contentInfo);
	}

	/**
	 * Requires free space of at least three times the given size on the volume holding
	 * mContentsPath, leaving room for the zip and its extracted files. For example, a 100 MB
	 * archive needs 300 MB available. StatFs needs the folder to exist, which is why
	 * CopyEmbededFileToSdcard creates it before calling this.
	 */
	private boolean checkRemainStorage(long filesize){
		StatFs stat = new StatFs(mContentsPath);
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long availableSize = blockSize * availableBlocks;

		if(3*filesize > availableSize){
			com.norvilix.common.Log.info("Log", "[Player4UxActivity][checkRemainStorage] Storage Full => fileSize:"+ filesize + " , availableSize:" + availableSize);
			return false;
		}else {
			com.norvilix.common.Log.info("Log", "[Player4UxActivity][checkRemainStorage] Storage OK => fileSize:"+ filesize + " , availableSize:" + availableSize);
			return true;
		}
	}
	

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		//FORCE GPU Setting Check
		if (SystemProperties.getBoolean("persist.sys.ui.hw", false)) {
			new AlertDialog.Builder(this).setTitle(R.string.notification)
			.setMessage(R.string.force_gpu_notify)
			.setPositiveButton(R.string.go_to_developer_option, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
					finish();
				}
			}).setCancelable(false).show();
		}else{

			// CoreLib must be initialised before loadContent. onDestroy calls CoreLib.uninit.
			CoreLib.init();
			setContentView(R.layout.viewer);

			// sdCard is read only by the test-mode branch below.
			File sdCard = Environment.getExternalStorageDirectory();

			Intent i = getIntent();
			contentName = i.getStringExtra(EXTRA_CONTENTS_PATH);
			mRemoteReadServer = i.getStringExtra(EXTRA_REMOTE_READ_SERVER);
			isEmbed = i.getBooleanExtra(IS_EMBED, false);
			isArray = i.getBooleanExtra(IS_ARRAY, false);

			// Example: "a,b" gives .norvilix/a/a.mpu and .norvilix/b/b.mpu under the Corona
			// activity's files directory. On external storage, a missing .mpu falls back to the
			// .wvm path without checking that it exists. Internal storage always uses .mpu.
			if (isArray) {
				com.norvilix.common.Log.info("Log", "IS_ARRAY TRUE");
				String[] tmpArray = contentName.split(",");
				int length = tmpArray.length;
				String contentPath;
				File mpuFile;
				mContentPathList = new ArrayList<String>();
				if (CoronaEnvironment.getCoronaActivity().getExternalFilesDir(null) != null) {
					for (int index = 0; index < length; index++) {
						// Contents Directory Path Create	
						contentPath =  CoronaEnvironment.getCoronaActivity().getExternalFilesDir(null).getPath() + File.separator+ ".norvilix"+ File.separator + tmpArray[index];
						mpuFile = new File(contentPath, tmpArray[index] + ".mpu");
						File wvmFile = new File(contentPath, tmpArray[index] + ".wvm");
						if (  mpuFile.exists()){
							mContentPathList.add(mpuFile.getAbsolutePath());
							com.norvilix.common.Log.info("Log", "[Player4UxActivity] mContentsPath => "+mpuFile.getAbsolutePath());
						}else {
							mContentPathList.add(wvmFile.getAbsolutePath());
							com.norvilix.common.Log.info("Log", "[Player4UxActivity] mContentsPath => "+wvmFile.getAbsolutePath());
						}
					}
				}else {
					for (int index = 0; index < length; index++) {
						// Contents Directory Path Create	
						contentPath =  CoronaEnvironment.getCoronaActivity().getFilesDir().getPath() + File.separator+ ".norvilix"+ File.separator + tmpArray[index];
						mpuFile = new File(contentPath, tmpArray[index] + ".mpu");
						com.norvilix.common.Log.info("Log", "[Player4UxActivity] mContentsPath => "+mpuFile.getAbsolutePath());
						mContentPathList.add(mpuFile.getAbsolutePath());
					}
				}
				com.norvilix.common.Log.info("Log", "INSERT ARRAY"+ mContentPathList.size());
			}else {
				com.norvilix.common.Log.info("Log", "IS_ARRAY FALSE");

				// External files storage is preferred. getExternalFilesDir returns null when
				// shared storage is unavailable, and then the internal files directory is used.
				if (CoronaEnvironment.getCoronaActivity().getExternalFilesDir(null) != null) {        
					// Contents Directory Path Create
					mContentsPath =  CoronaEnvironment.getCoronaActivity().getExternalFilesDir(null).getPath() + File.separator+ ".norvilix"+ File.separator + contentName;
				}else {
					mContentsPath = CoronaEnvironment.getCoronaActivity().getFilesDir().getPath() + File.separator+ ".norvilix"+ File.separator + contentName;
				}
				com.norvilix.common.Log.info("Log", "[Player4UxActivity] mContentsPath => "+mContentsPath);

				ZIP_FILE = contentName+".zip";
				MPU_FILE = contentName+".mpu";
				WVM_FILE = contentName+".wvm";

				com.norvilix.common.Log.info("Log", "[Player4UxActivity] ZIP_FILE => "+ZIP_FILE);
				com.norvilix.common.Log.info("Log", "[Player4UxActivity] MPU_FILE => "+MPU_FILE);
			}

			// Runs after mContentsPath is set, because writeXmlConfig writes into that folder.
			Bundle bundle = i.getBundleExtra(EXTRA_XML_CONFIG);
			if (bundle != null) {
				writeXmlConfig(bundle);
			}
			if (mIsTestMode) {
				File contentDir = new File(sdCard.getAbsolutePath()+"/Player4UX/"+ mContentName);
				mContentsPath = contentDir.getAbsolutePath();
				if (mDeleteImages == true) {
					File[] files = contentDir.listFiles();
					for (File file : files) {
						String filename = file.getName();
						// lastIndexOf returns -1 when there is no dot, so substring(0) gives the
						// whole name. For example, "cover.JPG" gives "JPG", which matches
						// regardless of case.
						String suffix = filename.substring(filename.lastIndexOf('.')+1);
						if (suffix.equalsIgnoreCase("jpg")|| suffix.equalsIgnoreCase("png")) {
							file.delete();
						}
					}
				}
				Log.e("Log","startContent start");

				startContent(false);
				Log.e("Log","startContent end");
			} else if(isArray) {
				// Starts DRM playback of the whole list with request code 5000. onActivityResult
				// finishes this activity when that code comes back.
				AngelPlayerManager angelPlayer = new AngelPlayerManager(this);
				angelPlayer.drmStartPlayContentBunchForResult(GetDeviceId.getDeviceIdFunction(this), mContentPathList, 5000); 
			} else{
				// Asset mode: the bundled archive is extracted again after an app update or when
				// the extracted document is missing, and otherwise the document in getFilesDir()
				// is played directly.
				if (mContentsPath == null) {
					if (isVersionUpdated()) {
						findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
						startUnzip(false,null);
					}else {
						if (getFileStreamPath(DOC_FILE).exists() == false) {
							findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
							startUnzip(false,null);
						}else{ // File already exists
							// Play from assets directory
							startContent(true);
						}
					}
				} else {	// document directory
					// Priority order: an existing .mpu plays first, then a .wvm with the device id
					// for DRM, then the zip is extracted when document.st is absent, and otherwise
					// the extracted document is loaded.
					File mpuFile = new File(mContentsPath,MPU_FILE);
					File wvmFile =new File(mContentsPath,WVM_FILE);
					File checkFile = new File(mContentsPath, ZIP_FILE);

					Log.e("Log", "Test"+mpuFile.exists() + " "+ checkFile.exists());
					if(mpuFile.exists()){//mpufile already exists
						Log.e("Log2222", mpuFile.getAbsolutePath());
						AngelPlayerManager angelPlayer = new AngelPlayerManager(this);
						angelPlayer.startPlayContentForResult(mpuFile.getAbsolutePath(), 5000);
					}else if (wvmFile.exists()) {
						Log.e("Log2222", mpuFile.getAbsolutePath());
						AngelPlayerManager angelPlayer = new AngelPlayerManager(this);
						angelPlayer.drmStartPlayContentForResult(GetDeviceId.getDeviceIdFunction(this), wvmFile.getAbsolutePath(), 5000);
					}else if(new File(checkFile.getParent()+"/"+DOC_FILE).exists() == false){ // document.st is not exists
						startUnzip(true,checkFile);
					}else{ // File already exists
						startContent(false);
					}
				}
			}
		}
	}
	
	
	/**
	 * Shows the progress overlay and starts the extraction chain. isSDCARD selects the
	 * zip-in-folder path over the bundled asset, and zip is only used on that path.
	 */
	private void startUnzip(boolean isSDCARD,File zip){
		isUnzipping = true;
		View loadingView = findViewById(R.id.progress_layout);
		loadingView.setVisibility(View.VISIBLE);
		
		ImageView imageView = findViewById(R.id.unzipAni);
        // The unzipAni image must hold an AnimationDrawable; any other drawable makes this cast
        // throw.
        AnimationDrawable textureAnimation = (AnimationDrawable) imageView.getDrawable();
        if(!textureAnimation.isRunning()){
            textureAnimation.start(); // 시작
        }
		
		// For embedded content, the zip is copied out of the APK assets first. Its onPostExecute
		// then starts the same extract task the other branches start directly.
		if (isEmbed) {
			new CopyEmbededFileToSdcard(isSDCARD,zip).execute();
		}else if (isSDCARD) {
			new ExtractZipFileTaskInSdcard(zip).execute();
		}else {
			new ExtractZipFileTaskInLocal().execute();
		}
		
		// Drives the install text independently of extraction progress. Four messages are sent 2
		// seconds apart, so the installing text appears about 6 seconds in, whether or not
		// extraction has finished.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				uihandler.sendMessage(new Message());
				
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				uihandler.sendMessage(new Message());
				
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				uihandler.sendMessage(new Message());
				
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				uihandler.sendMessage(new Message());
				
			}
		}).start();
		
	}

	/**
	 * xAPK must be filled in before expansionFilesDelivered runs, because that method reads its
	 * fields. If getPackageInfo throws, xAPK stays null.
	 */
	private void checkExpansionFiles() {


		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			xAPK = new XAPKFile(true, packageInfo.versionCode, 0);
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		if (expansionFilesDelivered()) {
			File extStoragedir = Environment.getExternalStorageDirectory();
			mContentsPath = extStoragedir.toString()+ExpansionHelper.EXP_PATH+getPackageName();
			// split takes a regular expression, so index 0 is the file name before ".obb". For
			// example, "main.3.pkg.obb" gives "main.3.pkg".
			mContentsDir = extStoragedir.toString()+ExpansionHelper.EXP_PATH+getPackageName()+File.separator+ xAPKFileName.split(".obb")[0];

			new File(mContentsDir).mkdirs();
			// Keep the media scanner out of the contents folder.
			File nomediaFile = new File(mContentsDir, ".nomedia");
			if (!nomediaFile.exists()) {
				try {
					nomediaFile.createNewFile();
				} catch (IOException ignore) {
					ignore.printStackTrace();
				}
			}	
			String expansionFilepath = mContentsPath+File.separator+xAPKFileName;
			File expansionFile = new File(expansionFilepath);
			// The document's presence marks an earlier finished extraction, so the archive is
			// extracted only once.
			if(new File(mContentsDir+"/"+DOC_FILE).exists() == false){
				findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
				new ExtractZipFileTaskInSdcard(expansionFile).execute();
			}else{
				startContent(false);
			}

		}else {
			// Build the dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.notification);
			builder.setMessage(R.string.expansion_file_not_found);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

	}
	private XAPKFile xAPK;
	private String xAPKFileName;

	/**
	 * Besides returning whether the file exists, this stores the expected file name in
	 * xAPKFileName, which checkExpansionFiles uses for its paths.
	 */
	private boolean expansionFilesDelivered() {
		xAPKFileName = ExpansionHelper.getExpansionAPKFileName(this, xAPK.mIsMain, xAPK.mFileVersion);
		return ExpansionHelper.doesFileExist(this, xAPKFileName, xAPK.mFileSize, false);
	}



	/**
	 * The copy happens only when the content folder does not exist yet. If the folder exists,
	 * doInBackground reports no error and extraction runs on whatever zip is already there.
	 */
	private class CopyEmbededFileToSdcard extends AsyncTask<Void, Void, Boolean>{

		boolean isSDCARD;
		File zipFile;

		public CopyEmbededFileToSdcard(boolean isSDCARD, File zip) {
			this.isSDCARD = isSDCARD;
			this.zipFile = zip;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {

			boolean isError = false;

			File contentFolder = new File(mContentsPath);

			if(!contentFolder.exists()){	
				com.norvilix.common.Log.info("Log", "contentFolder => "+contentFolder.getPath() + " create");
				contentFolder.mkdirs();

				//Getting assets information
				AssetManager am = CoronaEnvironment.getApplicationContext().getResources().getAssets();
				try {
					InputStream in = am.open("contents_files/"+contentName+".zip");

					com.norvilix.common.Log.info("Log", "[Player4UxActivity] Embeded Content => "+contentName+".zip , size => " + in.available());

					// The stream's available() count is the size checked against free space. When
					// space is short, the IOException sends control to the error path.
					if(checkRemainStorage(in.available())){
						//create new file to copy assets information
						File createFile = new File(contentFolder.getPath()+File.separator+ contentName + ".zip");
						if (createFile.exists() == false) {
							createFile.createNewFile();
							com.norvilix.common.Log.info("Log", "[Player4UxActivity] newFile => "+createFile.getPath() + " create");
						}

						FileOutputStream fos = new FileOutputStream(createFile);

						//std out
						int read = -1;
						// Copies in 32 KB chunks until read returns -1.
						byte[] writeBuf = new byte[32*1024];
						while((read = in.read(writeBuf)) != -1){
							fos.write(writeBuf,0,read);
							fos.flush();
						}
						fos.close();
						in.close();
					}else {
						in.close();
						throw new IOException();
					}
				} catch (IOException e) {
					e.printStackTrace();
					
					isError = true;
				} finally {
					System.gc();
				}
			}
			// true means failure. An error while copying can leave a partial zip and an existing
			// folder, so the next launch skips the copy.
			return isError;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// On failure the user can confirm to finish. Choosing no leaves the activity open.
			if (result) {
				// Show an error to user
				new AlertDialog.Builder(Player4UxActivity.this)
				.setTitle(R.string.notification) 
				.setMessage(R.string.really_quit) 
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) { 
						finish(); } 
				}) 
				.setNegativeButton(R.string.no, null) 
				.show(); 
			} else {
				if (isSDCARD) {
					new ExtractZipFileTaskInSdcard(zipFile).execute();
				}else {
					new ExtractZipFileTaskInLocal().execute();
				}
			}
		}			
	}

	/**
	 * Extracts a zip into the folder that contains it, reporting overall progress as a percentage
	 * of the total uncompressed bytes.
	 */
	private class ExtractZipFileTaskInSdcard extends AsyncTask<String, ZipProgress, String>{

		/**
		 * Minimum gap between progress updates during a file. Updates are always sent when a file
		 * completes.
		 */
		private static final long INTERVAL = 500; // in milliseconds
		int entryCount = 0;
		ZipProgress zipProgress = new ZipProgress();
		long lastCall = 0;
		TextView progressTextview = null;
		File zipFile;

		public ExtractZipFileTaskInSdcard(File zip) {
			this.zipFile = zip;
		}
		@Override
		protected String doInBackground(String... args) {

			String result = null;

			try {
				createDocumentFileInSdCard(zipFile);

				Log.d("LOG", "Contents File Proc Complete............");
				result = "Success";
			} catch (Exception e) {
				e.printStackTrace();
				result = "Fail";
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(ZipProgress... values) {
			final ZipProgress zip = values[0];
			if(progressTextview == null){
				progressTextview = findViewById(R.id.current_progress_text);
			}

			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					progressTextview.setText(zip.totalPercent + "%");
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {

			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					findViewById(R.id.progress_layout).setVisibility(View.GONE);
				}
			});
			
			// Anything other than "Success" ends the activity through errorMessage. Success loads
			// the document from mContentsPath.
			if(result.contentEquals("Success") == false){
				errorMessage();
			}else{
				startContent(false);
			}

		}

		/**
		 * Two passes: the first sums the entry sizes so percentages can be computed, and the
		 * second writes the files. closeEntry runs before getSize so the stream has read each
		 * entry to its end, filling in sizes stored after the data.
		 */
		private void createDocumentFileInSdCard(File zip) throws Exception {
			
			ZipFile tmpZipFile = new ZipFile(zip);
			// entryCount comes from the central directory. It is kept for reference, but the
			// percentage here is based on bytes.
			entryCount = tmpZipFile.size();
			tmpZipFile.close();
			
			long totalSize = 0;
			ZipInputStream zisforsize = new ZipInputStream(new FileInputStream(
					zip));
			ZipEntry zeforsize;
			while ((zeforsize = zisforsize.getNextEntry()) != null) {
				zisforsize.closeEntry();
				totalSize += zeforsize.getSize();
			}

			com.norvilix.common.Log.info("LOG","totalSize : " + totalSize + " , fileSize : " + zip.length());
			
			zisforsize.close();
			
			
			ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));

			String parentPath = zip.getParent();
			
			long cursize = 0;
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {

				String filePath = ze.getName();
				zipProgress.currentFilename = filePath;

				// Every entry goes through resolveEntry, so the archive cannot write outside its
				// own folder.
				File outFile = resolveEntry(parentPath, filePath);

				// Only names containing '/' can have a parent folder that needs creating. If
				// creation fails, the whole task reports Fail.
				if(ze.getName().indexOf("/") != -1){
					File parentFile = outFile.getParentFile();

					if (parentFile.exists() == false) {
						if (!parentFile.mkdirs()) {
							throw new IOException("Unable to create folder "+ parentFile);
						}
					}
				}

				Log.d("LOG", filePath);

				if (ze.isDirectory()) {
					outFile.mkdirs();
					continue;
				}

				FileOutputStream fout = new FileOutputStream(outFile);

				byte[] buffer = new byte[4096]; // read-write buffer

				int c = zis.read(buffer); // get a chunk of bytes...

				while (c != -1) { // ... while more data and not exiting
					fout.write(buffer, 0, c); // ... do the writing
					cursize += c;
					// Long arithmetic keeps 100*cursize from overflowing. For example, 500,000 of
					// 2,000,000 bytes gives 25.
					int percent = (int)( 100 * cursize / totalSize);
					zipProgress.totalPercent = percent;
					callPublishProgress(false);
					c = zis.read(buffer); // ... get more data to write

				}

				zis.closeEntry(); // seal after every file
				fout.close(); // seal after every file

				// Forces an update at the end of each file, even within the 500 ms window.
				callPublishProgress(true);
			}
			zis.close();

		}

		/**
		 * Canonical paths resolve "..", so an entry such as "../x" lands outside the base and
		 * throws. The trailing separator stops a sibling such as "/data/app2" from passing a check
		 * for "/data/app".
		 */
		private File resolveEntry(String parentPath, String entryName) throws IOException {
			File target = new File(parentPath, entryName);
			String basePath = new File(parentPath).getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			if (!targetPath.startsWith(basePath + File.separator)) {
				throw new IOException("Zip entry outside of target folder: " + entryName);
			}
			return target;
		}



		private void callPublishProgress(boolean isFileCompleted) {
			long current = System.currentTimeMillis();
			// For example, with lastCall at 1,000 ms, a call at 1,400 ms is dropped and one at
			// 1,501 ms is published.
			if (isFileCompleted || current > lastCall+INTERVAL) {
				publishProgress(zipProgress);
				lastCall = current;
			}
		}

	}

	/**
	 * Extracts the bundled ASSET_FILE into getFilesDir(), reporting progress by entry count.
	 */
	private class ExtractZipFileTaskInLocal  extends AsyncTask<String, ZipProgress, String> {

		private static final long INTERVAL = 500; // in milliseconds
		int entryCount = 0;
		ZipProgress zipProgress = new ZipProgress();
		long lastCall = 0;
		TextView progressTextview = null;

		@Override
		protected String doInBackground(String... args) {

			String result = null;
			
			ZipInputStream zai;
			try {
				// Opens and closes the asset only to probe that it exists. A missing asset returns
				// "FileNotFound", which leads to FileNotFoundErrorMessage.
				zai = new ZipInputStream(getAssets().open(ASSET_FILE));
				zai.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				
				return "FileNotFound";
			}
			try {
				
				createDocumentFileInLocal();

				result = "Success";
			} catch (Exception e) {
				e.printStackTrace();
				result = "Fail";
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(ZipProgress... values) {

			final ZipProgress zip = values[0];
			if(progressTextview == null){
				progressTextview = findViewById(R.id.current_progress_text);
			}

			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					progressTextview.setText(zip.totalPercent + "%");
				}
			});
		}

		@Override
		protected void onPostExecute(String result) {

			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					findViewById(R.id.progress_layout).setVisibility(View.GONE);
				}
			});

			if(result.contentEquals("Fail")){
				errorMessage();
			}else if (result.contentEquals("FileNotFound")) {
				FileNotFoundErrorMessage();
			} else {
				// Success loads the document from getFilesDir(), which is why true is passed.
				startContent(true);
			}

		}

		private void createDocumentFileInLocal() throws Exception {

			entryCount = getZipEntryCount();

			ZipInputStream zis = new ZipInputStream(getAssets().open(ASSET_FILE));
			int i = 0;
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {


				String filePath = ze.getName();
				zipProgress.currentFilename = filePath;

				i++;

				// Overall progress counts entries rather than bytes. For example, the 3rd of 12
				// entries gives 25.
				int percent = (i*100)/entryCount;
				zipProgress.currentIndex = i;
				zipProgress.totalPercent = percent;

				File outFile = new File(getFilesDir(), filePath);

				if(ze.getName().indexOf("/") != -1){
					File parentFile = outFile.getParentFile();

					if (parentFile.exists() == false) {
						if (!parentFile.mkdirs()) {
							throw new IOException("Unable to create folder "+ parentFile);
						}
					}
				}

				if (ze.isDirectory()) {
					outFile.mkdirs();
					continue;
				}

				FileOutputStream fout = new FileOutputStream(outFile);

				byte[] buffer = new byte[4096]; // read-write buffer

				int c = zis.read(buffer); // get a chunk of bytes...

				long entrysize = ze.getSize();
				long cursize = 0;

				while (c != -1) {  // ... while more data and not exiting
					fout.write(buffer, 0, c); // ... do the writing
					cursize += c;
					// Per-file percentage, shown only through ZipProgress. The on-screen text uses
					// totalPercent.
					zipProgress.currentPercent = (int)(100*cursize / entrysize);
					callPublishProgress(false);
					c = zis.read(buffer); // ... get more data to write

				}

				zis.closeEntry(); // seal after every file
				fout.close(); // seal after every file

				callPublishProgress(true);
			}
			zis.close();

		}

		private void callPublishProgress(boolean isFileCompleted) {
			long current = System.currentTimeMillis();
			if (isFileCompleted || current > lastCall+INTERVAL) {
				publishProgress(zipProgress);
				lastCall = current;
			}
		}

		// Reads the entry count from the zip's end-of-central-directory record.
		private int getZipEntryCount() throws IOException {

			FileInputStream fis;
			int entrysize = 0;

			fis = getAssets().openFd(ASSET_FILE).createInputStream();
			int fileSize = fis.available();

			// With no archive comment, the 22-byte end record ends the file, and its total-entries
			// field starts 12 bytes before the end.
			long skip = fis.skip(fileSize - 12);

			if (skip != (fileSize - 12)) {
				throw new IOException("file skip fail");
			}

			int tmp1 = fis.read();

			if (tmp1 == -1) {
				throw new IOException("read fail");
			}

			int tmp2 = fis.read();

			if (tmp2 == -1) {
				throw new IOException("read fail");
			}

			// The field is little-endian. For example, bytes 0x2C then 0x01 give 0x012C = 300
			// entries. Only 16 bits are read.
			entrysize = (tmp2 << 8) | tmp1;
			fis.close();

			return entrysize;
		}
	}

	/**
	 * A single instance per task is mutated during extraction and passed to publishProgress. The
	 * UI reads only totalPercent.
	 */
	private class ZipProgress {

		int totalPercent = 0;

		// indicating current unzip file filename currentFilename
		String currentFilename;

		// indicating current Index currentIndex
		int currentIndex;

		// indicating the percent about unzip current file among current file
		// size. (0~100)
		int currentPercent;
	}


	/**
	 * Each bundle key becomes a child element of root, holding the key's string value. For
	 * example, {lang: "ko"} gives a root element containing a tab, <lang>ko</lang> and a newline.
	 * Element order follows the bundle's key iteration. Any failure, including a missing
	 * mContentsPath folder, becomes a RuntimeException thrown out of onCreate.
	 */
	private void writeXmlConfig(Bundle bundle) {
		Set<String> tagList = bundle.keySet();

		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);

			serializer.startTag("", "root");
			serializer.text("\n");

			for (String key : tagList) {
				serializer.text("\t");
				serializer.startTag("", key);
				serializer.text(bundle.getString(key));
				serializer.endTag("", key);

				serializer.text("\n");
			}

			serializer.endTag("", "root");
			serializer.endDocument();

			String path = mContentsPath + "/xmlConfig.xml";
			File xmlFile = new File(path);
			FileOutputStream fos = new FileOutputStream(xmlFile);
			fos.write(writer.toString().getBytes());
			fos.close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void setWallpaper() {
		// Captures the screen to a file, then streams that file into WallpaperManager. A failed
		// read is only logged.
		String path = mLayout.screenCapture(true);

		Log.i("test", "path = " + path);
		WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());

		try {
			FileInputStream in = new FileInputStream(path);
			wm.setStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies a captured image from the content folder, or getFilesDir() when there is none, into
	 * DCIM under the same name. It then asks the media scanner to index it and shows a
	 * confirmation dialog.
	 */
	private void saveCaptureImage(String path) {
		String userPath = mContentsPath;
		if (mContentsPath == null) {
			userPath = getFilesDir().getAbsolutePath();
		}
		File userFile = new File(userPath+"/"+path);
		File publicPicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), path);
		try {
			InputStream in = new FileInputStream(userFile);
			OutputStream out = new FileOutputStream(publicPicDir);
			byte[] buf = new byte[1024];
			int len;
			while ( (len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(publicPicDir);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(R.string.alert_capture_title);
		builder.setMessage(R.string.alert_capture_message);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();

		alert.show();

	}


	/**
	 * A pending HANDLER_BACKPRESS_TOASTEND message marks the 2 second window in which a second
	 * back press finishes the activity.
	 */
	Handler handlerExitToast = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};

	private final int HANDLER_BACKPRESS_TOASTEND = 0;
	private final int FINISH_TIMER = 2000;

	/**
	 * While unzipping, keys go to the default handling. Otherwise back first stops a fullscreen
	 * video. If none is playing, the first press shows a toast and opens the window, and a second
	 * press inside it finishes the activity. Back always returns true here, consuming the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (isUnzipping) {
			ret = super.onKeyDown(keyCode, event);
		}else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				if(mLayout != null){
					if (VideoManager.isPlayingFullscreenVideo()) {
						mLayout.stopVideo();
					}else {
						if (handlerExitToast.hasMessages(HANDLER_BACKPRESS_TOASTEND)) {
							finish();
						}else {
							Toast.makeText(Player4UxActivity.this, R.string.net_back_exit, FINISH_TIMER).show();
							handlerExitToast.sendEmptyMessageDelayed(HANDLER_BACKPRESS_TOASTEND, FINISH_TIMER);
						}
					}
				}else {
					if (handlerExitToast.hasMessages(HANDLER_BACKPRESS_TOASTEND)) {
						finish();
					}else {
						Toast.makeText(Player4UxActivity.this, R.string.net_back_exit, FINISH_TIMER).show();
						handlerExitToast.sendEmptyMessageDelayed(HANDLER_BACKPRESS_TOASTEND, FINISH_TIMER);
					}
				}

			}else {
				ret = super.onKeyDown(keyCode, event);
			}
		}
		return ret;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwards only the new orientation value, since the layout exists only after content
		// loaded.
		if (mLayout != null) {
			mLayout.notifyOrientationChanged(newConfig.orientation);
		}
	}

	/**
	 * Chooses the document folder from the flag, loads it with CoreLib and, on success, builds or
	 * updates the layout. Clearing isUnzipping first re-enables back-to-exit.
	 */
	public void startContent(boolean isLocalFilePlaying) {
		isUnzipping = false;

		mIsLocalFilePlaying = isLocalFilePlaying;
		String userPath = mContentsPath;
		if (isLocalFilePlaying) {
			userPath = getFilesDir().getAbsolutePath();
		}
		String path = userPath + "/" + DOC_FILE;

		File docFile = new File(path);
		if (!docFile.exists()) {
			String message = getString(R.string.file_not_found) + "( " + path + " )";
			new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(message)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
		} else {
			// loadContent reports its outcome as text: "NO_ERROR" on success and a specific
			// message for an object version mismatch. Any other text is shown in a toast and ends
			// the activity.
			String errStr = CoreLib.loadContent(path, 0, 0, mRemoteReadServer);

			if (errStr.contentEquals("Could not open file: Object version mismatch")) 
			{
				String message = getString(R.string.object_version_mismatch);
				new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).show();
			} 
			else 
			{
				if (!errStr.contentEquals("NO_ERROR")) {
					Toast.makeText(this, errStr, 3000).show();
					finish();
					return;
				}
				ContentInfo contentInfo = new ContentInfo();
				// CoreLib fills the ContentInfo from the loaded document, and repositionContent
				// uses its orientation.
				CoreLib.getContentInfo(contentInfo);
				repositionContent(contentInfo);
			}
		}
	}

	@Override
	protected void onPause() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onPause();
		if (mLayout != null) {
			mLayout.onPause();
		}
		// The callback still runs once more if already queued, but it will not repost.
		mRunMainLoop = false;
	}

	@Override
	protected void onResume() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onResume();
		if (mLayout != null) {
			mLayout.onResume();
		}
		mRunMainLoop = true;
		// Posting here restarts the self-reposting loop that onPause stopped.
		mMainLoopHandler.post(mMainLoopCallback);
	}

	@Override
	protected void onDestroy() 
	{
		Log.e("onDestory", "Player4Ux - Activity Destroy");
		
		// Resumes the download manager before teardown. The layout is destroyed before
		// CoreLib.uninit releases the library it uses.
		CoronaDownloadManager.getInstance().resume();
		
		super.onDestroy();
		if (mLayout != null) {
			mLayout.onDestroy();
		}
		CoreLib.uninit();
	}

	/**
	 * Reposts itself first, so the loop continues even if the layout calls below throw. The layout
	 * is redrawn when objects changed and stepped with update otherwise.
	 */
	class HandlerCallback implements Runnable {
		public void run() {
			if (mRunMainLoop) {
				mMainLoopHandler.post(this);
			}
			if (mLayout != null) {
				if (mLayout.appObjectsChanged()) {
					mLayout.invalidate();
				} else {				
					mLayout.update();
				}
			}
		}
	}


	/**
	 * Compares the installed versionCode with the one saved in this activity's preferences, which
	 * defaults to 1, and saves the newer one. For example, saved 1 and installed 3 returns true
	 * and stores 3. If the package lookup fails, the method returns false.
	 */
	private boolean isVersionUpdated() {

		boolean isUpdated = true;

		// Get current versionCode
		int curVersionCode = 0;
		PackageManager packageMgr = getPackageManager();

		try {
			PackageInfo packageInfo = packageMgr.getPackageInfo(getPackageName(), 0);
			curVersionCode = packageInfo.versionCode;
			Log.e("test", "ver = " + curVersionCode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		// Getting prev versionCode
		int prevVersionCode = getPreferences(Context.MODE_PRIVATE).getInt("versionCode", 1);
		Log.e("test", "pref versionCode = " + prevVersionCode);
		// Compare versionCode
		if (prevVersionCode < curVersionCode) {
			Log.e("test", "update");
			SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();

			edit.putInt("versionCode", curVersionCode);
			edit.commit();
		} else {	// there's nt any updates
			isUpdated = false;
		}

		return isUpdated;
	}

	/**
	 * Both error helpers show a toast and then finish the activity.
	 */
	private void errorMessage(){

		Toast.makeText(this, R.string.contents_construct_error, 3000).show();

		finish();
	}

	private void FileNotFoundErrorMessage(){

		Toast.makeText(this, R.string.contents_not_found_error, 3000).show();

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		//Activity Result 반환
		if ((requestCode == 5000)) {
			this.finish();
		}
			
		// Only request code 111 with data carries a picked image. Everything else goes straight to
		// the default handling.
		if (requestCode != 111 || data == null) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
		}
		Uri SelPhotoUri = data.getData();

		Bitmap SelPhoto = null;
		ContentResolver cr = this.getContentResolver();
		try {
			AssetFileDescriptor img = cr.openAssetFileDescriptor(SelPhotoUri, "r");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at full size first. On OutOfMemoryError it retries at a quarter of the width
			// and height, so a 4000x3000 image decodes as 1000x750.
			options.inSampleSize = 1;
			try {
				SelPhoto = BitmapFactory.decodeFileDescriptor(img.getFileDescriptor(), null, options);
			}catch(OutOfMemoryError error) {
				try {
					//if snapshot size is too large, reduce the quality as far a quarter of it.
					Log.e("test", "retry decode Image File in onActivityResult");
					options.inSampleSize = 4;
					SelPhoto = BitmapFactory.decodeFileDescriptor(img.getFileDescriptor(), null, options);
				} catch(Exception e) {
					e.printStackTrace();
					Toast.makeText(getBaseContext(), "Image File need too large memory.", Toast.LENGTH_SHORT).show();
					SelPhoto = null;
				}
			}
			img.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		Log.e("test", "in onActivityResult PhotoUri : " + SelPhotoUri.toString());
		Log.e("test", "in onActivityResult Path : " + SelPhotoUri.getPath());
		Log.e("test", "in onActivityResult Query : " + SelPhotoUri.getQuery());

		Log.e("Loggggger", String.valueOf(System.currentTimeMillis()));
		File filesDir = CoronaEnvironment.getCoronaActivity().getExternalFilesDir(null);
		if (filesDir == null) {
			filesDir = CoronaEnvironment.getCoronaActivity().getFilesDir();
		}
		// The picked image is re-encoded as a JPEG at quality 100 into .norvilix/tmp.jpg, and that
		// path is handed to CoreLib. If decoding failed, compress throws on the null bitmap, the
		// exception is logged, and CoreLib is not told.
		File file = new File(filesDir.getPath()+ File.separator+ ".norvilix" + File.separator + "tmp.jpg");
		try {
			ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
			SelPhoto.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
			byte jpegBytes[] = jpegStream.toByteArray();
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(jpegBytes);
			fos.close();
			Log.e("test", file.getPath());
			CoreLib.photoSetFileName(file.getPath());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
