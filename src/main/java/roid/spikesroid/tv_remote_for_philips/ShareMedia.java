/*
 * An activity that plays shared media either locally on the phone or by sending UPnP AVTransport
 * SOAP commands to a TV over short-lived TCP sockets. The setting MainActivity.settings.remotePort
 * chooses the path: the literal "phoneMode" drives MediaPlayer or VideoView, and any other value
 * is parsed as the TV's port. Background AsyncTasks do the network work on the thread pool and
 * post view changes back through uiHandler2 or runOnUiThread. CountDownTimers hide the volume bars
 * and limit shake handling. Static caches keep thumbnails and URLs that the grid adapter reads.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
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
			if (SliderState.dragging == 0) {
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
			if (SliderState.dragging == 0) {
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
	public static Map<String, Bitmap> thumbnailCache;
	public static Map<String, String> urlCache;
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
	String durationText;
	View footerView;
	ShakeDetector shakeDetector;
	String responseXml;
	MediaPlayer mediaPlayer;
	boolean[] selectedFlags;
	String lastTitle;
	String lastDevice;
	Cursor cursor;
	SharedPreferences.Editor prefsEditor;
	AudioManager audioManager;
	int maxVolume;
	String[] activePermissions;
	String currentPath;
	int thumbnailType;
	RelativeLayout controlsLayer;
	String currentUri;
	LinearLayout controlsLayout;
	Animation rotateAnimation;
	LinearLayout contentLayout;
	ImageButton offButton;
	ImageButton cancelButton;
	TextView headerText;
	String[] clipInfo;
	String mimeType;
	ImageButton playButton;
	String fileName;
	Bitmap coverBitmap;
	String pendingUri;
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
	String hostName;
	RelativeLayout audioLayout;
	TextView audioMediaNameText;
	TextView artistLabel;
	TextView countLabel;
	TextView artistText;
	ImageButton audioPlayButton;
	String[] deleteList;
	String[] mediaPaths;
	RandomAccessFile randomFile;
	ImageView audioIcon;
	Context context;
	SharedPreferences prefs;
	TextView artistText2;
	VideoView videoView;
	TextView genreText;
	GridView mediaGrid;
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
	Socket commandSocket;
	ImageButton playButton2;
	VerticalSeekBar volumeSeekBar;
	ImageButton actionButton;
	TextView hintView;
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
	int deleteCount = 0;
	int playbackState = 0;
	int activeFlag = 0;
	Handler controlHandler = new Handler();
	int progressPercent = 0;
	VideoBarHideTimer videoBarTimer = null;
	AudioBarHideTimer audioBarTimer = null;
	StatusTimer statusTimer = null;
	int cachedMode = 0;
	long refreshInterval = 15000;
	// Updates the audio position label and seek bar while playing
	private Runnable audioProgressRunnable = new Runnable() {
		@Override
		public void run() {
			// The label gets durationText, not the new position, and only while the position has
			// not passed the duration.
			currentPosition = getAudioPosition(mediaPlayer);
			if (currentPosition <= duration) {
				currentDurationLabel.setText(durationText + " / ");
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
				controlHandler.postDelayed(this, 100);
			}
		}
	};
	// Updates the video position label and seek bar while playing
	private Runnable videoProgressRunnable = new Runnable() {
		@Override
		public void run() {
			currentPosition = getVideoPosition(videoView);
			playerDurationView.setText(durationText + " / ");
			int percent = Math.round((float) currentPosition / duration * 100.0f);
			progressPercent = percent;
			seekBar.setProgress(percent);
			// As with audio, polling ends as soon as the VideoView stops playing.
			if (videoView.isPlaying()) {
				controlHandler.postDelayed(this, 100);
			}
		}
	};
	int slideDelay = 6000;
	int prevFirstVisible = 0;
	int lastVisible = 0;
	Handler slideHandler = new Handler();
	String selectedPaths = "";
	boolean allSelected = true;
	int selectedIndex = -1;
	Bitmap thumbnailBitmap = null;
	int placeholderHeight = 0;
	int animationDuration = 350;
	int connectionType = 0;
	int connectedState = 0;
	int serverPort = 10043;
	String lastResponse = null;
	int actionMode = 0;
	long lastSentTime = 0;
	int retryBudget = 0;
	BufferedInputStream bufferStream = null;
	int imageMode = 0;
	ServerSocket serverSocket = null;
	Socket clientSocket = null;
	byte[] defaultArtwork = null;
	Bitmap albumArtBitmap = null;
	String extension = null;
	String extName = null;
	int brightnessLevel = 70;
	int currentVolume = 0;
	int itemCount = 0;
	int dropCount = 0;
	int currentVolume2 = 0;
	int repeatCount = 0;
	int castMode = 0;
	int itemCount2 = 0;
	int pointerCount = 0;
	int lastRotation = 0;
	int volumeStep = 0;
	/**
	 * Despite its name, this is also the read timeout for every TV command socket in
	 * sendSignalAsync, 2000 ms.
	 */
	int shakeTimeoutMs = 2000;
	int busyFlag = 0;
	int loadTo = 0;
	int shakeCount = 0;
	int shakeFlag = 0;
	SensorManager sensorManager = null;
	int pendingState = 0;
	int hintShown = 1;
	String[] readPermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
	String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
			"android.permission.READ_MEDIA_AUDIO"};
	int adShown = 0;
	int adIdle = 0;
	String lastTitle2 = "";
	int connectedFlag = 0;
	int autoStopFlag = 1;
	int wifiWaitCount = 0;
	OutputStream out = null;
	int vol = 0;
	int adFlag = 0;
	int connectTimeout = 30000;
	long contentLength = 0;
	int adCurrent = 0;
	int adAdjust = 0;
	int adDelay = 0;
	long seekStep = 0;
	String durationText2 = null;
	long durationMs = 0;
	int displayState = 1;
	int keepScreenOn = 1;
	int slideIndex = 1;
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
		// No Locale is passed, so day and month names follow the device's default locale; the zone
		// is forced to GMT on the next line.
		DateFormat formatter = new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss zzz");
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
			if (MainActivity.settings.remotePort.equals("phoneMode")) {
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
			} else if (! MainActivity.settings.remotePort.equals("phoneMode")) {
				// Remote commands are sent only while serverSocket is set; closeSockets nulls it,
				// which turns this button into a no-op.
				if (serverSocket != null) {
					sendSignalAsync(1, null, 0); //audio
				}
			}
		} else if (rootLayout.getVisibility() == View.VISIBLE) { //Current media is image or video
			if (MainActivity.settings.remotePort.equals("phoneMode")) {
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
			} else if (! MainActivity.settings.remotePort.equals("phoneMode")) {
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
				try {
					// Each command uses a new connection to remoteAddress on remotePort, read
					// timeout shakeTimeoutMs. In phone mode the port does not parse, and the
					// exception is caught below, so nothing is sent.
					commandSocket = new Socket(MainActivity.settings.remoteAddress,
							Integer.parseInt(MainActivity.settings.remotePort));
					commandSocket.setSoTimeout(shakeTimeoutMs);
					if (operation == 1) {
						//If operation is a play request, we create a fresh connection,
						//get transport state and then take decision for the pause/play.
						Socket tempSocket = new Socket(MainActivity.settings.remoteAddress,
								Integer.parseInt(MainActivity.settings.remotePort));
						tempSocket.setSoTimeout(shakeTimeoutMs);
						// The state string is compared case-sensitively with the three values
						// below; any other state, such as a transition, leaves playback unchanged.
						String tansportState = getTransportState(tempSocket);
						tempSocket.close();
						if (tansportState.equals("playing")) {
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
						} else if (tansportState.equals("paused_playback")) {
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
						} else if (tansportState.equals("stopped")) {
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
			bitmapBordered = createBorderedBitmap(bitmap, 3.75f, Color.parseColor("#00FF00"));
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
}
