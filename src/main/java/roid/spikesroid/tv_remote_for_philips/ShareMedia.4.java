/*
 * Drives media sharing to a DLNA renderer whose address, port and control links are kept in
 * default shared preferences and copied into MainActivity.settings. loadSavedDevice either
 * restores those values or, when no IP is stored, shows a spinner and starts a device search.
 * startSharing loads track info for a URL and hands it to updateNowPlaying. Several helpers turn
 * millisecond positions into clock text, and requestPositionInfo asks the renderer over a socket
 * for "relTime#trackDuration". calculateSeekTime parses that reply to step by connectTimeout, and
 * clamps forward seeks with durationMs, which getFileDuration must set first.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

public class ShareMedia extends Activity {

	/**
	 * Passed with hostActivity and appContext to adHelper.loadNativeAd when the tip dialog is
	 * closed by tapping its text or pressing Back, so these statics must be assigned before the
	 * dialog is shown.
	 */
	static int adPlacement = 7;
	static Context appContext;
	static Activity hostActivity;
	static NativeAdManager adHelper;

	/**
	 * fileName and currentUri receive the play and stop strings from loadPlayStopCommands;
	 * shareUrl, album, artistName and genreName are the values passed on to updateNowPlaying.
	 */
	String fileName, currentUri, shareUrl, album, artistName, genreName,
			selectedLabel;
	byte[] albumArt2;
	Context context;
	TextView headerText;
	AudioManager audioManager;
	ImageView cdImage;
	Bitmap albumArt = null;
	/**
	 * Last position text written by updatePlayerPosition or updateVideoPosition, for example
	 * "03:07" or "01:02:05".
	 */
	String durationText;

	ImageButton playButton, actionButton;
	Animation rotateAnimation;

	int pendingState = 0;
	int currentIndex;
	/**
	 * scheduleRunnable posts the progress tasks here, each with a 100 ms delay.
	 */
	Handler uiHandler = new Handler();

	VolumeHideTimer volumeHideTimer = null;
	int timeoutMs = 6000;

	int slideIndex = 0;

	int deviceState = 0;

	Handler controlHandler = new Handler();
	int actionMode = 0;

	BufferedInputStream bufferStream = null;
	// Offset subtracted from each value in decodeIntArray
	int brightnessLevel = 70;
	// Seek step in milliseconds
	int connectTimeout = 30000;

	/**
	 * Track length in milliseconds, written only by getFileDuration; until then it is 0, and
	 * calculateSeekTime uses it as the forward-seek limit.
	 */
	long durationMs = 0;

	/* Loading the old device if exists or search then */
	public void loadSavedDevice() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();

		// The literal default "NULL" marks that no device has been saved yet.
		String settingsString = prefs.getString("allshare_ip", "NULL");

		boolean defaultValue = settingsString.equals("NULL");

		// The IP is copied even when it is still "NULL", so settings always reflect what is
		// stored.
		MainActivity.settings.shareIp = prefs.getString("allshare_ip", "NULL");

		if (defaultValue == true) {

			MainActivity.settings.sharePort = prefs.getString("allshare_port",
					"NULL");

			TextView textViever = (TextView) findViewById(R.id.MedButtonSS);
			// 4 is View.INVISIBLE and 0 (below) is View.VISIBLE: the label is hidden while the
			// rotating wait icon is shown.
			textViever.setVisibility(4);
			// The label and the spinner are kept in MainActivity.settings so code outside this
			// method can reach them during the search.
			MainActivity.settings.statusLabel = textViever;

			ImageView myWait = (ImageView) findViewById(R.id.myWait);
			myWait.setVisibility(0);
			AnimationUtils myAni = new AnimationUtils();
			Animation animImg = myAni.loadAnimation(context, R.anim.rotate);
			myWait.startAnimation(animImg);
			MainActivity.settings.statusIcon = myWait;

			MainActivity clas = new MainActivity();
			// A new MainActivity instance is created only to call searchDevices with arguments 1
			// and 3.
			clas.searchDevices(context, 1, 3);

		} else {
			// A saved device restores every link; any key that is missing falls back to the string
			// "NULL".
			MainActivity.settings.sharePort = prefs.getString("allshare_port",
					"NULL");
			MainActivity.settings.avLink = prefs.getString("allshare_av_link",
					"NULL");
			MainActivity.settings.renderLink = prefs.getString(
					"allshare_render_link", "NULL");
			MainActivity.settings.maxVolUrl = prefs.getString(
					"allshare_maxvol_link", "NULL");
			MainActivity.settings.shareDevice = prefs.getString(
					"allshare_device", "NULL");

			TextView textViever = (TextView) findViewById(R.id.MedButtonSS);
			textViever.setText("DLNA Device\n" + MainActivity.settings.shareDevice);
		}
	}

	// Posts the progress task selected by q after a short delay
	public void scheduleRunnable(int q) {
		// 1 selects videoProgressTask and 2 selects audioProgressTask; any other value posts
		// nothing.
		if (q == 1) {
			uiHandler.postDelayed(videoProgressTask, 100);
		}
		else if (q == 2) {
			uiHandler.postDelayed(audioProgressTask, 100);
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
		String iphainm = Formatter.formatIpAddress(ipAddress);
		return iphainm;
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

		try {
			URL url = new URL(urlString);
			URLConnection connection = url.openConnection();
			InputStream stream = connection.getInputStream();

			// Reading the received data to a BufferReader
			BufferedReader in = new BufferedReader(new InputStreamReader(stream));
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
				offset = value.indexOf("Volume");
				if (offset != -1) {
					// 20 is the length of "</allowedValueRange>", so the cut keeps the closing
					// tag.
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
		} catch (Exception e) {
			// Any failure in the try, whether network, URL or string index, makes the method
			// return 100.
			System.out.println("!!!! getMaxVolume Error !!!!");
			value = "100";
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
	public String calculateSeekTime(String elapsedTime, int actionMode) {

		// Expects text in requestPositionInfo's "hh:mm:ss#..." form; only the part before '#' is
		// used.
		String[] p = elapsedTime.substring(0, elapsedTime.indexOf("#")).split(
				":");

		long stepBack = connectTimeout;
		// The sum is computed in int before it is widened to long, so it stays exact only below
		// about 596 hours.
		long t = Integer.parseInt(p[0]) * 60 * 60 * 1000
				+ Integer.parseInt(p[1]) * 60 * 1000 + Integer.parseInt(p[2])
				* 1000;

		// With connectTimeout at 30000 and "00:01:10#...", t=70000. Mode 1 gives 100000,
		// "00:01:40", but with durationMs 245000 it never passes 242000. Mode 2 gives 40000,
		// "00:00:40".
		if (actionMode == 1) {
			t += stepBack;
			if (t >= (durationMs - 3000)) {
				t = durationMs - 3000;
				return formatTime(t);
			}
		} else if (actionMode == 2) {
			t -= stepBack;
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
				+ MainActivity.settings.avLink
				+ " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetPositionInfo\"\r\nContent-Length: "
				+ (positionInfoRequest.length()) + "\r\nHost: "
				+ MainActivity.settings.shareIp + ":" + MainActivity.settings.sharePort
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

}
