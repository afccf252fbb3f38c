/*
 * Sends local photos, videos and audio files to the UPnP renderer held in
 * MainActivity.selectedDevice by writing hand-built SOAP-over-HTTP requests onto sockets supplied
 * by the caller. prepareMedia builds a SetAVTransportURI request whose URLs point at
 * serverHost:portNumber, under /dlna/image, /dlna/media or /dlna/audio plus a random id, and sends
 * it. seek2 sends an AVTransport Seek, and setMute sends a RenderingControl SetMute.
 * desiredSharingMedia (1 image, 2 video, 3 audio) picks both the request shape and the highlighted
 * tab. The network methods post their view changes through uiHandler or runOnUiThread, so they can
 * be called from a worker thread.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ShareMedia extends Activity {
	/**
	 * Static, so all instances share one map; clearThumbnails swaps in a fresh map after emptying
	 * the old one.
	 */
	public static Map<String, Bitmap> thumbnailCache;
	/**
	 * Maps a lowercase file extension to a MIME type; prepareMedia falls back to audio/mpeg when
	 * there is no entry.
	 */
	public static Map<String, String> audioMimeTypes;
	/**
	 * Same lookup for video; the fallback is video/mp4.
	 */
	public static Map<String, String> videoMimeTypes;
	View view_image, view_video, view_audio;
	/**
	 * Target time that seek2 last computed for a relative seek.
	 */
	String seekTarget;
	/**
	 * One selection flag per file; resetPlayerUi replaces it with an all-false array of length
	 * totalFiles.
	 */
	boolean[] selectedValues;
	AudioManager audioManager;
	RelativeLayout media_options_layout;
	String infoText;
	LinearLayout folderView, sender;
	ImageButton selectAll, stop;
	/**
	 * Hour, minute and second parts of the last duration read by prepareMedia; the runnable posted
	 * for short clips reads it later, so a newer call can overwrite it first.
	 */
	String[] durationSplitted;
	String artistName;
	ImageButton actionButton;
	String album;
	String genreName;
	String mimeType;
	String trackTitle;
	String trackYear;
	Handler uiHandler;
	String performerName;
	byte[] albumArt;
	String composerName;
	RelativeLayout parentContent;
	TextView titleText, subtitleText;
	Context context;
	TextView infoLabel, statusLabel;
	GridView gridview;
	MediaAdapter mediaAdapter;
	Dialog progress;
	TextView totalDurationText, currentDurationText;
	ImageButton shareButton;
	CheckBox selectAllCheck;
	int currentIndex = 0;
	int itemAt = -1;
	Handler handler = new Handler();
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
	int firstVisi = 0, lastVisi = 0, loadFrom = 0, loadTo = 0;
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
	 * Set to 0 while the seek hint is showing; HintTimer sets it back to 1 when the hint is
	 * hidden.
	 */
	int hintShown = 1;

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
			hintShown = 1;
			hintMsg.setVisibility(View.GONE);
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
				Socket socket2 = new Socket(MainActivity.selectedDevice.ipAddress,
											Integer.parseInt(MainActivity.selectedDevice.port));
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
						hintShown = 0;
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

			String header = "POST " + MainActivity.selectedDevice.avTransportControlUrl +
							" HTTP/1.1\r\n" + "Cache-Control: no-cache\r\n" + "Connection: Close\r\n" + "Pragma: no-cache\r\n" + "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
							"User-Agent: Microsoft-Windows/6.1 " + "UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385" + " DLNADOC/1.50\r\n" + "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Seek\"\r\n" +
							"Content-Length: " + body.length() + "\r\n" + "Host: " + MainActivity.selectedDevice.ipAddress + ":" + MainActivity.selectedDevice.port +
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
		selectAllCheck.setChecked(false);
		selectAll.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		stop.setVisibility(View.VISIBLE);
		folderView.setVisibility(View.VISIBLE);
		media_options_layout.setVisibility(View.GONE);
		sender.setBackgroundColor(Color.parseColor("#252525"));
		// Highlight the tab of the current media type
		if (desiredSharingMedia == 1) {
			view_image.setVisibility(View.VISIBLE);
			view_image.setBackgroundColor(Color.parseColor("#30B9E2"));
			view_video.setVisibility(View.INVISIBLE);
			view_audio.setVisibility(View.INVISIBLE);
		} else if (desiredSharingMedia == 2) {
			view_video.setVisibility(View.VISIBLE);
			view_video.setBackgroundColor(Color.parseColor("#30B9E2"));
			view_image.setVisibility(View.INVISIBLE);
			view_audio.setVisibility(View.INVISIBLE);
		} else if (desiredSharingMedia == 3) {
			view_audio.setVisibility(View.VISIBLE);
			view_audio.setBackgroundColor(Color.parseColor("#30B9E2"));
			view_image.setVisibility(View.INVISIBLE);
			view_video.setVisibility(View.INVISIBLE);
		}

		// totalFiles must already hold the current file count, because the new all-false array is
		// sized from it.
		selectedValues = new boolean[totalFiles];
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
		firstVisi = gridview.getFirstVisiblePosition();
		lastVisi = gridview.getLastVisiblePosition();

		// Clear thumbnails for reinitialization
		if (thumbnailCache != null)
			thumbnailCache.clear();
		thumbnailCache = new HashMap<String, Bitmap>();
		loadFrom = firstVisi;
		loadTo = lastVisi;
		String rootPath = "hello";
		loadThumbnailsInBackground(rootPath);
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

		String header = "POST " + MainActivity.selectedDevice.renderingControlUrl +
						" HTTP/1.1\r\n" + "Cache-Control: no-cache\r\n" + "Connection: Close\r\n" + "Pragma: no-cache\r\n" + "Content-Type: text/xml; charset=\"utf-8\"\r\n" +
						"User-Agent: Microsoft-Windows/6.1 " + "UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385" + " DLNADOC/1.50\r\n" + "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetMute\"\r\n" +
						"Content-Length: " + body.length() + "\r\n" + "Host: " + MainActivity.selectedDevice.ipAddress + ":" + MainActivity.selectedDevice.port +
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

		if (desiredSharingMedia == 3) {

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
					updateNowPlaying(context, path, trackTitle, album, artistName, genreName, albumArt);
				}
			});

			// The DIDL-Lite metadata is escaped with &lt; and &gt; because it travels as the text
			// of CurrentURIMetaData. The track fields are inserted without escaping. The album art
			// URL is the item URL plus /thumbnail.
			xmlRequestText = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>" +
				"<s:Envelope" +
				" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" " +
				"xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" +
				"<InstanceID>0</InstanceID>" +
				"<CurrentURI>http://" + serverHost + ":" + portNumber + "/dlna/audio/" + mediaId + "</CurrentURI>" +
				"<CurrentURIMetaData>&lt;DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:sec=\"http://www.sec.co.kr/\"&gt;&lt;item id=\"" + mediaId + "\" parentID=\"audio\" restricted=\"0\"&gt;&lt;dc:title&gt;" + trackTitle + "&lt;/dc:title&gt;&lt;dc:creator&gt;&amp;lt;unknown&amp;gt;&lt;/dc:creator&gt;&lt;upnp:class&gt;object.item.audioItem.musicTrack&lt;/upnp:class&gt;&lt;upnp:b&gt;mp3&lt;/upnp:b&gt;&lt;upnp:d role=\"Performer\"&gt;&amp;lt;unknown&amp;gt;&lt;/upnp:d&gt;&lt;upnp:artist role=\"AlbumArtist\"&gt;" + artistName + "&lt;/upnp:artist&gt;&lt;upnp:album&gt;" + album + "&lt;/upnp:album&gt;&lt;upnp:genre&gt;" + genreName + "&lt;/upnp:genre&gt;&lt;dc:date&gt;" + trackYear + "-01-02&lt;/dc:date&gt;&lt;upnp:artist role=\"Performer\"&gt;" + performerName + "&lt;/upnp:artist&gt;&lt;upnp:author role=\"Composer\"&gt;" + composerName + "&lt;/upnp:author&gt;&lt;upnp:albumArtURI&gt;http://" + serverHost + ":" + portNumber + "/dlna/audio/" + mediaId + "/thumbnail&lt;/upnp:albumArtURI&gt;&lt;upnp:l&gt;http://" + serverHost + ":" + portNumber + "/dlna/audio/" + mediaId + "/thumbnail&lt;/upnp:l&gt;&lt;res protocolInfo=\"http-get:*:audio/mpeg:DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000\"" +
			" size=\"" + fileLength + "\"" +
			" duration=\"" + duration + "\"&gt;http://" + serverHost + ":" + portNumber + "/dlna/audio/" + mediaId + "&lt;/res&gt;&lt;res protocolInfo=\"http-get:*:image/jpeg:DLNA.ORG_PN=JPEG_TN;DLNA.ORG_OP=00;DLNA.ORG_CI=0;DLNA.ORG_FLAGS=00d00000000000000000000000000000\"&gt;http://" + serverHost + ":" + portNumber + "/dlna/audio/" + mediaId + "/thumbnail&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData>" +
			"</u:SetAVTransportURI>" +
			"</s:Body>" +
			"</s:Envelope>";

			// Content-Length is the character count of xmlRequestText; the header is sent first,
			// then the body.
			String status = "POST " + MainActivity.selectedDevice.avTransportControlUrl +
						" HTTP/1.1\r\n" +
						"User-Agent: Android/6.0.1 UPnP/1.0 MediaShare/2.0\r\n" +
						"Soapaction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\n" +
						"Content-Type: text/xml;charset=\"utf-8\"\r\n" +
						"Host: " + MainActivity.selectedDevice.ipAddress + ":" + MainActivity.selectedDevice.port +
						"\r\n" +
						"Content-Length: " + xmlRequestText.length() +
						"\r\n\r\n";
			soapActionRequestText = status;

		} else if (desiredSharingMedia == 2) {

			int mediaId = new Random().nextInt(10000000) + 40000000;
			// Title is the text after the last slash: "/sdcard/Movies/clip.mp4" gives "clip.mp4".
			String name = (path.lastIndexOf("/") != -1) ? path.substring(path.lastIndexOf("/") + 1, path.length()) : path;

			String extension = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
			mimeType = videoMimeTypes.get(extension);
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
                "&lt;dc:title&gt;" + name + "&lt;/dc:title&gt;" +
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

			String status = "POST " + MainActivity.selectedDevice.avTransportControlUrl +
						" HTTP/1.1\r\n" +
						"User-Agent: Android/6.0.1 UPnP/1.0 MediaShare/2.0\r\n" +
						"Soapaction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\n" +
						"Content-Type: text/xml;charset=\"utf-8\"\r\n" +
						"Host: " + MainActivity.selectedDevice.ipAddress + ":" + MainActivity.selectedDevice.port +
						"\r\n" +
						"Content-Length: " + xmlRequestText.length() +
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
		} else if (desiredSharingMedia == 1) {
			// Images get no duration check, so toSend stays 1 and the request is always sent.
			int mediaId = new Random().nextInt(10000000) + 40000000;
			// The metadata title is fixed text, not taken from path; attribute quotes in this
			// metadata are escaped as &quot;.
			xmlRequestText = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:SetAVTransportURI xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><CurrentURI>http://" + serverHost + ":" + portNumber + "/dlna/image/" + mediaId
					+ "</CurrentURI><CurrentURIMetaData>&lt;DIDL-Lite xmlns=&quot;urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/&quot; xmlns:dc=&quot;http://purl.org/dc/elements/1.1/&quot; xmlns:upnp=&quot;urn:schemas-upnp-org:metadata-1-0/upnp/&quot; xmlns:dlna=&quot;urn:schemas-dlna-org:metadata-1-0/&quot; xmlns:sec=&quot;http://www.sec.co.kr/dlna&quot;&gt;&lt;item id=&quot;1&quot; parentID=&quot;0&quot;&gt;&lt;dc:title&gt;IMG-20170916-WA0001&lt;/dc:title&gt;&lt;upnp:class&gt;object.item.imageItem.photo&lt;/upnp:class&gt;&lt;res sec:URIType=&quot;public&quot; protocolInfo=&quot;http-get:*:image/jpeg:*&quot;&gt;http://" + serverHost + ":" + portNumber + "/dlna/image/" + mediaId + "&lt;/res&gt;&lt;/item&gt;&lt;/DIDL-Lite&gt;</CurrentURIMetaData></u:SetAVTransportURI></s:Body></s:Envelope>";
			String status = "POST " + MainActivity.selectedDevice.avTransportControlUrl + " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\n" + "Content-Type: text/xml; charset=\"utf-8\"\r\n" + "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\n" + "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#SetAVTransportURI\"\r\n"
					+ "Content-Length: " + xmlRequestText.length() + "\r\n" + "Host: " + MainActivity.selectedDevice.ipAddress + ":" + MainActivity.selectedDevice.port + "\r\n" + "\r\n";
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
					currentDurationText.setText("00:00 / ");
					totalDurationText.setText(durationSplitted[1] + ":" + durationSplitted[2]);
					Toast.makeText(context, "Very small clip to play (Duration:  " + durationSplitted[1] + ":" + durationSplitted[2] + ")", Toast.LENGTH_SHORT).show();
					Toast.makeText(context, "Very small clip to play (Duration:  " + durationSplitted[1] + ":" + durationSplitted[2] + ")", Toast.LENGTH_SHORT).show();
				}
			});
			return 0;
		}
	}

}
