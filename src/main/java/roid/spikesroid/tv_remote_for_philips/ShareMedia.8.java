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
package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Most state lives in package-visible fields so that helper methods and listeners elsewhere in the
 * class can share it; several int fields act as 0/1 flags rather than booleans.
 */
public class ShareMedia extends Activity{

   /**
    * Static and replaced by a new empty map on every onCreate, so cached thumbnails never survive
    * a fresh creation of this screen.
    */
   public static Map<String, Bitmap> thumbnailCache;
   /**
    * Placement number passed to adHelper.showAd whenever back closes a player.
    */
   static int adPlacement = 7;
   static Context appContext;
   static Activity hostActivity;
   static NativeAdManager adHelper;
   long duration;
   Vibrator vibrator;
   String defaultDurationText;
   String durationText;
   MediaPlayer mediaPlayer;
   boolean[] selectedFlags;
   String stopSoapBody;
   Cursor cursor;
   SharedPreferences.Editor prefsEditor;
   AudioManager audioManager;
   int maxVolume;
   String[] activePermissions;
   String currentPath;
   int currentIndex;
   RelativeLayout controlsLayer;
   String searchQuery;
   LinearLayout browseLayout;
   LinearLayout mediaTabsBarsLayout;
   ImageButton offButton;
   ImageButton cancelButton;
   TextView headerText;
   ImageButton playButton;
   ImageView cdImage;
   SeekBar audioSeekBar;
   Handler mainHandler;
   TextView audioDurationText;
   LinearLayout controlsLayout;
   RelativeLayout rootLayout;
   ImageView albumArtView;
   String soapBody;
   RelativeLayout audioLayout;
   TextView albumText;
   TextView artistText;
   TextView genreText;
   TextView audioMediaNameText;
   ImageButton audioPlayButton;
   String[] deleteList;
   String[] mediaPaths;
   ImageView audioIcon;
   Context context;
   SharedPreferences prefs;
   VideoView videoView;
   GridView mediaGrid;
   MediaAdapter mediaAdapter;
   Dialog dialog;
   Bitmap defaultBitmap;
   SeekBar seekBar;
   BitmapDrawable thumbnail;
   TextView totalDurationLabel;
   TextView currentDurationLabel;
   LinearLayout volumeButtonsLayout;
   Socket clientSocket;
   long currentPosition;
   /**
    * The 0/1 flags below are only reset or tested in the methods shown, for example playbackState
    * is set to 0 whenever a new item is loaded.
    */
   int bufferState = 0;
   int lastIndex = 0;
   int controlsHidden = 0;
   int playbackState = 0;
   int progressPercent = 0;
   Handler uiHandler = new Handler();
   int deviceState = 0;
   BottomBarHideTimer audioHideTimer = null;
   /**
    * Six seconds expressed in milliseconds.
    */
   int timeoutMs = 1000 * 6;
   int orientationFlag = 0;
   /**
    * Semicolon-separated list of file paths; the delete confirmation splits it on ";" and deletes
    * every entry.
    */
   String selectedPaths = "";
   int selectedIndex = -1;
   int animationDuration = 350;
   int deleteCount = 0;
   int connectionMode = 0;
   int imageMode = 0;
   ServerSocket serverSocket = null;
   int itemCount = 0;
   int thumbSize = 0;
   int busyFlag = 0;
   int permissionRequestCode = 1;
   int grantedCount = 0;
   String lastSearch = "";
   int connectedFlag = 0;
   int autoStopFlag = 1;
   int activeFlag = 1;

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
    * shown. Example with itemCount 5: currentIndex 4 becomes 5, equals the count and wraps to 0,
    * so the first track is loaded.
    */
   public void playNextAudio() {
      int nextIndex = ++currentIndex;
      int count = itemCount;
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
         audioDurationText.setText(defaultDurationText);
         audioDurationText.setText("00:00 / ");
         audioSeekBar.setProgress(0);
         playbackState = 0;
         try {
            // Updates currentPath first so loadAudioInfo and setDataSource both work on the new
            // track; a failing prepare is only printed and the UI still shows the reset state.
            String path = currentPath = mediaPaths[currentIndex];
            loadAudioInfo(context, path);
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
      String header = "POST " + MainActivity.settings.renderingControlUrl
            + " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:RenderingControl:1#SetVolume\"\r\nContent-Length: "
            + body.length() + "\r\nHost: " + MainActivity.settings.rendererIp + ":" + MainActivity.settings.connectionMode + "\r\n\r\n";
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
      int count = itemCount;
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
      // stopSoapBody must already be set, since a null body makes soapBody.length() throw a
      // NullPointerException outside the try block.
      soapBody = stopSoapBody;
      String header = "POST " + MainActivity.settings.avTransportUrl
            + " HTTP/1.1\r\nCache-Control: no-cache\r\nConnection: Close\r\nPragma: no-cache\r\nContent-Type: text/xml; charset=\"utf-8\"\r\nUser-Agent: Microsoft-Windows/6.1 UPnP/1.0 Windows-Media-Player-DMC/12.0.7600.16385 DLNADOC/1.50\r\nSOAPAction: \"urn:schemas-upnp-org:service:AVTransport:1#Stop\"\r\nContent-Length: "
            + soapBody.length() + "\r\nHost: " + MainActivity.settings.rendererIp + ":" + MainActivity.settings.connectionMode + "\r\n\r\n";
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
               deleteCount=0;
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
      showAudioPlayer();
      currentPath = path;
      startLoadingAnimation(1, context);
      TextView volumeText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.volumeLevelText1);
      ImageView volumeButton = (ImageButton) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.volumeBtn1);
      albumArtView = (ImageView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.albumArt);
      albumText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.album);
      artistText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.artist);
      genreText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.genre);
      audioMediaNameText = (TextView) findViewById(roid.spikesroid.tv_remote_for_philips.R.id.mediaName1);
      loadAudioInfo(context, currentPath);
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
      showVideoPlayer();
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
         adHelper.showAd(adPlacement, hostActivity, appContext);
         View playerLayout;
         if (rootLayout.getVisibility() == View.VISIBLE) {
            if (MainActivity.settings.connectionMode.equals("phoneMode")) {
               if (videoView != null) {
                  // The progress task is removed before stopping so it cannot run against a
                  // stopped or nulled view.
                  uiHandler.removeCallbacks(videoProgressTask);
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
            } else if (!MainActivity.settings.connectionMode.equals("phoneMode") && serverSocket != null) {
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
            if (MainActivity.settings.connectionMode.equals("phoneMode")) {
               if (mediaPlayer != null) {
                  uiHandler.removeCallbacks(audioProgressTask);
                  // Only a playing MediaPlayer is stopped and released; a paused or prepared one
                  // is left as is.
                  if (mediaPlayer.isPlaying()) {
                     mediaPlayer.stop();
                     mediaPlayer.reset();
                     mediaPlayer.release();
                  }
               }
            } else if (!MainActivity.settings.connectionMode.equals("phoneMode") && serverSocket != null) {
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
         if (autoStopFlag == 1 && connectionMode == 2 && busyFlag == 0) {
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
      if(MainActivity.settings.themeId!= null) {
         if(MainActivity.settings.themeId.equals("1") || MainActivity.settings.themeId.equals("2")){
            colorCode = Color.parseColor("#008577");
         }else if(MainActivity.settings.themeId.equals("3") || MainActivity.settings.themeId.equals("4") || MainActivity.settings.themeId.equals("5") ){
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
      mainHandler = new Handler(Looper.getMainLooper());
      // Clears the shared ad status flags each time this screen is created.
      MainActivity.settings.adStatus =0;
      MainActivity.settings.interstitialAdStatus = 0;
   }

}
