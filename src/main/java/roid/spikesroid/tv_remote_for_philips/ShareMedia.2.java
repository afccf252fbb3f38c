/*
 * Serves one local media file to a networked player through a small hand-written HTTP server, and
 * drives the player's volume. checkConnectionAndStart first probes the configured host, then
 * starts MediaServerTask, which accepts connections on serverPort and passes each socket with the
 * file path to runCommandAsync. handleRequest answers HEAD and GET with DLNA-style headers chosen
 * by autoStopFlag (1 image, 2 video, 3 MP3), then hands the body to copyFileToStream,
 * sendFileRange or sendAlbumArt. Server state such as serverSocket, contentLength, errorCount and
 * outputStream lives in activity fields shared across these background threads. sendVolumeCommand
 * talks to the same host on background threads and posts results through uiHandler2 to the volume
 * views.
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
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class ShareMedia extends Activity {

	String defaultDurationText;
	String dateText;
	String mimeType;
	String currentUri2;
	byte[] albumArt2;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	int maxVolume2;
	
	LinearLayout controlsLayout;
	RelativeLayout rootLayout,audioLayout;
	
	TextView countLabel,selectedCountLabel,imageCountText;
	
	TextView volumeLevelText;
	ImageButton volumeButton;
	ImageView coverImage;
	
	VerticalSeekBar volumeBar,volumeSeekBar; 

	Handler uiHandler2;
	Context context;
	Dialog dialog;
	Cursor cursor;
	    
	int lastVolume = 0;
	/**
	 * Seek bar position in percent (0 to 100), read by sendVolumeCommand mode 3 to compute the
	 * volume to send.
	 */
	int progressPercent = 0;
	VolumeHideTimer volumeHideTimer = null;
	BottomBarHideTimer audioHideTimer = null;
	SeekHideTimer seekHideTimer = null;
	NetworkChecker connectionChecker ;
	/**
	 * Cached volume ceiling from fetchMaxVolume; 0 means not fetched yet, so modes 1 and 2 fetch
	 * it once and later calls reuse it.
	 */
	int maxVolume = 0;
	int deviceState = 0;
	
	boolean allSelected = true;
	int selectedIndex = -1;
	
	Bitmap thumbnailBitmap = null;
	int deleteCount = 0;
	/**
	 * Connection state from NetworkChecker, replaced by the connection type when the state is 0;
	 * only the value 2 lets the media server start.
	 */
	int actionMode = 0;
	/**
	 * File size used in the headers and in range arithmetic, set on each request in handleRequest
	 * (directly from the file unless in image mode).
	 */
	long contentLength = 0;
	/**
	 * Shared with handleRequest: the accept loop runs while this is non-null, and an image GET
	 * closes it to stop the server.
	 */
	ServerSocket serverSocket = null;
	
	/**
	 * Text searched on every GET for the currenturi and the escaped album art tag; it must be set
	 * before a GET arrives, since it is lower-cased unchecked.
	 */
	String lastTitle = null;
	
	int shakeTimeoutMs = 2000;   										// socket read timeout in ms
	/**
	 * While non-zero, checkConnectionAndStart does not start a new server.
	 */
	int busyFlag = 0;
	/**
	 * Set to 1 after a failed host probe and back to 0 after a successful one.
	 */
	int errorFlag = 0;
	/**
	 * Media kind selector for every header and body branch in handleRequest: 1 image, 2 video, 3
	 * MP3.
	 */
	int autoStopFlag = 1;
	/**
	 * Holds the byte offset parsed from the Range header, i.e. where the sent range starts; it is
	 * reset to 0 for each video or audio request.
	 */
	int errorCount = 0;

	/**
	 * Output stream of the most recent client, replaced on each request.
	 */
	OutputStream outputStream = null;
	
	int currentVolume = 0;
	/**
	 * Device volume as a 0 to 100 percentage for volumeSeekBar.
	 */
	int retryBudget = 0;
	/**
	 * Volume value computed from progressPercent and sent in mode 3, also shown in
	 * volumeLevelText.
	 */
	int currentVolume2 = 0;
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
	        	// sending, which makes the blocked accept fail and ends the task.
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
			
			byte[] data2 = new byte[1000];
			 
			File mediaFile = new File(currentUri);
			
			try {
				// Outside image mode the size comes from the file itself; File.length gives 0 for
				// a missing file.
				if (autoStopFlag == 1) {
					prepareImage(mediaFile.toString());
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

								// Both the request and lastTitle are lower-cased so the path
								// matching ignores case.
								String data_head2 = request.toLowerCase();
								String lowerCase = lastTitle.toLowerCase();
								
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
										
										copyFileToStream(mediaFile, input, output);
										
										// Closing the listening socket ends MediaServerTask's
										// accept loop, so an image server answers one full GET.
										if (serverSocket != null) {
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
									if (data_head2.contains(albumBlob)) {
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
  	        	if (!MainActivity.appSettings.host.equals("NULL") && !MainActivity.appSettings.port.equals("NULL")) {
  	        		tmp = canConnectTo(MainActivity.appSettings.host, Integer.parseInt(MainActivity.appSettings.port), 2000);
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
									maxVolume = fetchMaxVolume("http://"+MainActivity.appSettings.host+":"+Integer.parseInt(MainActivity.appSettings.port)+MainActivity.appSettings.urlPath);
								}
				    	} else if (mode == 2) {							// read the current volume from the device and show it
	  	    				if (maxVolume == 0) {
	  				    		maxVolume = fetchMaxVolume("http://"+MainActivity.appSettings.host+":"+Integer.parseInt(MainActivity.appSettings.port)+MainActivity.appSettings.urlPath);
	  				    	}
	  	    		    	
							// Each command opens a fresh connection, with the read timeout applied
							// before any exchange.
							Socket clientSocket = new Socket(MainActivity.appSettings.host, Integer.parseInt(MainActivity.appSettings.port));
							clientSocket.setSoTimeout(shakeTimeoutMs);
							
							currentVolume = getVolume(clientSocket);	
							clientSocket.close();
							
							// Example: volume 15 of a maximum 60 gives round(0.25 * 100) = 25 for
							// the seek bar.
							retryBudget = Math.round((((float)currentVolume/(float)maxVolume)*100));		// get volume on the stereo and convert to progress bar values ...
					    	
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
				            		volumeSeekBar.setProgressAndThumb(retryBudget);
				            		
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
	
					 	 Socket clientSocket = new Socket(MainActivity.appSettings.host, Integer.parseInt(MainActivity.appSettings.port));
					 	 clientSocket.setSoTimeout(shakeTimeoutMs);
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

}
