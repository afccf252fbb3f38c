/*
 * An activity that plays shared media either locally on the phone or by sending UPnP AVTransport
 * SOAP commands to a TV over short-lived TCP sockets. The setting MainActivity.appState.sharePort
 * chooses the path: the literal "phoneMode" drives MediaPlayer or VideoView, and any other value
 * is parsed as the TV's port. Background AsyncTasks do the network work on the thread pool and
 * post view changes back through uiHandler2 or runOnUiThread. CountDownTimers hide the volume bars
 * and limit shake handling. Static caches keep thumbnails and URLs that the grid adapter reads.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class ShareMedia extends Activity
{
	// Hides the video volume bar unless a slider is still being dragged
	public class VideoBarHideTimer extends CountDownTimer
	{
		public VideoBarHideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// While a slider is held, a fresh 4000 ms timer is started, so the bar is checked
			// again every four seconds and hidden only after dragging ends.
			if (AccessState.autoHideOn == 0) {
				videoVolumeLayout.setVisibility(View.GONE);
			} else {
				videoBarTimer = new VideoBarHideTimer(4000, 1000);
				videoBarTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {}
	}

	// Hides the audio volume bar unless a slider is still being dragged
	public class AudioBarHideTimer extends CountDownTimer
	{
		public AudioBarHideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Same rule as the video bar: hidden only once no slider is dragging, otherwise
			// checked again after another 4000 ms.
			if (AccessState.autoHideOn == 0) {
				audioVolumeLayout.setVisibility(View.GONE);
			} else {
				audioBarTimer = new AudioBarHideTimer(4000, 1000);
				audioBarTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {}
	}

	// Re-arms shake detection once it expires
	public class ShakeResetTimer extends CountDownTimer
	{
		public ShakeResetTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clearing the flag lets the shake listener accept the next shake, so shakes within
			// this timer's span after an accepted one are ignored.
			shakeFlag = 0;
			System.out.println("shakeTimerFlag EXPIRED...");
		}

		@Override
		public void onTick(long millisUntilFinished) {}
	}

	/**
	 * Static, so these maps outlive any one instance of the activity; highlightThumbnail swaps
	 * entries in thumbnailCache in place.
	 */
	/**
	 * Static and keyed by file path, so every instance shares it; a jump in the window replaces
	 * the map instead of only clearing it.
	 */
	/**
	 * Static, so every instance of this activity shares one map from media path to thumbnail
	 * bitmap; selectItem adds to it.
	 */
	/**
	 * Static and replaced by a new empty map on every onCreate, so cached thumbnails never survive
	 * a fresh creation of this screen.
	 */
	/**
	 * Static, so all instances share one map; clearThumbnails swaps in a fresh map after emptying
	 * the old one.
	 */
	/**
	 * Static, so every instance of this activity shares the same cache; each tab switch clears it
	 * before thumbnails are reloaded.
	 */
	/**
	 * Static, so every instance shares one cache; keys are file paths and values are thumbnails of
	 * size thumbSize.
	 */
	public static Map<String, Bitmap> thumbnailCache;
	//Hashmap for caching Mime-Types
	public static Map<String, String> urlCache;
	/**
	 * Maps a lowercase file extension to a MIME type; prepareMedia falls back to audio/mpeg when
	 * there is no entry.
	 */
	/**
	 * Static, so every instance shares it; buildMimeTypeMap fills it lazily, keyed by the bare
	 * extension such as "mp3".
	 */
	public static Map<String, String> audioMimeTypes;
	/**
	 * Passed as the first argument to adHelper.loadNativeAd.
	 */
	static int nativeAdSlot = 7;
	static Context appContext;
	static Activity hostActivity;
	static NativeAdManager adHelper;
	long currentPosition;
	View contentView;
	Vibrator vibrator;
	TextView deviceNameText;
	String totalTimeText;
	View dialogView;
	/**
	 * Last position text written by updatePlayerPosition or updateVideoPosition, for example
	 * "03:07" or "01:02:05".
	 */
	String durationText;
	View footerView;
	// ############ AUDIO VARIABLES ###########
	ShakeDetector shakeDetector;
	String responseXml;
	// ############ AUDIO VARIABLES ###########
	MediaPlayer mediaPlayer;
	/**
	 * One flag per list item, sized from itemCount2; each setAllSelected call replaces it with a
	 * fresh all-false array.
	 */
	/**
	 * One flag per item, set or cleared by toggleSelection at the given index, so it must be
	 * allocated large enough before that is called.
	 */
	/**
	 * One flag per grid item. Each tab switch replaces it with a new all-false array, which drops
	 * any selection made on the previous tab.
	 */
	boolean[] selectedFlags;
	String lastTitle;
	String lastDevice;
	/**
	 * Shared by the load*Paths methods and the thumbnail loop, which reads whichever query ran
	 * last.
	 */
	Cursor cursor;
	SharedPreferences.Editor prefsEditor;
	AudioManager audioManager;
	/**
	 * Cached volume ceiling from getMaxVolume; 0 means not fetched yet, so modes 1 and 2 fetch
	 * it once and later calls reuse it.
	 */
	int maxVolume;
	String[] activePermissions;
	String currentPath;
	int thumbnailType;
	RelativeLayout controlsLayer;
	String currentUri;
	LinearLayout controlsLayout;
	Animation slideOutAnimation;
	LinearLayout contentLayout;
	ImageButton offButton;
	ImageButton cancelButton;
	TextView headerText;
	/**
	 * Only element 0 is read, as a colon-separated time whose last field is parsed as whole
	 * seconds.
	 */
	/**
	 * Element 0 is read as a colon-separated position, and only the text after the last colon is
	 * parsed.
	 */
	String[] clipInfo;
	String mimeType;
	ImageButton playButton;
	/**
	 * fileName and currentUri receive the play and stop strings from loadPlayStopCommands;
	 * shareUrl, album, artistName and genreName are the values passed on to updateNowPlaying.
	 */
	String fileName;
	/**
	 * Non-null once the default artwork has been encoded; loadTrackInfo uses this as the signal to
	 * reuse defaultArtwork.
	 */
	Bitmap coverBitmap;
	String pendingUri;
	/**
	 * loadTrackInfo stores the track title here, or the bare file name when the title tag is
	 * missing.
	 */
	String shareUrl;
	ImageView cdImage;
	String genreName;
	String currentUri2;
	SeekBar audioSeekBar;
	String artistName;
	Handler uiHandler2;
	TextView totalDurationLabel;
	String composerName;
	byte[] imageBytes;
	TextView currentDurationLabel;
	String album;
	LinearLayout audioVolumeLayout;
	ImageView coverImage;
	LinearLayout browseLayout;
	VerticalSeekBar audioVolumeSeekBar;
	String performerName;
	RelativeLayout rootLayout;
	ImageView stopButtonIcon;
	/**
	 * Holds the SOAP body of the last Play request, not a host name.
	 */
	String playRequest;
	RelativeLayout audioLayout;
	TextView audioMediaNameText;
	TextView artistLabel;
	TextView countLabel;
	// Main views
	TextView artistText;
	ImageButton audioPlayButton;
	/**
	 * Set in showImageDialog by splitting selectedPaths on ";".
	 */
	String[] deleteList;
	/**
	 * File paths in cursor order, written by the three load*Paths methods; its length is
	 * itemCount2 from the last query that returned rows.
	 */
	/**
	 * mediaPaths is indexed by grid position when thumbnails are dropped; deleteList is the
	 * ordered list the slideshow timer walks with slideIndex.
	 */
	String[] mediaPaths;
	RandomAccessFile randomFile;
	ImageView audioIcon;
	Context context;
	SharedPreferences prefs;
	TextView slideNameText;
	VideoView videoView;
	TextView genreText;
	GridView mediaGrid;
	/**
	 * Target time that seek2 last computed for a relative seek.
	 */
	String seekTarget;
	TextView albumText;
	MediaAdapter mediaAdapter;
	String[] durationParts;
	Dialog dialog;
	Bitmap defaultBitmap;
	String dialogTitle;
	SeekBar seekBar;
	Dialog imageDialog;
	TextView volumeLevelText;
	BitmapDrawable backgroundDrawable;
	TextView selectedCountLabel;
	TextView playerDurationView;
	NetworkChecker connectionChecker;
	ImageView thumbnailView;
	LinearLayout videoVolumeLayout;
	TextView warningText;
	//Server stuff
	ImageButton playButton2;
	VerticalSeekBar volumeSeekBar;
	ImageButton actionButton;
	TextView hintView;
	/**
	 * Milliseconds as last reported by the player or video view; the two duration setters
	 * overwrite each other's value.
	 */
	long duration;
	CheckBox keepScreenCheck;
	ImageButton repeatButton;
	int cursorItemCount = 0;
	/**
	 * Minus one stands for no selection; the same convention holds for selectedIndex, which
	 * highlightThumbnail checks before restoring a thumbnail.
	 */
	int lastSelected = -1;
	int helpHintCount = 0;
	int lastIndex = 0;
	int selectedCount = 0;
	/**
	 * 0 until the first background load, then 1, so the path query runs only once.
	 */
	int pathsQueried = 0;
	/**
	 * Set to 1 when a track finishes and is not replayed, and back to 0 whenever a new data source
	 * is loaded.
	 */
	/**
	 * Set to 1 when a video completes; the play buttons then reload currentPath instead of
	 * resuming, and reset it to 0.
	 */
	int playbackState = 0;
	/**
	 * Cleared to 0 when a player request fails.
	 */
	int activeFlag = 0;
	Handler controlHandler = new Handler();
	/**
	 * Seek bar position in percent (0 to 100), read by sendVolumeCommand mode 3 to compute the
	 * volume to send.
	 */
	/**
	 * Last position of the volume bar, which is treated as a percentage when scaled by maxVolume.
	 */
	int progressPercent = 0;
	VideoBarHideTimer videoBarTimer = null;
	AudioBarHideTimer audioBarTimer = null;
	int cachedMode = 0;
	long refreshInterval = 15000;
	// Updates the audio position label and seek bar while playing
	private Runnable audioProgressRunnable = new Runnable() {
		@Override
		public void run() {
			// The label gets durationText, not the new position, and only while the position has
			// not passed the duration.
			currentPosition = updatePlayerPosition(mediaPlayer);
			if (currentPosition <= duration) {
				artistLabel.setText(durationText + " / ");
			}
			// Worked example: a position of 30000 against a duration of 120000 gives 0.25 * 100,
			// which rounds to 25. A zero duration makes the float division NaN or infinite, and
			// Math.round maps NaN to 0.
			int percent = Math.round((float) currentPosition / duration * 100.0f);
			progressPercent = percent;
			audioSeekBar.setProgress(percent);
			// The task reposts itself every 100 ms only while playing, so after a pause it stops
			// and must be scheduled again on resume.
			if (mediaPlayer.isPlaying()) {
				uiHandler.postDelayed(this, 100);
			}
		}
	};
	// Updates the video position label and seek bar while playing
	private Runnable videoProgressRunnable = new Runnable() {
		@Override
		public void run() {
			currentPosition = updateVideoPosition(videoView);
			currentDurationLabel.setText(durationText + " / ");
			int percent = Math.round((float) currentPosition / duration * 100.0f);
			progressPercent = percent;
			seekBar.setProgress(percent);
			// As with audio, polling ends as soon as the VideoView stops playing.
			if (videoView.isPlaying()) {
				uiHandler.postDelayed(this, 100);
			}
		}
	};
	int slideDelay = 6000;
	/**
	 * firstVisible and lastVisible are the grid's current window; prevFirstVisible and prevLastVisible
	 * keep the previous window's first and last positions; itemCount and loadTo are the start and
	 * end of the next thumbnail load.
	 */
	int prevFirstVisible = 0;
	int lastVisible = 0;
	Handler slideHandler = new Handler();
	/**
	 * Semicolon-separated paths; emptied each time the image dialog opens or closes.
	 */
	/**
	 * Each selected path is followed by ';', e.g. "a.mp4;b.mp4;".
	 */
	/**
	 * Semicolon-separated list of file paths; the delete confirmation splits it on ";" and deletes
	 * every entry.
	 */
	/**
	 * Semicolon-separated paths of the selected items. The share button splits it back into
	 * individual files, and every tab switch resets it to empty.
	 */
	String selectedPaths = "";
	/**
	 * Set to the inverse of the argument on each setAllSelected call, so it is true after a clear
	 * and false after a select-all.
	 */
	boolean allSelected = true;
	/**
	 * -1 means no item is selected; every tab switch sets it back to -1.
	 */
	/**
	 * -1 means no item; otherwise thumbnailBitmap is cached under mediaPaths[selectedIndex] when
	 * an item is selected.
	 */
	int selectedIndex = -1;
	Bitmap thumbnailBitmap = null;
	int placeholderHeight = 0;
	int animationDuration = 350;
	int connectionType = 0;
	int connectedState = 0;
	int serverPort = 10043;
	String lastResponse = null;
	/**
	 * Connection state from NetworkChecker, replaced by the connection type when the state is 0;
	 * only the value 2 lets the media server start.
	 */
	int actionMode = 0;
	long lastSentTime = 0;
	/**
	 * Device volume as a 0 to 100 percentage for volumeSeekBar.
	 */
	int volumePercent = 0;
	/**
	 * Read by copyFileToStream in place of a new stream whenever imageMode is nonzero, so it must
	 * be set before that call.
	 */
	BufferedInputStream bufferStream = null;
	/**
	 * Shared with handleRequest: the accept loop runs while this is non-null, and an image GET
	 * sent whole closes it to stop the server.
	 */
	ServerSocket serverSocket = null;
	Socket clientSocket = null;
	/**
	 * JPEG bytes of the default audio drawable, encoded on the first track without embedded art
	 * and reused for later ones.
	 */
	byte[] defaultArtwork = null;
	Bitmap albumArtBitmap = null;
	String extension = null;
	String extName = null;
	// Offset subtracted from each value in decodeIntArray
	int brightnessLevel = 70;
	int currentVolume = 0;
	/**
	 * itemCount and loadTo bound the inclusive range of row positions that get thumbnails; the
	 * first background load sets them to 0 and 45.
	 */
	int itemCount = 0;
	int prevLastVisible = 0;
	/**
	 * Volume value computed from progressPercent and sent in mode 3, also shown in
	 * volumeLevelText.
	 */
	int currentVolume2 = 0;
	int repeatCount = 0;
	/**
	 * Row count of the last non-empty query; an empty or null result leaves the previous value in
	 * place.
	 */
	/**
	 * Number of playable items; previous wraps to itemCount2-1, and repeat mode 3 stops at that
	 * index.
	 */
	/**
	 * Item count for the current tab. It is reset to 0 on every tab switch and handed to the image
	 * viewer as MainActivity.appState.maxMediaCount.
	 */
	/**
	 * Item count used to size selectedFlags; while it is 0, setAllSelected creates an empty array.
	 */
	int itemCount2 = 0;
	int pointerCount = 0;
	int lastRotation = 0;
	int volumeStep = 0;
	/**
	 * Despite its name, this is also the read timeout for every TV command socket in
	 * sendSignalAsync, 2000 ms.
	 */
	/**
	 * Used as the socket read timeout in milliseconds for every polling connection, so a silent
	 * renderer blocks one round for at most 2 s.
	 */
	int readTimeoutMs = 2000;
	/**
	 * While non-zero, checkConnectionAndStart does not start a new server.
	 */
	int busyFlag = 0;
	/**
	 * Grid positions that were visible when clearThumbnails ran; loadFrom and loadTo copy them as
	 * the window for reloading thumbnails.
	 */
	int loadTo = 0;
	int shakeCount = 0;
	int shakeFlag = 0;
	SensorManager sensorManager = null;
	int pendingState = 0;
	/**
	 * Set to 0 while the seek hint is showing; HintTimer sets it back to 1 when the hint is
	 * hidden.
	 */
	/**
	 * The forward and backward buttons only send a seek while this is 1; otherwise they show the
	 * warning text.
	 */
	int hintHidden = 1;
	String[] readPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
	String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
			"android.permission.READ_MEDIA_AUDIO"};
	/**
	 * Overwritten with the position of every tapped grid item, before any mode check.
	 */
	/**
	 * Index into mediaPaths of the clip now playing. Next and previous move it by one and keep it
	 * within 0 to length-1.
	 */
	/**
	 * Index into mediaPaths of the current clip; the previous/next handlers keep it within 0 to
	 * mediaPaths.length - 1.
	 */
	int clipIndex = 0;
	int adIdle = 0;
	String lastTitle2 = "";
	/**
	 * When 1, a grid tap toggles selection instead of opening the item, and long presses are
	 * consumed but ignored. Tab switches set it back to 0.
	 */
	int connectedFlag = 0;
	/**
	 * Media kind selector for every header and body branch in handleRequest: 1 image, 2 video, 3
	 * MP3.
	 */
	/**
	 * Starts at 1 so the images tab, which bindViews highlights first, is the active tab. The
	 * click handlers compare it against 1, 2 and 3 to skip reloading the tab that is already
	 * shown.
	 */
	int autoStopFlag = 1;
	int wifiWaitCount = 0;
	OutputStream out = null;
	int vol = 0;
	int adFlag = 0;
	// Seek step in milliseconds
	int remoteSeekStep = 30000;
	/**
	 * File size used in the headers and in range arithmetic, set on each request in handleRequest
	 * (directly from the file unless in image mode).
	 */
	/**
	 * Byte count of the image payload: the re-encoded JPEG size when imageMode is 1, otherwise the
	 * file's size on disk.
	 */
	long contentLength = 0;
	int adCurrent = 0;
	int adAdjust = 0;
	int adDelay = 0;
	String durationText2 = null;
	/**
	 * Track length in milliseconds, written only by getFileDuration; until then it is 0, and
	 * calculateSeekTime uses it as the forward-seek limit.
	 */
	long durationMs = 0;
	int displayState = 1;
	int keepScreenOn = 1;
	/**
	 * UPnP AVTransport requests for instance 0: transport state, position info and pause, sent as
	 * SOAP bodies.
	 */
	String transportInfoRequest = "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetTransportInfo xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:GetTransportInfo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	String positionInfoRequest = "<?xml version=\"1.0\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:GetPositionInfo xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:GetPositionInfo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	String pauseRequest = "<?xml version=\"1.0\"?>\r\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:Pause xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID></m:Pause></SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n";
	int adStatus = 0;
	int adLoaded = 0;
	/**
	 * Poll interval in milliseconds used by waitForWifi while waiting for a network.
	 */
	int reconnectDelay = 6000;
	int adSlot = 0;

	// Current time formatted as an HTTP date header value
	public static String httpDate ()
	{
		// Locale.US keeps day and month names in English, as HTTP dates need; the zone
		// is forced to GMT on the next line.
		DateFormat formatter = new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		formatter.setTimeZone (TimeZone.getTimeZone ("GMT"));
		return formatter.format (new Date ());
	}

	// Picks the storage permissions to request and returns the permission level
	public int checkPermissionLevel()
	{
		Log.w("KAKA", "TARGET SDK API:- " + getApplicationContext().getApplicationInfo().targetSdkVersion);
		int CURRENT_DEVICE_API_LEVEL = Build.VERSION.SDK_INT;
		Log.w("KAKA", "CURRENT DEVICE API:- " + CURRENT_DEVICE_API_LEVEL);
		int targetSdkVersion =
			getApplicationContext().getApplicationInfo().targetSdkVersion;
		// Every int is either at most 32 or at least 33, so one of the first two branches always
		// runs.
		if (targetSdkVersion <= 32) {
			activePermissions = readPermissions;				
			// This holds when the device is API 30 or above and the target is 30 to 32, which
			// returns 2. For example, target 31 on a device at 33 gives 2, and target 29 on a
			// device at 31 falls to the branch that returns 1.
			if (CURRENT_DEVICE_API_LEVEL > 29 &&
				! (CURRENT_DEVICE_API_LEVEL >= 30 && targetSdkVersion <= 29)) {
				if (CURRENT_DEVICE_API_LEVEL >= 30 && targetSdkVersion >= 30) { 
					return 2;
				} else {
					return 0;
				}
			} else {
				return 1;
			}		
		} else if (targetSdkVersion >= 33) {
			// Target 33 or above: a device above 32 uses the three media permissions and returns
			// 2. Older devices use the storage pair instead, returning 2 for API 30 to 32 and 1
			// for 29 or below.
			if (CURRENT_DEVICE_API_LEVEL > 32) {
				if (CURRENT_DEVICE_API_LEVEL > 32) {
					activePermissions = mediaPermissions;
					return 2;
				} else {
					return 0;
				}
			} else {
				activePermissions = readPermissions;
				if (CURRENT_DEVICE_API_LEVEL > 29) {
					if (CURRENT_DEVICE_API_LEVEL >= 30 &&
						CURRENT_DEVICE_API_LEVEL <= 32) {
						return 2;
					} else  {
						return 0;
					}
				} else {
					return 1;
				}
			}				
		} else {
			return 0;
		}
	}

	// A shake toggles playback
	public void initSensors()
	{
		// The detector and listener are built here; while shakeFlag is 1 a shake is dropped, and
		// each accepted shake starts a 1000 ms reset timer, counts itself and toggles playback.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		shakeDetector = new ShakeDetector();
		shakeDetector.setOnShakeListener(new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake() {
				if (shakeFlag == 0) {
					shakeFlag = 1;
					new ShakeResetTimer(1000, 1000).start();
					shakeCount ++;
					togglePlayback();
				}
			}
		});
	}

	/**
	 * Returns 1 only if a TCP connection to host and port completes within timeout milliseconds.
	 * Any exception, including an unresolved host, returns 0, and the socket is closed on both
	 * paths.
	 */
	public int canConnectTo(String host, int port, int timeout) {
		Socket socket = null;
		try {
			InetSocketAddress socketAddress = new InetSocketAddress(host, port);
			socket = new Socket();
			socket.connect(socketAddress, timeout);
			socket.close();
			return 1;
		} catch(Exception e) {
			if (socket != null) {
				try {
					socket.close();
				} catch(IOException e2) {
					e2.printStackTrace();
				}
			}
			return 0;	
		}
	}

	public void togglePlayback() {
		// Audio is checked first, so if both layouts are visible the audio branch wins.
		if (audioLayout.getVisibility() == View.VISIBLE) { //Current media is audio
			if (MainActivity.appState.sharePort.equals("phoneMode")) {
				if (mediaPlayer.isPlaying()) {
					audioPlayButton.setImageResource(R.drawable.btn_play);
					mediaPlayer.pause();							
					cdImage.setAnimation(null);
				} else if (playbackState == 1) {
					playbackState = 0;
					try {
						mediaPlayer.setDataSource(currentPath);
						mediaPlayer.prepare();
					} catch(Exception e) {
						System.out.println("Play error...");
						e.printStackTrace();
					}
					cdImage.startAnimation(AnimationUtils.loadAnimation(context,
							R.anim.rotate_clockwise));
				} else {
					audioPlayButton.setImageResource(R.drawable.btn_pause);
					mediaPlayer.start();
					cdImage.startAnimation(AnimationUtils.loadAnimation(context,
							R.anim.rotate_clockwise));
					// The audio path passes 2 to scheduleRunnable and the video path below passes
					// 1.
					scheduleRunnable(2);
				}
			} else if (! MainActivity.appState.sharePort.equals("phoneMode")) {
				// Remote commands are sent only while serverSocket is set; closeSockets nulls it,
				// which turns this button into a no-op.
				if (serverSocket != null) {
					sendSignalAsync(1, null, 0); //audio
				}
			}
		} else if (rootLayout.getVisibility() == View.VISIBLE) { //Current media is image or video
			if (MainActivity.appState.sharePort.equals("phoneMode")) {
				if (videoView.isPlaying()) {
					playButton.setImageResource(R.drawable.btn_play);
					videoView.pause();
				} else if (playbackState == 1) {
					playbackState = 0;
					// Resetting the path reloads the video; start is not called here.
					videoView.setVideoPath(currentPath);			
				} else {
					playButton.setImageResource(R.drawable.btn_pause);							
						videoView.start();
						scheduleRunnable(1);
				}			
			} else if (! MainActivity.appState.sharePort.equals("phoneMode")) {
				if (serverSocket != null) {
					sendSignalAsync(1, null, 0);
				}
			}
		}
	}

	public void enableWifi()
	{
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (! wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
		}
	}

	// Sends a control command to the TV on a fresh connection
	@SuppressLint("NewApi")
	public void sendSignalAsync(final int operation, final String text, final int value)
	{
		AsyncTask<Void, Void, Void> signallingThread = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Local sockets: commands running at the same time must not use or close each
				// other's connection.
				Socket commandSocket = null, tempSocket = null;
				try {
					// Each command uses a new connection to remoteAddress on remotePort, read
					// timeout readTimeoutMs. In phone mode the port does not parse, and the
					// exception is caught below, so nothing is sent.
					commandSocket = new Socket(MainActivity.appState.shareIp,
							Integer.parseInt(MainActivity.appState.sharePort));
					commandSocket.setSoTimeout(readTimeoutMs);
					if (operation == 1) {
						//If operation is a play request, we create a fresh connection,
						//get transport state and then take decision for the pause/play.
						tempSocket = new Socket(MainActivity.appState.shareIp,
								Integer.parseInt(MainActivity.appState.sharePort));
						tempSocket.setSoTimeout(readTimeoutMs);
						// The state string is compared case-sensitively with the three values
						// below; any other state, such as a transition, leaves playback unchanged.
						String transportState = getTransportState(tempSocket);
						tempSocket.close();
						if (transportState.equals("playing")) {
							pause(commandSocket);
							// Views may only be touched on the UI thread, so icon and animation
							// changes are posted through uiHandler2. The disc is only affected
							// when autoStopFlag is 3.
							uiHandler2.post(new Runnable(){
								@Override
								public void run() {
									playButton2.setImageResource(R.drawable.btn_play);
									if (autoStopFlag == 3) {
										cdImage.setAnimation(null);
										cdImage.setVisibility(View.VISIBLE);
									}
								}
							});
						} else if (transportState.equals("paused_playback")) {
							play(commandSocket);
							uiHandler2.post(new Runnable(){
								@Override
								public void run() {
									playButton2.setImageResource(R.drawable.btn_pause);
									if (autoStopFlag == 3) {
										cdImage.startAnimation(AnimationUtils.loadAnimation(context,
												R.anim.rotate_clockwise));
									}
								}
							});
						} else if (transportState.equals("stopped")) {
							uiHandler2.post(new Runnable(){
								@Override
								public void run() {
									// A stopped TV cannot resume, so the sockets are closed and
									// the current URI is started again from the UI thread.
									closeSockets();
									checkConnectionAndStart(currentUri2);
								}
							});
						}
					} else if (operation == 2) {
						getTransportState(commandSocket);
					} else if (operation == 3) {
						requestPositionInfo(commandSocket);
					} else if (operation == 4) {
						seek2(commandSocket, text, value);
					} else if (operation == 5) {
						sendSetVolume(commandSocket, value);
					} else if (operation == 6) {
						setMute(commandSocket, value);
					} else if (operation == 7) {
						getVolume(commandSocket);
					}
					commandSocket.close();
				} catch (Exception e) {
					System.out.println("signallingThread failed...");
				} finally {
					try {
						if (commandSocket != null) commandSocket.close();
						if (tempSocket != null) tempSocket.close();
					} catch (IOException e) {
					}
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) 
	        {
	        }
		};
		signallingThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	// Draws a border around the selected thumbnail and restores the previous one
	public void highlightThumbnail(int position)
	{
		Bitmap bitmap = null, bitmapBordered = null;
		// The cache entry of the selected item holds the bordered copy, and thumbnailBitmap keeps
		// its original. Selecting 2 and then 5 puts item 2's original back before item 5 gets a
		// green border 3.75 wide.
		if (selectedIndex != -1) {
			thumbnailCache.put(mediaPaths[selectedIndex], thumbnailBitmap);
		}
		bitmap = thumbnailCache.get(mediaPaths[position]);
		if (bitmap != null) {
			bitmapBordered = addBorder(bitmap, 3.75f, Color.parseColor("#00FF00"));
		}
		// If nothing was cached for this path, the entry is stored as null.
		thumbnailCache.put(mediaPaths[position], bitmapBordered);
		selectedIndex = position;
		thumbnailBitmap = bitmap;
		// Posting the refresh to the UI thread lets this method be called from a background task.
		runOnUiThread(new Runnable()
        {
        	public void run()
        	{
        		mediaAdapter.notifyDataSetChanged();
        	}
        });
	}

	public void checkWifiState()
	{
		connectionChecker = new NetworkChecker(context);
		// A zero connection state falls back to the connection type; only a result of 2, with
		// queued paths and busyFlag at 0, opens the image dialog.
		actionMode = connectionChecker.getConnectionState();
		if (actionMode == 0) {
			actionMode = connectionChecker.getConnectionType();
		}
		if (selectedPaths.length() != 0 && actionMode == 2 && busyFlag == 0) {
			showImageDialog();
		} else {
			// Without a usable link the queued selection is dropped and the connected flag is
			// cleared before the toast.
			selectedPaths = "";
			offButton.setVisibility(View.GONE);
		    cancelButton.setVisibility(View.VISIBLE);
			connectedFlag = 0;
			clearThumbnails();
			Toast.makeText(context, "Please switch ON your WiFi connection", Toast.LENGTH_LONG).show();
		}
		// Both steps run on either branch, so the player UI is reset and thumbnails reload even
		// after the failure path.
		resetPlayerUi();
		loadThumbnailsInBackground("hello");
	}

	public void closeSockets()
	{
		try {
			if (clientSocket != null) {
				// clientSocket is closed but keeps its reference, while serverSocket is set to
				// null. IOExceptions are ignored, so a failed close of the client skips the server
				// close.
				clientSocket.close();
			}
			if (serverSocket != null) {
				serverSocket.close();
				serverSocket = null;
			}
		} catch(IOException e) {
		}
	}

	// Turns Wi-Fi on, waits for a network and then loads the ad
	@SuppressLint("NewApi")
	public void waitForWifi()
	{
		AsyncTask<Void, Void, Void> wifiWaitThread = new AsyncTask<Void, Void, Void>() {
			int flag = 0;
			@Override
			protected Void doInBackground(Void... params) { 
				try {  
					WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
					// When Wi-Fi is already on, the task returns at once, yet onPostExecute still
					// runs and loads the ad without waiting.
					if (! wifi.isWifiEnabled()) {
						wifi.setWifiEnabled(true);
					} else {
						return null;
					}
					// Sleeps at least once, then repeats every reconnectDelay ms until a network
					// type is reported or the activity is finishing. An interrupt ends the wait
					// early and still falls through to onPostExecute.
					do {
						Thread.sleep(reconnectDelay);
					} while (getNetworkType() == 0 && ! hostActivity.isFinishing());
					flag = 1;
				} catch (InterruptedException e) {
					e.printStackTrace();  
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) 
			{
				if (! hostActivity.isFinishing()) {
					loadNativeAd();
				}
			}  
		};  
		wifiWaitThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	// Crops the bitmap to a centered square
	public Bitmap cropToSquare(Bitmap bitmap)
	{
		int width  = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The side is the shorter dimension and the crop is centred on the longer one. For
		// example, 1920x1080 gives side 1080 and x offset 960 - 540 = 420, and 600x800 gives side
		// 600 and y offset 400 - 300 = 100.
		int newSize = width >= height ? height : width;
		if (width >= height) {
			return Bitmap.createBitmap(bitmap, width / 2 - newSize / 2, 0, newSize, newSize);
		} else {
			return Bitmap.createBitmap(bitmap, 0, height / 2 - newSize / 2, newSize, newSize);
		}
	} 

	public void loadNativeAd()
	{
		Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started in startAdmob()");
		// The preference holds a number stored as text; a value that is not an integer throws
		// NumberFormatException here. A zero value skips the load and leaves adLoaded unchanged.
		adStatus = Integer.parseInt(prefs.getString("deviceBtn_tool_tip", "0"));
		if (adStatus != 0) {					
			adLoaded = 1;
			adHelper.loadNativeAd(nativeAdSlot, hostActivity, appContext);
		}
	}

	public String decodeBase64(String base64) 
	{
		// Base64.decode throws IllegalArgumentException on malformed input; text stays null only
		// if the UTF-8 conversion throws.
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		String text = null;
		try {
			text = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	@SuppressLint("NewApi")
	public void runCommandAsync(final Socket socket, final String command)
	{
		AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... uri) {
				// handleRequest runs on the thread pool so its socket I/O stays off the UI thread;
				// the returned "ok" is not used.
				handleRequest(socket, command);
				return "ok";
			}
			@Override
			protected void onPostExecute(String result) 
	        {
	        }
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
	}

	/*
	 * Serves one local media file to a networked player through a small hand-written HTTP server, and
	 * drives the player's volume. checkConnectionAndStart first probes the configured host, then
	 * starts MediaServerTask, which accepts connections on serverPort and passes each socket with the
	 * file path to runCommandAsync. handleRequest answers HEAD and GET with DLNA-style headers chosen
	 * by autoStopFlag (1 image, 2 video, 3 MP3), then hands the body to copyFileToStream,
	 * sendFileRange or sendAlbumArt. Server state such as serverSocket and outputStream lives in
	 * activity fields shared across these background threads; each request keeps its own range.
	 * sendVolumeCommand talks to the same host on background threads and posts results through
	 * uiHandler2 to the volume views.
	 */

	String defaultDurationText;
	String dateText;
	byte[] albumArt2;
	/**
	 * maxVolume2 is the level that a volume bar at 100 maps to.
	 */
	int maxVolume2;

	TextView imageCountText;

	ImageButton volumeButton;

	VerticalSeekBar volumeBar; 

	int lastVolume = 0;
	VolumeHideTimer volumeHideTimer = null;
	/**
	 * Shared by the volume button and BottomBarHideTimer.onFinish, so a click can cancel whichever
	 * timer instance is currently running.
	 */
	BottomBarHideTimer audioHideTimer = null;
	SeekHideTimer seekHideTimer = null;
	/**
	 * 0 means portrait was last requested, 1 means landscape; the orientation button flips between
	 * them.
	 */
	int deviceState = 0;

	/**
	 * Set to 1 after a failed host probe and back to 0 after a successful one.
	 */
	int errorFlag = 0;
	/**
	 * Output stream of the most recent client, replaced on each request.
	 */
	OutputStream outputStream = null;

	int toolTipCount = 0;

	/**
	 * One-shot countdown whose only work happens in onFinish; onTick is ignored.
	 */
	public class VolumeHideTimer extends CountDownTimer {

		public VolumeHideTimer(long startTime, long interval) {
			super(startTime, interval);        
		}

		@Override
		public void onFinish() {
			// when the timer is finished, hide the volume bar, or restart the timer while the flag is set
			if (AccessState.autoHideOn == 0) {
				volumeBar2.setVisibility(View.GONE);
			} else {
				// Re-arming replaces the field, so the bar is rechecked every 4 seconds until
				// autoHideOn drops to 0 and only then hidden.
				volumeHideTimer = new VolumeHideTimer(4000,1000); 
				volumeHideTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		// not used		
		}		
	}

	//Shows the tip dialog once the delay is over
	public class StartDelayTimer extends CountDownTimer {

		public StartDelayTimer(long startTime, long interval) {
			super(startTime, interval);        
		}

		@Override
		public void onFinish() {
			// Skips the dialog when the activity is already closing, since showing a dialog on a
			// finishing activity fails.
			if (!isFinishing()) {
				showTipDialog(context);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		// not used		
		}		
	}

	/**
	 * Runs the accept loop for one media path; it never returns while the server socket stays
	 * open.
	 */
	public class MediaServerTask extends AsyncTask<String, Void, Void> {

	    @Override
	    protected Void doInBackground(String ... mUti) {
	        String currentUri = mUti[0];

	        File mediaFile = new File(currentUri);

	    	// Cleared first so the loop condition refers only to the socket this task opens.
	    	serverSocket = null;

	        try {
	        	// If the port cannot be bound the constructor throws and the task ends through the
	        	// catch below.
	        	serverSocket = new ServerSocket(serverPort);

	        	// Ends when accept throws; in image mode handleRequest closes serverSocket after
	        	// sending the whole image, which makes the blocked accept fail and ends the task.
	        	while (serverSocket != null) {
	        		clientSocket = serverSocket.accept();
	        		// Each accepted socket goes to runCommandAsync with the path so the loop can
	        		// return to accept.
	        		runCommandAsync(clientSocket, currentUri);
	        	} 
	        	System.out.println(">> Error: serverSocket was null <<");
	        } catch (IOException ioe) { 
	            System.out.println("Data Server error....");
	        }
	        // Printed on every exit, including after the IOException.
	        System.out.println("Server closed gracefully....");

	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	    }
	}

	/**
	 * Shows the tip at most once: the counter is stored as a string, a missing key counts as "0",
	 * and a stored "0" becomes "1" before the tip is scheduled, so later calls see 1 and do
	 * nothing. A non-numeric stored value makes parseInt throw.
	 */
	public void showTooltip() {
        int adStatus = Integer.parseInt(prefs.getString("deviceBtn_tool_tip", "0"));
        toolTipCount = adStatus;
        if (adStatus < 1) {
            adStatus++;
            toolTipCount = adStatus;
            prefsEditor.putString("deviceBtn_tool_tip", String.valueOf(adStatus));
            // commit writes synchronously, so the counter is saved before the dialog appears even
            // if the activity closes right after.
            prefsEditor.commit();

            // The dialog comes from StartDelayTimer.onFinish after 700 ms.
            new StartDelayTimer(700, 700).start();
        }
    }

	/**
	 * Checks the start of a "start-end" range against the file size; spaces are removed first.
	 * With length 1000, "500-" gives true, "1000-" false (last byte is 999), "-500" false because
	 * the empty start fails to parse, and text without a dash false.
	 */
	private boolean isValidRangeStart(String rangeSpec, long length) {
		int dashIndex = rangeSpec.indexOf("-");
		if (dashIndex == -1) {
			return false;
		}
		try {
			int start = Integer.parseInt(rangeSpec.substring(0, dashIndex).replaceAll(" ", ""));
			return start >= 0 && start < length;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Handles one request per connection, decided by autoStopFlag; the request line and headers
	 * must arrive in the first read of at most 1000 bytes.
	 */
	public void handleRequest(Socket clientSocket, String currentUri) {
			int read;
			// Per request, since concurrent requests run this on separate threads. errorCount holds the
			// byte offset parsed from the Range header, where the sent range starts.
			int errorCount = 0;
			long contentLength;

			byte[] data2 = new byte[1000];

			File mediaFile = new File(currentUri);

			try {
				// Outside image mode the size comes from the file itself; File.length gives 0 for
				// a missing file.
				if (autoStopFlag == 1) {
					prepareImage(mediaFile.toString());
					contentLength = this.contentLength;
				} else {
					contentLength = mediaFile.length(); 
				}
				   OutputStream output = clientSocket.getOutputStream();
				   InputStream  input = clientSocket.getInputStream();

				   outputStream = output;

					read = input.read(data2);  
					if (read>0) {
							// Decoded with the platform charset and cut to the bytes actually
							// read, dropping the zero-filled rest of the buffer.
							String request = new String(data2).substring(0, read);

							// The method is taken from the first four and first three characters;
							// HEAD is tested before GET.
							String mode = request.substring(0,4);
							String mode2 = request.substring(0,3);

							// HEAD returns only the headers the matching GET would send for the
							// current media kind.
							if (mode.equals("HEAD")) {
								String bodyStr = null; 
								if (autoStopFlag == 1) {
									bodyStr = "HTTP/1.1 200 OK\r\n" +
									"Content-Length: "+ contentLength + "\r\n" +		          
									"Content-Type: image/jpeg\r\n" +
									"Last-Modified: Sun, 16 Nov 2014 14:01:56 GMT\r\n" +
									"Server: Microsoft-HTTPAPI/2.0\r\n" +
									"Accept-Ranges: bytes\r\n" +
									"ContentFeatures.DLNA.ORG: DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=00d00000000000000000000000000000\r\n" +
									"TransferMode.DLNA.ORG: Interactive\r\n" +
									"Date: " + httpDate() + "\r\n" +
									"\r\n";

								}  else if (autoStopFlag == 2) {
									bodyStr = "HTTP/1.1 200 OK\r\n" + 
											"Content-Type: "+mimeType+"\r\n" +
											"Date: "+httpDate()+"\r\n" +
											"Content-Length: "+contentLength+"\r\n" +
									        "TransferMode.dlna.org: Streaming\r\n"+
									        "ContentFeatures.dlna.org: DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;" +
									        			"DLNA.ORG_OP=01;DLNA.ORG_CI=0;" +
									        			"DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
									        			"Accept-Ranges: bytes\r\n" +
									        			"Connection: keep-alive\r\n" +
									        			"\r\n";									
								} else if (autoStopFlag == 3) {									// for MP3 file
									bodyStr = "HTTP/1.1 200 OK\r\n" + 
											"Content-Type: "+mimeType+"\r\n" +
											"Date: "+httpDate()+"\r\n" +
											"Content-Length: "+contentLength+"\r\n" +
									        "TransferMode.dlna.org: Streaming\r\n"+
									        "ContentFeatures.dlna.org: DLNA.ORG_PN=MP3;" +
									        			"DLNA.ORG_OP=01;DLNA.ORG_CI=0;" +
									        			"DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
									        			"Accept-Ranges: bytes\r\n" +
									        			"Connection: close\r\n" +
									        			"\r\n";																	

								}

								byte[] bt = bodyStr.getBytes("UTF-8");
								output.write(bt, 0, bt.length);
							}

							else if (mode2.equals("GET")) {

								// Both the request and xmlRequestText are lower-cased so the path
								// matching ignores case.
								String data_head2 = request.toLowerCase();
								String lowerCase = xmlRequestText.toLowerCase();

								int albumStartIndex = lowerCase.indexOf("&lt;upnp:albumarturi&gt;");											// album art URI of the current item
								int albumEndIndex = lowerCase.indexOf("&lt;/upnp:albumarturi&gt;");
								String albumBlob = null;
								if (albumStartIndex != -1 && albumEndIndex != -1) {
									// Skips the 24-character escaped opening tag, drops 14 more
									// characters and keeps everything from the next '/', leaving
									// the path that an album art GET carries.
									albumBlob = lowerCase.substring(albumStartIndex+24, albumEndIndex);

									albumBlob = albumBlob.substring(14, albumBlob.length());
									albumBlob = albumBlob.substring(albumBlob.indexOf("/"), albumBlob.length());
								}

								int currentUriIndexStart  = lowerCase.indexOf("<currenturi>");	
								int currentUriIndexEnd  = lowerCase.indexOf("</currenturi>");
								String componentsStr = null;
								if (currentUriIndexStart != -1 && currentUriIndexEnd != -1) {
									// Same extraction for the media item, where 12 is the length
									// of "<currenturi>".
									componentsStr = lowerCase.substring(currentUriIndexStart+12,currentUriIndexEnd);

									componentsStr = componentsStr.substring(14, componentsStr.length());
									componentsStr = componentsStr.substring(componentsStr.indexOf("/"), componentsStr.length());
								}

								if (autoStopFlag == 1) {												// image files
									// The image is served only when the request contains the
									// current item's path.
									if (data_head2.contains(componentsStr)) {

										String bodyStr = "HTTP/1.1 200 OK\r\n" +
										"Content-Length: "+ contentLength + "\r\n" +		          
										"Content-Type: image/jpeg\r\n" +
										"Last-Modified: Sun, 16 Nov 2014 14:01:56 GMT\r\n" +
										"Server: Microsoft-HTTPAPI/2.0\r\n" +
										"Accept-Ranges: bytes\r\n" +
										"ContentFeatures.DLNA.ORG: DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_OP=01;DLNA.ORG_FLAGS=00d00000000000000000000000000000\r\n" +
										"TransferMode.DLNA.ORG: Interactive\r\n" +
										"Date: " + httpDate() + "\r\n" +
										"\r\n";

										byte[] bt = bodyStr.getBytes("UTF-8");
										output.write(bt, 0, bt.length);

										// Closing the listening socket ends MediaServerTask's
										// accept loop, so an image server answers one full GET;
										// after a copy cut short the player can fetch again.
										if (copyFileToStream(mediaFile, input, output) && serverSocket != null) {
											serverSocket.close();
										}
									} else {
										System.out.println("\n\n\n\n\t\t*** UNKNOWN IMAGE URI ---- ***\n\n");
									}
								}
									else if (autoStopFlag == 2) {		// video file
									if (data_head2.contains(componentsStr)) {

										String tmpData = request.toLowerCase();

										int rangeStartIndex = tmpData.indexOf("bytes=");
										// A missing, malformed or out-of-range Range start falls
										// back to sending the whole file from offset 0.
										if (rangeStartIndex != -1 && !isValidRangeStart(tmpData.substring(rangeStartIndex+6), contentLength)) {
											rangeStartIndex = -1;
										}

										errorCount = 0;

										if (rangeStartIndex != -1) {
											String lastData =  tmpData.substring(rangeStartIndex+6,tmpData.length());							// bytes=0-
											int index2 =  lastData.indexOf("-");
											String offsetString =  lastData.substring(0,index2);							// 0
											offsetString = offsetString.replaceAll(" ", "");

											// Example: "range: bytes=500-" with a 1000-byte file
											// gives errorCount 500, so the reply says "bytes
											// 500-999/1000" with Content-Length 500; without a
											// Range it is still 206 with "bytes 0-999/1000".
											errorCount =  Integer.parseInt(offsetString);

										} else {
											errorCount = 0;
										}

										String bodyStr2 = "";
										bodyStr2 = "HTTP/1.1 206 Partial Content\r\n" + 
													"Content-Type: "+mimeType+"\r\n" +
													"Date: "+httpDate()+"\r\n" +
													"Cache-Control: private, max-age=20000\r\n" +
													"Content-Range: bytes "+errorCount+"-"+(contentLength-1)+"/"+contentLength+"\r\n" +
											        "TransferMode.dlna.org: Streaming\r\n"+
											        "ContentFeatures.dlna.org: DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;" +
											        			"DLNA.ORG_OP=01;DLNA.ORG_CI=0;" +
											        			"DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
											        			"Accept-Ranges: bytes\r\n" +
											        			"Connection: keep-alive\r\n" +
											        			"Content-Length: "+(contentLength-errorCount)+"\r\n" +
											        			"\r\n";								

										byte[] bt = bodyStr2.getBytes("UTF-8");  
										output.write(bt, 0, bt.length);		

										// Passes the start offset, the byte count left to send and
										// the total size.
										sendFileRange(mediaFile, output, errorCount, contentLength-errorCount, contentLength);

									} else {
										System.out.println("\n\n\n\n\t\t*** UNKNOWN VIDEO URI ---- ***\n\n");
									}
								} else if (autoStopFlag == 3) {		// mp3 file

									String bodyStr2 = "";
									// In MP3 mode a GET containing the album art path gets the
									// cover bytes; every other GET is treated as a request for the
									// audio.
									if (albumBlob != null && data_head2.contains(albumBlob)) {
										if (data_head2.contains(albumBlob)) {
											// Content-Length is the size of the albumArt2 byte
											// array that sendAlbumArt is then given the streams to
											// send.
											bodyStr2 = "HTTP/1.1 200 OK\r\n" + 
													"Content-Type: image/jpeg\r\n" +
													"Date: "+httpDate()+"\r\n" +
													"Content-Length: "+albumArt2.length+"\r\n" +
													"TransferMode.dlna.org: Interactive\r\n"+
													"ContentFeatures.dlna.org: DLNA.ORG_PN=JPEG_TN;" +
													"DLNA.ORG_OP=00;DLNA.ORG_CI=0;DLNA.ORG.FLAGS=00D00000000000000000000000000000\r\n" +
													"Accept-Ranges: bytes\r\n" +
													"Connection: close\r\n" +
													"\r\n";

											if (output != null) {
												byte[] bt = bodyStr2.getBytes("UTF-8");   
												output.write(bt, 0, bt.length);

												sendAlbumArt(input, output);
											}
										}

									} else {
		 								String tmpData = request.toLowerCase();

										int rangeStartIndex = tmpData.indexOf("bytes=");
										if (rangeStartIndex != -1 && !isValidRangeStart(tmpData.substring(rangeStartIndex+6), contentLength)) {
											rangeStartIndex = -1;
										}

										errorCount = 0;

										if (rangeStartIndex != -1) {
											String lastData =  tmpData.substring(rangeStartIndex+6,tmpData.length());							// bytes=0-
											int index2 =  lastData.indexOf("-");
											String offsetString =  lastData.substring(0,index2);							// 0
											offsetString = offsetString.replaceAll(" ", "");

											errorCount =  Integer.parseInt(offsetString);

										} else {
											errorCount = 0;
										}

										// Same range reply as for video, but with no DLNA profile
										// name and with the connection closed afterwards.
										bodyStr2 = "HTTP/1.1 206 Partial Content\r\n" + 
												"Content-Type: "+mimeType+"\r\n" +
												"Date: "+httpDate()+"\r\n" +
												"Cache-Control: private, max-age=20000\r\n" +
												"Content-Range: bytes "+errorCount+"-"+(contentLength-1)+"/"+contentLength+"\r\n" +
										        "TransferMode.dlna.org: Streaming\r\n"+
										        "ContentFeatures.dlna.org: " +
										        			"DLNA.ORG_OP=01;DLNA.ORG_CI=0;" +
										        			"DLNA.ORG_FLAGS=01700000000000000000000000000000\r\n" +
										        			"Accept-Ranges: bytes\r\n" +
										        			"Connection: close\r\n" +
										        			"Content-Length: "+(contentLength-errorCount)+"\r\n" +
										        			"\r\n";

										byte[] bt = bodyStr2.getBytes("UTF-8");   
										output.write(bt, 0, bt.length);	

										sendFileRange(mediaFile, output, errorCount, contentLength-errorCount, contentLength);
									} 
								}
							}
						// Reached after a HEAD or GET; any other method gets no reply before the
						// socket is closed.
						clientSocket.close();
					} else {
						System.out.println("\nClient has closed either in between or files are finished ..");
					}

			 } catch (IOException ioe) { 
				 System.out.println("Server error 2"); 
			 } finally {
				 try {
					 clientSocket.close();
				 } catch (IOException e) {
				 }
			 }
	}

	@SuppressLint("NewApi")
	public void checkConnectionAndStart(final String uriPath) {
		if (autoStopFlag != 1) {  	
			// For video and audio a rotating cover is shown while the probe runs.
			coverImage.setVisibility(View.VISIBLE);
			coverImage.bringToFront();
			coverImage.startAnimation(AnimationUtils.loadAnimation(ShareMedia.this, R.anim.rotate));
		}

		currentUri2 = uriPath;

	 	  new AsyncTask<Void, Void, String>() {
	  	    @Override
	  	    protected String doInBackground(Void... params) {
	  	        int tmp = 0;
  	        	// The string "NULL" for host or port means not configured, which leaves tmp at 0
  	        	// and takes the failure branch.
  	        	if (!MainActivity.appState.shareIp.equals("NULL") && !MainActivity.appState.sharePort.equals("NULL")) {
  	        		tmp = canConnectTo(MainActivity.appState.shareIp, Integer.parseInt(MainActivity.appState.sharePort), 2000);
  	        	}
	  	        // The 1 or 0 result travels as a string and is parsed back in onPostExecute.
	  	        return tmp+""; 
	      	   }

			@Override
			protected void onPostExecute(String tmp) {
				// Results are dropped if the activity is closing, since the views below would no
				// longer matter.
				if (!isFinishing()) {
					if (Integer.parseInt(tmp) == 1) {   					// if we found we can connect to network, we start
						errorFlag = 0;
						connectionChecker = new NetworkChecker(context);
						actionMode = connectionChecker.getConnectionState();

						if (actionMode == 0) {
							actionMode = connectionChecker.getConnectionType();
						}

						if (actionMode == 2) {
							if (busyFlag == 0) {		// proceed only if not busy
								// The thread pool executor is used because the server task never
								// returns while accepting; on the default serial executor it would
								// hold back every later AsyncTask, such as the volume commands.
								new MediaServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,uriPath);			
								sendMessageToPlayer(uriPath,1);
							} 
						} 

					} else if (Integer.parseInt(tmp) == 0) {			// if we fail, we report back ...
						System.out.println("Not Conected");
						errorFlag = 1;
						activeFlag = 0;
						updateMedButton();
						// Whichever playback layout is visible is swapped back to controlsLayout.
						if (rootLayout.getVisibility() == View.VISIBLE) {
							controlsLayout.setVisibility(View.VISIBLE);
							rootLayout.setVisibility(View.GONE);
						} else if (audioLayout.getVisibility() == View.VISIBLE) {
							controlsLayout.setVisibility(View.VISIBLE);
							audioLayout.setVisibility(View.GONE);
						}
					}
				}
			}
	  	  }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);  		  
	}

	@SuppressLint("NewApi")
	public void sendVolumeCommand(final int mode, final String address, final int value) {
		new AsyncTask<Void, Void, Void>() {
	  	    @Override
	  	    protected Void doInBackground(Void... params) {
	  	    	try {
				    	if (mode == 1) {
								// Fetched only while the cache is 0, so repeated calls reuse the
								// first result.
								if (maxVolume == 0) {
									maxVolume = getMaxVolume("http://"+MainActivity.appState.shareIp+":"+Integer.parseInt(MainActivity.appState.sharePort)+MainActivity.appState.maxVolUrl);
								}
				    	} else if (mode == 2) {							// read the current volume from the device and show it
	  	    				if (maxVolume == 0) {
	  				    		maxVolume = getMaxVolume("http://"+MainActivity.appState.shareIp+":"+Integer.parseInt(MainActivity.appState.sharePort)+MainActivity.appState.maxVolUrl);
	  				    	}

							// Each command opens a fresh connection, with the read timeout applied
							// before any exchange.
							Socket clientSocket = new Socket(MainActivity.appState.shareIp, Integer.parseInt(MainActivity.appState.sharePort));
							clientSocket.setSoTimeout(readTimeoutMs);

							currentVolume = getVolume(clientSocket);	
							clientSocket.close();

							// Example: volume 15 of a maximum 60 gives round(0.25 * 100) = 25 for
							// the seek bar.
							volumePercent = Math.round((((float)currentVolume/maxVolume)*100));		// get volume on the stereo and convert to progress bar values ...

							// Views are updated only through uiHandler2, since Android views may
							// be touched only on the main thread.
							uiHandler2.post(new Runnable() {
				    			@Override
				    			public void run() {	
				    	        	// Zero shows the mute icon with red text; any other value
				    	        	// shows the volume icon with blue text.
				    	        	if (currentVolume == 0) {
				    	        		volumeButton.setImageResource(R.drawable.mute_white);
				    	        		volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
				    	        	} else {
				    	        		volumeButton.setImageResource(R.drawable.volume_white);
				    	        		volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
				    	        	}

				    	        	volumeLevelText.setText(currentVolume+"");;	            		
				            		volumeSeekBar.setProgressAndThumb(volumePercent);

					    	       	// The bar is hidden again by VolumeHideTimer about 5 seconds
					    	       	// after each reading.
					    	       	volumeHideTimer = new VolumeHideTimer(5000,1000);           		            		        
				                	volumeHideTimer.start();
				    			}
				    	        } );	    

	  	    		} else if (mode == 3) { 		// set the volume from the seek bar's progress
				    	 // Example: maxVolume 60 and progressPercent 50 give 60 * 50 = 3000,
				    	 // divided by 100.0 is 30.
				    	 currentVolume2 = Math.round(maxVolume*progressPercent/100.0F);

					 	 Socket clientSocket = new Socket(MainActivity.appState.shareIp, Integer.parseInt(MainActivity.appState.sharePort));
					 	 clientSocket.setSoTimeout(readTimeoutMs);
					     sendSetVolume(clientSocket, currentVolume2);
					     clientSocket.close();

					     uiHandler2.post(new Runnable() {
			    			@Override
			    			public void run() {	
			    				volumeLevelText.setText(currentVolume2+"");

			    	        	if (currentVolume2 == 0) {
			    	        		volumeButton.setImageResource(R.drawable.mute_white);
			    	        		volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
			    	        	} else {
			    	        		volumeButton.setImageResource(R.drawable.volume_white);
			    	        		volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
			    	        	}

			    	        }} );	  		     
				 }
	  	    } catch (Exception e) {
	  	    	System.out.println("threadWork failed...");
	  	    }
			return null;
  	   }
		@Override
		protected void onPostExecute(Void tmp) {
		}
  	  }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null);  
	}

	/*
	 * Activity that lists the device's images, videos or audio and prepares thumbnails and track
	 * details for them. Depending on autoStopFlag, one of three MediaStore queries fills mediaPaths and
	 * leaves the shared cursor open. loadThumbnailsInBackground runs that query only once, guarded by
	 * pathsQueried, then walks rows itemCount..loadTo. It stores square thumbnails in the static
	 * thumbnailCache, keyed by file path, and asks mediaAdapter to redraw after each row.
	 * showImageDialog's slide animation reads currentPath from that cache and decodes the file only on a
	 * miss. loadTrackInfo fills text fields and JPEG art bytes for one audio file, using placeholder
	 * text for missing tags.
	 */

	Dialog progressDialog;
	String imagePath;
	TextView shareText;
	TextView countLabelText;
	/**
	 * mode holds the last network result: 0 shows the no-connection dialog, 1 and 2 pick the local
	 * or the wifi address lookup before a play. slideIndex is the next slideshow item and goes
	 * back to 0 at the end of the list or on an error.
	 */
	int slideIndex = 0;
	/**
	 * Width and height of every square thumbnail, used both in the background loop and on a cache
	 * miss in the dialog.
	 */
	/**
	 * Edge length in pixels of the square placeholder bitmap. It must be positive before any tab
	 * is clicked, because Bitmap.createScaledBitmap throws IllegalArgumentException for a width or
	 * height of 0.
	 */
	int thumbSize = 0;
	int pos = -1; 
	/**
	 * Passed with hostActivity and appContext to adHelper.loadNativeAd when the tip dialog is
	 * closed by tapping its text or pressing Back, so these statics must be assigned before the
	 * dialog is shown.
	 */
	/**
	 * Placement number passed to adHelper.loadNativeAd whenever back closes a player.
	 */
	static int adPlacement = 7;
	long slideInterval = 15000L;

	String cachedPath=null;

	//Reads singer, album, genre, title and album art of a music file into the fields.
	public void loadTrackInfo(String currentSong, int pos){

		 MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		 // A failure to open the file releases the retriever and propagates to the caller before any field
		 // is changed.
		 try {
		 metaRetriever.setDataSource(context, Uri.fromFile(new File(currentSong)));
		 } catch (RuntimeException e) { try { metaRetriever.release(); } catch (IOException e2) { } throw e; }

		//Album Artist Name
		 artistName = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
		 // "No Singer" also works as a marker that the combining step further down compares
		 // against.
		 if(artistName == null) artistName = "No Singer";

		 metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
		//Album Name
		 album = metaRetriever.extractMetadata(

			         MediaMetadataRetriever.METADATA_KEY_ALBUM);
		 if(album == null)
		 {
			 // Falls back to the name of the folder holding the file.
			 int index=currentSong.lastIndexOf("/");
			 if(index != -1)
			 {
				 	try
				 	{
				 		// Takes the parent directory, e.g. "/sdcard/Music/Rock/a.mp3" gives
				 		// "/sdcard/Music/Rock" and then "Rock".
				 		String album2=	currentSong.substring(0,index);
				 		index=album2.lastIndexOf("/");
				 		// If the parent has no further "/", lastIndexOf gives -1 and substring(0)
				 		// keeps the whole parent, e.g. "Rock/a.mp3" gives "Rock".
				 		album=album2.substring(index+1, album2.length());
		         	} 
						catch(Exception e)
				 	{
				 		album="No Album";
				 	}
			 }
			 else album="No Album";
		 }

			// Genre
		 genreName = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
		 if(genreName == null) genreName = "No Genre";
		 // When the title tag is absent, the fallback is the file name, e.g. "/sdcard/Music/a.mp3"
		 // gives "a.mp3".
		 shareUrl = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		 if(shareUrl==null)
		 {
			 int index=currentSong.lastIndexOf("/");
			 if(index != -1)
				 shareUrl=currentSong.substring(index+1, currentSong.length());
			 else shareUrl=currentSong;
		 }
		 //Singer Name
		 String singerName = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		 if(singerName == null) singerName = "No Singer";
		 metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);

		 // Album artist "A" with artist "B" gives "A  ( B )"; only an artist gives "B"; only an
		 // album artist, or neither, leaves artistName as it is.
		 if( !artistName.equals("No Singer") && !singerName.equals("No Singer"))
			 artistName= artistName+"  ( "+ singerName+ " )";
		 else if( artistName.equals("No Singer") && !singerName.equals("No Singer"))
			 artistName= singerName;

			// Embedded art is decoded and re-encoded as JPEG, so albumArt2 always ends up as JPEG
			// bytes or as defaultArtwork.
			albumArt2= metaRetriever.getEmbeddedPicture();
			try { metaRetriever.release(); } catch (IOException e) { }
		 ByteArrayOutputStream fos = new ByteArrayOutputStream();
			if(albumArt2!=null)
			{
	    		BitmapFactory.Options opt = new BitmapFactory.Options();
	    		opt.inSampleSize = 0;
	    		Bitmap bm = BitmapFactory.decodeByteArray(albumArt2, 0,albumArt2.length,opt);

	    		// Larger pictures are stored with a lower JPEG quality.
	    		long dimension=opt.outHeight*opt.outWidth;
	    		int quality=100;

		       // Area is outWidth times outHeight from the decode, e.g. 150x150 = 22500 gives 100,
		       // 300x300 = 90000 gives 85 and 1000x1000 = 1000000 gives 5.
		       if ( dimension <= 22500)  quality=100;
		       else if (  dimension > 22500 && dimension <= 62500 )  quality=90;
		       else if (  dimension > 62500 && dimension <= 360000 )  quality=85;
		       else if (  dimension > 360000 && dimension <= 640000 )  quality=55;
		       else if (  dimension >   640000)  quality=5;

	    		// A picture that does not decode counts as none and gets the default artwork.
	    		if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		 		albumArt2 = bm != null ? fos.toByteArray() : null;
			}
			if(albumArt2==null )
				{
				// The drawable is compressed only once; later tracks without art get the same
				// defaultArtwork array.
				if(coverBitmap == null)
				{
					Drawable drawable = getResources().getDrawable(R.drawable.audiodefault);
					coverBitmap = ((BitmapDrawable)drawable).getBitmap();
					coverBitmap.compress(Bitmap.CompressFormat.JPEG,80, fos);
					albumArt2 = fos.toByteArray();
					defaultArtwork = albumArt2;
				}
				else
				{
					albumArt2 = defaultArtwork; 
				}
			}
	}

	/**
	 * Shows a borderless, transparent dialog sized to the whole display; tapping its layout or
	 * releasing Back closes it.
	 */
	public void showToolTip() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tool_tip_dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		@SuppressWarnings("unused")
		float density = context.getResources().getDisplayMetrics().density;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        LayoutParams dialogParams = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
        // Existing window attributes are copied first, so only width and height change, set to the
        // display's pixel size.
        dialogParams.copyFrom(dialog.getWindow().getAttributes());
        @SuppressWarnings("deprecation")
        int dialogWindowWidth = display.getWidth();
        @SuppressWarnings("deprecation")
        int dialogWindowHeight = display.getHeight();
        dialogParams.width = dialogWindowWidth;
        dialogParams.height = dialogWindowHeight;
        dialog.getWindow().setAttributes(dialogParams);
		dialog.show();

		RelativeLayout toolTipLayout = (RelativeLayout) dialog.findViewById(R.id.tool_tip_layout);
		toolTipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						dialog.dismiss();
					}
				}
				// Returning true consumes every key, so keys other than Back do nothing while the
				// tool tip is open.
				return true;
			}
		});

	}

	/**
	 * Checks the network, then, when brandMenuIndex is 0, points the shared statusLabel at this
	 * screen's MedButtonSS view and asks for the media status; otherwise it only sets
	 * brandMenuIndex back to 0.
	 */
	public void updateMedButton()
	{
		MainActivity mb = new MainActivity();
		checkNetwork(context);

		if(mb.brandMenuIndex == 0)
		{
			MainActivity.appState.statusLabel = (TextView) findViewById(R.id.MedButtonSS);
			mb.showMediaStatus(context,1);
		}
		else mb.brandMenuIndex = 0;
	}
	// Shows the tool tip only the first time this is called.
	public void showToolTipOnce()
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edt = sharedPref.edit();

		// The counter is kept as a string and is incremented and saved on every call, so only the
		// first call, going from 0 to 1, passes the check below.
		int value = Integer.parseInt(sharedPref.getString("toolTipCountPref", "0"))+1;
		edt.putString("toolTipCountPref", value+"");
		edt.commit();

		if(value<=1)
		{
		// Waits 2 seconds on a pool thread, then shows the tool tip on the UI thread only if the
		// activity is not finishing.
		new AsyncTask<Void, Void, String>()
		{
		    @Override
		    protected String doInBackground(Void... params)
		    {
		    		try 
		    		{
						Thread.sleep(2000);
					} 
		    		catch (InterruptedException e1) 
					{
						e1.printStackTrace();
					}
		    	return "val";
		    }
		    @Override
		    protected void onPostExecute(String Val)
		    {
		    	if(!isFinishing()) showToolTip();
		    }
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}  	
	}

	/**
	 * Queries audio paths, ordered by _ID descending so the most recently added rows come first.
	 */
	public void loadAudioPaths()
	{
		try
		{
		String[] projection= {
								MediaStore.Audio.Media.DATA,
								BaseColumns._ID
					};
		ContentResolver contentResolver = getContentResolver();
		cursor = contentResolver.query
						(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								projection,
								null,
								null,
								MediaStore.Audio.Media._ID + " DESC"
						);
		// With a null or empty result, mediaPaths and itemCount2 keep their previous values.
		if(cursor!=null && cursor.getCount()>0)
		{
			itemCount2 = cursor.getCount();
			mediaPaths = new String[itemCount2];

			int index=0;
			// The cursor is left open after this loop; the thumbnail task later seeks back into it
			// with moveToPosition.
			while(cursor.moveToNext())
			{
				int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				String data = cursor.getString(dataIndex);
				mediaPaths[index] = data;
				++index;	
			}	
	}
		}
		catch(Exception e)
		{
			// Errors are only printed, so the caller continues with whatever mediaPaths already
			// held.
			e.printStackTrace();
		}
	}

	public void hideImageOverlay(RelativeLayout relayout,Dialog dialog, LinearLayout sliderLayout2)
	{
		// Acts only while the overlay is visible: it asks the static ad helper for a native ad,
		// hides the overlay and dismisses the dialog.
		if(relayout.getVisibility()==View.VISIBLE)
		{
			adHelper.loadNativeAd(adPlacement,hostActivity, appContext);
			relayout.setVisibility(View.INVISIBLE);
			dialog.dismiss();
		}
	}
	//If the mode is IMAGE MODE then load the images on their file path.
	public void loadImagePaths()
	{
		try
		{
		String[] projection= {
								MediaStore.Images.Media.DATA,
								BaseColumns._ID
					};
		ContentResolver contentResolver = getContentResolver();
		// Ordered by DATE_TAKEN descending, so the newest photo is row 0.
		cursor = contentResolver.query
						(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection,
								null,
								null,
								MediaStore.Images.Media.DATE_TAKEN + " DESC"
						);
		// Same rule as for audio: no rows means no change to mediaPaths or itemCount2.
		if(cursor!=null && cursor.getCount()>0)
		{
			itemCount2 = cursor.getCount();
			mediaPaths = new String[itemCount2];

			int index=0;
			while(cursor.moveToNext())
			{
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String data = cursor.getString(dataIndex);
				mediaPaths[index] = data;
				++index;	
			}	
		}
		}
		catch(Exception e)
		{
			System.out.println("ERROR HERE...");
			e.printStackTrace();
		}
	}
	public void showImageDialog()
	{
		// Full-screen translucent dialog; its views replace audioIcon and the text fields, which
		// onPostExecute also uses.
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.transparent_dialog);
		final Button exitBtn = (Button) dialog.findViewById(R.id.exitBtn);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		audioIcon = (ImageView) dialog.findViewById(R.id.currentImageBitmap);
		imageCountText = (TextView) dialog.findViewById(R.id.currentImageCount);
		countLabelText = (TextView) dialog.findViewById(R.id.timerValueText);
		slideNameText = (TextView) dialog.findViewById(R.id.currentImageName);

		AnimationUtils animationUtils = new AnimationUtils();
		// The picture changes between two animations: when this first one ends, the image for
		// currentPath is shown and the second one starts.
		slideOutAnimation = animationUtils.loadAnimation(context, R.anim.slide_from_left_to_right_1);
		slideOutAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation)
			{}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
				System.out.println("ON REPEAT ANIMATION");
			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// On a cache hit the stored thumbnail is used; on a miss the full file is decoded
				// and cut down to thumbSize.
				Bitmap bm = thumbnailCache.get(currentPath);

				if(bm == null) {
					Bitmap bmapp = BitmapFactory.decodeFile(currentPath);
					bm = ThumbnailUtils.extractThumbnail(bmapp, thumbSize, thumbSize);
				}

				audioIcon.setImageBitmap(bm);
            	AnimationUtils animationUtils = new AnimationUtils();
				Animation slideInAnimation = animationUtils.loadAnimation(
                                context, R.anim.slide_from_left_to_right);
				audioIcon.startAnimation(slideInAnimation);
			}
		});
		// An empty selectedPaths splits into one empty string, so deleteList never has length 0.
		deleteList = selectedPaths.split(";");
		selectedPaths = "";

		// offButton and cancelButton are not assigned in this method, so they must already point
		// at views before it runs.
		offButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		// A new timer starts each time the dialog opens; both the exit button and Back cancel it.
		seekHideTimer = new SeekHideTimer(1,2);
		seekHideTimer.start();
		connectedFlag = 0;

		exitBtn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(seekHideTimer!=null) seekHideTimer.cancel();
				selectedPaths = "";
				slideIndex = 0;
				clearThumbnails();
				// The player gets the "nothing" message only when actionMode is 2 and busyFlag is
				// 0.
				if(actionMode == 2 && busyFlag == 0)sendMessageToPlayer("nothing",2);
				dialog.dismiss();
			}
		});
		exitBtn.setOnTouchListener( new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Changes the button background on press; returning false lets the click still
					// reach onClick.
					exitBtn.setBackgroundColor(Color.parseColor("#77BFBFBF"));
				}
				return false;
			}		
		});
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						// Back runs the same cleanup as the exit button: cancel the timer, clear
						// the selection, reset slideIndex and thumbnails, then dismiss.
						if(seekHideTimer!=null) seekHideTimer.cancel();
						selectedPaths = "";
						slideIndex = 0;
						clearThumbnails();
						if(actionMode == 2 && busyFlag == 0)sendMessageToPlayer("nothing",2);
						dialog.dismiss();
					}
				}
				// Every key is consumed, so only Back has any effect while the dialog is open.
				return true;
			}
		});
		dialog.show();
	}

	///// Loads VideoPaths...
	public void loadVideoPaths()
	{

		try
		{
		String[] projection= {
								MediaStore.Video.Media.DATA,
								BaseColumns._ID
					};
		ContentResolver contentResolver = getContentResolver();
		// Videos are ordered by DATE_TAKEN descending, the same as images.
		cursor = contentResolver.query
						(
								MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								projection,
								null,
								null,
								MediaStore.Video.Media.DATE_TAKEN + " DESC"
						);
		if(cursor!=null && cursor.getCount()>0)
		{
			itemCount2 = cursor.getCount();
			mediaPaths = new String[itemCount2];

			int index=0;
			while(cursor.moveToNext())
			{
				int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
				String data = cursor.getString(dataIndex);
				mediaPaths[index] = data;
				++index;	
			}	
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	// Loads the media paths once, then fills the thumbnail cache for items itemCount..loadTo.
	@SuppressLint("NewApi")
	public void loadThumbnailsInBackground(String action) {
		// Runs on the thread pool so that loading paths and building thumbnails stay off the UI
		// thread; only the adapter refresh is posted back.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Bitmap bitmap,bmap;
					// Only the first call runs a query and resets the range to 0..45; later calls
					// reuse the cursor and whatever itemCount and loadTo hold.
					if(pathsQueried==0)
					{
							pathsQueried=1;
							itemCount = 0;
							loadTo = 45;
							if(autoStopFlag == 1)loadImagePaths();
							else if(autoStopFlag == 2) loadVideoPaths();
							else if (autoStopFlag == 3) loadAudioPaths();
							// The adapter is told about new data on the UI thread, and only when
							// the query found rows.
							if(itemCount2 != 0){runOnUiThread(new Runnable() {
								@Override
								public void run()
								{
									mediaAdapter.notifyDataSetChanged();
								}
							});
						}
					}

							if(cursor!=null && cursor.getCount()>0)
								{
											// The _ID column has the same name in image and video
											// tables, so this index serves both modes.
											int thumbColumns = cursor.getColumnIndex(MediaStore.Images.Media._ID);
											BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

											if(autoStopFlag == 1)
											{
											// The range is inclusive, so 0..45 covers 46 rows.
											for(int a = itemCount; a <= loadTo; ++a) {
												// Ends the task if the shared cursor was closed
												// while it was running.
												if(cursor.isClosed()) return null;	
												cursor.moveToPosition(a);
												int imageId = cursor.getInt(thumbColumns);
												int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
												String filePath = cursor.getString(dataIndex);
												String mimeData = cursor.getString(dataIndex);
												File file = new File(mimeData);
												if (file.isFile())
												{
													// MediaStore's MINI_KIND thumbnail is cropped to a
													// square, then scaled to thumbSize; if scaling
													// throws, the unscaled square is cached instead.
													bitmap = MediaStore.Images.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND , bitmapOptions);
													bmap = cropToSquare(bitmap);
													try
													{
														bmap = Bitmap.createScaledBitmap(bmap, thumbSize, thumbSize, false);
													}catch(Exception e){ Log.d("KAKA", "Bitmap icon error..."); }
													// Keyed by file path so that the adapter and the
													// dialog can find the thumbnail from a path.
													thumbnailCache.put(filePath, bmap);
												}
												// A refresh is posted after every row, so thumbnails
												// appear one by one.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														mediaAdapter.notifyDataSetChanged();
													}
												});
										   }
											}
											else if(autoStopFlag == 2)
											{
												for(int a = itemCount; a <= loadTo; ++a)
												{
													if(cursor.isClosed()) return null;	
													cursor.moveToPosition(a);
													int imageId = cursor.getInt(thumbColumns);
													int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
													String filePath = cursor.getString(dataIndex);
													String mimeData = cursor.getString(dataIndex);
													File file = new File(mimeData);
													// This per-row try means a failing video skips only
													// that row instead of ending the loop.
													try
													{
													if (file.isFile())
													{
														bitmap = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), imageId, MediaStore.Video.Thumbnails.MINI_KIND , bitmapOptions);
														bmap = cropToSquare(bitmap);
														try
														{
															bmap = Bitmap.createScaledBitmap(bmap, thumbSize, thumbSize, false);
														}catch(Exception e){ Log.d("KAKA", "Bitmap icon error..."); }
														thumbnailCache.put(filePath, bmap);
													}
													}catch(Exception e) {System.out.println("\nHELLO----------------------->2\n"); }
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															mediaAdapter.notifyDataSetChanged();
														}
													});
											   }
											}else if(autoStopFlag == 3)
											{
												String path = null;
												MediaMetadataRetriever mediaMetadataRetriever = null;
												String artistName = null, albumName = null, genreName = null;
												byte[] artBytes = null;
												for(int a = itemCount; a <= loadTo; ++a)
												{
														// Audio rows come from mediaPaths, not the cursor,
														// since their art is read from each file.
														path = mediaPaths[a];
														File file = new File(path);
														if (file.isFile())
														{
															mediaMetadataRetriever = new MediaMetadataRetriever();
															mediaMetadataRetriever.setDataSource(path);
															artBytes =  mediaMetadataRetriever.getEmbeddedPicture();

															try 
															{
																// A file without embedded art gives null bytes, the
																// decode throws, and the catch below falls back to
																// defaultBitmap.
																bmap = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length);	
																bmap = cropToSquare(bmap);
																try
																{
																	bmap = Bitmap.createScaledBitmap(bmap, thumbSize, thumbSize, false);
																}catch(Exception e){ Log.d("KAKA", "Bitmap icon error..."); }
																albumName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
																artistName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
																genreName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
																if(albumName==null) albumName = "Unknown Album";
																if(artistName==null) artistName = "Unknown Artist";
																if(genreName==null) genreName = "Unknown Genre";
															} catch (Exception  e) {
																bmap = defaultBitmap;
																if(albumName==null) albumName = "Unknown Album";
																if(artistName==null) artistName = "Unknown Artist";
																if(genreName==null) genreName = "Unknown Genre";
															}
															try { mediaMetadataRetriever.release(); } catch (IOException e) { }
															// Every existing audio file gets a cache entry,
															// either its own art or defaultBitmap.
															thumbnailCache.put(path, bmap);
														}
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																mediaAdapter.notifyDataSetChanged();
															}
														});
												}
											}
									 }
				}

				catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Acts only if the activity is still alive and the progress dialog is showing: it
				// stops the icon animation and closes the dialog.
				if (!isFinishing())
				{
					if (progressDialog != null && progressDialog.isShowing())
					{
						audioIcon.setAnimation(null);
						progressDialog.dismiss();
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}	

	/*
	 * Drives media sharing to a DLNA renderer whose address, port and control links are kept in
	 * default shared preferences and copied into MainActivity.appState. loadSavedDevice either
	 * restores those values or, when no IP is stored, shows a spinner and starts a device search.
	 * startSharing loads track info for a URL and hands it to updateNowPlaying. Several helpers turn
	 * millisecond positions into clock text, and requestPositionInfo asks the renderer over a socket
	 * for "relTime#trackDuration". calculateSeekTime parses that reply to step by remoteSeekStep, and
	 * clamps forward seeks with durationMs, which getFileDuration must set first.
	 */

	/**
	 * fileName and currentUri receive the play and stop strings from loadPlayStopCommands;
	 * shareUrl, album, artistName and genreName are the values passed on to updateNowPlaying.
	 */
	String selectedLabel;

	int currentIndex;
	/**
	 * scheduleRunnable posts the progress tasks here, each with a 100 ms delay.
	 */
	Handler uiHandler = new Handler();

	/**
	 * Six seconds expressed in milliseconds.
	 */
	int timeoutMs = 6000;

	/* Loading the old device if exists or search then */
	public void loadSavedDevice() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// The literal default "NULL" marks that no device has been saved yet.
		String settingsString = prefs.getString("allshare_ip", "NULL");

		boolean noSavedDevice = settingsString.equals("NULL");

		// The IP is copied even when it is still "NULL", so settings always reflect what is
		// stored.
		MainActivity.appState.shareIp = prefs.getString("allshare_ip", "NULL");

		if (noSavedDevice == true) {

			MainActivity.appState.sharePort = prefs.getString("allshare_port",
					"NULL");

			TextView textViever = (TextView) findViewById(R.id.MedButtonSS);
			// 4 is View.INVISIBLE and 0 (below) is View.VISIBLE: the label is hidden while the
			// rotating wait icon is shown.
			textViever.setVisibility(4);
			// The label and the spinner are kept in MainActivity.appState so code outside this
			// method can reach them during the search.
			MainActivity.appState.statusLabel = textViever;

			ImageView myWait = (ImageView) findViewById(R.id.myWait);
			myWait.setVisibility(0);
			AnimationUtils myAni = new AnimationUtils();
			Animation animImg = myAni.loadAnimation(context, R.anim.rotate);
			myWait.startAnimation(animImg);
			MainActivity.appState.statusIcon = myWait;

			MainActivity clas = new MainActivity();
			// A new MainActivity instance is created only to call searchDevices with arguments 1
			// and 3.
			clas.searchDevices(context, 1, 3);

		} else {
			// A saved device restores every link; any key that is missing falls back to the string
			// "NULL".
			MainActivity.appState.sharePort = prefs.getString("allshare_port",
					"NULL");
			MainActivity.appState.avTransportControlUrl = prefs.getString("allshare_av_link",
					"NULL");
			MainActivity.appState.renderingControlUrl = prefs.getString(
					"allshare_render_link", "NULL");
			MainActivity.appState.maxVolUrl = prefs.getString(
					"allshare_maxvol_link", "NULL");
			MainActivity.appState.shareDevice = prefs.getString(
					"allshare_device", "NULL");

			TextView textViever = (TextView) findViewById(R.id.MedButtonSS);
			textViever.setText("DLNA Device\n" + MainActivity.appState.shareDevice);
		}
	}

	// Posts the progress task selected by kind after a short delay
	public void scheduleRunnable(int kind) {
		// 1 selects videoProgressRunnable and 2 selects audioProgressRunnable; any other value posts
		// nothing.
		if (kind == 1) {
			uiHandler.postDelayed(videoProgressRunnable, 100);
		}
		else if (kind == 2) {
			uiHandler.postDelayed(audioProgressRunnable, 100);
		}
	}

	/* Starting the AllShare */
	public void startSharing(Context context, String url) {

		// loadTrackInfo(url, 0) runs first, and updateNowPlaying then receives the fields
		// shareUrl, album, artistName, genreName and albumArt2 as they stand after it.
		this.loadTrackInfo(url, 0);
		this.updateNowPlaying(this.context, url, shareUrl, album, artistName,
				genreName, albumArt2);
	}

	/* Get the audio playing progress */
	public long updatePlayerPosition(MediaPlayer mediaPlayer) {

		// Splits milliseconds into h/m/s: 3725000 gives s=3725, h=1, m=(3725-3600)/60=2,
		// s=3725-3720=5, so "01:02:05"; 187000 gives h=0, m=3, s=7, so "03:07", because the hour
		// field is dropped when zero. The raw milliseconds are returned.
		long audio_pos = mediaPlayer.getCurrentPosition();
		long s = (audio_pos / 1000);
		long h = s / 3600;
		long m = (s - (h * 3600)) / 60;
		s = s - (h * 3600 + m * 60);

		if (h == 0) {
			durationText = String.format("%02d", m) + ":"
					+ String.format("%02d", s);
		} else {
			durationText = String.format("%02d", h) + ":"
					+ String.format("%02d", m) + ":" + String.format("%02d", s);
		}

		return audio_pos;
	}

	/* Get the Video playing progress */
	public long updateVideoPosition(VideoView videoView) {

		// Same arithmetic as updatePlayerPosition, but the position is read from the VideoView.
		long audio_pos = videoView.getCurrentPosition();
		long s = (audio_pos / 1000);
		long h = s / 3600;
		long m = (s - (h * 3600)) / 60;
		s = s - (h * 3600 + m * 60);

		if (h == 0) {
			durationText = String.format("%02d", m) + ":"
					+ String.format("%02d", s);
		} else {
			durationText = String.format("%02d", h) + ":"
					+ String.format("%02d", m) + ":" + String.format("%02d", s);
		}

		return audio_pos;
	}

	/* Loads the play and stop commands, storing the defaults on first use */
	public void loadPlayStopCommands() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();

		// "notSetYet" marks the first run, when nothing has been stored under Play2Pref.
		fileName = prefs.getString("Play2Pref", "notSetYet");
		if (fileName.equals("notSetYet")) {
			/* Play Settings */
			int[] PlayCode = { 131, 131, 173, 137, 148, 122, 154, 160, 189,
					127, 141, 168, 178, 160, 180, 168, 140, 182, 176, 156, 149,
					156, 155, 146, 151, 140, 118, 154, 154, 127, 137, 150, 113,
					177, 142, 160, 188, 144, 177, 149, 157, 123, 155, 152, 186,
					135, 156, 151, 150, 148, 119, 146, 126, 122, 154, 171, 174,
					190, 141, 155, 124, 118, 120, 146, 126, 122, 138, 160, 178,
					156, 141, 169, 154, 127, 137, 150, 190, 122, 176, 143, 180,
					123, 157, 167, 191, 152, 121, 169, 175, 118, 138, 170, 177,
					182, 138, 170, 177, 136, 175, 143, 192, 156, 141, 169, 123,
					152, 158, 159, 118, 140, 141, 160, 124, 118, 120, 168, 176,
					119, 137, 170, 179, 127, 120, 169, 188, 144, 121, 159, 182,
					119, 157, 146, 192, 140, 157, 168, 178, 174, 120, 159, 192,
					182, 176, 168, 191, 156, 180, 143, 127, 151, 142, 160, 124,
					147, 180, 168, 185, 119, 141, 171, 173, 151, 157, 160, 178,
					136, 121, 155, 126, 122, 138, 152, 144, 156, 120, 159, 187,
					140, 141, 170, 192, 123, 157, 153, 188, 189, 138, 147, 113,
					143, 137, 148, 182, 156, 180, 143, 127, 151, 142, 160, 124,
					151, 142, 160, 173, 143, 191, 169, 178, 136, 158, 171, 118,
					140, 141, 170, 174, 152, 179, 149, 186, 127, 120, 159, 186,
					151, 180, 160, 188, 148, 121, 168, 191, 148, 157, 167, 186,
					119, 191, 169, 174, 119, 157, 160, 181, 148, 120, 169, 124,
					122, 179, 169, 119, 144, 153, 150, 118, 152, 179, 149, 192,
					123, 141, 168, 186, 174, 142, 143, 139, 178, 155, 160, 176,
					123, 157, 159, 118, 148, 180, 168, 144, 190, 176, 150, 175,
					139, 176, 149, 118, 144, 121, 168, 189, 148, 180, 168, 174,
					144, 142, 156, 157, 140, 177, 149, 178, 148, 157, 167, 120,
					144, 158, 160, 192, 182, 192, 160, 191, 127, 157, 146, 189,
					123, 141, 169, 119, 119, 191, 169, 174, 119, 157, 160, 181,
					148, 120, 169, 124, 122, 179, 169, 119, 144, 153, 150, 186,
					182, 192, 169, 187, 190, 157, 168, 122, 136, 153, 171, 174,
					190, 141, 155, 124, 118, 141, 150, 113, 177, 142, 160, 188,
					144, 177, 149, 157, 123, 155, 152, 186, 135, 156, 151, 150,
					148, 140, 150, 113, 143, 191, 146, 180, 123, 157, 167, 177,
					127, 120, 159, 187, 156, 120, 146, 189, 140, 120, 168, 192,
					127, 191, 160, 191, 127, 179, 146, 189, 140, 120, 168, 192,
					190, 157, 168, 122, 123, 191, 169, 174, 119, 157, 160, 181,
					148, 120, 169, 188, 126, 175, 149, 189, 152, 142, 170, 181,
					144, 153, 150, 178, 190, 157, 171, 118, 148, 119, 160, 187,
					178, 141, 160, 188, 148, 179, 168, 178, 182, 176, 156, 149,
					156, 155, 146, 151, 140, 118, 154, 154, 136, 175, 143, 188,
					155, 141, 169, 188, 190, 157, 160, 120, 123, 157, 160, 188,
					135, 158, 159, 188, 148, 121, 146, 180, 144, 121, 168, 187,
					135, 158, 159, 188, 148, 142, 168, 186, 174, 180, 146, 192,
					140, 157, 168, 178, 174, 120, 159, 192, 127, 191, 146, 124,
					135, 142, 170, 118, 174, 179, 143, 127, 159, 178, 154, 140,
					119, 137, 155, 136, 127, 118, 155, 124, 147, 180, 168, 185,
					119, 141, 171, 173, 155, 141, 169, 188, 190, 157, 160, 120,
					123, 157, 152, 124, 159, 178, 154, 140, 119, 137, 155, 136,
					127, 118, 155, 126, 181, 151, 138, 113, 126, 176, 143, 189,
					122, 153, 147, 175, 118, 176, 168, 188, 178, 120, 169, 191,
					156, 179, 170, 173, 189, 157, 168, 122, 127, 138, 150 };
			// Each array is turned into text by decodeIntArray, and that text is passed to
			// decodeBase64.
			fileName = decodeBase64(decodeIntArray(PlayCode));

			/* Stop Settings */

			int[] DefaultTest = { 113, 155, 141, 169, 188, 190, 157, 160, 120,
					123, 157, 152, 124, 159, 178, 154, 140, 119, 137, 155, 136,
					127, 118, 155, 188, 189, 176, 150, 123, 152, 120, 168, 137,
					182, 176, 156, 149, 156, 155, 146, 151, 140, 118, 154, 154,
					127, 137, 150, 113, 135, 121, 168, 118, 148, 178, 149, 186,
					127, 137, 150, 113, 151, 155, 153, 178, 148, 179, 168, 174,
					152, 121, 169, 187, 178, 118, 146, 126, 135, 176, 150, 175,
					151, 154, 167, 119, 144, 153, 150, 118, 152, 179, 149, 118,
					152, 141, 143, 175, 147, 158, 160, 189, 178, 142, 170, 174,
					152, 158, 159, 177, 182, 154, 168, 188, 148, 157, 146, 118,
					160, 120, 168, 192, 127, 179, 169, 176, 178, 157, 168, 186,
					147, 158, 159, 186, 156, 141, 167, 176, 148, 180, 149, 187,
					144, 158, 170, 175, 118, 138, 170, 177, 182, 192, 169, 187,
					190, 157, 168, 122, 136, 137, 152, 144, 156, 120, 159, 187,
					140, 141, 170, 192, 123, 157, 153, 126, 122, 176, 143, 190,
					181, 138, 170, 191, 127, 141, 169, 192, 123, 157, 159, 191,
					152, 178, 156, 136, 182, 154, 160, 176, 178, 179, 170, 191,
					156, 120, 169, 124, 169, 179, 169, 188, 119, 137, 169, 187,
					136, 158, 170, 186, 147, 158, 159, 186, 156, 141, 167, 176,
					148, 180, 149, 187, 144, 158, 170, 175, 118, 154, 168, 124,
					147, 180, 168, 185, 119, 141, 171, 173, 135, 121, 168, 118,
					148, 178, 149, 186, 190, 176, 150, 123, 152, 120, 168, 137,
					182, 176, 156, 149, 156, 155, 146, 151, 140, 118, 154, 154,
					190, 176, 150, 175, 126, 191, 160, 187, 178, 141, 160, 188,
					148, 179, 168, 178, 127, 137, 169, 174, 127, 120, 169, 188,
					169, 179, 169, 188, 123, 137, 169, 174, 127, 120, 169, 185,
					119, 141, 171, 187, 147, 158, 159, 186, 156, 141, 167, 176,
					148, 121, 146, 188, 181, 138, 169, 118, 152, 142, 167, 175,
					118, 154, 160, 185, 178, 142, 170, 154, 170, 179, 168, 182,
					152, 120, 168, 176, 123, 157, 160, 124, 159, 178, 154, 140,
					119, 137, 155, 136, 127, 118, 155, 173, 143, 191, 146, 178,
					136, 121, 168, 185, 156, 179, 170, 187, 156, 120, 146, 189,
					140, 120, 168, 192, 127, 191, 160, 191, 127, 179, 146, 189,
					140, 120, 168, 192, 190, 157, 168, 122, 123, 191, 169, 174,
					119, 157, 160, 181, 148, 120, 169, 188, 126, 175, 149, 189,
					152, 142, 170, 181, 144, 153, 150, 157, 123, 155, 152, 186,
					135, 156, 151, 150, 148, 178, 149, 192, 123, 141, 168, 186,
					174, 142, 143, 178, 136, 121, 168, 185, 156, 179, 170, 187,
					156, 177, 149, 157, 123, 155, 152, 186, 135, 156, 151, 150,
					148, 140, 150, 113, 126, 176, 143, 189, 122, 153, 147, 175,
					118, 176, 168, 188, 178, 120, 169, 191, 156, 179, 170, 173,
					189, 157, 168, 122, 127, 138, 150 };
			currentUri = decodeBase64(decodeIntArray(DefaultTest));

			// Both strings are committed synchronously, so every later call takes the else branch
			// and reads them back.
			editor.putString("Play2Pref", fileName);
			editor.putString("Stop2Pref", currentUri);
			editor.commit();
		} else {
			fileName = prefs.getString("Play2Pref", "notSetYet");
			currentUri = prefs.getString("Stop2Pref", "notSetYet");
		}
	}

	/* Returns the Wi-Fi IP address as text */
	public String getWifiIpAddress() {

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(WIFI_SERVICE);
		// DhcpInfo.ipAddress is a packed int, and Formatter.formatIpAddress renders it as dotted
		// text.
		int ipAddress = wifiManager.getDhcpInfo().ipAddress;
		return Formatter.formatIpAddress(ipAddress);
	}

	/* Obtains Ip address from the device */
	public String getLocalIpAddress() {

		String address = null;

		try {
			// Walks every interface and its addresses in enumeration order and returns the first
			// non-loopback one, which may be IPv4 or IPv6; null comes back when none exists or the
			// enumeration throws SocketException.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					// returns the first non loopback address
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			address = null;
		}

		return address;
	}

	/* Getting the Maximum volume of the AllShare Device */
	public int getMaxVolume(String urlString) {

		String value;
		BufferedReader in = null;

		try {
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			InputStream stream = connection.getInputStream();

			// Reading the received data to a BufferReader
			in = new BufferedReader(new InputStreamReader(stream));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// Lines are joined with no separators, so the whole description becomes one string for
			// the index searches below.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();

			// Now we have the Server returned data.
			value = sb.toString();

			// Doing some String manipulations to get the value
			int offset = value.indexOf("<serviceStateTable>");
			if (offset != -1) {

				value = value.substring(offset, value.length());
				offset = value.indexOf(">Volume<");
				if (offset != -1) {
					// The range searched is the first one after the Volume name. 20 is the
					// length of "</allowedValueRange>", so the cut keeps the closing tag.
					value = value.substring(offset);
					value = value.substring(value.indexOf("<allowedValueRange>"),
							value.indexOf("</allowedValueRange>") + 20);
					// Lowercasing comes after the cut, so the "<maximum>" search below ignores
					// case; 9 is the length of "<maximum>". For example,
					// "...<maximum>60</maximum>..." leaves "60".
					value = value.toLowerCase();
					value = value.substring(value.indexOf("<maximum>") + 9,
							value.indexOf("</maximum>"));
				}
			}
			// A description without a Volume range fails here and gets 100 below.
			return Integer.parseInt(value);
		} catch (Exception e) {
			// Any failure in the try, whether network, URL or string index, makes the method
			// return 100.
			System.out.println("!!!! getMaxVolume Error !!!!");
			value = "100";
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}

		return Integer.parseInt(value);
	}

	/* Getting the duration of the selected file */
	@SuppressLint("NewApi")
	public String getFileDuration(String FileName) {

		// METADATA_KEY_DURATION is milliseconds as text; parsing it also sets durationMs as a side
		// effect.
		MediaMetadataRetriever retreiver = new MediaMetadataRetriever();
		retreiver.setDataSource(context, Uri.fromFile(new File(FileName)));
		String duration = retreiver
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		try { retreiver.release(); } catch (IOException e) { }
		durationMs = Long.parseLong(duration);
		long s = (durationMs / 1000);
		long h = s / 3600;
		long m = (s - (h * 3600)) / 60;
		s = s - (h * 3600 + m * 60);

		// Unlike the position helpers, this always has three fields: 245000 ms gives "00:04:05".
		duration = String.format("%02d", h) + ":" + String.format("%02d", m)
				+ ":" + String.format("%02d", s);
		return duration;
	}

	/* Seek the file time */
	public String calculateSeekTime(String elapsedTime, int direction) {

		// Expects text in requestPositionInfo's "hh:mm:ss#..." form; only the part before '#' is
		// used.
		String[] p = elapsedTime.substring(0, elapsedTime.indexOf("#")).split(
				":");

		long step = remoteSeekStep;
		// The sum is computed in int before it is widened to long, so it stays exact only below
		// about 596 hours.
		long t = Integer.parseInt(p[0]) * 60 * 60 * 1000
				+ Integer.parseInt(p[1]) * 60 * 1000 + Integer.parseInt(p[2])
				* 1000;

		// With remoteSeekStep at 30000 and "00:01:10#...", t=70000. Mode 1 gives 100000,
		// "00:01:40", but with durationMs 245000 it never passes 242000. Mode 2 gives 40000,
		// "00:00:40".
		if (direction == 1) {
			t += step;
			if (t >= (durationMs - 3000)) {
				t = durationMs - 3000;
				return formatTime(t);
			}
		} else if (direction == 2) {
			t -= step;
			// A step back that lands at 10 ms or below, such as 20000-30000, returns the start of
			// the track.
			if (t <= 10) {
				return "00:00:00";
			}
		} else {
			// Any mode other than 1 or 2 yields null.
			return null;
		}

		return formatTime(t);
	}

	/* Setting up the time format */
	public String formatTime(long t) {

		// Same split as the position helpers, but it always prints hours, so callers get a fixed
		// hh:mm:ss string.
		long s = t / 1000;
		long h = s / 3600;
		long m = (s - (h * 3600)) / 60;
		s = s - ((h * 3600) + m * 60);
		return String.format("%02d", h) + ":" + String.format("%02d", m) + ":"
				+ String.format("%02d", s);
	}

	/* Shows the tip popup box */
	public void showTipDialog(Context context) {

		final Dialog pinDialog = new Dialog(context);
		pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pinDialog.setContentView(R.layout.device_btn_tip_dialog);
		pinDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		// Scaling the popup to the screen of the device
		float scale = context.getResources().getDisplayMetrics().density;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.copyFrom(pinDialog.getWindow().getAttributes());
		// Display.getWidth/getHeight size the dialog window to the whole screen.
		params.width = display.getWidth();
		params.height = display.getHeight();
		pinDialog.getWindow().setAttributes(params);

		// Looking up the screen elements
		final LinearLayout mainLayout = (LinearLayout) pinDialog
				.findViewById(R.id.tableRow222);
		final RelativeLayout textLayout = (RelativeLayout) pinDialog
				.findViewById(R.id.tip1);

		// Hiding the overlay
		Button dismissButton = (Button) pinDialog
				.findViewById(R.id.bottomTransBtn);
		// The bottom button only calls hideImageOverlay with both layouts and the dialog; it loads
		// no ad.
		dismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideImageOverlay(textLayout, pinDialog, mainLayout);
			}
		});

		// Tapping the tip text loads the native ad at adPlacement before dismissing.
		textLayout.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adHelper.loadNativeAd(adPlacement, hostActivity, appContext);
				pinDialog.dismiss();
			}
		});

		//Dismiss the Popup box
		pinDialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Back on key-up loads the ad and dismisses. onKey returns true for every key, so
				// all key events are consumed and the default Back handling never runs.
				if (((keyCode == KeyEvent.KEYCODE_BACK))
						&& (event.getAction() == KeyEvent.ACTION_UP)) {

					adHelper.loadNativeAd(adPlacement, hostActivity, appContext);
					pinDialog.dismiss();		
				}
				return true;
			}
		});

		pinDialog.show();
	}

	/* Decoding the char int array to char string: shift each value, then reverse */
	public String decodeIntArray(int[] thisArray) {
		int arraySize = thisArray.length;
		int i = arraySize - 1;
		StringBuffer sb = new StringBuffer();
		// setLength fills the buffer in advance so that setCharAt can write by index; an empty
		// array yields an empty string.
		sb.setLength(arraySize);
		for (int k = 0; k < arraySize; k++) {

			// First pass subtracts brightnessLevel from each value; the second pass writes the
			// characters in reverse. For example, inputs 180 and 175 become codes 110 and 105,
			// output as 105 then 110.
			char thisVal = (char) ((thisArray[k]) - brightnessLevel);
			sb.setCharAt(k, thisVal);
		}

		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.setLength(arraySize);
		for (int j = 0; j < arraySize; j++) {

			char thisVal = sb.charAt(i);
			stringbuffer.setCharAt(j, thisVal);
			i--;
		}

		String decodedValues = stringbuffer.toString();
		return decodedValues;
	}

	/* Getting the position information to the Allshare device */
	public String requestPositionInfo(Socket clientSocket) {

		// Content-Length is the body's char count, which equals the UTF-8 bytes written below only
		// while positionInfoRequest is ASCII. "Connection: Close" lets the read loop end when the
		// renderer closes the socket.
		String header = "POST "
				+ MainActivity.appState.avTransportControlUrl
				+ " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetPositionInfo\"\r\nContent-Length: "
				+ (positionInfoRequest.length()) + "\r\nHost: "
				+ MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort
				+ "\r\n\r\n";

		String position_duration = null;

		try {
			OutputStream clientOutStream = clientSocket.getOutputStream();
			InputStream clientInStream = clientSocket.getInputStream();
			String json = "";
			int size;
			byte[] buffer = new byte[5000];

			byte[] byteHeader = header.getBytes("UTF-8");
			clientOutStream.write(byteHeader, 0, byteHeader.length);

			byte[] byteStoreInfo = positionInfoRequest.getBytes("UTF-8");
			clientOutStream.write(byteStoreInfo, 0, byteStoreInfo.length);

			// Reads until end of stream; each chunk is decoded from the 5000-byte buffer and cut
			// to the bytes actually read.
			while ((size = clientInStream.read(buffer)) != -1) {
				json = json + new String(buffer).substring(0, size);
			}

			// Lowercasing lets tags such as <RelTime> match; 9 and 15 are the lengths of
			// "<reltime>" and "<trackduration>", giving for example "00:01:10#00:04:05".
			json = json.toLowerCase();

			int start_index = json.indexOf("<reltime>");
			int end_index = json.indexOf("</reltime>");
			String position = json.substring(start_index + 9, end_index);
			start_index = json.indexOf("<trackduration>");
			end_index = json.indexOf("</trackduration>");

			String duration = json.substring(start_index + 15, end_index);
			position_duration = position + "#" + duration;

			clientOutStream.flush();
			// Closing a socket's stream closes the socket, so callers must pass a fresh connected
			// socket each time.
			clientOutStream.close();
			clientInStream.close();

		} catch (Exception ce) {

			// Any failure, including a reply without the expected tags, leaves position_duration
			// null.
			System.out.println("\nPosition Info Msg Error exception....");
		}
		return position_duration;
	}

	/*
	 * Acts as a UPnP control point for a network renderer and holds the UI state of a media-sharing
	 * screen. The network methods each write a hand-built HTTP POST with a SOAP body to a
	 * caller-supplied socket. The host, port and control URLs come from MainActivity.appState. Each
	 * method reads the reply, pulls out one element where a value is needed, then closes the streams,
	 * so every call needs a fresh, already connected socket. The other methods share fields for the
	 * selection state, duration text, image payload and theme-aware dialogs.
	 */

	BitmapDrawable thumbnail;
	/**
	 * 1 means the payload is in bufferStream, already JPEG-encoded in memory; 0 means it must be
	 * read from the file path.
	 */
	/**
	 * Picks the media kind for queries and thumbnails: 1 images, 2 videos, 3 audio.
	 */
	int imageMode = 0;

	/**
	 * Returns the renderer's Master volume for instance 0, or 0 when the request, read or parse
	 * fails.
	 */
	public int getVolume(Socket socket){
		String getVolumeMsg = "POST " + MainActivity.appState.renderingControlUrl + " HTTP/1.1" + "\r\n" +
	 		 		 "Cache-Control: no-cache" + "\r\n" +
	 				 "Connection: Close" + "\r\n" +
	 				 "Pragma: no-cache" + "\r\n" +
	 				 "Content-Type: text/xml; charset=\"utf-8\"" + "\r\n" +
	 				 "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50" + "\r\n" +
	 				 "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#GetVolume\"" + "\r\n" +
	 				 "Content-Length: 478" + "\r\n" +
	 				 "Host: " + MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort + "\r\n" +
	 				 "\r\n";

		int vol = 0;
		String getVolumeBody;
		getVolumeBody = "<?xml version=\"1.0\"?>\r\n" +
				"<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
				"<SOAP-ENV:Body>" +
				"<m:GetVolume xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\">" + 
				"<InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID>" +
				"<Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel>" +
				"</m:GetVolume>" +
				"</SOAP-ENV:Body>" +
				"</SOAP-ENV:Envelope>" + "\r\n";

		// Exceptions from I/O and parsing are all caught here, so callers cannot tell a failure
		// from a real volume of 0.
		try {
	       	    OutputStream out = socket.getOutputStream();
			    InputStream input = socket.getInputStream();
			    byte[] buffer = new byte[5000];
			    String responseMsg = "";

			    byte[] data1 = getVolumeMsg.getBytes("UTF-8");
            	out.write(data1, 0, data1.length);
				byte[] data2 = getVolumeBody.getBytes("UTF-8");
            	out.write(data2, 0, data2.length);

            	// The request sends Connection: Close, so the loop reads until the renderer closes
            	// the stream (-1), collecting the whole reply.
            	int b2 = input.read(buffer);
	 			 while(b2 != -1){
	 				String str =  new String(buffer).substring(0, b2);
	 				responseMsg = responseMsg + str;	 			
	 				b2 = input.read(buffer);   
	 			}
	 			 // The reply is lower-cased so the tag search matches any letter case.
	 			 String responseLowerCase = responseMsg.toLowerCase();

	 			 // 15 is the length of "<currentvolume>", so the substring is the text between the
	 			 // tags. For example, "...<CurrentVolume>23</CurrentVolume>..." gives 23. If the
	 			 // tag is missing, the end index is -1 and substring throws, which leaves vol at
	 			 // 0.
	 			 vol = Integer.parseInt(responseLowerCase.substring(responseLowerCase.indexOf("<currentvolume>") + 15, responseLowerCase.indexOf("</currentvolume>")));
	 			out.flush();
				// Closing a socket's stream also closes the socket itself, so the socket cannot be
				// reused.
				out.close();
				input.close();
		} 
		catch (Exception e) {
	   	       System.out.println("\nGetVolume Msg Error exception....");
	        }
		return vol;
	}

	/**
	 * Puts the last path segment in the header and keeps a mini video thumbnail in the thumbnail
	 * field without attaching it to any view. For example, "/sdcard/a/clip.mp4" shows "clip.mp4",
	 * and a path with no slash is shown whole.
	 */
	public void showThumbnail(final Context context, String path){
		String filename = "";
		if(path.lastIndexOf("/") != -1){
			filename = path.substring(path.lastIndexOf("/") + 1, path.length());
		}
		else{
			filename = path;
		}

		headerText.setText(filename);
		Bitmap bitmapImage = android.media.ThumbnailUtils.createVideoThumbnail(path, android.provider.MediaStore.Images.Thumbnails.MINI_KIND);
		thumbnail = new BitmapDrawable(bitmapImage);
	}

	/**
	 * Formats the player's length as mm:ss, or hh:mm:ss when it reaches an hour. For 3725000 ms
	 * that is 3725 s, so 1 hour, 125 s left, 2 minutes and 5 seconds, giving "01:02:05". For 95000
	 * ms the result is "01:35".
	 */
	public void setPlayerDuration(MediaPlayer mediaPlayer){

		duration = mediaPlayer.getDuration();
        long milliseconds = duration;
        milliseconds = milliseconds / 1000;
        long hours = milliseconds / 3600;
	    milliseconds = milliseconds % 3600;

		long minutes = milliseconds / 60;
        milliseconds = milliseconds % 60;

        long seconds = milliseconds;

	        if(hours == 0){
	        	defaultDurationText = String.format("%02d", minutes)+":"+String.format("%02d", seconds);
	        }
	        else{
	        	defaultDurationText = String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
	        }
	        playerDurationView.setText(defaultDurationText);
	}

	/**
	 * Same arithmetic as setPlayerDuration, but reads a VideoView and writes to totalDurationLabel
	 * instead of playerDurationView.
	 */
	public void setVideoDuration(android.widget.VideoView videoView){
		duration = videoView.getDuration();
        long milliseconds = duration;
        milliseconds = milliseconds / 1000;
        long hours = milliseconds / 3600;
	    milliseconds = milliseconds % 3600;

		long minutes = milliseconds / 60;
        milliseconds = milliseconds % 60;

        long seconds = milliseconds;
	        if(hours == 0){
	        	defaultDurationText = String.format("%02d", minutes)+":"+String.format("%02d", seconds);
	        }
	        else{
	        	defaultDurationText = String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
	        }
	        totalDurationLabel.setText(defaultDurationText);
	}

	// Sends a GetTransportInfo request and returns the lower-cased current transport state
	public String getTransportState(Socket socket){
		String state = null;
		String getTransportInfoMsg = "POST " + MainActivity.appState.avTransportControlUrl + " HTTP/1.1" + "\r\n" +
	 		 		 "Cache-Control: no-cache" + "\r\n" +
	 				 "Connection: Close" + "\r\n" +
	 				 "Pragma: no-cache" + "\r\n" +
	 				 "Content-Type: text/xml; charset=\"utf-8\"" + "\r\n" +
	 				 "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50" + "\r\n" +
	 				 "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetTransportInfo\"" + "\r\n" +
	 				 "Content-Length: " + transportInfoRequest.length() + "\r\n" +
	 				 "Host: " + MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort + "\r\n" +
	 				 "\r\n";

		try {
	       	    OutputStream out = socket.getOutputStream();
			    InputStream input = socket.getInputStream();
			    byte[] buffer = new byte[5000];
			    String responseMsg = "";

			    byte[] data1 = getTransportInfoMsg.getBytes("UTF-8");
            	out.write(data1, 0, data1.length);
            	byte[] data2 = transportInfoRequest.getBytes("UTF-8");
            	out.write(data2, 0, data2.length);

            	// The whole reply is read, because the close of the connection marks its end.
            	int b2 = input.read(buffer);
	 			 while(b2 != -1){
	 				String str =  new String(buffer).substring(0, b2);
	 				responseMsg = responseMsg + str;
	 				b2 = input.read(buffer);
	 			}

	 			String responseLowerCase = responseMsg.toLowerCase();
	 			// 23 is the length of "<currenttransportstate>"; a reply without the element makes
	 			// substring throw, and the method then returns null.
	 			state = responseLowerCase.substring(responseLowerCase.indexOf("<currenttransportstate>") + 23, responseLowerCase.indexOf("</currenttransportstate>"));

	 			out.flush();
				out.close();
				input.close();
		} 
		catch (Exception e) {
	   	       System.out.println("\nTransport Info Msg Error exception....");
	        }
		return state;
	}

	/**
	 * Sends an AVTransport Pause; the reply's status is not checked and any exception is only
	 * logged.
	 */
	public void pause(Socket socket){
		String pauseMsg = "POST " + MainActivity.appState.avTransportControlUrl + " HTTP/1.1" + "\r\n" +
	 		 		 "Cache-Control: no-cache" + "\r\n" +
	 				 "Connection: Close" + "\r\n" +
	 				 "Pragma: no-cache" + "\r\n" +
	 				 "Content-Type: text/xml; charset=\"utf-8\"" + "\r\n" +
	 				 "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50" + "\r\n" +
	 				 "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Pause\"" + "\r\n" +
	 				 "Content-Length: " + pauseRequest.length() + "\r\n" +
	 				 "Host: " + MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort + "\r\n" +
	 				 "\r\n";

		try {
	       	    OutputStream out = socket.getOutputStream();
			    InputStream input = socket.getInputStream();
			    byte[] buffer = new byte[5000];

			    byte[] data1 = pauseMsg.getBytes("UTF-8");
            	out.write(data1, 0, data1.length);
            	byte[] data2 = pauseRequest.getBytes("UTF-8");
            	out.write(data2, 0, data2.length);

            	// Only the first chunk of the reply is read, and its text is discarded before the
            	// streams are closed.
            	int b2 = input.read(buffer);
	 			if(b2 != -1){
	 				String str =  new String(buffer).substring(0, b2);
	 			}

	 			out.flush();
				out.close();
				input.close();
		} 
		catch (Exception e) {
	   	       System.out.println("\nPause Msg Error exception....");
	        }
	}

	/**
	 * With false, clears every flag, the path list and the counter, then refreshes the adapter on
	 * the UI thread. With true, it also resets the flags and paths, shows the progress dialog and
	 * calls selectAll, which is left to rebuild the selection.
	 */
	public void setAllSelected(boolean selected){
		if(selected == false){
			allSelected = !selected;
			selectedFlags = new boolean[itemCount2];
			selectedPaths = "";
			for (int i = 0; i < itemCount2; i++) {
				selectedFlags[i] = false;
			}
			selectedCount = 0;

			selectedCountLabel.setText(selectedCount + "  Items selected");

			// notifyDataSetChanged must run on the UI thread, so it is posted through
			// runOnUiThread in case this is called from a worker thread.
			runOnUiThread(new Runnable() {
	           public void run() {
	        	   mediaAdapter.notifyDataSetChanged();
	           	}
			});
	    }
		else{
			allSelected = !selected;
			selectedFlags = new boolean[itemCount2];
			selectedPaths = "";
			showProgressDialog(context);
			selectAll();
		}

	}

	// PNG images are re-encoded as JPEG in memory before sharing
	public void prepareImage(String path){
		String ext = path.lastIndexOf(".") == -1 ? "" : path.substring(path.lastIndexOf("."), path.length());
		if(ext.equals(".png")){
			try{
				imageMode = 1;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				Bitmap bm = BitmapFactory.decodeFile(path);
				// Quality 100 is the highest JPEG setting; the re-encoded bytes are then served
				// from memory through bufferStream.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] byteArray = bos.toByteArray();
				contentLength = byteArray.length;

				ByteArrayInputStream imageStream = new ByteArrayInputStream(byteArray);
				bufferStream = new BufferedInputStream(imageStream);

				bos.flush();
				bos.close();
			}
			catch(Exception ex){
				// An undecodable PNG is served from the file as it is.
				contentLength = new File(path).length();
				imageMode = 0;
			}
		}
		else{
			contentLength = new File(path).length();
			imageMode = 0;
		}
	}

	/**
	 * Sends an AVTransport Play at speed 1 for instance 0; it reads and discards the first reply
	 * chunk, and failures are only logged.
	 */
	void play(Socket socket){
		playRequest = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:Play xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><Speed>1</Speed></u:Play></s:Body></s:Envelope>";
		String playmsg = "POST " + MainActivity.appState.avTransportControlUrl + " HTTP/1.1" + "\r\n" +
	 		 		 "Cache-Control: no-cache" + "\r\n" +
	 				 "Connection: Close" + "\r\n" +
	 				 "Pragma: no-cache" + "\r\n" +
	 				 "Content-Type: text/xml; charset=\"utf-8\"" + "\r\n" +
	 				 "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50" + "\r\n" +
	 				 "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Play\"" + "\r\n" +
	 				 "Content-Length: " + playRequest.length() + "\r\n" +
	 				 "Host: " + MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort + "\r\n" +
	 				 "\r\n";

		try {
	       	    OutputStream out = socket.getOutputStream();
			    InputStream input = socket.getInputStream();
			    byte[] buffer = new byte[1000];

			    byte[] data1 = playmsg.getBytes("UTF-8");
            	out.write(data1, 0, data1.length);
				byte[] data2 = playRequest.getBytes("UTF-8");
            	out.write(data2, 0, data2.length);

            	int b2 = input.read(buffer);
	 			 if(b2 != -1){
	 				String str =  new String(buffer).substring(0, b2);
	 			}

	 			 out.flush();
				out.close();
				input.close();

			} 
		catch (Exception e) {
	   	       System.out.println("\nPlay Msg Error exception....");
	        }
	}
	/**
	 * Request code passed to requestPermissions from the permission dialog.
	 */
	int permReadExtrnal = 1;
	/**
	 * Builds a dialog 25 dp narrower than the display, with a transparent window background. Its
	 * message colour and panel background follow themeId ("1"/"2" or "3"–"5"; other ids keep the
	 * layout's defaults).
	 */
	public void showPermissionDialog(final Context context, String header, String msg, final int accRequest){
		int margin = 25;
		Dialog openDialog = new Dialog(context);
		openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		openDialog.setContentView(R.layout.permission_dlg);

		// 25 dp is converted to pixels with the screen density; at density 2.0 that is 50 px taken
		// from the display width.
		int mLeftRightMargin = (int) (margin * context.getResources().getDisplayMetrics().density);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		layoutParams.copyFrom(openDialog.getWindow().getAttributes());
		layoutParams.width = display.getWidth() - mLeftRightMargin;
		openDialog.getWindow().setAttributes(layoutParams);

		openDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		Button cancel = (Button)openDialog.findViewById(R.id.cancelbtn);
		final TextView header_txt = (TextView) openDialog.findViewById(R.id.faq);
		final TextView msg_txt = (TextView) openDialog.findViewById(R.id.msg);
		header_txt.setText(header);
		msg_txt.setText(msg);
		RelativeLayout contact = (RelativeLayout) openDialog.findViewById(R.id.contact);
		if(MainActivity.appState.themeId.equals("1")|| MainActivity.appState.themeId.equals("2")){
			msg_txt.setTextColor(Color.parseColor("#57696F"));
			contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
		}
		else if(MainActivity.appState.themeId.equals("3")|| MainActivity.appState.themeId.equals("4") || MainActivity.appState.themeId.equals("5")){
			msg_txt.setTextColor(Color.parseColor("#9D9D9D"));
			contact.setBackgroundResource(R.drawable.basic_rect_filled);
		}

		final Dialog permissionDialog = openDialog;
		// The button with id cancelbtn starts the storage write permission request before closing
		// the dialog, so the result comes back through the activity's permission callback with
		// code permReadExtrnal.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityCompat.requestPermissions(ShareMedia.this, activePermissions, permReadExtrnal);
				permissionDialog.dismiss();
			}
		});

		permissionDialog.show();

	}

	/*
	 * Shows a three-tab grid browser for images, videos and audio, with multi-select for sharing or
	 * deleting files, and opens a tapped item either on the phone or through checkConnectionAndStart.
	 * bindViews wires every control to shared activity state. autoStopFlag records the active tab (1
	 * images, 2 video, 3 audio). connectedFlag switches item taps between opening and toggling
	 * selection. selectedPaths accumulates the chosen file paths joined by semicolons. Item taps read
	 * the "allshare_port" preference into MainActivity.appState.sharePort and pass data to other
	 * screens through fields on MainActivity.appState.
	 */
	/**
	 * Most fields must be assigned before bindViews runs, because its listeners dereference them
	 * without null checks: context, mediaGrid, mediaAdapter, browseLayout, controlsLayer, offButton,
	 * cancelButton and thumbSize.
	 */
    View indicator1;
    View indicator2;
    View indicator3;
    int seekPosition;
    TextView durationLabel;
    CheckBox allSelectCheck;
    ImageButton stopButton;
    int mediaCount = 0;
    int visibleStart = 0;
    int visibleEnd = 0;
    Handler handler = new Handler();
    Bitmap currentBitmap = null;
    int loadedCount = 0;
    String currentTitle = null;
    int playState = 0;
    int durationSeconds = 0;

    /**
     * Looks up the tab buttons and action buttons, puts the tabs into their initial
     * images-selected look, then attaches all click, touch, long-press and scroll listeners. The
     * listeners only mutate fields and call other methods of this activity, so the order in which
     * they are attached does not matter.
     */
    public void bindViews() {
        indicator1 = findViewById(R.id.bar1);
        indicator2 = findViewById(R.id.bar2);
        indicator3 = findViewById(R.id.bar3);

        final ImageButton imagesTab = (ImageButton) findViewById(R.id.imagesTab);
        final ImageButton videoTab = (ImageButton) findViewById(R.id.videoTab);
        final ImageButton audioTab = (ImageButton) findViewById(R.id.audioTab);

        allSelectCheck = (CheckBox) findViewById(R.id.allSelectCheckBox);

        ImageButton exitButton = (ImageButton) findViewById(R.id.exitMedia);
        final ImageButton orientButton = (ImageButton) findViewById(R.id.orientBtn);
        ImageButton shareButton = (ImageButton) findViewById(R.id.shareLongClick);
        ImageButton deleteButton = (ImageButton) findViewById(R.id.deleteLongClick);

        actionButton = (ImageButton) findViewById(R.id.dlnaLongClick);
        selectedCountLabel = (TextView) findViewById(R.id.selectedCount);

        // "#00000000" is fully transparent ARGB. It clears any pressed tint left by the touch
        // listener, while the _sel drawable and the "#30B9E2" indicator mark the active tab.
        imagesTab.setBackgroundColor(Color.parseColor("#00000000"));
        imagesTab.setImageResource(R.drawable.imagetab_sel);

        videoTab.setImageResource(R.drawable.videotab);
        audioTab.setImageResource(R.drawable.audiotab);

        indicator1.setVisibility(View.VISIBLE);
        indicator1.setBackgroundColor(Color.parseColor("#30B9E2"));
        indicator2.setVisibility(View.INVISIBLE);
        indicator3.setVisibility(View.INVISIBLE);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    System.out.println("exitMedia clicked.....");
                    // The player message is sent only when actionMode is 2 and busyFlag is 0. Any
                    // exception thrown by sendMessageToPlayer is swallowed, so the click never
                    // propagates an error.
                    if (actionMode == 2 && busyFlag == 0) {
                        sendMessageToPlayer("nothing", 2);
                    }
                } catch (Exception e) {
                }

            }
        });

        selectedCountLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox fires its change listener only when the state actually changes. Tapping
                // the label calls setAllSelected only when the box's state differs from
                // allSelected.
                allSelectCheck.setChecked(allSelected);
            }
        });

        // Every check-state change, whether from the user or from the label's setChecked, goes
        // straight to setAllSelected with the new value.
        allSelectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setAllSelected(isChecked);
            }
        });

        // Both offButton and actionButton route to checkWifiState, so they behave the same on
        // click.
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWifiState();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMedButton();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog("", 1, context, getString(R.string.shareMediaDeleteMsg));
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.split drops trailing empty pieces, so "a.jpg;b.jpg;" yields two paths.
                // The resulting array is also stored in deleteList.
                deleteList = selectedPaths.split(";");
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "\"" + getResources().getString(R.string.app_name1) + "\" sent app attachments");
                ArrayList<Uri> uris = new ArrayList<Uri>();

                String[] paths = deleteList;
                int count = paths.length;
                for (int index = 0; index < count; ++index) {
                    String file = paths[index];
                    File whichFile = new File(file);
                    Uri fileUri = Uri.fromFile(whichFile);
                    uris.add(fileUri);
                }

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                // startActivityForResult returns immediately. The UI reset and thumbnail reload
                // below therefore run while the chooser is still on screen, not after the share
                // finishes.
                startActivityForResult(Intent.createChooser(intent, "Share via"),
                        2000);
                resetPlayerUi();
                loadThumbnailsInBackground("hello");
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkWifiState();
            }
        });

        imagesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already active does nothing, which avoids a needless
                // cache clear and reload.
                if (autoStopFlag != 1) {
                    selectedFlags = new boolean[itemCount2];
                    selectedPaths = "";
                    connectedFlag = 0;

                    browseLayout.setVisibility(View.VISIBLE);
                    controlsLayer.setVisibility(View.GONE);
                    autoStopFlag = 1;
                    imageMode = 0;
                    pathsQueried = 0;
                    selectedIndex = -1;
                    // The placeholder is decoded from the folder resource and then scaled to a
                    // thumbSize square. Passing false to createScaledBitmap turns off bilinear
                    // filtering.
                    defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.folder);
                    defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap,
                            thumbSize, thumbSize, false);
                    // The static cache is cleared and itemCount2 zeroed before setAdapter, so the
                    // grid rebuilds its views from an empty state. loadThumbnailsInBackground then
                    // refills it for the new tab.
                    if (thumbnailCache != null) {
                        thumbnailCache.clear();
                    }
                    itemCount2 = 0;
                    mediaGrid.setAdapter(mediaAdapter);

                    loadThumbnailsInBackground("hello");

                    imagesTab.setBackgroundColor(Color.parseColor("#00000000"));
                    imagesTab.setImageResource(R.drawable.imagetab_sel);

                    videoTab.setImageResource(R.drawable.videotab);
                    audioTab.setImageResource(R.drawable.audiotab);

                    indicator1.setVisibility(View.VISIBLE);
                    indicator1.setBackgroundColor(Color.parseColor("#30B9E2"));
                    indicator2.setVisibility(View.INVISIBLE);
                    indicator3.setVisibility(View.INVISIBLE);
                }

            }
        });

        // On ACTION_DOWN the tab gets a translucent grey tint; the click handler resets it to
        // transparent when it switches tabs. Returning false leaves the event unconsumed, so the
        // click listener still fires.
        imagesTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    imagesTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
                }
                return false;
            }
        });

        videoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoStopFlag != 2) {
                    // coverImage is rebound to the view that belongs to this tab. The video item
                    // branch later clears its animation and hides it, so this tab must have been
                    // opened before any video item is tapped.
                    coverImage = (ImageView) findViewById(R.id.loadClip);
                    selectedFlags = new boolean[itemCount2];
                    selectedPaths = "";
                    connectedFlag = 0;

                    // The video and audio tabs hide offButton and show cancelButton. The images
                    // tab does not change either button.
                    offButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);

                    browseLayout.setVisibility(View.VISIBLE);
                    controlsLayer.setVisibility(View.GONE);
                    autoStopFlag = 2;
                    imageMode = 0;
                    pathsQueried = 0;
                    selectedIndex = -1;
                    defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.videodefault);

                    defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap,
                            thumbSize, thumbSize, false);
                    if (thumbnailCache != null) {
                        thumbnailCache.clear();
                    }
                    itemCount2 = 0;
                    mediaGrid.setAdapter(mediaAdapter);
                    loadThumbnailsInBackground("hello");
                    videoTab.setBackgroundColor(Color.parseColor("#00000000"));
                    videoTab.setImageResource(R.drawable.videotab_sel);

                    imagesTab.setImageResource(R.drawable.imagetab);
                    audioTab.setImageResource(R.drawable.audiotab);

                    indicator2.setVisibility(View.VISIBLE);
                    indicator2.setBackgroundColor(Color.parseColor("#30B9E2"));
                    indicator1.setVisibility(View.INVISIBLE);
                    indicator3.setVisibility(View.INVISIBLE);

                    showToolTipOnce();
                }

            }
        });

        videoTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    videoTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
                }
                return false;
            }
        });

        audioTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoStopFlag != 3) {
                    // Same reset sequence as the video tab, with audio resources. coverImage now
                    // points to loadClip1, which the audio item branch hides in phone mode.
                    coverImage = (ImageView) findViewById(R.id.loadClip1);
                    selectedFlags = new boolean[itemCount2];
                    selectedPaths = "";
                    connectedFlag = 0;

                    offButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);

                    browseLayout.setVisibility(View.VISIBLE);
                    controlsLayer.setVisibility(View.GONE);
                    autoStopFlag = 3;
                    imageMode = 0;
                    pathsQueried = 0;
                    selectedIndex = -1;
                    defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.audiodefault);
                    defaultBitmap = Bitmap.createScaledBitmap(defaultBitmap,
                            thumbSize, thumbSize, false);

                    if (thumbnailCache != null) {
                        thumbnailCache.clear();
                    }
                    itemCount2 = 0;
                    mediaGrid.setAdapter(mediaAdapter);
                    loadThumbnailsInBackground("hello");
                    audioTab.setBackgroundColor(Color.parseColor("#00000000"));
                    audioTab.setImageResource(R.drawable.audiotab_sel);
                    videoTab.setImageResource(R.drawable.videotab);
                    imagesTab.setImageResource(R.drawable.imagetab);

                    indicator3.setVisibility(View.VISIBLE);
                    indicator3.setBackgroundColor(Color.parseColor("#30B9E2"));
                    indicator1.setVisibility(View.INVISIBLE);
                    indicator2.setVisibility(View.INVISIBLE);
                }

            }
        });

        audioTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    audioTab.setBackgroundColor(Color.parseColor("#44BFBFBF"));
                }
                return false;
            }
        });

        mediaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    clipIndex = position;
                    // The preference is read on every tap, so a change of "allshare_port" takes
                    // effect on the next tap. "NULL" is the default when the key is absent, and
                    // each tab branch shows a wait toast for that value.
                    String portSetting = PreferenceManager.getDefaultSharedPreferences(context)
                            .getString("allshare_port", "NULL");
                    MainActivity.appState.sharePort = portSetting;
                    // In selection mode every tap just toggles the item, whatever the active tab
                    // or connection mode.
                    if (connectedFlag != 1) {

                        // For images the thumbnail is highlighted before the mode check, so it is
                        // highlighted even when only the wait toast follows.
                        if (autoStopFlag == 1) {
                            highlightThumbnail(position);
                            if (MainActivity.appState.sharePort.equals("NULL")) {
                                Toast.makeText(context, getResources().
                                        getString(R.string.processingWait)+"...", Toast.LENGTH_SHORT).show();

                            } else {

                                if (MainActivity.appState.sharePort.equals("phoneMode")) {
                                    System.out.println("position:" + position);

                                    // The showImage screen receives its data through fields on
                                    // MainActivity.appState: the item count, the path array and
                                    // the tapped position. These are set before the activity
                                    // starts so they are in place when it runs.
                                    MainActivity.appState.maxMediaCount = itemCount2;
                                    MainActivity.appState.mediaNamesOut = mediaPaths;
                                    MainActivity.appState.selectedPosition = position;

                                    Intent i = new Intent(context, showImage.class);
                                    context.startActivity(i);
                                } else if (!MainActivity.appState.sharePort.equals("phoneMode")) {

                                    // Any mode other than "NULL" and "phoneMode" sends the tapped
                                    // path to checkConnectionAndStart.
                                    checkConnectionAndStart(mediaPaths[position]);
                                }

                            }

                        } else if (autoStopFlag == 2) {
                            if (MainActivity.appState.sharePort.equals("NULL")) {
                                Toast.makeText(context, getResources().
                                        getString(R.string.processingWait)+"...", Toast.LENGTH_SHORT).show();

                            } else {
                                // preparePlayer runs before the player layout is shown. Then
                                // controlsLayout is hidden, rootLayout is revealed and
                                // currentIndex records the tapped position.

                                highlightThumbnail(position);
                                controlsLayout.setVisibility(View.GONE);
                                rootLayout.setVisibility(View.VISIBLE);

                                currentIndex = position;

                                // In phone mode the VideoView is shown and the still image is
                                // hidden. The orientation button becomes available, and
                                // coverImage's animation is cleared before it is hidden, so a
                                // running animation cannot leave it visible. playVideo then starts
                                // local playback.
                                if (MainActivity.appState.sharePort.equals("phoneMode")) {
                                    videoView = (VideoView) findViewById(R.id.video_player_view);
                                    videoView.setVisibility(View.VISIBLE);

                                    stopButtonIcon = (ImageView) findViewById(R.id.videoThumbNail);
                                    stopButtonIcon.setVisibility(View.GONE);
                                    orientButton.setVisibility(View.VISIBLE);
                                    coverImage.setAnimation(null);
                                    coverImage.setVisibility(View.INVISIBLE);
                                    playVideo(context, mediaPaths[position]);

                                } else if (!MainActivity.appState.sharePort.equals("phoneMode")) {
                                    // Otherwise there is no local playback. The orientation button
                                    // is hidden, showControls and checkConnectionAndStart get the
                                    // path, and a FULL_SCREEN_KIND frame taken from the file by
                                    // ThumbnailUtils is shown in place of the VideoView.
                                    orientButton.setVisibility(View.GONE);
                                    showControls(mediaPaths[position]);
                                    checkConnectionAndStart(mediaPaths[position]);

                                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mediaPaths[position], MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
                                    thumbnail = new BitmapDrawable(thumb);

                                    videoView = (VideoView) findViewById(R.id.video_player_view);
                                    videoView.setVisibility(View.GONE);
                                    stopButtonIcon = (ImageView) findViewById(R.id.videoThumbNail);
                                    stopButtonIcon.setVisibility(View.VISIBLE);
                                    stopButtonIcon.setImageDrawable(thumbnail);
                                }

                                // When a native ad exists, its placeholder is hidden and the ad is
                                // destroyed. The reference is then nulled so this block does not
                                // run again on later taps, and any session timer on
                                // MainActivity.appState is cancelled and cleared.
                                if(MainActivity.appState.shareMediaNativeAd!= null) {
                                    Log.d("KAKA", "------------> nativeAdVoiceHelp Destroyed in onStop()");
                                    final FrameLayout adPlaceHolderHelp = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                                    adPlaceHolderHelp.setVisibility(View.GONE);
                                    MainActivity.appState.shareMediaNativeAd.destroy();
                                    MainActivity.appState.shareMediaNativeAd = null;
                                    CountDownTimer sessionTimer = MainActivity.appState.shareMediaTimer;
                                    if (sessionTimer != null){
                                        sessionTimer.cancel();
                                        MainActivity.appState.shareMediaTimer = null;
                                    }
                                }
                                // This return ends only the click handler, and nothing else in the
                                // branch follows it. When a banner exists it is hidden, destroyed
                                // and nulled in that order.
                                if (MainActivity.appState.shareMediaAdView == null) return;
                                Log.d("KAKA", "------------> VoiceHelp BannerAd Destroyed in onStop()");
                                MainActivity.appState.shareMediaAdView.setVisibility(View.GONE);
                                MainActivity.appState.shareMediaAdView.destroy();
                                MainActivity.appState.shareMediaAdView = null;

                            }

                        } 
                        else if (autoStopFlag == 3) {
                            if (MainActivity.appState.sharePort.equals("NULL")) {
                                Toast.makeText(context, getResources().
                                        getString(R.string.processingWait)+"...", Toast.LENGTH_SHORT).show();

                            } else {

                                highlightThumbnail(position);
                                controlsLayout.setVisibility(View.GONE);
                                audioLayout.setVisibility(View.VISIBLE);

                                currentIndex = position;

                                // Phone mode hides the tab's cover image and plays the file
                                // locally with playAudio. Any other mode passes the path to
                                // initViews and then checkConnectionAndStart.
                                if (MainActivity.appState.sharePort.equals("phoneMode")) {
                                    coverImage.setVisibility(View.INVISIBLE);
                                    playAudio(context, mediaPaths[position]);

                                } else if (!MainActivity.appState.sharePort.equals("phoneMode")) {
                                    initViews(mediaPaths[position]);
                                    checkConnectionAndStart(mediaPaths[position]);
                                }

                                // Same ad teardown as the video branch, so whichever branch runs
                                // first removes the ads and later taps find the references null.
                                if(MainActivity.appState.shareMediaNativeAd!= null) {
                                    Log.d("KAKA", "------------> nativeAdVoiceHelp Destroyed in onStop()");
                                    final FrameLayout adPlaceHolderHelp = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                                    adPlaceHolderHelp.setVisibility(View.GONE);
                                    MainActivity.appState.shareMediaNativeAd.destroy();
                                    MainActivity.appState.shareMediaNativeAd = null;
                                    CountDownTimer sessionTimer = MainActivity.appState.shareMediaTimer;
                                    if (sessionTimer != null){
                                        sessionTimer.cancel();
                                        MainActivity.appState.shareMediaTimer = null;
                                    }
                                }
                                if (MainActivity.appState.shareMediaAdView == null) return;
                                Log.d("KAKA", "------------> VoiceHelp BannerAd Destroyed in onStop()");
                                MainActivity.appState.shareMediaAdView.setVisibility(View.GONE);
                                MainActivity.appState.shareMediaAdView.destroy();
                                MainActivity.appState.shareMediaAdView = null;
                            }                            

                        }                        

                    } else {
                        // In selection mode the path and position go to toggleSelection, which
                        // receives both, for example ("…/b.jpg", 1) for the second item.
                        toggleSelection(mediaPaths[position], position);
                    }
            }
        });

        // Returning true consumes the long press, so no item click follows it. Outside selection
        // mode it calls selectItem with the pressed position.
        mediaGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (connectedFlag != 1) {
                    selectItem(position);
                }
                return true;
            }
        });

        mediaGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnails are refreshed only when scrolling comes to rest (SCROLL_STATE_IDLE),
                // not on every scroll frame. onScroll below is left empty for this reason.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    updateThumbnailWindow();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

	/*
	 * Sends local photos, videos and audio files to the UPnP renderer held in
	 * MainActivity.appState by writing hand-built SOAP-over-HTTP requests onto sockets supplied
	 * by the caller. prepareMedia builds a SetAVTransportURI request whose URLs point at
	 * serverHost:portNumber, under /dlna/image, /dlna/media or /dlna/audio plus a random id, and sends
	 * it. seek2 sends an AVTransport Seek, and setMute sends a RenderingControl SetMute.
	 * autoStopFlag (1 image, 2 video, 3 audio) picks both the request shape and the highlighted
	 * tab. The network methods post their view changes through uiHandler or runOnUiThread, so they can
	 * be called from a worker thread.
	 */
	/**
	 * Same lookup for video; the fallback is video/mp4.
	 */
	public static Map<String, String> videoMimeTypes;
	View view_image, view_video, view_audio;
	/**
	 * One selection flag per file; resetPlayerUi replaces it with an all-false array of length
	 * totalFiles.
	 */
	boolean[] selectedValues;
	RelativeLayout media_options_layout;
	LinearLayout folderView, sender;
	ImageButton selectAll, stop;
	/**
	 * Hour, minute and second parts of the last duration read by prepareMedia; the runnable posted
	 * for short clips reads it later, so a newer call can overwrite it first.
	 */
	String[] durationSplitted;
	String trackTitle;
	String trackYear;
	byte[] albumArt;
	RelativeLayout parentContent;
	TextView titleText, subtitleText;
	TextView infoLabel, statusLabel;
	GridView gridview;
	TextView totalDurationText, currentDurationText;
	ImageButton shareButton;
	CheckBox selectAllCheck;
	int itemAt = -1;
	String path = "";
	int buttonCount = 0;
	/**
	 * Port of the local media server, written into every media and thumbnail URL.
	 */
	int portNumber = 10043;
	/**
	 * Host written into every media URL; it starts null and has to be assigned before prepareMedia
	 * builds a request.
	 */
	String serverHost = null;
	int requestCount = 0;
	/**
	 * Body and header built by the most recent prepareMedia call; each call replaces both.
	 */
	String xmlRequestText = null;
	String soapActionRequestText = null;
	/**
	 * Grid positions that were visible when clearThumbnails ran; loadFrom and loadTo copy them as
	 * the window for reloading thumbnails.
	 */
	int firstVisi = 0, lastVisi = 0, loadFrom = 0;
	int totalFiles = 0;
	/**
	 * Read timeout, in milliseconds, on the extra socket that seek2 opens to query the position.
	 */
	int socketTimeoutMs = 2000;
	int playMore = 0;
	/**
	 * 1 = image, 2 = video, 3 = audio.
	 */
	int desiredSharingMedia = 1;

	/**
	 * Only onFinish does any work, so this timer just delays the hiding of the hint; seek2 creates
	 * it with 2000 ms, which means the hint disappears about two seconds after a relative seek.
	 */
	public class HintTimer extends CountDownTimer {

		public HintTimer(long mlsInFuture, long countDownInterval) {
			super(mlsInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			// Hide hint
			hintHidden = 1;
			hintView.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

	/**
	 * A non-zero direction means a relative seek: the current position is read over a second
	 * connection and calculateSeekTime turns it into an absolute target. A zero direction sends
	 * time unchanged. Any exception is printed and swallowed, so the caller gets no sign that the
	 * seek failed.
	 */
	public void seek2(Socket socket, String time, int direction) {
		try {
			if (direction != 0) {
				// The position query uses its own socket because every request here ends by
				// closing the streams of its socket, and the seek itself still needs the socket
				// that was passed in.
				Socket socket2 = new Socket(MainActivity.appState.shareIp,
											Integer.parseInt(MainActivity.appState.sharePort));
				socket2.setSoTimeout(socketTimeoutMs);
				String response = requestPositionInfo(socket2);
				socket2.close();
				time = calculateSeekTime(response, direction);
				seekTarget = time;

				// The timer is created and started inside a posted runnable, so it runs on the UI
				// thread's looper.
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						hintHidden = 0;
						new HintTimer(2000, 1000).start();
					}
				});

			}

			// time is placed verbatim as the REL_TIME target, so it must already be a time string
			// the renderer accepts, such as 00:01:30.
			String body = "<?xml version=\"1.0\"?>\r\n" + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " + "SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +

					"<SOAP-ENV:Body>" + "<m:Seek xmlns:m=\"urn:schemas-upnp-org:service:AVTransport:1\">" +

					"<InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">" + "0" +
					"</InstanceID>" + "<Unit xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">" + "REL_TIME" +
					"</Unit>" + "<Target xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">" + time +
					"</Target>" + "</m:Seek>" +

					"</SOAP-ENV:Body>" + "</SOAP-ENV:Envelope>\r\n";

			String header = "POST " + MainActivity.appState.avTransportControlUrl +
							" HTTP/1.1\r\n" + "Cache-Control: no-cache\r\n" + "Connection: Close\r\n" + "Pragma: no-cache\r\n" + "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
							"User-Agent: Microsoft-Windows/6.1 " + "UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385" + " DLNADOC/1.50\r\n" + "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Seek\"\r\n" +
							"Content-Length: " + body.length() + "\r\n" + "Host: " + MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort +
							"\r\n\r\n";

			OutputStream out1 = socket.getOutputStream();
			InputStream inp1 = socket.getInputStream();
			int len;
			byte[] buffer = new byte[5000];
			byte[] headBuffer = header.getBytes("UTF-8");
			out1.write(headBuffer, 0, headBuffer.length);
			byte[] bodyBuffer = body.getBytes("UTF-8");
			out1.write(bodyBuffer, 0, bodyBuffer.length);

			// Waits for the first chunk of the reply, at most 5000 bytes, before the streams are
			// closed; the content is not examined.
			if ((len = inp1.read(buffer)) != -1) {
				String Ack = new String(buffer);
				String errorResponse = Ack.substring(0, len);
			}

			out1.flush();
			// Closing a socket's streams closes the socket itself, so the passed socket can't be
			// used for another request afterwards.
			out1.close();
			inp1.close();

		} catch (Exception e) {
			System.out.println("\nSeek Msg Error exception....");

		}
	}

	/**
	 * Returns the screen to the browsing state: clears the playing path and counters, hides the
	 * share and select-all controls, shows the folder view and clears every selection.
	 */
	public void resetPlayerUi() {
		path = "";
		playMore = 0;
		buttonCount = 0;
		connectedFlag = 0;
		selectedPaths = "";
		selectedCount = 0;
		allSelectCheck.setChecked(false);
		offButton.setVisibility(View.GONE);
		actionButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		browseLayout.setVisibility(View.VISIBLE);
		controlsLayer.setVisibility(View.GONE);
		mediaTabsBarsLayout.setBackgroundColor(Color.parseColor("#252525"));
		// Highlight the tab of the current media type
		if (autoStopFlag == 1) {
			indicator1.setVisibility(View.VISIBLE);
			indicator1.setBackgroundColor(Color.parseColor("#30B9E2"));
			indicator2.setVisibility(View.INVISIBLE);
			indicator3.setVisibility(View.INVISIBLE);
		} else if (autoStopFlag == 2) {
			indicator2.setVisibility(View.VISIBLE);
			indicator2.setBackgroundColor(Color.parseColor("#30B9E2"));
			indicator1.setVisibility(View.INVISIBLE);
			indicator3.setVisibility(View.INVISIBLE);
		} else if (autoStopFlag == 3) {
			indicator3.setVisibility(View.VISIBLE);
			indicator3.setBackgroundColor(Color.parseColor("#30B9E2"));
			indicator1.setVisibility(View.INVISIBLE);
			indicator2.setVisibility(View.INVISIBLE);
		}

		// itemCount2 must already hold the current file count, because the new all-false array is
		// sized from it.
		selectedFlags = new boolean[itemCount2];
		// The adapter is refreshed on the UI thread so the grid redraws with no items selected.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mediaAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Records the visible grid range as the window to load, drops every cached bitmap and then
	 * starts a background reload, so that only the visible items get their thumbnails rebuilt
	 * first.
	 */
	public void clearThumbnails() {
		firstVisi = mediaGrid.getFirstVisiblePosition();
		lastVisi = mediaGrid.getLastVisiblePosition();

		// Clear thumbnails for reinitialization
		if (thumbnailCache != null)
			thumbnailCache.clear();
		thumbnailCache = new HashMap<String, Bitmap>();
		loadFrom = firstVisi;
		loadTo = lastVisi;
		loadThumbnailsInBackground("hello");
	}

	/**
	 * mute is concatenated straight into DesiredMute, so the caller passes 1 to mute and 0 to
	 * unmute. The reply, or null if the stream ends at once, is printed, and exceptions are
	 * printed and swallowed.
	 */
	public void setMute(Socket socket, int mute) {
		String body = "<?xml version=\"1.0\"?>\r\n" + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" " + "SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +

				"<SOAP-ENV:Body>" + "<m:SetMute xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\">" +

				"<InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">" + "0" +
				"</InstanceID>" + "<Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">" + "Master" +
				"</Channel>" + "<DesiredMute xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"boolean\">" + mute +
				"</DesiredMute>" + "</m:SetMute>" +

				"</SOAP-ENV:Body>" + "</SOAP-ENV:Envelope>\r\n";

		String header = "POST " + MainActivity.appState.renderingControlUrl +
						" HTTP/1.1\r\n" + "Cache-Control: no-cache\r\n" + "Connection: Close\r\n" + "Pragma: no-cache\r\n" + "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
						"User-Agent: Microsoft-Windows/6.1 " + "UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385" + " DLNADOC/1.50\r\n" + "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetMute\"\r\n" +
						"Content-Length: " + body.length() + "\r\n" + "Host: " + MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort +
						"\r\n\r\n";

		System.out.println("\n================= SetMute ============================\n");
		try {
			OutputStream out1 = socket.getOutputStream();
			InputStream inp1 = socket.getInputStream();
			int len;
			String response;
			byte[] buffer = new byte[5000];
			byte[] headBuffer = header.getBytes("UTF-8");
			out1.write(headBuffer, 0, headBuffer.length);
			byte[] bodyBuffer = body.getBytes("UTF-8");
			out1.write(bodyBuffer, 0, bodyBuffer.length);

			if ((len = inp1.read(buffer)) != -1) {
				String Ack = new String(buffer);
				String errorResponse = Ack.substring(0, len);
				response = errorResponse;
			} else
				response = null;
			System.out.println("Response from player for SetMute:-\n" + response);

			out1.flush();
			out1.close();
			inp1.close();

		} catch (Exception e) {
			System.out.println("\nSetMute Msg Error exception....");

		}

		System.out.println("\n================= SetMute ============================\n");
	}

	// Text for a DIDL-Lite element: escaped for DIDL-Lite, then again for the SOAP body that
	// carries the DIDL-Lite as text, so "a & b" is sent as "a &amp;amp; b".
	static String didlText(String text) {
		return android.text.TextUtils.htmlEncode(android.text.TextUtils.htmlEncode(text));
	}

	/**
	 * Builds the SetAVTransportURI header and body for the current media type, stores them in
	 * soapActionRequestText and xmlRequestText, and sends them on socket. Returns 0 for a video or
	 * audio clip of three seconds or less, which is then not sent. Otherwise it returns 1, even
	 * when writing to the socket throws.
	 */
	@SuppressLint("NewApi")
	int prepareMedia(Socket socket, final String path) {

		int toSend = 1;
		File mediaFile = new File(path);
		long fileLength = mediaFile.length();

		if (autoStopFlag == 3) {

			// Random id between 40000000 and 49999999 inclusive; it becomes the last segment of
			// the media URL.
			int mediaId = new Random().nextInt(10000000) + 40000000;

			// The extension is the text after the last dot, lowercased: "/sdcard/Song.MP3" gives
			// "mp3". With no dot the whole path is used, the lookup misses, and the fallback
			// applies.
			String extension = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
			mimeType = audioMimeTypes.get(extension);
			if (mimeType == null)
				mimeType = "audio/mpeg";
			String duration = getFileDuration(path);
			// Expects the duration as HH:MM:SS. "00:00:03" gives toSend 0, while "00:00:04" or
			// "00:01:02" gives toSend 1.
			durationSplitted = duration.split(":");
			// Clips of three seconds or less are not sent to the player
			if (!(durationSplitted[0].equals("00") && durationSplitted[1].equals("00") && (Integer.parseInt(durationSplitted[2]) <= 3)))
				toSend = 1;
			else
				toSend = 0;

			loadTrackInfo(path, 1);
			// The runnable reads the track fields when it runs, not when it is posted, so it shows
			// whatever values they hold at that moment.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					updateNowPlaying(context, path, shareUrl, album, artistName, genreName, albumArt2);
				}
			});

			// The DIDL-Lite metadata is escaped with &lt; and &gt; because it travels as the text
			// of CurrentURIMetaData, and so are the track fields, twice (didlText). The album art
			// URL is the item URL plus /thumbnail.
			xmlRequestText = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>" +
				"<s:Envelope" +
				" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
				"xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" +
				"<InstanceID>0</InstanceID>" +
				"<CurrentURI>http://" + serverHost + ":" + portNumber + "/dlna/audio/" + mediaId + "</CurrentURI>" +
				"<CurrentURIMetaData>&lt;DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:sec=\"http://www.sec.co.kr/\"&gt;&lt;item id=\"" + mediaId + "\" parentID=\"audio\" restricted=\"0\"&gt;&lt;dc:title&gt;" + didlText(shareUrl) + "&lt;/dc:title&gt;&lt;dc:creator&gt;&amp;lt;unknown&amp;gt;&lt;/dc:creator&gt;&lt;upnp:class&gt;object.item.audioItem.musicTrack&lt;/upnp:class&gt;&lt;upnp:b&gt;mp3&lt;/upnp:b&gt;&lt;upnp:d role=\"Performer\"&gt;&amp;lt;unknown&amp;gt;&lt;/upnp:d&gt;&lt;upnp:artist role=\"AlbumArtist\"&gt;" + didlText(artistName) + "&lt;/upnp:artist&gt;&lt;upnp:album&gt;" + didlText(album) + "&lt;/upnp:album&gt;&lt;upnp:genre&gt;" + didlText(genreName) + "&lt;/upnp:genre&gt;&lt;dc:date&gt;" + trackYear + "-01-02&lt;/dc:date&gt;&lt;upnp:artist role=\"Performer\"&gt;" + performerName + "&lt;/upnp:artist&gt;&lt;upnp:author role=\"Composer\"&gt;" + composerName + "&lt;/upnp:author&gt;&lt;upnp:albumArtURI&gt;http://" + serverHost + ":" + portNumber + "/dlna/audio/" + mediaId + "/thumbnail&lt;/upnp:albumArtURI&gt;&lt;upnp:l&gt;http://" + serverHost + ":" + portNumber + "/dlna/audio/" + mediaId + "/thumbnail&lt;/upnp:l&gt;&lt;res protocolInfo=\"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\"" +
			" size=\"" + fileLength + "\"" +
			" duration=\"" + duration + "\"&gt;http://" + serverHost + ":" + portNumber + "/dlna/audio/" + mediaId + "&lt;/res&gt;&lt;res protocolInfo=\"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_TN;DLNA.ORG_OP=00;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=00d00000000000000000000000000000\"&gt;http://" + serverHost + ":" + portNumber + "/dlna/audio/" + mediaId + "/thumbnail&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData>" +
			"</u:SetAVTransportURI>" +
			"</s:Body>" +
			"</s:Envelope>";

			// Content-Length is the UTF-8 byte count of xmlRequestText; the header is sent first,
			// then the body.
			String status = "POST " + MainActivity.appState.avTransportControlUrl +
						" HTTP/1.1\r\n" +
						"User-Agent: Android/6.0.1 UPnP/1.0 MediaShare/2.0\r\n" +
						"Soapaction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\n" +
						"Content-Type: text/xml;charset=\"utf-8\"\r\n" +
						"Host: " + MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort +
						"\r\n" +
						"Content-Length: " + xmlRequestText.getBytes(java.nio.charset.StandardCharsets.UTF_8).length +
						"\r\n\r\n";
			soapActionRequestText = status;

		} else if (autoStopFlag == 2) {

			int mediaId = new Random().nextInt(10000000) + 40000000;
			// Title is the text after the last slash: "/sdcard/Movies/clip.mp4" gives "clip.mp4".
			String name = (path.lastIndexOf("/") != -1) ? path.substring(path.lastIndexOf("/") + 1, path.length()) : path;

			String extension = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
			mimeType = urlCache.get(extension);
			if (mimeType == null)
				mimeType = "video/mp4";
			String duration = getFileDuration(path);
			durationSplitted = duration.split(":");
			if (!(durationSplitted[0].equals("00") && durationSplitted[1].equals("00") && (Integer.parseInt(durationSplitted[2]) <= 3)))
				toSend = 1;
			else
				toSend = 0;

			// The MIME type found above goes into protocolInfo, and the media URL uses the
			// /dlna/media path, not /dlna/audio.
			xmlRequestText = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>" +
                "<s:Envelope" +
                " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
                "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
                "<s:Body>" +
                "<u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" +
                "<InstanceID>0</InstanceID>" +
                "<CurrentURI>http://" + serverHost + ":" + portNumber + "/dlna/media/" + mediaId + "</CurrentURI>" +
                "<CurrentURIMetaData>&lt;DIDL-Lite" +
                " xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"" +
                " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"" +
                " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"" +
                " xmlns:sec=\"http://www.sec.co.kr/\"&gt;" +
                "&lt;item id=\"" + mediaId + "\"" +
                " parentID=\"video\"" +
                " restricted=\"0\"&gt;" +
                "&lt;dc:title&gt;" + didlText(name) + "&lt;/dc:title&gt;" +
                "&lt;dc:creator&gt;AllConnect&lt;/dc:creator&gt;" +
                "&lt;upnp:class&gt;object.item.videoItem&lt;/upnp:class&gt;" +
                "&lt;res protocolInfo=\"http-get:*:" + mimeType + ":DLNA.ORG_PN=AVC_MP4_BL_CIF15_AAC_520;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\"" +
                " size=\"" + fileLength + "\"" +
                " duration=\"" + duration + "\"" +
                "&gt;http://" +
                serverHost + ":" + portNumber + "/dlna/media/" + mediaId +
                "&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData>" +
                "</u:SetAVTransportURI>" +
                "</s:Body>" +
                "</s:Envelope>";

			String status = "POST " + MainActivity.appState.avTransportControlUrl +
						" HTTP/1.1\r\n" +
						"User-Agent: Android/6.0.1 UPnP/1.0 MediaShare/2.0\r\n" +
						"Soapaction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\n" +
						"Content-Type: text/xml;charset=\"utf-8\"\r\n" +
						"Host: " + MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort +
						"\r\n" +
						"Content-Length: " + xmlRequestText.getBytes(java.nio.charset.StandardCharsets.UTF_8).length +
						"\r\n\r\n";
			soapActionRequestText = status;

			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// Set file name
					TextView view = (TextView) findViewById(R.id.mediaName);
					// Selecting the TextView lets a marquee-styled label scroll a long file name.
					view.setSelected(true);
					String name = (path.lastIndexOf("/") != -1) ? path.substring(path.lastIndexOf("/") + 1, path.length()) : path;
					view.setText(name);
				}
			});
		} else if (autoStopFlag == 1) {
			// Images get no duration check, so toSend stays 1 and the request is always sent.
			int mediaId = new Random().nextInt(10000000) + 40000000;
			// The metadata title is fixed text, not taken from path; attribute quotes in this
			// metadata are escaped as &quot;.
			xmlRequestText = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><CurrentURI>http://" + serverHost + ":" + portNumber + "/dlna/image/" + mediaId
					+ "</CurrentURI><CurrentURIMetaData>&lt;DIDL-Lite xmlns=&quot;urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/&quot; xmlns:dc=&quot;http://purl.org/dc/elements/1.1/&quot; xmlns:upnp=&quot;urn:schemas-upnp-org:metadata-1-0/upnp/&quot; xmlns:dlna=&quot;urn:schemas-dlna-org:metadata-1-0/&quot; xmlns:sec=&quot;http://www.sec.co.kr/dlna&quot;&gt;&lt;item id=&quot;1&quot; parentID=&quot;0&quot;&gt;&lt;dc:title&gt;IMG-20170916-WA0001&lt;/dc:title&gt;&lt;upnp:class&gt;object.item.imageItem.photo&lt;/upnp:class&gt;&lt;res sec:URIType=&quot;public&quot; protocolInfo=&quot;http-get:*:image/jpeg:*&quot;&gt;http://" + serverHost + ":" + portNumber + "/dlna/image/" + mediaId + "&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData></u:SetAVTransportURI></s:Body></s:Envelope>";
			String status = "POST " + MainActivity.appState.avTransportControlUrl + " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\n" + "Content-Type: text/xml; charset=\"utf-8\"\r\n" + "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" + "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\n"
					+ "Content-Length: " + xmlRequestText.length() + "\r\n" + "Host: " + MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort + "\r\n" + "\r\n";
			soapActionRequestText = status;
		}

		// Unlike seek2 and setMute, this method leaves the streams open, so closing the socket is
		// up to the caller.
		if (toSend == 1) {
			try {
				OutputStream out = socket.getOutputStream();
				InputStream inp = socket.getInputStream();
				int len;
				byte[] buffer = new byte[1000];
				byte[] headBuffer = soapActionRequestText.getBytes("UTF-8");
				out.write(headBuffer, 0, headBuffer.length);
				byte[] bodyBuffer = xmlRequestText.getBytes("UTF-8");
				out.write(bodyBuffer, 0, bodyBuffer.length);
				// Reads one reply chunk of at most 1000 bytes; its content is not checked.
				if ((len = inp.read(buffer)) != -1) {
					String Ack = new String(buffer);
					String errorResponse = Ack.substring(0, len);

				}
			} catch (Exception e) {
				System.out.println("\nSetAVTransportURI Msg Error exception....");
			}
			return 1;
		} else {
			// For a skipped clip, shows its length as MM:SS from durationSplitted, so "00:00:02"
			// is shown as "00:02", and tells the user why it was not played.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					currentDurationLabel.setText("00:00 / ");
					totalDurationLabel.setText(durationSplitted[1] + ":" + durationSplitted[2]);
					Toast.makeText(context, "Very small clip to play (Duration:  " + durationSplitted[1] + ":" + durationSplitted[2] + ")", Toast.LENGTH_SHORT).show();
					Toast.makeText(context, "Very small clip to play (Duration:  " + durationSplitted[1] + ":" + durationSplitted[2] + ")", Toast.LENGTH_SHORT).show();
				}
			});
			return 0;
		}
	}

	/*
	 * Runs a screen that browses local media as a thumbnail grid and plays a chosen item, either on
	 * the phone through a VideoView or MediaPlayer or on a network renderer reached over raw sockets
	 * with UPnP SOAP requests. onCreate sizes the thumbnails, builds the grid and adapter, checks
	 * storage permissions and only then starts the background thumbnail load. A tap leads to playVideo
	 * or playAudio, which reveal a player layout over the browse layout, and the next-item methods
	 * step through the mediaPaths array using the shared currentIndex and itemCount. onBackPressed
	 * reverses this: it closes whichever player is showing, or, with no player open, leaves the screen
	 * and closes the cursor and sockets.
	 */
	/**
	 * Most state lives in package-visible fields so that helper methods and listeners elsewhere in the
	 * class can share it; several int fields act as 0/1 flags rather than booleans.
	 */

   String stopSoapBody;
   String searchQuery;
   LinearLayout mediaTabsBarsLayout;
   Handler mainHandler;
   TextView audioDurationText;
   ImageView albumArtView;
   String soapBody;
   LinearLayout volumeButtonsLayout;
   /**
    * The 0/1 flags below are only reset or tested in the methods shown, for example playbackState
    * is set to 0 whenever a new item is loaded.
    */
   int bufferState = 0;
   /**
    * 0 while the footer and top panel are shown, 1 while a tap has hidden them.
    */
   int controlsHidden = 0;
   int orientationFlag = 0;
   int connectionMode = 0;
   int permissionRequestCode = 1;
   int grantedCount = 0;
   String lastSearch = "";

   /**
    * Process-wide flags kept as statics so other classes can read them without holding this
    * activity.
    */
   public static class AccessState {
      public static int autoHideOn;
      /**
       * Set from checkPermissionLevel at the start of every permission check; the log beside that
       * call describes the values 1 and 2.
       */
      public static int accessType;
   }

   /**
    * Advances to the next audio item and prepares it, leaving playback stopped with the play icon
    * shown. Example with itemCount2 5: currentIndex 4 becomes 5, equals the count and wraps to 0,
    * so the first track is loaded.
    */
   public void playNextAudio() {
      int nextIndex = ++currentIndex;
      int count = itemCount2;
      // wrap around to the first item after the last one
      if (nextIndex == count) {
         currentIndex = 0;
      }
      if (currentIndex != count) {
         audioPlayButton.setImageResource(roid.spikesroid.tv_remote_for_philips.R.drawable.btn_play);
         cdImage.setAnimation(null);
         // MediaPlayer only accepts a new data source after reset returns it to the idle state, so
         // stop and reset must come before setDataSource below.
         mediaPlayer.stop();
         mediaPlayer.reset();
         artistLabel.setText(defaultDurationText);
         artistLabel.setText("00:00 / ");
         audioSeekBar.setProgress(0);
         playbackState = 0;
         try {
            // Updates currentPath first so startSharing and setDataSource both work on the new
            // track; a failing prepare is only printed and the UI still shows the reset state.
            String path = currentPath = mediaPaths[currentIndex];
            startSharing(context, path);
            mediaPlayer.setDataSource(currentPath);
            mediaPlayer.prepare();
         } catch (Exception e) {
            System.out.println("Play error...");
            e.printStackTrace();
         }
         // Restarts the spinning disc animation on the new track even though playback has not
         // begun.
         new AnimationUtils();
         cdImage.startAnimation(AnimationUtils.loadAnimation(context,
               roid.spikesroid.tv_remote_for_philips.R.anim.rotate_clockwise));
      }
   }

   /**
    * Sends one UPnP RenderingControl SetVolume request over an already connected socket, with the
    * volume inserted into the DesiredVolume element and the Master channel on instance 0.
    */
   public void sendSetVolume(Socket socket, int volume) {
      String body = "<?xml version=\"1.0\"?>\r\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><m:SetVolume xmlns:m=\"urn:schemas-upnp-org:service:RenderingControl:1\"><InstanceID xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui4\">0</InstanceID><Channel xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"string\">Master</Channel><DesiredVolume xmlns:dt=\"urn:schemas-microsoft-com:datatypes\" dt:dt=\"ui2\">"
            + volume + "</DesiredVolume></m:SetVolume></SOAP-ENV:Body></SOAP-ENV:Envelope>\r\n";
      // Content-Length is taken from the body string, and the Host header is assembled from
      // rendererIp and the settings field connectionMode; Connection: Close means the socket
      // serves this single request.
      String header = "POST " + MainActivity.appState.renderingControlUrl
            + " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetVolume\"\r\nContent-Length: "
            + body.length() + "\r\nHost: " + MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort + "\r\n\r\n";
      try {
         OutputStream outputStream = socket.getOutputStream();
         InputStream inputStream = socket.getInputStream();
         // Waits for one read of up to 5000 bytes of the reply before closing both streams; any
         // I/O failure is caught and only printed, so callers get no error signal.
         byte[] buffer = new byte[5000];
         byte[] headerBytes = header.getBytes("UTF-8");
         outputStream.write(headerBytes, 0, headerBytes.length);
         byte[] bodyBytes = body.getBytes("UTF-8");
         outputStream.write(bodyBytes, 0, bodyBytes.length);
         int read = inputStream.read(buffer);
         if (read != -1) {
            new String(buffer).substring(0, read);
         }
         outputStream.flush();
         outputStream.close();
         inputStream.close();
      } catch (Exception e) {
         System.out.println("\nSetVolume Msg Error exception....");
      }
   }

   /**
    * Video counterpart of playNextAudio: wraps currentIndex to 0 after the last item and loads the
    * next path without starting playback.
    */
   public void playNextVideo() {
      int nextIndex = ++currentIndex;
      int count = itemCount2;
      // wrap around to the first item after the last one
      if (nextIndex == count) {
         currentIndex = 0;
      }
      if (currentIndex != count) {
         videoView.stopPlayback();
         playButton.setImageResource(roid.spikesroid.tv_remote_for_philips.R.drawable.btn_play);
         // Shows the old thumbnail drawable as background until showThumbnail below updates it for
         // the new path.
         videoView.setBackgroundDrawable(thumbnail);
         currentDurationLabel.setText(defaultDurationText);
         currentDurationLabel.setText("00:00 / ");
         seekBar.setProgress(0);
         playbackState = 0;
         // currentPath must be set before setVideoPath because the video view reads it from the
         // field, not from the local.
         String path = currentPath = mediaPaths[currentIndex];
         showThumbnail(context, path);
         videoView.setVideoPath(currentPath);
      }
   }

   /**
    * Sends a UPnP AVTransport Stop request over the given socket using the same header layout as
    * sendSetVolume.
    */
   void sendStopCommand(Socket socket) {
      // currentUri must already be set, since a null body makes soapBody.length() throw a
      // NullPointerException outside the try block.
      soapBody = currentUri;
      String header = "POST " + MainActivity.appState.avTransportControlUrl
            + " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Stop\"\r\nContent-Length: "
            + soapBody.length() + "\r\nHost: " + MainActivity.appState.shareIp + ":" + MainActivity.appState.sharePort + "\r\n\r\n";
      try {
         OutputStream outputStream = socket.getOutputStream();
         InputStream inputStream = socket.getInputStream();
         byte[] buffer = new byte[1000];
         byte[] headerBytes = header.getBytes("UTF-8");
         outputStream.write(headerBytes, 0, headerBytes.length);
         byte[] bodyBytes = soapBody.getBytes("UTF-8");
         outputStream.write(bodyBytes, 0, bodyBytes.length);
         int read = inputStream.read(buffer);
         if (read != -1) {
            new String(buffer).substring(0, read);
         }
         outputStream.flush();
         outputStream.close();
         inputStream.close();
      } catch (Exception e) {
         System.out.println("\nPlay Msg Error exception....");
      }
   }

   /**
    * Returns a thumbSize by thumbSize bitmap with the picture shrunk inside a stroked frame.
    * Example: thumbSize 300, borderDp 2, density 2 give borderPx 4, the picture scaled to 292 by
    * 292, a 300 by 300 canvas, a rectangle inset by 2 and the picture drawn at offset 4.
    */
   public Bitmap addBorder(Bitmap bitmap, float borderDp, int color) {
      // Converts the border from dp to whole pixels, truncating fractions; thumbSize must exceed
      // twice this value or the scaled size is not positive and createScaledBitmap throws.
      int borderPx = (int) (borderDp * context.getResources().getDisplayMetrics().density);
      int size = thumbSize;
      int doubleBorder = borderPx * 2;
      Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size - doubleBorder, size - doubleBorder, false);
      Bitmap bordered = Bitmap.createBitmap(scaled.getWidth() + doubleBorder, scaled.getHeight() + doubleBorder, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bordered);
      Paint paint = new Paint();
      paint.setColor(color);
      paint.setStyle(Paint.Style.STROKE);
      float strokeWidth = borderPx;
      paint.setStrokeWidth(strokeWidth);
      paint.setAntiAlias(true);
      // A stroke is centred on the rectangle edge, so insetting by half the width keeps the whole
      // border inside the canvas.
      int inset = borderPx / 2;
      canvas.drawRect(new Rect(inset, inset, canvas.getWidth() - inset, canvas.getHeight() - inset), paint);
      // Drawing at the stroke width places the picture just inside the frame, leaving the border
      // pixels visible.
      canvas.drawBitmap(scaled, strokeWidth, strokeWidth, null);
      return bordered;
   }

   /**
    * Shows a yes/no dialog; action 1 means delete the current selection, and any other action only
    * closes the dialog. The context parameter hides the field of the same name, so the listeners
    * use ShareMedia.this.context explicitly.
    */
   public void showConfirmDialog(String title, final int action, Context context, String message){

      final Dialog deleteConfirmationDialog = new Dialog(context);
      deleteConfirmationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      deleteConfirmationDialog.setContentView(roid.spikesroid.tv_remote_for_philips.R.layout.yes_no_dlg);
      WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();
      WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
      layoutParams.copyFrom(deleteConfirmationDialog.getWindow().getAttributes());
      // Makes the dialog 100 pixels narrower than the display, with a transparent window
      // background so the layout's own shape shows.
      layoutParams.width = display.getWidth()-100;
      deleteConfirmationDialog.getWindow().setAttributes(layoutParams);
      deleteConfirmationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

      Button cancelButton = (Button) deleteConfirmationDialog.findViewById(roid.spikesroid.tv_remote_for_philips.R.id.cancelbtn);
      Button yesButton = (Button) deleteConfirmationDialog.findViewById(roid.spikesroid.tv_remote_for_philips.R.id.savebtn);
      TextView messageText = (TextView) deleteConfirmationDialog.findViewById(roid.spikesroid.tv_remote_for_philips.R.id.faq);
      messageText.setText(message);

      yesButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if(action==1){
               showProgressDialog(ShareMedia.this.context);
               // Each path is deleted one by one, and the result of delete is only logged, so a
               // failed deletion does not stop the loop.
               deleteList = selectedPaths.split(";");
               for(int i=0;i<deleteList.length;i++){
                  System.out.println(i+".. "+deleteList[i]);
                  File file = new File(deleteList[i]);
                  boolean deleted = file.delete();
                  System.out.println("deleted:"+deleted);
                  // Asks the media scanner to rescan each path so the system media index drops the
                  // removed file and the reload below does not list it.
                  Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(deleteList[i])));
                  sendBroadcast(intent);
               }
               // The cursor is closed before reloading because loadThumbnailsInBackground is then
               // called to rebuild the grid from a fresh query.
               resetPlayerUi();
               pathsQueried=0;
               if(cursor!= null) {
                  cursor.close();
               }
               loadThumbnailsInBackground("hello");
            }
            deleteConfirmationDialog.dismiss();
         }
      });

      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if(action==1){
               resetPlayerUi();
            }
            deleteConfirmationDialog.dismiss();

         }
      });
      deleteConfirmationDialog.show();

   }

   /**
    * Counts granted permissions in activePermissions and, once all are granted, loads the
    * thumbnails for lastSearch. At the first missing permission it either shows an explanation
    * dialog or requests the whole array, and returns. Example with three permissions where only
    * the third is missing: grantedCount reaches 2 and all three are requested with
    * permissionRequestCode. Below API 23 the loop is skipped entirely.
    */
   @SuppressLint("SuspiciousIndentation")
   public void checkPermissions() {
      grantedCount = 0;
      AccessState.accessType = checkPermissionLevel();
      Log.w("KAKA", "Access Type>> " + AccessState.accessType + " (1 = All Files(API <= 29), 2 = SCOPED STORAGE(API >= 30))");
      if (Build.VERSION.SDK_INT >= 23) {
         int i = 0;
         while (i < activePermissions.length) {
            Log.w("KAKA", "Permissions For>> " + activePermissions[i]);
            if (ContextCompat.checkSelfPermission(this, activePermissions[i]) == PackageManager.PERMISSION_GRANTED) {
               Log.w("KAKA", "Already given for>> " + activePermissions[i]);
               // The load is triggered only on the iteration where the count reaches the array
               // length, so it runs at most once per check.
               if (++grantedCount == activePermissions.length) {
                  loadThumbnailsInBackground(lastSearch);
               }
               i++;
               continue;
            }
            // True when the user has denied the permission before; the dialog explains the need
            // instead of requesting again immediately.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, activePermissions[i])) {
               Log.w("KAKA", "Detailing about the Desired permission>> " + activePermissions[i]);
               showPermissionDialog(this, "INFO",
                     "1. This Feature needs Media permissions.\n\n2. This is required to display your Images/Audio/Video on this page.\n\n* Neither we SAVE nor we SHARE the files. It is only used within the app for mentioned features.",
                     0);
               return;
            }
            Log.w("KAKA", "Requesting Permissions For>> " + activePermissions[i]);
            ActivityCompat.requestPermissions(this, activePermissions, permissionRequestCode);
            return;
         }
      }
   }

   /**
    * Opens the audio player for one path, loads its metadata, prepares the shared MediaPlayer and
    * shows the current music volume. Playback does not start here, and a failed prepare is only
    * printed.
    */
   public void playAudio(Context context, String path) {
      // The player layout is made visible first so the findViewById calls below locate its views.
      setupPlayer();
      currentPath = path;
      startLoadingAnimation(1, context);
      TextView volumeText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.volumeLevelText1);
      ImageView volumeButton = (ImageButton) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.volumeBtn1);
      albumArtView = (ImageView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.albumArt);
      albumText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.album);
      artistText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.artist);
      genreText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.genre);
      audioMediaNameText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.mediaName1);
      startSharing(context, currentPath);
      try {
         mediaPlayer.setDataSource(path);
         mediaPlayer.prepare();
      } catch (Exception e) {
         System.out.println("Play error...");
         e.printStackTrace();
      }
      playbackState = 0;
      progressPercent = 0;
      audioSeekBar.setProgress(0);
      // A maximum of 100 makes the seek bar progress a percentage of the track rather than a time.
      audioSeekBar.setMax(100);
      audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      String colorCode;
      // A volume of 0 shows the mute icon with the number in red; any other level shows the volume
      // icon in blue. maxVolume is kept in a field for other methods to use.
      if (streamVolume == 0) {
         volumeButton.setImageResource(roid.spikesroid.tv_remote_for_philips.R.drawable.mute_white);
         colorCode = "#ff0000";
      } else {
         volumeButton.setImageResource(roid.spikesroid.tv_remote_for_philips.R.drawable.volume_white);
         colorCode = "#2090ea";
      }
      volumeText.setTextColor(Color.parseColor(colorCode));
      volumeText.setText("" + streamVolume);
   }

   /**
    * Video counterpart of playAudio: shows the video layout, sets the thumbnail as a placeholder
    * and loads the path into the VideoView without starting it.
    */
   public void playVideo(Context context, String path) {
      initViews();
      currentPath = path;
      headerText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.mediaName);
      TextView volumeText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.volumeLevelText);
      ImageView volumeButton = (ImageButton) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.volumeBtn);
      showThumbnail(context, currentPath);
      new MediaController(context);
      // No MediaController is attached, so the screen's own seek bar and buttons are the only
      // playback controls.
      videoView.setMediaController(null);
      videoView.setVideoPath(path);
      playbackState = 0;
      progressPercent = 0;
      seekBar.setProgress(0);
      // As with audio, the seek bar runs from 0 to 100 so progress is a percentage.
      seekBar.setMax(100);
      audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      String colorCode;
      if (streamVolume == 0) {
         volumeButton.setImageResource(roid.spikesroid.tv_remote_for_philips.R.drawable.mute_white);
         colorCode = "#ff0000";
      } else {
         volumeButton.setImageResource(roid.spikesroid.tv_remote_for_philips.R.drawable.volume_white);
         colorCode = "#2090ea";
      }
      volumeText.setTextColor(Color.parseColor(colorCode));
      volumeText.setText("" + streamVolume);
   }

   /**
    * Back has three outcomes: reset the player UI when connectedFlag is 1, close an open player
    * when the browse layout is hidden, or otherwise leave the screen and release the cursor and
    * sockets.
    */
   @Override
   public void onBackPressed() {
      if (connectedFlag == 1) {
         resetPlayerUi();
      } else if (controlsLayout.getVisibility() == View.GONE) {
         // An ad is offered each time a player is closed with back.
         adHelper.loadNativeAd(adPlacement, hostActivity, appContext);
         View playerLayout;
         if (rootLayout.getVisibility() == View.VISIBLE) {
            if (MainActivity.appState.sharePort.equals("phoneMode")) {
               if (videoView != null) {
                  // The progress task is removed before stopping so it cannot run against a
                  // stopped or nulled view.
                  uiHandler.removeCallbacks(videoProgressRunnable);
                  if (videoView.isPlaying()) {
                     videoView.stopPlayback();
                     videoView = null;
                  }
               }
               // return to portrait when leaving the video player in landscape
               if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                  // A value of 1 is the portrait orientation, so a player left in landscape
                  // returns the list to portrait.
                  setRequestedOrientation(1);
                  orientationFlag = 0;
               }
            } else if (!MainActivity.appState.sharePort.equals("phoneMode") && serverSocket != null) {
               // In renderer mode with a listening server socket, a type 2 message goes to the
               // player and the sockets are closed before the labels are cleared.
               sendMessageToPlayer("nothing", 2);
               activeFlag = 0;
               closeSockets();
               seekBar.setProgress(0);
               currentDurationLabel.setText("00:00 / ");
               totalDurationLabel.setText("00:00");
            }
            controlsLayout.setVisibility(View.VISIBLE);
            playerLayout = rootLayout;
         } else {
            if (audioLayout.getVisibility() != View.VISIBLE) {
               return;
            }
            cdImage.setAnimation(null);
            cdImage.setVisibility(View.INVISIBLE);
            if (MainActivity.appState.sharePort.equals("phoneMode")) {
               if (mediaPlayer != null) {
                  uiHandler.removeCallbacks(audioProgressRunnable);
                  // Only a playing MediaPlayer is stopped and released; a paused or prepared one
                  // is left as is.
                  if (mediaPlayer.isPlaying()) {
                     mediaPlayer.stop();
                     mediaPlayer.reset();
                     mediaPlayer.release();
                  }
               }
            } else if (!MainActivity.appState.sharePort.equals("phoneMode") && serverSocket != null) {
               sendMessageToPlayer("nothing", 2);
               activeFlag = 0;
               closeSockets();
               seekBar.setProgress(0);
               currentDurationLabel.setText("00:00 / ");
               totalDurationLabel.setText("00:00");
            }
            controlsLayout.setVisibility(View.VISIBLE);
            playerLayout = audioLayout;
         }
         playerLayout.setVisibility(View.GONE);
      } else {
         // With no player open, the activity finishes; the renderer gets a final type 2 message
         // only when autoStopFlag is 1, connectionMode is 2 and busyFlag is 0.
         super.onBackPressed();
         if (cursor != null) {
            cursor.close();
         }
         // These are this class's own connectionMode field, not the settings field of the same
         // name used in the request headers.
         if (autoStopFlag == 1 && actionMode == 2 && busyFlag == 0) {
            sendMessageToPlayer("nothing", 2);
         }
         try {
            if (clientSocket != null) {
               clientSocket.close();
            }
            closeSockets();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }

   /**
    * Sets up the screen in a fixed order: shared static references, status bar colour, commands
    * and Wi-Fi, layout views, thumbnail size, grid and adapter, then the permission-gated
    * thumbnail load, view binding and either an ad or a Wi-Fi wait.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(roid.spikesroid.tv_remote_for_philips.R.layout.share_media_layout);

      // The static appContext and hostActivity hold this activity so static code can reach it, and
      // are replaced on each new creation.
      context = this;
      hostActivity = this;
      appContext = this;
      adHelper = new NativeAdManager();

      prefs = PreferenceManager.getDefaultSharedPreferences(this);
      prefsEditor = prefs.edit();
      int colorCode = 0;
      // Theme ids 1 and 2 give a teal status bar and 3 to 5 a near-black one; a null or other id
      // leaves colorCode 0, which is a fully transparent colour.
      if(MainActivity.appState.themeId!= null) {
         if(MainActivity.appState.themeId.equals("1") || MainActivity.appState.themeId.equals("2")){
            colorCode = Color.parseColor("#008577");
         }else if(MainActivity.appState.themeId.equals("3") || MainActivity.appState.themeId.equals("4") || MainActivity.appState.themeId.equals("5") ){
            colorCode = Color.parseColor("#1C1C1C");
         }
      }
      int sdkVersion = Build.VERSION.SDK_INT;
      Window window = getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(colorCode);

      float density = context.getResources().getDisplayMetrics().density;
      vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

      loadPlayStopCommands();
      initMimeTypes();
      buildMimeTypeMap();
      enableWifi();

      controlsLayer = findViewById(roid.spikesroid.tv_remote_for_philips.R.id.longClickFunctionGrid);
      browseLayout = findViewById(roid.spikesroid.tv_remote_for_philips.R.id.mediaTabs);
      mediaTabsBarsLayout = findViewById(roid.spikesroid.tv_remote_for_philips.R.id.mediaTabsBars);

      loadSavedDevice();

      // Thumbnails are a third of the screen width minus a small margin. Example: width 1080 and
      // density 3 give 360 minus (int) 6.3, so 354 pixels.
      thumbSize = (context.getResources().getDisplayMetrics().widthPixels/3-(int) (2.1*density));
      offButton = findViewById(roid.spikesroid.tv_remote_for_philips.R.id.transbtn);
      cancelButton = findViewById(roid.spikesroid.tv_remote_for_philips.R.id.devicesbtn);
      defaultBitmap =BitmapFactory.decodeResource(context.getResources(), roid.spikesroid.tv_remote_for_philips.R.drawable.folder);
      // The folder bitmap is scaled once to thumbSize so it can act as the placeholder for every
      // grid cell.
      defaultBitmap =Bitmap.createScaledBitmap(defaultBitmap,thumbSize,thumbSize, false);

      controlsLayout = findViewById(roid.spikesroid.tv_remote_for_philips.R.id.mediaContentLayout);
      rootLayout = findViewById(roid.spikesroid.tv_remote_for_philips.R.id.videoPlayerLayout);
      audioLayout = findViewById(roid.spikesroid.tv_remote_for_philips.R.id.audioPlayerLayout);

      AccessState.autoHideOn = 0;
      Bundle bundle = getIntent().getExtras();
      if (bundle != null) {
         // getString returns null when the bundle has no "path" entry, so lastSearch can become
         // null here and is passed on as is.
         lastSearch = bundle.getString("path");
      }

      // Must exist before any thumbnail loading starts below, because the cache is static and
      // empty after this line.
      thumbnailCache = new HashMap<>();
      mediaGrid = findViewById(roid.spikesroid.tv_remote_for_philips.R.id.grid);
      final DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      // Screens up to 1800 pixels wide get four columns and wider ones five.
      if (metrics.widthPixels <= 1800) {
         mediaGrid.setNumColumns(4);
      } else {
         mediaGrid.setNumColumns(5);
      }

      itemCount = 0;
      mediaAdapter = new MediaAdapter(roid.spikesroid.tv_remote_for_philips.R.layout.dlna_item_grid, roid.spikesroid.tv_remote_for_philips.R.drawable.folder);
      mediaGrid.setAdapter(mediaAdapter);

      // From API 23 the load waits for permissions to be granted; older versions load straight
      // away.
      if (sdkVersion >= 23) {
         checkPermissions();
      } else {
         loadThumbnailsInBackground(lastSearch);
      }

      bindViews();
      // Without a network type the ad is not loaded and the screen waits for Wi-Fi instead, and
      // neither is started when the activity is already finishing.
      if(getNetworkType()!=0 && !ShareMedia.this.isFinishing()){
         loadNativeAd();
      }else {
         if(!ShareMedia.this.isFinishing()){
            waitForWifi();
         }
      }

      showTooltip();
      uiHandler2 = new Handler(Looper.getMainLooper());
      // Clears the shared ad status flags each time this screen is created.
      MainActivity.appState.adStatus =0;
      MainActivity.appState.interstitialAdStatus = 0;
   }

	/*
	 * Drives a local audio player and mirrors a remote renderer's playback state on the same screen.
	 * setupPlayer binds the play, seek, volume, previous/next and repeat-mode controls to one
	 * MediaPlayer, whose prepared and completion callbacks start playback, schedule progress updates
	 * and pick the next track from the audioQueueShufflePref preference. currentPosition, duration,
	 * currentIndex and currentPath are shared between these listeners and the progress task, so the
	 * seek and skip buttons act on whatever the last update stored. Lifecycle callbacks register the
	 * shake listener on resume and unregister it on destroy, and clear or reload the native and banner
	 * fields in MainActivity.appState on stop and resume. startPositionPolling opens sockets to the
	 * configured host for the transport state and, while playing, the position, then posts the UI
	 * changes through uiHandler2 and reschedules itself while activeFlag is 1.
	 */
	// This section of the ShareMedia class holds the media player setup, the playback
	// and seek controls, the volume and shuffle handling, the lifecycle callbacks and the
	// background position polling.
	// Members used here but declared in other sections:
	//   private Runnable audioProgressRunnable
	//   public void initSensors()
	//   public void updateMedButton()
	//   public void loadThumbnailsInBackground(String lastSearch)
	//   public void scheduleRunnable(int delay)
	//   public void startSharing(Context context, String path)
	//   public long updatePlayerPosition(MediaPlayer player)
	//   public String requestPositionInfo(Socket socket)
	//   public void setPlayerDuration(MediaPlayer player)
	//   public String getTransportState(Socket socket)
	//   public void playNextAudio()
	//   public void togglePlayback(ImageButton button)
	//   public void updateTimeDisplay(String s3, String s4)
	//   public static class AccessState
	/**
	 * Jump size in milliseconds for the forward and rewind buttons, compared directly against
	 * currentPosition and duration.
	 */
	/**
	 * Jump size in milliseconds for the forward and backward buttons.
	 */
	long seekStep = 15000L;
	View dlnaLongClickBtn;
	ImageButton audioPlayButton2;

	String selectedTitle;
	CheckBox optionCheckBox;
	TextView infoText;
	TextView statusText;

	/**
	 * The clip-switch handlers compare this with "transitioning" and "stopped", so it must be set
	 * before they run; a null value throws, and the handler's catch only prints a message.
	 */
	/**
	 * Compared against "transitioning" and "stopped" by the previous and next handlers. A null
	 * here throws inside those handlers, and the exception is caught and logged as a failed clip
	 * change.
	 */
	String playerState;

	/// ################################# TIMER TO HIDE BOTTOM LAYOUT ##################
	public class BottomBarHideTimer extends CountDownTimer
	{	
		public BottomBarHideTimer(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		/**
		 * When the countdown ends, the volume panel is hidden only if AccessState.autoHideOn is
		 * 0; otherwise a fresh 4 s timer replaces audioHideTimer, so the panel is checked again
		 * every 4 seconds until hiding is allowed.
		 */
		@Override
		public void onFinish() 
		{
			if(AccessState.autoHideOn == 0)
				contentLayout.setVisibility(View.GONE);
			else
			{
				audioHideTimer = new BottomBarHideTimer(4000, 1000);
				audioHideTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{	

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * sensorManager is only non-null after onResume ran initSensors, so the null check covers
	 * screens closed with shaking turned off. Clearing shakeSensorActive there lets the next visit
	 * register the listener again; activeFlag 0 ends the position polling with the screen, and the
	 * audio player is released with it.
	 */
	@Override
    public void onDestroy() 
	{
     	Log.d("KAKA", "------------> onDestroy() --> VoiceCmd");
     	activeFlag = 0;
     	if(cursor != null) cursor.close();
     	if(sensorManager != null) {
			sensorManager.unregisterListener(shakeDetector);
			MainActivity.appState.shakeSensorActive = 0;
		}
     	if (mediaPlayer != null) {
     		uiHandler.removeCallbacks(audioProgressRunnable);
     		mediaPlayer.release();
     	}
     	super.onDestroy();
    }

	@Override
    public void onPause()
	{
    	Log.d("KAKA", "-----------> Main: onPause() -------------->");
		super.onPause();
    }

	/**
	 * Counts how many entries of activePermissions the helper check reports as granted and loads
	 * thumbnails for lastSearch only when that count equals the array length; results for other
	 * request codes are ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == permissionRequestCode) 
		{
			Log.w("KAKA", "permissionCount>> " + grantedCount);
			grantedCount = 0;
			for(int i=0; i < activePermissions.length; i++)
			{
				if(ContextCompat.checkSelfPermission(context, activePermissions[i]) == PackageManager.PERMISSION_GRANTED)
					grantedCount++;	 
			}
			Log.w("KAKA", "permissionCount>> " + grantedCount + " : " + activePermissions.length);
			if (grantedCount == activePermissions.length)
				loadThumbnailsInBackground(lastSearch);
		}
	}

	int animationStarted = 0;

	/**
	 * The preference string is stored into MainActivity.appState.shakingOnOff and parsed in one
	 * step; the shakeSensorActive guard makes the listener register only once while that flag
	 * stays 1, until onDestroy unregisters it.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(Integer.valueOf(MainActivity.appState.shakingOnOff = prefs.getString("shaking_on_off", "1")) == 1)
		{
			if(MainActivity.appState.shakeSensorActive == 0)
			{
				MainActivity.appState.shakeSensorActive = 1;
				initSensors();
				sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			}
		}
		// interstitialAdStatus works as a one-shot signal: it is reset to 0 before updateMedButton
		// runs, so later resumes skip this step.
		if(MainActivity.appState.interstitialAdStatus == 1)
		{
			MainActivity.appState.interstitialAdStatus = 0;
			updateMedButton();
		}
		// Only when onStop set adPaused: the leftover native fields and timer are cleared first,
		// then a new load is started with adPlacement, hostActivity and appContext.
		if(adLoaded == 1)
		{
			if(adPaused == 1)
			{
				adPaused = 0;
				if(MainActivity.appState.shareMediaNativeAd != null)
				{
					MainActivity.appState.shareMediaNativeAd.destroy();
					MainActivity.appState.shareMediaNativeAd = null;
				}
				if(MainActivity.appState.shareMediaTimer != null)
				{
					MainActivity.appState.shareMediaTimer.cancel();
					MainActivity.appState.shareMediaTimer = null;
				}
				Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started from onResume()");
				adHelper.loadNativeAd(adPlacement, hostActivity, appContext);
			}
		}
	}

	int adPaused = 0;

	/**
	 * Needs the content view and context already set, since it looks views up by id and reads
	 * default preferences from context; each call creates a new MediaPlayer and rebinds every
	 * control to it.
	 */
	public void setupPlayer()
	{
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = preferences.edit();
		audioPlayButton = (ImageButton)findViewById(R.id.btnPlay1);

		final ImageButton volumeBtn = (ImageButton) findViewById(R.id.volumeBtn1);
		final TextView volumeLevelText = (TextView) findViewById(R.id.volumeLevelText1);
		ImageButton audioFastForwardBtn = (ImageButton) findViewById(R.id.btnForward1);
		ImageButton audioRewindBtn = (ImageButton) findViewById(R.id.btnBackward1);
		ImageButton audioPrevBtn = (ImageButton) findViewById(R.id.btnPrevious1);
		ImageButton audioNextBtn = (ImageButton) findViewById(R.id.btnNext1);
		final ImageButton audioQueueShuffleBtn = (ImageButton) findViewById(R.id.queueShuffleBtn1);
		cdImage = (ImageView) findViewById(R.id.running_cd);
		cdImage.setVisibility(View.INVISIBLE);
		playerDurationView = (TextView) findViewById(R.id.songTotalDurationLabel1);	
		artistLabel = (TextView) findViewById(R.id.songCurrentDurationLabel1);
		contentLayout = (LinearLayout)findViewById(R.id.vbar1);
		volumeBar = (VerticalSeekBar)findViewById(R.id.VerticalSeekBar1);	
		audioSeekBar = (SeekBar) findViewById(R.id.seekbar1);
		// The previous track's player is released before it is replaced.
		if (mediaPlayer != null) mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		// ############ INITIALIZE ############ 

		cdImage.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				togglePlayback(audioPlayButton);
			}
		});

		// ############ CALL BACK WHEN MEDIA PLAYER IS READY
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
		{
			// Runs once preparation of the new data source finishes: playback starts, the duration
			// is recorded, then the progress task is scheduled.
			public void onPrepared(MediaPlayer mp) 
			{
				audioPlayButton.setImageResource(R.drawable.btn_pause);
				mediaPlayer.start();
				setPlayerDuration(mediaPlayer);
				scheduleRunnable(2);
			}	
		});

		// ############# CALL BACK WHEN AUDIO IS OVER
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		{
			// stop and reset put the player back into the idle state, which setDataSource needs
			// before a replay or the next track can load.
			public void onCompletion(MediaPlayer arg0) 
			{
				audioPlayButton.setImageResource(R.drawable.btn_play);
				cdImage.setAnimation(null);
				mediaPlayer.stop();
				mediaPlayer.reset();
				playbackState = 1;
				artistLabel.setText(defaultDurationText);
				artistLabel.setText("00:00 / ");
				audioSeekBar.setProgress(0);

				// Modes: 1 leaves playback stopped, 2 reloads currentPath, 3 advances unless
				// currentIndex is the last item, 4 always advances; an absent preference reads as
				// mode 1.
				int audioQueueShuffleVal = Integer.parseInt(preferences.getString("audioQueueShufflePref", "1"));
				System.out.println("audioQueueShuffleVal:" + audioQueueShuffleVal);
				if(audioQueueShuffleVal == 1); /* Do nothing */
				else if(audioQueueShuffleVal == 2) /* Replay audio */
				{
					playbackState = 0;
					try 
					{
						mediaPlayer.setDataSource(currentPath);
						mediaPlayer.prepare();
					} 
					catch (Exception e)
					{
						System.out.println("Play error...");
						e.printStackTrace();
					}
					cdImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
				}
				else if(audioQueueShuffleVal == 3)
				{
					if(currentIndex == itemCount2-1);
					else
						playNextAudio();
				}
				else if(audioQueueShuffleVal == 4)
					playNextAudio();
			}
		});

	    // ########## VOLUME BUTTON CLICKED ##########
		volumeBtn.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View arg0)
	    	{
	    		// The stream volume is shown as a percentage, e.g. volume 7 of maxVolume 15 gives
	    		// 46.67, rounded to 47; a 4 s hide timer starts with the panel.
	    		if(contentLayout.getVisibility() == View.GONE)
	    		{
	        		contentLayout.setVisibility(View.VISIBLE);
	    			contentLayout.bringToFront();
	    			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    			int volPercentage = Math.round( ((float)currentVolume/(float)maxVolume)*100 );
	    			volumeBar.setProgressAndThumb(volPercentage);
	    			audioHideTimer = new BottomBarHideTimer(4000, 1000);
	    			audioHideTimer.start();
	    		}
	    		else if(contentLayout.getVisibility() == View.VISIBLE)
	    		{
	    			contentLayout.setVisibility(View.GONE);
	    			if(audioHideTimer != null)
	    				audioHideTimer.cancel();
	    		}
	    	}
	    });

		// ############# VOLUME CONTROL #############
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			public void onStopTrackingTouch(SeekBar seekBar) 
			{

			}

			public void onStartTrackingTouch(SeekBar seekBar) 
			{

			}

			// Maps the 0 to 100 bar back to stream steps, e.g. progress 47 with maxVolume 15 gives
			// 7.05, rounded to 7; flag 0 changes the volume without the system volume UI, and
			// level 0 switches to the mute icon in red.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
			{
				// Change the volume
				int calculatedVolume = Math.round((maxVolume*progress)/100.0F);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, calculatedVolume, 0);
				volumeLevelText.setText(calculatedVolume+"");
				if(calculatedVolume == 0)
				{
					volumeBtn.setImageResource(R.drawable.mute_white);
					volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
				}
				else
				{
					volumeBtn.setImageResource(R.drawable.volume_white);
					volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
				}
			}
		});

		// ############ TIME SEEK ##############
		audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			// Stops the progress task while the thumb is dragged so its updates cannot move the
			// bar under the finger.
			public void onStartTrackingTouch(SeekBar arg0) 
			{
				uiHandler.removeCallbacks(audioProgressRunnable);
				cdImage.setAnimation(null);
			}

			public void onStopTrackingTouch(SeekBar arg0) 
			{
				// Turns the percentage into milliseconds, e.g. duration 200000 at progress 30
				// seeks to 60000; the progress task is scheduled again afterwards.
				int newProgress = ((int)duration*arg0.getProgress())/100;
				mediaPlayer.seekTo(newProgress);
				if(mediaPlayer.isPlaying())
					cdImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
				scheduleRunnable(2);
			}

			public void onProgressChanged(SeekBar arg0, final int progress, boolean arg2)
			{
				// isPressed is true only during a user drag, so setProgress calls made by the
				// progress task do not trigger seeks.
				if(arg0.isPressed())
				{	
					int newProgress = ((int)duration*arg0.getProgress())/100;
					mediaPlayer.seekTo(newProgress);
					controlHandler.post(new Runnable()
					{
						public void run()
						{
							// The label and bar are updated only while the read position does not
							// exceed duration.
							currentPosition = updatePlayerPosition(mediaPlayer);
							if (currentPosition <= duration)
							{
								artistLabel.setText(durationText + " / ");
								audioSeekBar.setProgress(progress);
							}
						}
					});
				}
			}
		});

		// ########### PLAY/PAUSE BUTTON ON CLICK METHOD ########
		audioPlayButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0)
			{
				togglePlayback(audioPlayButton);
			}
		});

		// ############ FORWARD BUTTON ON CLICK ################
		audioFastForwardBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) 
			{
				int newPosition = 0;
				// Jumps 15 s ahead, or to 2 s before the end when less remains, e.g. duration
				// 180000 at 170000 leaves 10000, so it seeks to 178000.
				if((duration - currentPosition) > seekStep)
					newPosition = (int)(currentPosition + seekStep);
				else
					newPosition = (int)(duration-2000);
				mediaPlayer.seekTo(newPosition);
			}
		});

		// ############ REWIND BUTTON ON CLICK ################
		audioRewindBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) 
			{
				int newPosition = 0;
				// Moves back 15 s, clamped at 0, e.g. 40000 becomes 25000 and 9000 becomes 0.
				if (currentPosition > (seekStep) )
					newPosition = (int)(currentPosition-seekStep);
				else
					newPosition = 0;
				mediaPlayer.seekTo(newPosition);
			}
		});

	    // ###### PREVIOUS BUTTON CLICK FUNCTION ##########
	    audioPrevBtn.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View arg0)
	    	{
				// Stepping back from index 0 wraps to the last item, e.g. itemCount2 5 gives index
				// 4; with itemCount2 0 the index stays -1 and nothing is played.
				if(--currentIndex == -1)
				{
					currentIndex = itemCount2-1;
				}

				if(currentIndex != -1)
				{
					audioPlayButton.setImageResource(R.drawable.btn_play);
					cdImage.setAnimation(null);
					mediaPlayer.stop();
					mediaPlayer.reset();
					artistLabel.setText(defaultDurationText);
					artistLabel.setText("00:00 / ");
					audioSeekBar.setProgress(0);
					playbackState = 0;
					try 
					{
						// startSharing gets the new path before the local player loads it; any
						// load failure is only printed, and the spin animation starts regardless.
						currentPath = mediaPaths[currentIndex];
						startSharing(context, currentPath);
						mediaPlayer.setDataSource(currentPath);
						mediaPlayer.prepare();
					}
					catch (Exception e) 
					{
						System.out.println("Play error...");
						e.printStackTrace();
					}
					cdImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
				}
	    	}
	    });

	    // ###### NEXT BUTTON CLICK FUNCTION ##########
	    audioNextBtn.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View arg0)
	    	{
				playNextAudio();
	    	}
	    });

	    // ## AUDIO QUEUE/SHUFFLE AUDIO BUTTON CLICK FUNCTION ##
	    audioQueueShuffleBtn.setOnClickListener(new View.OnClickListener()
	    {
			public void onClick(View arg0)
	    	{
				// Cycles the stored mode 1, 2, 3, 4, then back to 1; the new value is saved as a
				// string and commit writes it synchronously, so onCompletion reads it at once.
				int audioQueueShuffleVal = Integer.parseInt(preferences.getString("audioQueueShufflePref", "1"));
				if(audioQueueShuffleVal == 4)
					audioQueueShuffleVal = 0;
				audioQueueShuffleVal++;
				if(audioQueueShuffleVal == 1)
				{
					audioQueueShuffleBtn.setImageResource(R.drawable.default_icon);
					Toast.makeText(context, getResources().getString(R.string.suffle1), Toast.LENGTH_LONG).show();
				}
				else if(audioQueueShuffleVal == 2)
				{
					audioQueueShuffleBtn.setImageResource(R.drawable.single_repeat);
					Toast.makeText(context, getResources().getString(R.string.suffle2), Toast.LENGTH_LONG).show();
				}
				else if(audioQueueShuffleVal == 3)
				{
					audioQueueShuffleBtn.setImageResource(R.drawable.list_repeat_off);
					Toast.makeText(context, getResources().getString(R.string.suffle3), Toast.LENGTH_LONG).show();
				}
				else if(audioQueueShuffleVal == 4)
				{
					audioQueueShuffleBtn.setImageResource(R.drawable.list_repeat_on);
					Toast.makeText(context, getResources().getString(R.string.suffle4), Toast.LENGTH_LONG).show();
				}
				editor.putString("audioQueueShufflePref", ""+audioQueueShuffleVal);
				editor.commit();
	    	}
	    });
	}

	@Override
	public void onStart() 
	{
		super.onStart();

	}

	// ### RELEASE THE ADS WHILE STOPPED ######
	@Override
	public void onStop() 
	{		
		// Sets adPaused so onResume knows to reload, and clears the native, timer and banner
		// fields held in MainActivity.appState.
		super.onStop();
		if(adLoaded == 1)
		{
			adPaused = 1;
			if(MainActivity.appState.shareMediaNativeAd != null)
			{
				MainActivity.appState.shareMediaNativeAd.destroy();
				MainActivity.appState.shareMediaNativeAd = null;
				Log.d("KAKA", "------------> mainNativeAd Destroyed in onStop()");
			}
			if(MainActivity.appState.shareMediaTimer != null)
			{
				MainActivity.appState.shareMediaTimer.cancel();
				MainActivity.appState.shareMediaTimer = null;
			}
			if(MainActivity.appState.shareMediaAdView != null)
			{
				Log.d("KAKA", "------------> bannerAdVoiceHelp Destroyed in onStop()");
				MainActivity.appState.shareMediaAdView.setVisibility(View.GONE);
				MainActivity.appState.shareMediaAdView.destroy();
				MainActivity.appState.shareMediaAdView = null;
			}
		}
	}

	/**
	 * Each round runs on the thread pool executor after sleeping delay ms; any exception,
	 * including a refused connection or timeout, is only printed, so onPostExecute still
	 * reschedules.
	 */
	@SuppressLint("NewApi")
	public void startPositionPolling(final int delay)
	{

		new AsyncTask<Void, Void, Void>()
		{
			protected Void doInBackground(Void... params)
			{
				try
				{
					Thread.sleep(delay);
					// A new socket is opened for each request and closed right after, so the state
					// and position queries use separate connections.
					Socket clientSocket = new Socket(MainActivity.appState.shareIp, Integer.parseInt(MainActivity.appState.sharePort));
					clientSocket.setSoTimeout(readTimeoutMs);
					playerState = getTransportState(clientSocket);
					clientSocket.close();
					if(playerState != null)
					{
						uiHandler2.post(new Runnable()
						{
							public void run()
							{
								// Runs on the thread behind uiHandler2; playing shows pause,
								// paused_playback shows play, and stopped also zeroes the bar and
								// both time labels.
								if(playerState.equals("playing") )
									{ playButton2.setImageResource(R.drawable.btn_pause); }
								else if(playerState.equals("paused_playback"))
									{ playButton2.setImageResource(R.drawable.btn_play); }
								else if(playerState.equals("stopped"))
								{
									playButton2.setImageResource(R.drawable.btn_play);
									if(autoStopFlag == 3 && cdImage != null)
										cdImage.setAnimation(null);
									seekBar.setProgress(0);
									currentDurationLabel.setText("00:00"+" / ");
									totalDurationLabel.setText("00:00"); 
								}
							}
						});

						if(playerState.equals("playing"))
						{
							 // Position is asked for only in the playing state; a null reply skips
							 // the UI update for this round.
							 clientSocket = new Socket(MainActivity.appState.shareIp, Integer.parseInt(MainActivity.appState.sharePort));
							 clientSocket.setSoTimeout(readTimeoutMs);
							responseXml = requestPositionInfo(clientSocket);
							clientSocket.close();
							if(responseXml == null);
							else
							{
								uiHandler2.post(new Runnable()
								{
									public void run()
									{
										// animationStarted makes the cover hide and disc spin
										// happen only on the first playing update, not every
										// second.
										if(animationStarted == 0)
										{
											animationStarted = 1;
											coverImage.setAnimation(null);
											coverImage.setVisibility(View.INVISIBLE);
											if(autoStopFlag == 3 && cdImage != null)
												cdImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
										}

										if (!seekBar.isPressed())
										{
											// The reply is split at '#' into clipInfo[0] and
											// clipInfo[1], which go to updateTimeDisplay; no
											// update happens while the user holds the seek bar.
											clipInfo = responseXml.split("#");
											updateTimeDisplay(clipInfo[0], clipInfo[1]);
											if(hintHidden == 0)
											{
												warningText.setVisibility(View.GONE);
												hintView.setVisibility(View.VISIBLE);
												String []recvd_duration = clipInfo[0].split(":");
												// For an h:m:s value with zero hours only minutes
												// and seconds are shown, e.g. 00:03:25 shows 03:25,
												// while 01:03:25 is shown whole.
												if(Integer.parseInt(recvd_duration[0]) == 0)
													hintView.setText(recvd_duration[1]+":"+recvd_duration[2]);
												else
													hintView.setText(clipInfo[0]);
											}
										}
									}
								});
							}
						}
					}
				}
				catch(Exception e)
				{
					System.out.println("positionTransportThread failed >>>>>...");
				}
				return null;
			}

			protected void onPostExecute(Void result)
			{
				// Each finished round starts a new task with a 1000 ms delay, so polling stops
				// only once activeFlag is not 1 when a round completes.
				if(activeFlag == 1)
					startPositionPolling(1000);
				else
					System.out.println("!!!!!!! positionTransportThread Stopped !!!!!!");
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/*
	 * Remote-control screen for a list of shared media clips. initViews wires the play buttons, the cd
	 * image, the seek bar and a vertical volume bar to handlers that pass numbered codes to
	 * sendSignalAsync and sendVolumeCommand. The handlers share state through fields: clipIndex indexes
	 * mediaPaths, clipInfo[0] and playerState describe the current playback, and durationMillis and
	 * maxVolume scale the two bars. Previous/next switching is gated by castMode, which a
	 * GestureCooldownTimer restores after three seconds. WarningHideTimer hides the warning text that
	 * appears when an action is refused, and buildMimeTypeMap fills a static extension-to-audio-MIME
	 * map once.
	 */
    View mainView;
    String mediaTitle;
    LinearLayout volumeBar2;
    /**
     * Clip length in milliseconds, used to turn seek bar percentages into hh:mm:ss targets.
     */
    long durationMs2 = 0L;
    /**
     * 1 means previous/next clicks are accepted. A click sets it to 0 until the
     * GestureCooldownTimer finishes, or sets it straight back to 1 when the switch is refused.
     */
    /**
     * 1 while previous and next accept presses, 0 while they are locked. GestureCooldownTimer sets
     * it back to 1.
     */
    int castMode = 1;

    // Hides the warning text when it finishes
    public class WarningHideTimer extends CountDownTimer {
        public WarningHideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            warningText.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    // Re-enables previous/next clip switching when it finishes
    public class GestureCooldownTimer extends CountDownTimer {
        public GestureCooldownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs 3000 ms after a previous/next click starts this timer, reopening clip
            // switching.
            castMode = 1;
        }

        @Override
        public void onTick(long millisUntilFinished) {}
    }

    /**
     * Must run after the layout holding these ids is set, since every findViewById result is used
     * without a null check. The calls sendVolumeCommand(2) and startPositionPolling(0) run before
     * any listener is attached.
     */
    public void initViews(final String path) {
        playButton2 = (ImageButton) findViewById(R.id.btnPlay1);
        volumeButton = (ImageButton) findViewById(R.id.volumeBtn1);
        volumeLevelText = (TextView) findViewById(R.id.volumeLevelText1);

        View forwardButton = (ImageButton) findViewById(R.id.btnForward1);
        View backwardButton = (ImageButton) findViewById(R.id.btnBackward1);       
        View previousButton = (ImageButton) findViewById(R.id.btnPrevious1);
        View nextButton = (ImageButton) findViewById(R.id.btnNext1); 

        hintView = (TextView) findViewById(R.id.seekLevelText1);
        warningText = (TextView) findViewById(R.id.warningText1);
        cdImage = (ImageView) findViewById(R.id.running_cd);
        cdImage.setVisibility(View.VISIBLE);
        totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel1);
        currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel1);
        volumeBar2 = (LinearLayout) findViewById(R.id.vbar1);
        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar1);
        seekBar = (SeekBar) findViewById(R.id.seekbar1);

        sendVolumeCommand(2, null, 0);
        activeFlag = 1;
        startPositionPolling(0);	            
        playButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {	      
                    sendSignalAsync(1, null, 0);                    	
                } catch (Exception e) {System.out.println("Play failed...");}               
            }
        });

        cdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {	      
                    sendSignalAsync(1, null, 0);                    	
                } catch (Exception e) {System.out.println("Play failed...");}               
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {                    
                    if (hintHidden == 1) {
                        // The third argument is 1 here, 2 for the backward button and 0 for an
                        // absolute seek from the seek bar.
                        sendSignalAsync(4, "00:02:00", 1);
                    } else {
                        hintView.setVisibility(View.GONE);
                        warningText.setVisibility(View.VISIBLE);
                        // A fresh timer is made on each click and hides warningText after one
                        // second.
                        CountDownTimer warningHideTimer = new WarningHideTimer(1000, 1000);
                        warningHideTimer.cancel();
                        warningHideTimer.start();
                    }
                } catch (Exception e) {System.out.println("seek backward failed...");}               
            }
        });

        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {                
                    if (hintHidden == 1) {
                        sendSignalAsync(4, "00:01:00", 2);
                    } else {
                        hintView.setVisibility(View.GONE);
                        warningText.setVisibility(View.VISIBLE);
                        CountDownTimer warningHideTimer = new WarningHideTimer(1000, 1000);
                        warningHideTimer.cancel();
                        warningHideTimer.start();
                    }                
                } catch (Exception e) {System.out.println("seek forward failed...");}               
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View view) {
                try {                            
            		if (castMode == 1) {
            			castMode = 0;
            			CountDownTimer gestureHelper = new GestureCooldownTimer(3000, 1000);       			
            			gestureHelper.start();    			
                		// Example: "00:00:02" has its last colon at index 5, so the substring is
                		// "02" and second is 2. With no colon, second stays 0.
                		String timeVal = clipInfo[0];
                		int separator = timeVal.lastIndexOf(":");
                		int second = 0;
                		if(!(separator == -1))                		   
                		   second = Integer.parseInt(timeVal.substring(separator + 1, timeVal.length()));           		
                		// A nonzero hour or minute field puts playback past the first 3 seconds.
                		if (timeVal.substring(0, separator + 1).matches(".*[1-9].*")) second += 60;
                		// The switch is refused while transitioning or within the first 3 seconds,
                		// unless playback is stopped. castMode is restored and the cooldown
                		// cancelled at once, so the user can retry.
                		if ((playerState.equals("transitioning") || second < 3) && !playerState.equals("stopped")) {
                			castMode = 1;
                			gestureHelper.cancel();            			
                			hintView.setVisibility(View.GONE);		                	
	                    	warningText.setVisibility(View.VISIBLE);
			        		CountDownTimer warningHideTimer = new WarningHideTimer(2000, 1000);
			        		warningHideTimer.cancel();
			        		warningHideTimer.start();
			            	return;
                		}
                		// Stepping back from index 0 gives -1, which is reset to 0 with nothing
                		// restarted; castMode stays 0 until the cooldown ends.
                		clipIndex--;
                		if (clipIndex == -1) {
                			System.out.println("!!! Invalid clip !!!");
                			clipIndex = 0;
                			return;
                		}
                		highlightThumbnail(clipIndex);
                		// The current stream and sockets are closed and the progress UI is zeroed
                		// before checkConnectionAndStart begins the new path.
                		outputStream.close();
                		closeSockets();
                		cdImage.setAnimation(null);
                		cdImage.setVisibility(View.VISIBLE);
                		seekBar.setProgress(0);
                		currentDurationLabel.setText("00:00 / ");	
                		totalDurationLabel.setText("00:00");
                		checkConnectionAndStart(mediaPaths[clipIndex]);   
                	} else {
                		hintView.setVisibility(View.GONE);                	
                    	warningText.setVisibility(View.VISIBLE);
		        		CountDownTimer warningHideTimer = new WarningHideTimer(2000, 1000);
		        		warningHideTimer.cancel();
		        		warningHideTimer.start();        				
                	}
                } catch (Exception e) {System.out.println("previous clip failed...");}               
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View view) {
                try {                            
            		if (castMode == 1) {
            			castMode = 0;
            			CountDownTimer gestureHelper = new GestureCooldownTimer(3000, 1000);       			
            			gestureHelper.start();    			
                		String timeVal = clipInfo[0];
                		int separator = timeVal.lastIndexOf(":");
                		int second = 0;
                		if(!(separator == -1))                		   
                		   second = Integer.parseInt(timeVal.substring(separator + 1, timeVal.length()));           		
                		// A nonzero hour or minute field puts playback past the first 3 seconds.
                		if (timeVal.substring(0, separator + 1).matches(".*[1-9].*")) second += 60;
                		if ((playerState.equals("transitioning") || second < 3) && !playerState.equals("stopped")) {
                			castMode = 1;
                			gestureHelper.cancel();            			
                			hintView.setVisibility(View.GONE);
	                    	warningText.setVisibility(View.VISIBLE);
			        		CountDownTimer warningHideTimer = new WarningHideTimer(2000, 1000);
			        		warningHideTimer.cancel();
			        		warningHideTimer.start();
			            	return;
                		}
                		// Stepping past the last clip resets clipIndex to the last index with
                		// nothing restarted.
                		clipIndex++;
                		if (clipIndex < mediaPaths.length) {
		                	highlightThumbnail(clipIndex);		                	
		                	outputStream.close();
		                	closeSockets();
		                	cdImage.setAnimation(null);		                	
		                	cdImage.setVisibility(View.VISIBLE);
		                	seekBar.setProgress(0);
		                	currentDurationLabel.setText("00:00 / ");	
		                	totalDurationLabel.setText("00:00");
		                	checkConnectionAndStart(mediaPaths[clipIndex]);                	
	                	} else {
	                		System.out.println("!!! Invalid clip !!!");           				             			 
	        				clipIndex = mediaPaths.length - 1;
	        				return;
	                	} 
                	} else {
                		hintView.setVisibility(View.GONE);                	
                    	warningText.setVisibility(View.VISIBLE);
		        		CountDownTimer warningHideTimer = new WarningHideTimer(2000, 1000);
		        		warningHideTimer.cancel();
		        		warningHideTimer.start();        				
                	}
                } catch (Exception e) {System.out.println("next clip failed...");}               
            }
        });       	        

        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {	
            	// Toggles the bar. Showing it calls sendVolumeCommand(2) again, and hiding it
            	// cancels a pending volumeHideTimer when one exists.
            	if(volumeBar2.getVisibility() == View.GONE) {
            		volumeBar2.setVisibility(View.VISIBLE);
            		volumeBar2.bringToFront();
            		sendVolumeCommand(2, null, 0);
            	} else if(volumeBar2.getVisibility() == View.VISIBLE) {
            		volumeBar2.setVisibility(View.GONE);
	            	if (volumeHideTimer != null)
	            		volumeHideTimer.cancel();            		
            	}
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {	            		
        		// Command 3 is sent once when the drag ends, not on every progress change.
        		sendVolumeCommand(3, null, 0);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	progressPercent = progress;
            	// Example: maxVolume = 60 and progress 25 give round(15.0) = 15. A result of 0
            	// switches to the mute icon with red text.
            	currentVolume2 = Math.round(maxVolume * progressPercent / 100f); 
            	volumeLevelText.setText("" + currentVolume2);
            	if (currentVolume2 == 0) {
            		volumeButton.setImageResource(R.drawable.mute_white);
            		volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
            	} else {
            		volumeButton.setImageResource(R.drawable.volume_white);
            		volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
            	}
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hintView.setVisibility(View.GONE);
                int progress = seekBar.getProgress();
				// Example: durationMillis = 200000 and progress 50 give 100000 ms, which makes second
				// 40, minute 1, hour 0 and the time "00:01:40".
				long currentDuration = (int) durationMillis * progress / 100;

				long second = (currentDuration / 1000) % 60;
				long minute = (currentDuration / (1000 * 60)) % 60;
				long hour = (currentDuration / (1000 * 60 * 60)) % 24;	

				String formattedTime = String.format("%02d:%02d:%02d", hour, minute, second);				
				sendSignalAsync(4, formattedTime, 0); 
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                hintView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {               
            	// The hint changes only while the bar is pressed, so progress set while nobody is
            	// touching it leaves the hint alone.
            	if (seekBar.isPressed()) {
                	long currentDuration = (int) durationMillis * progress / 100;

    				long second = (currentDuration / 1000) % 60;
    				long minute = (currentDuration / (1000 * 60)) % 60;
    				long hour = (currentDuration / (1000 * 60 * 60)) % 24;	

    				String formattedTime = String.format("%02d:%02d:%02d", hour, minute, second);
                	// With hour 0, only minutes and seconds are shown, e.g. "01:40" rather than
                	// "00:01:40".
                	String chunks[] = formattedTime.split(":");  //chunks[0] = hour, chunks[1] = minute, chunks[2] = second
                	int duration = Integer.parseInt(chunks[0]);
                	if (duration == 0) 
                		hintView.setText(chunks[1] + ":" + chunks[2]);
                	else
                		hintView.setText(formattedTime);
                }
            }
        });      
    }    

    public void buildMimeTypeMap() {
    	// Entries are separated by '#', and each entry is an extension and a MIME subtype joined
    	// by ':'.
    	String audioMimeTypeMaps = "3adp:adpcm#au:basic#snd:basic#mid:midi#midi:midi#kar:midi#rmi:midi#m4a:mp4#mp4a:mp4#mpga:mpeg#mp2:mpeg#mp2a:mpeg#mp3:mpeg#m2a:mpeg#m3a:mpeg#oga:ogg#ogg:ogg#spx:ogg#s3m:s3m#uva:vnd.dece.audio#uvva:vnd.dece.audio#dra:vnd.dra#dts:vnd.dts#dtshd:vnd.dts.hd#rip:vnd.rip#weba:webm#aac:x-aac#aif:x-aiff#aiff:x-aiff#aifc:x-aiff#caf:x-caf#flac:x-flac#mka:x-matroska#m3u:x-mpegurl#wax:x-ms-wax#wma:x-ms-wma#ram:x-pn-realaudio#ra:x-pn-realaudio#rmp:x-pn-realaudio-plugin#wav:x-wav#xm:xm";  
    	String[] elements = audioMimeTypeMaps.split("#");             
        // Only the first call builds the map; later calls still split the string but change
        // nothing.
        if (audioMimeTypes == null) {
        	audioMimeTypes = new HashMap<String, String>();        	      
			for(int i = 0; i < elements.length; ++i) {	        	
				// Splitting at the first colon turns "mp3:mpeg" into the key "mp3" and the value
				// "audio/mpeg".
				String key = elements[i].substring(0, elements[i].indexOf(":"));				
				String val = elements[i].substring(elements[i].indexOf(":") + 1, elements[i].length());
				audioMimeTypes.put(key, "audio/" + val);
			}
        }    	
    }

	/*
	 * Plays a list of media files by sending commands through sendSignalAsync and sendVolumeCommand,
	 * and adds helpers for picking files, looking up video mime types and showing a busy dialog.
	 * showControls binds the player views to fields, asks for the volume, starts position polling and
	 * then wires the buttons and seek bars. The handlers share state with code elsewhere in the class:
	 * clipInfo and playerState must be filled before previous or next is pressed, and clipIndex is the
	 * index of the current clip in mediaPaths. Two CountDownTimer subclasses restore UI state
	 * afterwards: one hides the warning text, and the other unlocks previous and next by setting
	 * castMode back to 1.
	 */

	TextView seekLevelText;
	ImageView audiocoverimg;
	TextView audiosongtitle;
    int controlState = 0;
    Handler myHandler = new Handler();
    int progressValue1 = 0; //progressValue
	int flagQuery = 0;
    OutputStream rawOut = null;
    /**
     * Clip length in milliseconds, used to turn a seek-bar progress of 0 to 100 into a time.
     */
    long durationMillis2 = 0;
    int playerFlag = 1;
    /**
     * When this is not 1, forward and backward only flash the warning text instead of seeking.
     */
    int supportedFlag = 1;

	/**
	 * Must run after the layout that holds these ids is set and after context is assigned, because
	 * the animations are loaded from context.
	 */
	public void showControls(String mediaName) {
		LinearLayout footerPanel = (LinearLayout) findViewById(R.id.player_footer_bg);
		// add animation to make it popup slowly and smoothly
		RelativeLayout topPanel = (RelativeLayout) findViewById(R.id.upperVideoPanel);
		Animation upFromBelow2, upFromBelow3;
		topPanel.setVisibility(View.VISIBLE);
		upFromBelow2 = AnimationUtils.loadAnimation(context, R.anim.slide_down_slow);
		topPanel.startAnimation(upFromBelow2);

		footerPanel.setVisibility(View.VISIBLE);
		upFromBelow3 = AnimationUtils.loadAnimation(context, R.anim.slide_up_slow);
		footerPanel.startAnimation(upFromBelow3);
		// add animation to make it popup slowly and smoothly ends

		volumeLevelText = (TextView) findViewById(R.id.volumeLevelText);
		Button savebtn = (Button) findViewById(R.id.savebtn);

		playButton = (ImageButton) findViewById(R.id.btnPlay);
		playButton2 = playButton;
		volumeButton = (ImageButton) findViewById(R.id.volumeBtn);
		seekLevelText = (TextView) findViewById(R.id.seekLevelText);
		hintView = seekLevelText;
	    warningText = (TextView) findViewById(R.id.warningText);
	    ImageButton orientationButton = (ImageButton) findViewById(R.id.orientBtn);

		TextView mediaNameText = (TextView) findViewById(R.id.mediaName);

		ImageButton forwardButton = (ImageButton) findViewById(R.id.btnForward);
		ImageButton backwardButton = (ImageButton) findViewById(R.id.btnBackward);
		ImageButton nextButton = (ImageButton) findViewById(R.id.btnNext);
		ImageButton previousButton = (ImageButton) findViewById(R.id.btnPrevious);

		totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
		currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		seekBar = (SeekBar) findViewById(R.id.seekbar); 
		videoView = (VideoView) findViewById(R.id.video_player_view);
		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.VerticalSeekBar);
		volumeBar2 = (LinearLayout) findViewById(R.id.vbar);

		// Fetches the volume before any handler runs. Mode 2 is the same call the volume button
		// makes when it opens the bar, while mode 3 is sent when the user releases the bar.
		sendVolumeCommand(2, null, 0);

		// Every time the controls are shown, activeFlag is reset and position polling is started
		// from 0.
		activeFlag = 1;
		startPositionPolling(0);

		playButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
		    	try {
		    		//play option
		    		sendSignalAsync(1, null, 0);
				} catch (Exception e) {

				}
		    }
		});

		//-------------- FORWARD Player button or SEEK Forward button ---------------------
		forwardButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
			    try {
			    	// Mode 4 with a time string is the same call the seek bar makes on release.
			    	// Here the last argument is 1 for forward and 2 for backward, while the seek
			    	// bar passes 0.
			    	if(hintHidden == 1) {
				    	sendSignalAsync(4,"00:03:00",1);
			    	} else {
			    		seekLevelText.setVisibility(View.GONE);
			    		warningText.setVisibility(View.VISIBLE);
			    		// WarningHideTimer.onFinish hides the warning again after one second.
			    		CountDownTimer timer = new WarningHideTimer(1000, 1000);
			    		timer.cancel();
			    		timer.start();
			    	}
				} catch (Exception e) {
					System.out.println("GetTransportInfo failed...");
				}
		    }
		});

		//-------------- BACKWARD Player button or SEEK Backward button ---------------------
		backwardButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
			    try {
			    	if(hintHidden == 1) {
				    	sendSignalAsync(4,"00:02:00",2);
			    	} else {
			    		seekLevelText.setVisibility(View.GONE);
			    		warningText.setVisibility(View.VISIBLE);
			    		CountDownTimer timer = new WarningHideTimer(1000, 1000);
			    		timer.cancel();
			    		timer.start();
			    	}
				} catch (Exception e) {
					System.out.println("GetPositionInfo failed...");
				}
		    }
		});

		//-------------- PREVIOUS button ---------------------------------
		previousButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
				try {
					CountDownTimer timer;
					// A press is handled only while unlocked. GestureCooldownTimer clears the lock
					// after three seconds, or the code below clears it at once when the clip may
					// not change yet.
					if(castMode == 1) { //if the button is not locked then process 
						//lock the button for some time to block very fast repeated presses
						castMode = 0;

						CountDownTimer cooldownTimer = new GestureCooldownTimer(3000, 1000);
			    		cooldownTimer.start();

				    	// Reads the seconds field of the position. For "00:00:05", lastIndexOf
				    	// gives 5, the substring is "05", and the value is 5. A string with no
				    	// colon counts as 0.
				    	String videoPosition = clipInfo[0];
				    	int charPosition = videoPosition.lastIndexOf(":");
				    	int timePoint = (charPosition != -1) ? Integer.parseInt(videoPosition.substring(charPosition+1, videoPosition.length())) : 0;

				    	// The clip changes only when the player is stopped, or when it is not
				    	// transitioning and the seconds read are at least 3. Otherwise the lock is
				    	// released and the warning shows for two seconds.
				    	if(((!playerState.equals("transitioning")) && (timePoint >= 3)) || (playerState.equals("stopped"))) {
					    	clipIndex--;
							// Stepping back from index 0 gives -1. That is reset to 0 and the
							// handler returns while still locked, so nothing restarts and further
							// presses wait for the cooldown.
							if (clipIndex != -1) {
								int tPosition = clipIndex;
								highlightThumbnail(tPosition);
								// The current stream and sockets are closed before the new path
								// starts. The bar and labels are reset to 00:00 so the old clip's
								// time does not linger.
								outputStream.close();
								closeSockets();

								seekBar.setProgress(0);
								currentDurationLabel.setText("00:00"+" / ");
								totalDurationLabel.setText("00:00");
								checkConnectionAndStart(mediaPaths[clipIndex]);

								// Builds a full-screen thumbnail of the new clip for
								// stopButtonIcon. This runs on the click's thread, before the
								// handler returns.
								Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mediaPaths[clipIndex],
																MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
								thumbnail = new BitmapDrawable(thumb);
								stopButtonIcon.setImageDrawable(thumbnail);
							} else {
								clipIndex = 0;
							}
							return;
				    	}
			    		castMode = 1;
			    		cooldownTimer.cancel();

			    		seekLevelText.setVisibility(View.GONE);
			    		warningText.setVisibility(View.VISIBLE);
				    	timer = new WarningHideTimer(2000, 1000);
					} else {
			    		seekLevelText.setVisibility(View.GONE);
			    		warningText.setVisibility(View.VISIBLE);
				    	timer = new WarningHideTimer(2000, 1000);
					}
			    	timer.cancel();
			    	timer.start();
				} catch (Exception e) {
					System.out.println("previous clip failed...");
				}
		    }
		});

		//-------------- NEXT button ------------------------------------
		nextButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View arg0) {
				try {
					CountDownTimer timer;
					if(castMode == 1) { //if the button is not locked then process 
						//lock the button for some time to block very fast repeated presses
						castMode = 0;

						CountDownTimer cooldownTimer = new GestureCooldownTimer(3000, 1000);
			    		cooldownTimer.start();

				    	String videoPosition = clipInfo[0];
				    	int charPosition = videoPosition.lastIndexOf(":");
				    	int timePoint = (charPosition != -1) ? Integer.parseInt(videoPosition.substring(charPosition+1, videoPosition.length())) : 0;

				    	if(((!playerState.equals("transitioning")) && (timePoint >= 3)) || (playerState.equals("stopped"))) {
				    		clipIndex++;
							// Moving past the last index clamps back, e.g. with 4 paths, index 4
							// becomes 3. The handler then returns while still locked.
							if (clipIndex < mediaPaths.length) {
								int tPosition = clipIndex;
								highlightThumbnail(tPosition);
								outputStream.close();
								closeSockets();	

								seekBar.setProgress(0);
								currentDurationLabel.setText("00:00"+" / ");
								totalDurationLabel.setText("00:00");
								checkConnectionAndStart(mediaPaths[clipIndex]);

								Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mediaPaths[clipIndex],
																MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
								thumbnail = new BitmapDrawable(thumb);
								stopButtonIcon.setImageDrawable(thumbnail);
							} else {
								clipIndex = mediaPaths.length - 1;
							}
							return;
				    	}
			    		castMode = 1;
			    		cooldownTimer.cancel();

			    		seekLevelText.setVisibility(View.GONE);
			    		warningText.setVisibility(View.VISIBLE);
				    	timer = new WarningHideTimer(2000, 1000);
					} else {
			    		seekLevelText.setVisibility(View.GONE);
			    		warningText.setVisibility(View.VISIBLE);
				    	timer = new WarningHideTimer(2000, 1000);
					}
			    	timer.cancel();
			    	timer.start();
				} catch (Exception e) {
					System.out.println("next clip failed...");
				}
		    }
		});

		volumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the bar. Opening it fetches the volume again, and closing it cancels any
				// pending volumeHideTimer so that timer cannot act later.
				if (volumeBar2.getVisibility() == View.GONE) {
					volumeBar2.setVisibility(View.VISIBLE);
					volumeBar2.bringToFront();
					sendVolumeCommand(2, null, 0);
				} else if (volumeBar2.getVisibility() == View.VISIBLE) {
					volumeBar2.setVisibility(View.GONE);
					if (volumeHideTimer != null) {
						volumeHideTimer.cancel();
					}
				}
			}
		});

		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				progressPercent = progress;
				// Maps the 0 to 100 bar onto maxVolume. Progress 50 with maxVolume 60 gives
				// 50*60/100.0 = 30.0, rounded to 30. At 0 the mute icon and red text are shown
				// instead.
				currentVolume = Math.round(((progressPercent * maxVolume)/100.0f)); //estimate level towards 100 scale
				volumeLevelText.setText(""+currentVolume);
				//set color
				if(currentVolume == 0) {
					volumeButton.setImageResource(R.drawable.mute_white);
					volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
				} else {
					volumeButton.setImageResource(R.drawable.volume_white);
					volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Volume is sent only when the user lets go, so one drag sends one command.
				sendVolumeCommand(3, null, 0);
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// isPressed limits the preview to touches, so progress set from code shows no seek
				// text.
				if(seekBar.isPressed()) { //detect if user trigger the event
					// Example: durationMillis 600000 and progress 25 give 150000 ms, which is 0 h
					// 2 min 30 s. It shows as "02:30" because the hour field is 00 and is dropped.
					int newPlayTime = (int) durationMillis*progress/100;
					long second = (newPlayTime / 1000) % 60;
					long minute = (newPlayTime / (1000 * 60)) % 60;
					long hour = (newPlayTime / (1000 * 60 * 60)) % 24;
					String formatedString = String.format("%02d:%02d:%02d",hour,minute,second);
					String[] hourCheck=formatedString.split(":");
					if(Integer.parseInt(hourCheck[0]) == 0) {
						seekLevelText.setText(hourCheck[1]+":"+hourCheck[2]);
					} else {
						seekLevelText.setText(formatedString);
					}
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekLevelText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seekLevelText.setVisibility(View.GONE);							
				// On release the final progress is converted the same way, and the full hh:mm:ss
				// form is always sent with mode 4 and last argument 0.
				int newPlayTime = (int) durationMillis*seekBar.getProgress()/100;
				long second = (newPlayTime / 1000) % 60;
				long minute = (newPlayTime / (1000 * 60)) % 60;
				long hour = (newPlayTime / (1000 * 60 * 60)) % 24;
				String formatedString = String.format("%02d:%02d:%02d",hour,minute,second);
				sendSignalAsync(4,formatedString,0);
			}
		});
	}

    /*
     * The HashMap is something like: { Key, Value }{ mov, quicktime }, etc.
     * urlCache, key is used as match with file extension to get its actual mime
     * type. The mime format is: video/"quicktime"
     */

	public void initMimeTypes() {
    	// Each entry is extension:subtype, and entries are separated by '#'. The trailing '#' adds
    	// no element, because String.split drops trailing empty strings.
    	String videoMimeTypeMaps = "" +
					"3gp:3gpp#3g2:3gpp2" +
				   "#h261:h261#h263:h263#h264:h264"+
				   "#jpgv:jpeg"+
				   "#jpm:jpm#jpgm:jpm"+
				   "#mj2:mj2#mjp2:mj2"+
				   "#mp4:mp4#mp4v:mp4#mpg4:mp4"+
				   "#mpeg:mpeg#mpg:mpeg#mpe:mpeg#m1v:mpeg#m2v:mpeg"+
				   "#ogv:ogg"+
				   "#qt:quicktime#mov:quicktime"+
				   "#uvh:vnd.dece.hd#uvvh:vnd.dece.hd"+
				   "#uvm:vnd.dece.mobile#uvvm:vnd.dece.mobile"+
				   "#uvp:vnd.dece.pd#uvvp:vnd.dece.pd"+
				   "#uvs:vnd.dece.sd#uvvs:vnd.dece.sd"+
				   "#uvv:vnd.dece.video#uvvv:vnd.dece.video"+
				   "#dvb:vnd.dvb.file"+
				   "#fvt:vnd.fvt"+
				   "#mxu:vnd.mpegurl#m4u:vnd.mpegurl"+
				   "#pyv:vnd.ms-playready.media.pyv"+
				   "#uvu:vnd.uvvu.mp4#uvvu:vnd.uvvu.mp4"+
				   "#viv:vnd.vivo"+
				   "#webm:webm"+
				   "#f4v:x-f4v"+
				   "#fli:x-fli"+
				   "#flv:x-flv"+
				   "#m4v:x-m4v"+
				   "#mkv:x-matroska#mk3d:x-matroska#mks:x-matroska"+
				   "#mng:x-mng"+
				   "#asf:x-ms-asf#asx:x-ms-asf"+
				   "#vob:x-ms-vob"+
				   "#wm:x-ms-wm"+
				   "#wmv:x-ms-wmv"+
				   "#wmx:x-ms-wmx"+
				   "#wvx:x-ms-wvx"+
				   "#avi:x-msvideo"+
				   "#movie:x-sgi-movie"+
				   "#smv:x-smv"+
				   "#3gp2:3gpp2"+
				   "#3gpp:3gpp" +
				   "#asr:x-ms-asf" +
				   "#dif:x-dv#dv:x-dv" +
				   "#IVF:x-ivf" +
				   "#lsf:x-la-asf#lsx:x-la-asf" +
				   "#m2t:vnd.dlna.mpeg-tts#m2ts:vnd.dlna.mpeg-tts" +
				   "#mod:mpeg" +
				   "#mp2:mpeg#mp2v:mpeg#mpa:mpeg#mpv2:mpeg" +
				   "#mqv:quicktime" +
				   "#mts:vnd.dlna.mpeg-tts" +
				   "#nsc:x-ms-asf" +
				   "#ts:vnd.dlna.mpeg-tts#tts:vnd.dlna.mpeg-tts" +
				   "#vbk:mpeg" +
				   "#wmp:x-ms-wmp" +
        			"#";

        String videoMime[] = videoMimeTypeMaps.split("#");
        // The map is built only while urlCache is still null, so later calls and other instances
        // reuse it. The split above still runs on every call.
        if(urlCache == null){
	        urlCache = new HashMap<String, String>();
	        //initially populating the HashMap
		    for(int i=0;i<videoMime.length;i++) {
		    	// Example: "mov:quicktime" splits at index 3 into key "mov" and value "quicktime",
		    	// stored as video/quicktime. If a key were repeated, the last put would win.
		    	int mimeSeperatorIndex = videoMime[i].indexOf(":");
		    	String tempKey = videoMime[i].substring(0, mimeSeperatorIndex);
		    	String tempValue = videoMime[i].substring(mimeSeperatorIndex+1, videoMime[i].length());
		    	urlCache.put(tempKey, "video/"+tempValue);
		    }
        }
    }

    public void toggleSelection(String pathToAdd, int index) {
    	// Membership is tested with contains on the joined string, so calling again with the same
    	// path toggles it back off. Removal deletes the path together with its ';'.
    	if(!(selectedPaths.contains(pathToAdd))) {
    		selectedFlags[index] = true;
    		selectedCount++;
    		selectedPaths += pathToAdd+";";
    	} else {
    		selectedFlags[index] = false;
    		selectedCount--;
    		selectedPaths = selectedPaths.replace(pathToAdd+";", "");
    	}
    	// The count label is set on the caller's thread, while the adapter refresh is posted
    	// through runOnUiThread.
    	selectedCountLabel.setText(selectedCount+"  Items selected");

    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
			 mediaAdapter.notifyDataSetChanged();
			}
		});
	}

    /**
     * Uses the context argument, not the field, for both the dialog and the animation.
     */
    public void showProgressDialog(Context context) {
    	progressDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    	progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	progressDialog.setContentView(R.layout.transparent_progress_dialog);
    	progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// The image and title views are kept in fields so other code can fill them while the
		// dialog shows. The image spins with R.anim.rotate until the dialog is dismissed.
		audioIcon = (ImageView)progressDialog.findViewById(R.id.currentImageBitmap);
    	audiosongtitle = (TextView)progressDialog.findViewById(R.id.currentImageName);
		Animation makeRotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
		audioIcon.startAnimation(makeRotate);
    	progressDialog.show();
    }

	/*
	 * Runs a media screen that plays a list of local videos and audio and lets the user multi-select
	 * items. initViews finds the views and wires the listeners: a tap toggles the overlays, and a
	 * prepared video starts playing. When a video completes, the queue mode saved in shared
	 * preferences decides what plays next. Other buttons seek, step through mediaPaths by
	 * currentIndex, and set the music stream volume through a 0–100 scale. playbackState is shared by
	 * the video and audio paths: while it is 1, pressing play reloads currentPath instead of resuming.
	 * selectItem and selectAll mark items, count them, build a semicolon-separated path list and
	 * refresh mediaAdapter, while sendAlbumArt streams the albumArt bytes out.
	 */

	View bottomBar;
	String mediaType;
	Animation animation;
	LinearLayout selectionBar;
	TextView titleLabel;
	TextView albumLabel;
	ImageButton menuButton;

	public void initViews()
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();

		final LinearLayout footer = (LinearLayout)findViewById(R.id.player_footer_bg);
		final TextView volumeLevelText = (TextView)findViewById(R.id.volumeLevelText);
		final Button saveButton = (Button)findViewById(R.id.savebtn);
		playButton = (ImageButton)findViewById(R.id.btnPlay);
		final ImageButton volumeBtn = (ImageButton)findViewById(R.id.volumeBtn);
		final ImageButton orientationBtn = (ImageButton)findViewById(R.id.orientBtn);
		final RelativeLayout upperVideoPanel = (RelativeLayout)findViewById(R.id.upperVideoPanel);
		final TextView mediaNameTextView = (TextView)findViewById(R.id.mediaName);
		final ImageButton forwardButton = (ImageButton)findViewById(R.id.btnForward);
		final ImageButton backwardButton = (ImageButton)findViewById(R.id.btnBackward);
		final ImageButton nextButton = (ImageButton)findViewById(R.id.btnNext);
		final ImageButton previousButton = (ImageButton)findViewById(R.id.btnPrevious);
		final ImageButton shuffleButton = (ImageButton)findViewById(R.id.queueShuffleBtn);

		totalDurationLabel = (TextView)findViewById(R.id.songTotalDurationLabel);
		currentDurationLabel = (TextView)findViewById(R.id.songCurrentDurationLabel);
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		videoView = (VideoView)findViewById(R.id.video_player_view);
		volumeSeekBar = (VerticalSeekBar)findViewById(R.id.VerticalSeekBar);
		volumeBar2 = (LinearLayout)findViewById(R.id.vbar);
		// Only ACTION_DOWN flips controlsHidden between 0 and 1. Returning true consumes every
		// touch, so the VideoView gets no touch handling of its own.
		videoView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(controlsHidden == 0)
					{
						controlsHidden = 1;
						footer.setVisibility(View.INVISIBLE);
						upperVideoPanel.setVisibility(View.INVISIBLE);
						// The volume bar is hidden along with the other overlays, but showing them
						// again does not bring it back.
						if(volumeBar2.getVisibility() == View.VISIBLE)
						{
							volumeBar2.setVisibility(View.GONE);
						}
					}
					else if(controlsHidden == 1)
					{
						controlsHidden = 0;
						footer.setVisibility(View.VISIBLE);
						footer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_up_slow));
						upperVideoPanel.setVisibility(View.VISIBLE);
						upperVideoPanel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down_slow));
					}
				}
				return true;
			}

		});

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				if(videoView != null)
				{
					// Removes the thumbnail set as background on completion or track change so the
					// video frames are visible.
					videoView.setBackgroundDrawable(null);
					if(footer.getVisibility() == View.INVISIBLE)
					{
						footer.setVisibility(View.VISIBLE);
						mediaNameTextView.setVisibility(View.VISIBLE);
						volumeBtn.setVisibility(View.VISIBLE);
					}
					videoView.start();
					playButton.setImageResource(R.drawable.btn_pause);
					setVideoDuration(videoView);
					// Passes 1 for the video path; togglePlayback passes 2 for the audio path.
					scheduleRunnable(1);

					upperVideoPanel.bringToFront();
				}
			}		
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Marks playback as finished so the play button reloads the file, because
				// stopPlayback leaves the view unable to just resume.
				playbackState =1;
				videoView.stopPlayback();
				playButton.setImageResource(R.drawable.btn_play);
				videoView.setBackgroundDrawable(thumbnail);
				currentDurationLabel.setText(defaultDurationText);
				currentDurationLabel.setText("00:00"+" / ");
				seekBar.setProgress(0);
				// The queue mode is stored as a string and cycled 1 to 4 by the shuffle button.
				// Here 1 stops, 2 replays the current video, 3 advances unless this is the last
				// index, and 4 always calls playNextVideo.
				int videoQueueShuffleVal = Integer.parseInt(prefs.getString("videoQueueShufflePref", "1"));
				System.out.println("videoQueueShuffleVal:"+videoQueueShuffleVal);
				if(videoQueueShuffleVal == 1)
				{

				}
				else if(videoQueueShuffleVal == 2)
				{
					playbackState = 0;
					// Setting the path again prepares the video, and the prepared listener starts
					// it.
					videoView.setVideoPath(currentPath);
				}
				else if(videoQueueShuffleVal == 3)
				{
					if(currentIndex == itemCount2-1)
					{

					}
					else
					{
						playNextVideo();
					}
				}
				else if(videoQueueShuffleVal == 4)
				{
					playNextVideo();
				}
			}

		});
		orientationBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(deviceState == 0)
				{
					deviceState = 1;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if(deviceState == 1)
				{
					deviceState = 0;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}

		});
		volumeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(volumeBar2.getVisibility() == View.GONE)
				{
					volumeBar2.setVisibility(View.VISIBLE);
					volumeBar2.bringToFront();
					// Turns the stream volume into a percentage for the seek bar, e.g. volume 9
					// with a maximum of 15 gives 9/15*100 = 60.
					int vol = Math.round((float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/maxVolume*100);
					volumeSeekBar.setProgressAndThumb(vol);
					volumeHideTimer = new VolumeHideTimer(4000,1000);
					volumeHideTimer.start();
				}
				else if(volumeBar2.getVisibility() == View.VISIBLE)
				{
					volumeBar2.setVisibility(View.GONE);
					if(volumeHideTimer != null)
					{
						volumeHideTimer.cancel();
					}
				}
			}

		});
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Maps the 0–100 progress back to stream steps, e.g. progress 60 with a maximum of
				// 15 gives round(9.0) = 9. The label shows this step value, not the percentage.
				final int volume = Math.round((float)maxVolume*progress/100);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

				volumeLevelText.setText(volume+"");
				if(volume == 0)
				{
					volumeBtn.setImageResource(R.drawable.mute_white);
					volumeLevelText.setTextColor(Color.parseColor("#ff0000"));
				}
				else
				{
					volumeBtn.setImageResource(R.drawable.volume_white);
					volumeLevelText.setTextColor(Color.parseColor("#2090ea"));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
				// isPressed limits this to the user's drag, so setProgress calls made in code do
				// not start a seek.
				if(seekBar.isPressed())
				{
					// Progress is a percentage of the duration in milliseconds, e.g. 25 of 200000
					// ms seeks to 50000 ms.
					int seekProgressInMs = (int)duration*seekBar.getProgress()/100;
					videoView.seekTo(seekProgressInMs);
					controlHandler.post(new Runnable(){
						@Override
						public void run() {
							currentPosition = updateVideoPosition(videoView);
							currentDurationLabel.setText(durationText+" / ");
							ShareMedia.this.seekBar.setProgress(progress);
						}

					});
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the periodic progress updates while the thumb is dragged, so they do not
				// move it back.
				uiHandler.removeCallbacks(videoProgressRunnable);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int seekProgressInMs = (int)duration*seekBar.getProgress()/100;
				videoView.seekTo(seekProgressInMs);
				// Restarts the progress updates that onStartTrackingTouch removed.
				scheduleRunnable(1);
			}

		});
		playButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(videoView.isPlaying())
				{
					playButton.setImageResource(R.drawable.btn_play);
					videoView.pause();
				}
				else
				{
					// A paused video resumes in place; after completion the path is loaded again
					// and the prepared listener starts it.
					if(playbackState != 1)
					{
						playButton.setImageResource(R.drawable.btn_pause);
						videoView.start();
						scheduleRunnable(1);
					}
					else
					{
						playbackState = 0;
						videoView.setVideoPath(currentPath);
					}
				}
			}

		});
		forwardButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Uses currentPosition as last recorded, not a fresh query of the view.
				long position = currentPosition;
				// Near the end the jump is clamped to 2 seconds before the end, e.g. duration
				// 100000 at 90000 has only 10000 left, so it seeks to 98000.
				if((duration - position) > seekStep)
				{
					position += seekStep;
				}
				else
				{
					position = (duration-2000);
				}
				videoView.seekTo((int)position);
			}

		});
		backwardButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				long position = currentPosition;
				// Within the first step it goes to the start, e.g. position 10000 seeks to 0.
				if(position > seekStep)
				{
					position -= seekStep;
				}
				else 
				{
					position = 0;
				}
				videoView.seekTo((int)position);
			}

		});

		previousButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				currentIndex--;
				// Moving back from index 0 wraps to the last item.
				if(currentIndex == -1)
				{
					currentIndex = (itemCount2-1);
				}
				// Still -1 only when itemCount2 is 0, so an empty list does nothing.
				if(currentIndex != -1)
				{
					// Resets the controls and background to the stopped state before the new path
					// is prepared.
					videoView.stopPlayback();
					playButton.setImageResource(R.drawable.btn_play);
					videoView.setBackgroundDrawable(thumbnail);
					currentDurationLabel.setText(defaultDurationText);
					currentDurationLabel.setText("00:00"+" / ");
					seekBar.setProgress(0);
					playbackState = 0;

					currentPath = mediaPaths[currentIndex];
					showThumbnail(context, currentPath);
					videoView.setVideoPath(currentPath);
				}
			}

		});

		nextButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				playNextVideo();
			}

		});

		shuffleButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				int suffleValue = Integer.parseInt(prefs.getString("videoQueueShufflePref", "1"));
				// Cycles 1→2→3→4→1; the new value is saved so the completion listener reads it
				// next time.
				if(suffleValue == 4)
				{
					suffleValue = 0;
				}
				suffleValue = suffleValue+1;
				if(suffleValue == 1)
				{
					shuffleButton.setImageResource(R.drawable.default_icon);
					Toast.makeText(context, getResources().getString(R.string.suffle1), Toast.LENGTH_LONG).show();
				}
				else if(suffleValue == 2)
				{
					shuffleButton.setImageResource(R.drawable.single_repeat);
					Toast.makeText(context, getResources().getString(R.string.suffle2), Toast.LENGTH_LONG).show();
				}
				else if(suffleValue == 3)
				{
					shuffleButton.setImageResource(R.drawable.list_repeat_off);
					Toast.makeText(context, getResources().getString(R.string.suffle3), Toast.LENGTH_LONG).show();
				}
				else if(suffleValue == 4)
				{
					shuffleButton.setImageResource(R.drawable.list_repeat_on);
					Toast.makeText(context, getResources().getString(R.string.suffle4), Toast.LENGTH_LONG).show();
				}
				editor.putString("videoQueueShufflePref",""+suffleValue);
				// commit writes synchronously, so the new mode is stored before the next
				// completion reads it.
				editor.commit();
			}

		});
	}

	public void selectItem(int index)
	{
		// Allocates a new flag array sized to itemCount2 and marks only this index.
		selectedFlags = new boolean[itemCount2];
		selectedFlags[index] = true;
		selectedCount++;
		mediaTabsBarsLayout.setBackgroundColor(Color.parseColor("#404040"));
		// The label uses the running selectedCount, which is incremented here and reset by resetPlayerUi.
		selectedCountLabel.setText(selectedCount+"  Items selected");
		connectedFlag = 1;
		if(autoStopFlag == 1)
		{
			cancelButton.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE);
		}
		// Paths are joined with a trailing ';' each, e.g. selecting "a" then "b" builds "a;b;".
		selectedPaths += mediaPaths[index]+";";
		// Swaps the browse layout for the selection controls and hides the regular buttons and
		// content while selecting.
		browseLayout.setVisibility(View.GONE);
		controlsLayer.setVisibility(View.VISIBLE);
		CheckBox allSelectCheckBox = (CheckBox)findViewById(R.id.allSelectCheckBox);
		allSelectCheckBox.startAnimation(AnimationUtils.loadAnimation(context,R.anim.slide_slow_right1));
		TextView selectedCountView = (TextView)findViewById(R.id.selectedCount);
		selectedCountView.startAnimation(AnimationUtils.loadAnimation(context,R.anim.come_out_fast));

		ImageButton dlnaLongClick = (ImageButton)findViewById(R.id.dlnaLongClick);
		dlnaLongClick.startAnimation(AnimationUtils.loadAnimation(context,R.anim.come_out_fast));
		ImageButton shareLongClick = (ImageButton)findViewById(R.id.shareLongClick);
		shareLongClick.startAnimation(AnimationUtils.loadAnimation(context,R.anim.come_out_fast));
		ImageButton deleteLongClick = (ImageButton)findViewById(R.id.deleteLongClick);
		deleteLongClick.startAnimation(AnimationUtils.loadAnimation(context,R.anim.come_out_fast));
		if(selectedIndex != -1)
		{
			thumbnailCache.put(mediaPaths[selectedIndex],thumbnailBitmap);
		}
		// Posts the adapter refresh to the UI thread so the list redraws with the new flags.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				mediaAdapter.notifyDataSetChanged();
			}
		});
	}

	public void selectAll()
	{
		AsyncTask<Void, Void, Void> initListAsyncTask = new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... params) {
				// Runs on a worker thread. selectedFlags must already exist with at least
				// itemCount2 entries, or the loop throws.
				selectedCount = itemCount2;
				for(int i=0; i<itemCount2;i++)
				{
					selectedFlags[i] = true;
					selectedPaths += mediaPaths[i]+";";
				}
				// notifyDataSetChanged must run on the UI thread, so it is posted there from the
				// worker.
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						mediaAdapter.notifyDataSetChanged();
					}
				});
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Skips touching views and the dialog if the activity is already closing.
				if(!isFinishing())
				{
					selectedCountLabel.setText(selectedCount+"  Items selected");
					audioIcon.setAnimation(null);
					progressDialog.dismiss();
				}
			}

		};
		// The thread pool executor lets this run alongside other AsyncTasks rather than queue
		// behind them.
		initListAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	// Writes the album art bytes in chunks of 2048 bytes
	public void sendAlbumArt(InputStream headerStream,OutputStream outStream)
	{
		// With no album art nothing is written and headerStream stays open.
		if(albumArt2 != null)
		{
			int dataLen = albumArt2.length;
			int offset = 0;
			while(true)
			{
				try {
					// Writes full 2048-byte chunks, then the remainder. For example, 5000 bytes go
					// out as 2048, 2048 and 904, followed by a flush.
					if((dataLen-offset) >= 2048)
					{
						outStream.write(albumArt2,offset,2048);
						offset+=2048;
					}
					else
					{
						outStream.write(albumArt2,offset,dataLen-offset);
						outStream.flush();
						// headerStream is never read here; it is only closed once the data is sent
						// or a write fails.
						headerStream.close();
						break;
					}
				}catch (Exception e) {
					try {
						if(outStream!=null)
						{
							outStream.flush();
						}
						headerStream.close();
					}catch (IOException e1) {
						e1.printStackTrace();
					}
					break;
				}
			}
		}
		else
		{
			System.out.println("Sending AlbumArt is failed...");
		}
	}
	public void togglePlayback(ImageButton playButton)
	{
		// Pausing also stops the rotating disc animation so it reflects the paused state.
		if(mediaPlayer.isPlaying())
    	{
    		playButton.setImageResource(R.drawable.btn_play);

            mediaPlayer.pause();
            cdImage.setAnimation(null);
    	}
    	else
    	{
    		// playbackState 1 means the track finished, so it must be loaded again before it can
    		// play.
    		if(playbackState != 1)
    		{
    			playButton.setImageResource(R.drawable.btn_pause);
    			mediaPlayer.start();
                cdImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
                scheduleRunnable(2);
    		}
    		else
    		{
    			playbackState =0;
    			try { 
    				// prepare blocks until the file is ready. start is not called here, and the
    				// button image is not changed in this branch.
    				mediaPlayer.setDataSource(currentPath);
        		    mediaPlayer.prepare(); 
        		} catch (Exception e) { 
        			// A failed load is logged and leaves the track marked finished, so the disc
        			// stays still and the next tap tries the load again.
        			System.out.println("Play error...");
        		    e.printStackTrace(); 
        		    playbackState = 1;
        		    return;
        		} 
    			cdImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
    		}
    	}
	}

	/*
	 * Sends media commands to a TV and keeps this activity's playback, thumbnail and slideshow views
	 * in step with them. sendMessageToPlayer runs stop, prepare and play on a background thread, each
	 * over its own short socket to the host and port in MainActivity.appState. It reports progress and
	 * failure through pendingRequests and errorBool, which the slideshow timer reads before each step.
	 * updateThumbnailWindow keeps the shared static thumbnailCache close to the grid's visible rows by
	 * setting itemCount and loadTo before each background load. Chained CountDownTimer subclasses hide
	 * the bars, advance the slideshow, refresh the native ad and show a tip dialog.
	 */

	int currentProgress=0, state=0, progress=0;
	/**
	 * mode holds the last network result: 0 shows the no-connection dialog, 1 and 2 pick the local
	 * or the wifi address lookup before a play. slideIndex is the next slideshow item and goes
	 * back to 0 at the end of the list or on an error.
	 */
	int mode=0;

	/**
	 * firstVisible and lastVisible are the grid's current window; prevFirstVisible and prevLastVisible
	 * keep the previous window's first and last positions; itemCount and loadTo are the start and
	 * end of the next thumbnail load.
	 */
	int firstVisible=0;

	String cachedIpAddress=null;
	/**
	 * pendingRequests counts the player requests still running, up in onPreExecute and down in
	 * onPostExecute;
	 * errorBool is set to 1 by any failure there and reset by the slideshow timer.
	 */
	int pendingRequests=0,errorBool=0;
	int socketTimeoutMillis=2000;

	//Stop, prepare and play media on the TV (code 1), or only stop it (code 2)
	@SuppressLint("NewApi") public void sendMessageToPlayer(String message,int code){

		// Runs on THREAD_POOL_EXECUTOR so player commands don't wait behind other AsyncTasks on
		// the default serial executor.
		AsyncTask<Void, Void, Void> updatePlayingStatus = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				pendingRequests++;
			}
			@Override
			protected void onPostExecute(Void result) {
				pendingRequests--;
			}
			@Override
			protected Void doInBackground(Void... params) {

				// Its own socket, so an overlapping request cannot replace or close it.
				Socket commandSocket = null;
				//run on bg thread
				try {
					if (code == 1 ) {
						String ip = null;
						// The address found is kept in serverHost; with mode 0 the cached
						// value stays as it was.
						mode = getNetworkType();
						if (mode != 0) {
							if (mode == 2) {
								ip = getWifiIpAddress();
								serverHost = ip;
							} else if (mode == 1){
								ip = getLocalIpAddress();
								serverHost = ip;
							}
						}
						// Each command gets its own connection, which is closed before the next
						// one opens: stop first, then prepare, then play.
						commandSocket = new Socket(MainActivity.appState.shareIp, Integer.parseInt(MainActivity.appState.sharePort));
						commandSocket.setSoTimeout(socketTimeoutMillis);
						sendStopCommand(commandSocket);
						commandSocket.close();	
						animationStarted=0;
						commandSocket = new Socket(MainActivity.appState.shareIp, Integer.parseInt(MainActivity.appState.sharePort));
						commandSocket.setSoTimeout(socketTimeoutMillis);
						int response=prepareMedia(commandSocket, message);
						commandSocket.close();
						// Play is sent only when prepareMedia returned 1; any other value ends the
						// task without setting errorBool, so a slideshow keeps going.
						if(response!=1){
							return null;
						}
						commandSocket = new Socket(MainActivity.appState.shareIp, Integer.parseInt(MainActivity.appState.sharePort));
						commandSocket.setSoTimeout(socketTimeoutMillis);
						//Now, play
						play(commandSocket);
						commandSocket.close();
					} else if (code == 2) {
						//stop
						commandSocket = new Socket(MainActivity.appState.shareIp, Integer.parseInt(MainActivity.appState.sharePort));
						commandSocket.setSoTimeout(socketTimeoutMillis);
						sendStopCommand(commandSocket);
						commandSocket.close();
					}
				} catch (Exception e) {
					System.out.println("sendMsgToPlayer Connection Error..."+commandSocket);
					try {
						if (commandSocket != null) commandSocket.close();
					} catch (IOException closeError) {
					}
					activeFlag = 0;
					closeSockets();
					errorBool=1;
				}
				return null;
			}
		};
		updatePlayingStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	//Drop thumbnails that scrolled out of the grid and load the ones that came into view
	public void updateThumbnailWindow(){
		// Positions are read from the grid at call time, so this must run after the grid has
		// scrolled or laid out.
		firstVisible=mediaGrid.getFirstVisiblePosition();
		lastVisible=mediaGrid.getLastVisiblePosition();
		// Scrolling down. Example: the old window was 0..8 and the new one is 3..11. Because 3 <
		// 8, paths 0, 1 and 2 are dropped and only rows 9..11 are loaded. If the new first row is
		// past the old last row, the whole cache is replaced instead.
		if(firstVisible>prevFirstVisible){
			int i=0;
			String tp="";
			if(firstVisible<prevLastVisible){
				i=prevFirstVisible;
				while(i<firstVisible){
					// An index past the end of the array becomes "", so the remove does nothing.
					try{tp=mediaPaths[i];}catch(Exception e){tp="";} 
					thumbnailCache.remove(tp);
					i++;
				}        
				//Add next image...
				i=prevLastVisible+1;
				itemCount=i;
				loadTo=lastVisible;

				loadThumbnailsInBackground("hello");
			}else{
				//remove all
				i=firstVisible;
				if(thumbnailCache!=null){thumbnailCache.clear();}
				thumbnailCache=new HashMap<String, Bitmap >();
				itemCount=i;
				loadTo=lastVisible;

				loadThumbnailsInBackground("hello");
			}
		}else if(firstVisible==prevFirstVisible){
			int i=0;
			if(lastVisible>prevLastVisible){
				//Add next image...
				i=prevLastVisible+1;
				itemCount=i;
				loadTo=lastVisible;

				loadThumbnailsInBackground("hello");
			}
		}else{
			//scrolling up

			if(lastVisible>prevFirstVisible){

				String tp="";
				for(int i=lastVisible+1;i<=prevLastVisible;i++){
					try{tp=mediaPaths[i];}catch(Exception e){tp="";}
					thumbnailCache.remove(tp);
				}

				itemCount=firstVisible;
				loadTo=prevFirstVisible-1;//Add prev image...
				loadThumbnailsInBackground("hello");
			}else{
				//remove all
				if(thumbnailCache!=null){thumbnailCache.clear();}
				thumbnailCache=new HashMap<String, Bitmap >();
				itemCount=firstVisible;
				loadTo=lastVisible;

				loadThumbnailsInBackground("hello");
			}
		}
		// Saved so the next call can compare windows.
		prevFirstVisible=firstVisible;
		prevLastVisible=lastVisible;
	}

	/**
	 * Copies the whole file in 2048-byte chunks. With imageMode 0 it reads through a new buffered
	 * stream on f; otherwise it reads the bufferStream field, which is closed at the end and so
	 * serves one call. fi is only closed. A closed connection ends the copy; the streams are
	 * closed on every path. Returns whether the whole file was written.
	 */
	public boolean copyFileToStream(File f,InputStream fi,OutputStream fo){
		byte[] data=new byte[2048];
		int count;
		boolean whole=true;
		FileInputStream fe=null;
		BufferedInputStream bufferStream2=null;
		try {  
			fe=new FileInputStream(f);
			if(imageMode==0){
				bufferStream2=new BufferedInputStream(fe);
			}else{
				bufferStream2=bufferStream;
			}
			while ((count =bufferStream2.read(data, 0, 2048)) > 0){
				try{
					fo.write(data, 0, count);
				}catch(SocketException se){whole=false;break;}
			}
			fo.flush(); 
			fe.close();
			bufferStream2.close();
			fi.close();
			return whole;
		} catch (IOException e) {
			e.printStackTrace();
			try{if(fe!=null)fe.close();if(bufferStream2!=null)bufferStream2.close();fi.close();}catch(IOException e2){}
			return false;
		}
	}

	int startedAnimation=0;
	/**
	 * counter 1 sleeps 110 ms on a pool thread, then slides the disc image in and starts counter
	 * 2. That one sleeps 700 ms and then starts the rotation; animations always run in
	 * onPostExecute on the UI thread.
	 */
	public void startLoadingAnimation(final int counter,final Context context2){

		AsyncTask<Void, Void, Void> animationTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {}
			@Override
			protected Void doInBackground(Void... unused) {
				try {
					if(counter==1){
						Thread.sleep(110);
					}else if(counter==2){
						Thread.sleep(700);
					}

				} catch (InterruptedException e) {e.printStackTrace();}
				return null;
			}
			@Override
			protected void onPostExecute(Void unused){
				if(counter==1){
					// 0 is View.VISIBLE.
					cdImage.setVisibility(0);
					cdImage.startAnimation(AnimationUtils.loadAnimation(context2,R.anim.slide_slow_right));
					startLoadingAnimation(2, context2);
				}else if(counter==2){
					cdImage.startAnimation(AnimationUtils.loadAnimation(context2, R.anim.rotate_clockwise));
				}
			}
		};
		animationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	/**
	 * Writes from offset start and reads no more than limit bytes. Example: limit 3000 sends a
	 * chunk of 2048 bytes and one of 952. A rangeLength of 0 returns before the file is opened.
	 */
	public void sendFileRange(File f,OutputStream fo,long start,long limit,long rangeLength){
		if(rangeLength==0){return;}
		byte[] data=new byte[2048];
		int count=0;
		try {  
			int totalSent=0;
			randomFile = new RandomAccessFile(f.toString(), "r");
			randomFile.seek(start); 
			while ((count = randomFile.read(data, 0,(int)Math.min(2048, limit-totalSent))) > 0){
				try{
					fo.write(data, 0, count);
					totalSent+=count;
					if(totalSent>=limit){break;}
				}catch(SocketException se){break;}
			}
			fo.flush(); 
			randomFile.close();
		} catch (IOException e) {
			System.out.println("\n**** Send FILE DATA ERROR ***\n");
			try{fo.flush();randomFile.close();}catch(Exception l){System.out.println("\n**** Send FILE DATA ERROR ***\n");}
			e.printStackTrace();
		}
	}

	/**
	 * Takes the connection state, or the connection type when the state is 0, and stores it in
	 * mode. 0 shows a dialog and a toast, 1 only the toast.
	 */
	public int checkNetwork(Context context){
		NetworkChecker nc = new NetworkChecker(context);
		mode=nc.getConnectionState();
		if(mode==0){mode=nc.getConnectionType();}
		int mode2=mode;
		// This instance is used only to call showMessageDialog.
		MainActivity ma=new MainActivity();
		if(mode==0){
			//warn/hint about connections...
			ma.showMessageDialog(context,context.getResources().getString(R.string.noInternetTitle),context.getResources().getString(R.string.noInternet1), 0);
			Toast.makeText(this.context,getResources().getString(R.string.noTvDiscoveryWarning)+"\n", Toast.LENGTH_SHORT).show();
		}if(mode==1){
			Toast.makeText(this.context,getResources().getString(R.string.noTvDiscoveryWarning)+"\n", Toast.LENGTH_SHORT).show();
		}
		return mode2;
	}

	/**
	 * Cover art is decoded and scaled to 700x700. Null or undecodable bytes throw inside the try,
	 * so the previous eficientBitmap stays on screen. The path is cut to its file name, e.g.
	 * "/sdcard/Music/a.mp3" shows "a.mp3".
	 */
	@SuppressLint("NewApi") public void updateNowPlaying(Context context,String path,String track,String album,String artist,String genre,byte[] artArray){
		ImageView art=(ImageView)findViewById(R.id.albumArt);
		TextView track2=(TextView)findViewById(R.id.title);
		TextView album2=(TextView)findViewById(R.id.album);
		TextView artist2=(TextView)findViewById(R.id.artist);
		TextView genre2=(TextView)findViewById(R.id.genre);
		TextView location2=(TextView)findViewById(R.id.mediaName1);location2.setSelected(true);

		try{
			eficientBitmap=BitmapFactory.decodeByteArray(artArray, 0, artArray.length);
			eficientBitmap=Bitmap.createScaledBitmap(eficientBitmap, 700, 700, false);
		}catch(Exception r){}
		art.setImageBitmap(eficientBitmap);track2.setText(track);
		album2.setText(album);artist2.setText(artist);
		genre2.setText(genre);
		if(path.lastIndexOf("/")!=-1){path=path.substring(path.lastIndexOf("/")+1, path.length());}
		location2.setText(path);
	}

	/**
	 * Same state-then-type choice as checkNetwork, but without touching mode or showing any
	 * messages.
	 */
	public int getNetworkType(){
		NetworkChecker nc = new NetworkChecker(this.context);
		int connection=nc.getConnectionState();
		return connection==0 ? nc.getConnectionType() : connection;
	}

	//Update time labels and progress bar of the playing media
	long durationMillis=0;
	/**
	 * Labels may be "h:m:s", "m:s" or "s". Example: current "0:01:30" and duration "0:03:00" give
	 * 90000 and 180000 ms, the labels "01:30 / " and "03:00", and progress 50. A zero hour is left
	 * out of the display.
	 */
	public void updateTimeDisplay(String currentLabel,String durationLabel){
		String[] timeTags;
		long currentMilli = 0 ;

		String currentDurationString=null,totalDurationString=null;int hours,minutes,seconds;

		timeTags = currentLabel.split(":");
		if(timeTags.length==3){
			hours=Integer.parseInt(timeTags[0]);
			minutes=Integer.parseInt(timeTags[1]);
			seconds = 0;
			// Only the current seconds field falls back to 0; any other field that isn't a number
			// throws NumberFormatException.
			try {
				seconds = Integer.parseInt(timeTags[2]);
			} catch( Exception e ) {}	
			currentMilli= (hours*60*60*1000) + (minutes*60*1000) + (seconds*1000);

			if(hours!=0){
				currentDurationString=""+String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
			}else{
				currentDurationString=""+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
			}
		} else if ( timeTags.length == 2 ){
			minutes=Integer.parseInt(timeTags[0]);
			seconds=Integer.parseInt(timeTags[1]);

			currentMilli=(minutes*60*1000)+(seconds*1000);

			currentDurationString=""+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
		} else if ( timeTags.length == 1 ){
			seconds=Integer.parseInt(timeTags[0]);

			currentMilli=seconds*1000;

			currentDurationString="00:"+String.format("%02d", seconds);
		}

		timeTags = durationLabel.split(":");
		if(timeTags.length==3){
			hours=Integer.parseInt(timeTags[0]);
			minutes=Integer.parseInt(timeTags[1]);
			seconds=Integer.parseInt(timeTags[2]);
			durationMillis=(hours*60*60*1000)+(minutes*60*1000)+(seconds*1000);

			if(hours!=0){
				totalDurationString=""+String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
			}else{
				totalDurationString=""+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
			}
		} else if ( timeTags.length == 2 ){
			minutes=Integer.parseInt(timeTags[0]);
			seconds=Integer.parseInt(timeTags[1]);
			durationMillis=(minutes*60*1000)+(seconds*1000);

			totalDurationString=""+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
		} else if ( timeTags.length == 1 ){
			seconds=Integer.parseInt(timeTags[0]);
			durationMillis=seconds*1000;

			totalDurationString="00:"+String.format("%02d", seconds);
		}

		currentDurationLabel.setText(currentDurationString+" / ");
		totalDurationLabel.setText(totalDurationString);

		// With durationMillis 0, a current time of 0 gives NaN, which rounds to 0; any later time
		// gives Infinity, which rounds to Integer.MAX_VALUE.
		progress=Math.round((currentMilli/(float)durationMillis)*100);
		seekBar.setProgress(progress);
	}

	//Kick-VolumeTimer
	VolumeHideTimer volumeTimer=null;

	//Kick-BottomBarTimer
	BottomBarHideTimer bottomTimer=null;

	//Timer for slideshow
	SeekHideTimer seekHidderTimer=null;
	int timeoutMillis=6000;
	/**
	 * Each finish shows deleteList[slideIndex] and sends it through checkConnectionAndStart, then
	 * increments slideIndex and chains a new timer of timeoutMillis. Items therefore advance every
	 * 6000 ms until the list ends or errorBool is set.
	 */
	public class SeekHideTimer extends CountDownTimer {
		public SeekHideTimer(long startTime, long interval) {
			super(startTime, interval);

		}

		@Override 
		public void onFinish() {

			if(slideIndex<deleteList.length){
				//next image            	
				imageCountText.setText(""+(slideIndex+1));

				//download...thumb
				if(slideIndex==0){

					// Only the first item gets a thumbnail, taken from the cache or decoded; later
					// items only set currentPath and animate.
					String tpath=deleteList[slideIndex];
					Bitmap thumbnailBitmap2=thumbnailCache.get(tpath);
					if(thumbnailBitmap2==null){	
						thumbnailBitmap2 = BitmapFactory.decodeFile(deleteList[slideIndex]);
						thumbnailBitmap2 = ThumbnailUtils.extractThumbnail(thumbnailBitmap2,thumbSize , thumbSize ); 
					}
					audioIcon.setImageBitmap(thumbnailBitmap2);  
					audioIcon.startAnimation(AnimationUtils.loadAnimation(context,R.anim.slide_from_left_to_right));
				}else{
					currentPath=deleteList[slideIndex];
					audioIcon.startAnimation(slideOutAnimation);
				}

				//update name
				String pathName=deleteList[slideIndex];
				if(pathName.lastIndexOf("/")!=-1){pathName=pathName.substring(pathName.lastIndexOf("/")+1, pathName.length());}
				slideNameText.setText(pathName+"   ("+(slideIndex+1)+"/"+deleteList.length+")");//location directory-name

				//PLAY...
				if(errorBool==0){
					// errorBool is set asynchronously by the previous send, so a failure shows up
					// one tick later.
					checkConnectionAndStart(deleteList[slideIndex]);
					slideIndex++;
					seekHidderTimer=new SeekHideTimer(timeoutMillis, 1000);
					seekHidderTimer.start();
					return;
				}else{
					Toast.makeText(context,getResources().getString(R.string.conList3S)+"...", Toast.LENGTH_LONG).show();
					selectedPaths="";
					slideIndex=0;
					errorBool=0;
					clearThumbnails();
				}
			}else{
				//END-of-list
				selectedPaths="";
				slideIndex=0;
				clearThumbnails();
				// In mode 2 a stop is sent at the end only when no request is still running.
				if(mode==2){if(pendingRequests==0){sendMessageToPlayer("nothing",2);}}
			}
			// Reached only at the end or on an error, because a normal advance returns earlier.
			dialog.dismiss();
		}   
		@Override public void onTick(long millisUntilFinished) {
			// Integer division: 5999 ms shows "5 seconds left...".
			countLabelText.setText(millisUntilFinished/1000+" seconds left...");
		}
	}

	//Native-ad refresh timer
	public static class NativeRefreshTimer extends CountDownTimer {
		public NativeRefreshTimer(long startTime, long interval) {
			super(startTime, interval);
		}
		/**
		 * Reloads the ad at adPlacement through the static hostActivity and appContext, but only
		 * while the host is not finishing.
		 */
		@Override
		public void onFinish() {	
			if(!hostActivity.isFinishing()){			
				//Refresh the ad...
				Log.d("KAKA", "Dhing: >>>>>>> VoiceHelp onFinish: Native Refresh Timer cancelled>>>>>>>>>>>>>");

				adHelper.loadNativeAd(adPlacement,hostActivity,appContext);
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// The +1 makes the count end at 1 instead of 0, e.g. 2400 ms shows 3.
			long timeTogo=(millisUntilFinished/1000)+1;
			Log.d("KAKA", "Dhing: VoiceHelp Native Refresh Timer: "+timeTogo);
			// Cancels and clears the shared MainActivity.appState.shareMediaTimer as soon as
			// the host starts finishing.
			if(hostActivity.isFinishing()){
				//cancel the timer...
				Log.d("KAKA", ">>>>>>> MainActivity Stopped: Native Refresh Timer cancelled");
				if(MainActivity.appState.shareMediaTimer!=null){
					MainActivity.appState.shareMediaTimer.cancel();MainActivity.appState.shareMediaTimer=null;
				}
			}
		}
	}

	Bitmap eficientBitmap;

	class ViewHolder {
		ImageView thumbImage; 
		ImageView selectionIcon;
		ImageView playIcon;
		TextView  nameText;
		int position;
	}

	public class MediaAdapter extends BaseAdapter
	{
		private LayoutInflater inflater=null;
		int columns;
		int resourceId;

		public MediaAdapter(int resource, int colCount)
		{
			inflater = (LayoutInflater)ShareMedia.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			resourceId = resource;
			columns = colCount;
		}

		@Override
		public int getCount() {
			return itemCount2;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View tmpView = convertView;
			ViewHolder view_holder;

			if(convertView == null)
			{
				view_holder = new ViewHolder();
				tmpView = inflater.inflate(resourceId, null);

				view_holder.thumbImage = (ImageView) tmpView.findViewById(R.id.thumbImage);
				view_holder.selectionIcon = (ImageView) tmpView.findViewById(R.id.selection);
				view_holder.playIcon = (ImageView) tmpView.findViewById(R.id.vidPlay);
				view_holder.nameText = (TextView) tmpView.findViewById(R.id.audioSongName);				
				tmpView.setTag(view_holder);
			}
			else
				view_holder = (ViewHolder)convertView.getTag();				

			view_holder.thumbImage.setId(position);			
			view_holder.playIcon.setVisibility(View.GONE);
			if(mediaPaths != null) 
			{
				Bitmap tmpBmp = thumbnailCache.get(mediaPaths[position]);

				if(tmpBmp != null) 
				{
					view_holder.thumbImage.setImageBitmap(tmpBmp);
					if(autoStopFlag==2)
						view_holder.playIcon.setVisibility(View.VISIBLE);
				}
				else
					view_holder.thumbImage.setImageBitmap(defaultBitmap); 

				if(autoStopFlag==3)
				{
					String tmpmediaName = mediaPaths[position];					
					if(tmpmediaName.lastIndexOf("/") != -1)
						tmpmediaName = tmpmediaName.substring(tmpmediaName.lastIndexOf("/")+1, tmpmediaName.length());	

					view_holder.nameText.setText(tmpmediaName);
					view_holder.nameText.setVisibility(View.VISIBLE);
				}
			}
			else
				view_holder.thumbImage.setImageBitmap(defaultBitmap);

			if(connectedFlag==1)
			{			
				view_holder.selectionIcon.setVisibility(View.VISIBLE);

				if(selectedFlags[position]==true)
					view_holder.selectionIcon.setImageResource(R.drawable.selected);
				else
					view_holder.selectionIcon.setImageResource(R.drawable.not_selected);
			}	
			else
				view_holder.selectionIcon.setVisibility(View.GONE);							

			tmpView.setBackgroundColor(Color.parseColor("#000000"));
			view_holder.position = position;

			return tmpView;
		}		
	}  //-end of MediaAdapter
}
