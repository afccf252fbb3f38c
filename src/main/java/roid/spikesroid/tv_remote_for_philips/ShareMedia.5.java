/*
 * Acts as a UPnP control point for a network renderer and holds the UI state of a media-sharing
 * screen. The network methods each write a hand-built HTTP POST with a SOAP body to a
 * caller-supplied socket. The host, port and control URLs come from MainActivity.settings. Each
 * method reads the reply, pulls out one element where a value is needed, then closes the streams,
 * so every call needs a fresh, already connected socket. The other methods share fields for the
 * selection state, duration text, image payload and theme-aware dialogs.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ShareMedia extends Activity{
	String selectedPaths = "";
	/**
	 * Set to the inverse of the argument on each setAllSelected call, so it is true after a clear
	 * and false after a select-all.
	 */
	boolean allSelected = true;
	LinearLayout contentLayout;
	RelativeLayout rootLayout;
	TextView selectedCountLabel;
	TextView artistLabel;
	TextView playerDurationView, totalDurationLabel;
	/**
	 * Milliseconds as last reported by the player or video view; the two duration setters
	 * overwrite each other's value.
	 */
	long duration;
	String defaultDurationText;
	SeekBar audioSeekBar;
	VerticalSeekBar volumeBar;
	Animation rotateAnimation;
	TextView headerText;
	LinearLayout controlsLayout;
	int selectedCount = 0;
	/**
	 * One flag per list item, sized from itemCount2; each setAllSelected call replaces it with a
	 * fresh all-false array.
	 */
	boolean[] selectedFlags;
	String currentPath;
	String[] mediaPaths;
	Context context;
	MediaListAdapter mediaAdapter;
	Dialog progressDialog;
	
	BitmapDrawable thumbnail;
	/**
	 * Byte count of the image payload: the re-encoded JPEG size when imageMode is 1, otherwise the
	 * file's size on disk.
	 */
	long contentLength = 0;
	/**
	 * 1 means the payload is in bufferStream, already JPEG-encoded in memory; 0 means it must be
	 * read from the file path.
	 */
	int imageMode = 0;
	BufferedInputStream bufferStream = null;
	
	/**
	 * Returns the renderer's Master volume for instance 0, or 0 when the request, read or parse
	 * fails.
	 */
	public int getVolume(Socket socket){
		String getVolumeMsg = "POST " + MainActivity.settings.renderingUrl + " HTTP/1.1" + "\r\n" +
	 		 		 "Cache-Control: no-cache" + "\r\n" +
	 				 "Connection: Close" + "\r\n" +
	 				 "Pragma: no-cache" + "\r\n" +
	 				 "Content-Type: text/xml; charset=\"utf-8\"" + "\r\n" +
	 				 "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50" + "\r\n" +
	 				 "SOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#GetVolume\"" + "\r\n" +
	 				 "Content-Length: 478" + "\r\n" +
	 				 "Host: " + MainActivity.settings.host + ":" + MainActivity.settings.port + "\r\n" +
	 				 "\r\n";
		
		int vol = 0;
		String getVolumemsg;
		getVolumemsg = "<?xml version=\"1.0\"?>\r\n" +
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
				byte[] data2 = getVolumemsg.getBytes("UTF-8");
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
        long milliseconds = (long) duration;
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
        long milliseconds = (long) duration;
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
		String getTransportInfoMsg = "POST " + MainActivity.settings.transportUrl + " HTTP/1.1" + "\r\n" +
	 		 		 "Cache-Control: no-cache" + "\r\n" +
	 				 "Connection: Close" + "\r\n" +
	 				 "Pragma: no-cache" + "\r\n" +
	 				 "Content-Type: text/xml; charset=\"utf-8\"" + "\r\n" +
	 				 "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50" + "\r\n" +
	 				 "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#GetTransportInfo\"" + "\r\n" +
	 				 "Content-Length: " + transportInfoRequest.length() + "\r\n" +
	 				 "Host: " + MainActivity.settings.host + ":" + MainActivity.settings.port + "\r\n" +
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
		String pauseMsg = "POST " + MainActivity.settings.transportUrl + " HTTP/1.1" + "\r\n" +
	 		 		 "Cache-Control: no-cache" + "\r\n" +
	 				 "Connection: Close" + "\r\n" +
	 				 "Pragma: no-cache" + "\r\n" +
	 				 "Content-Type: text/xml; charset=\"utf-8\"" + "\r\n" +
	 				 "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50" + "\r\n" +
	 				 "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Pause\"" + "\r\n" +
	 				 "Content-Length: " + pauseRequest.length() + "\r\n" +
	 				 "Host: " + MainActivity.settings.host + ":" + MainActivity.settings.port + "\r\n" +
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
		String ext = path.substring(path.lastIndexOf("."), path.length());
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
				
			}
		}
		else{
			contentLength = new File(path).length();
			imageMode = 0;
		}
	}
	
	/**
	 * Holds the SOAP body of the last Play request, not a host name.
	 */
	String hostName;
	/**
	 * Sends an AVTransport Play at speed 1 for instance 0; it reads and discards the first reply
	 * chunk, and failures are only logged.
	 */
	void play(Socket socket){
		hostName = "<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?><s:Envelope s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:Play xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\"><InstanceID>0</InstanceID><Speed>1</Speed></u:Play></s:Body></s:Envelope>";
		String playmsg = "POST " + MainActivity.settings.transportUrl + " HTTP/1.1" + "\r\n" +
	 		 		 "Cache-Control: no-cache" + "\r\n" +
	 				 "Connection: Close" + "\r\n" +
	 				 "Pragma: no-cache" + "\r\n" +
	 				 "Content-Type: text/xml; charset=\"utf-8\"" + "\r\n" +
	 				 "User-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50" + "\r\n" +
	 				 "SOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Play\"" + "\r\n" +
	 				 "Content-Length: " + hostName.length() + "\r\n" +
	 				 "Host: " + MainActivity.settings.host + ":" + MainActivity.settings.port + "\r\n" +
	 				 "\r\n";
		
		try {
	       	    OutputStream out = socket.getOutputStream();
			    InputStream input = socket.getInputStream();
			    byte[] buffer = new byte[1000];
			    
			    byte[] data1 = playmsg.getBytes("UTF-8");
            	out.write(data1, 0, data1.length);
				byte[] data2 = hostName.getBytes("UTF-8");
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
		if(MainActivity.settings.themeId.equals("1")|| MainActivity.settings.themeId.equals("2")){
			msg_txt.setTextColor(Color.parseColor("#57696F"));
			contact.setBackgroundColor(Color.parseColor("#EBF1F5"));
		}
		else if(MainActivity.settings.themeId.equals("3")|| MainActivity.settings.themeId.equals("4") || MainActivity.settings.themeId.equals("5")){
			msg_txt.setTextColor(Color.parseColor("#9D9D9D"));
			contact.setBackgroundResource(R.drawable.basic_rect_filled);
		}
		
		final Dialog permissionDialog = openDialog;
		// The button with id cancelbtn starts the storage write permission request before closing
		// the dialog, so the result comes back through the activity's permission callback with
		// code permReadExtrnal.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityCompat.requestPermissions(ShareMedia.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permReadExtrnal);
				permissionDialog.dismiss();
			}
		});
		
		permissionDialog.show();
		
		
	}
	
	/**
	 * Item count used to size selectedFlags; while it is 0, setAllSelected creates an empty array.
	 */
	int itemCount2 = 0;
	
}
