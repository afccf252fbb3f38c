/*
 * Plays a list of media files by sending commands through sendSignalAsync and sendVolumeCommand,
 * and adds helpers for picking files, looking up video mime types and showing a busy dialog.
 * showControls binds the player views to fields, asks for the volume, starts position polling and
 * then wires the buttons and seek bars. The handlers share state with code elsewhere in the class:
 * clipInfo and playerState must be filled before previous or next is pressed, and adShown is the
 * index of the current clip in mediaPaths. Two CountDownTimer subclasses restore UI state
 * afterwards: one hides the warning text, and the other unlocks previous and next by setting
 * castMode back to 1.
 */
package roid.spikesroid.tv_remote_for_philips;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ShareMedia extends Activity {

    //Hashmap for caching Mime-Types
    public static Map<String, String> urlCache;
	TextView seekLevelText;
	View contentView;
    /**
     * One flag per item, set or cleared by toggleSelection at the given index, so it must be
     * allocated large enough before that is called.
     */
    boolean[] selectedFlags;
    String currentPath;
	String[] mediaPaths;
	ImageView audiocoverimg;
	Context context;
	TextView imageCountText;
    VideoView videoView;
	/**
	 * Compared against "transitioning" and "stopped" by the previous and next handlers. A null
	 * here throws inside those handlers, and the exception is caught and logged as a failed clip
	 * change.
	 */
	String playerState;
	TextView audiosongtitle;
    MediaAdapter mediaAdapter; //for thumbnail arraylist
    /**
     * Element 0 is read as a colon-separated position, and only the text after the last colon is
     * parsed.
     */
    String[] clipInfo;
	Dialog dialog;
	SeekBar seekBar;
	Dialog progressDialog;
	TextView warningText;
    BitmapDrawable thumbnail;
	TextView totalDurationLabel;
	TextView currentDurationLabel;
	ImageView stopButtonIcon;
	LinearLayout volumeBar;
	TextView selectedCountLabel;
	ImageButton playButton;
	VerticalSeekBar volumeSeekBar;
	TextView volumeLevelText;
	ImageButton volumeButton;
    int playbackState = 0;
    int controlState = 0;
    Handler myHandler = new Handler();
    int progressValue1 = 0; //progressValue
    VolumeHideTimer volumeHideTimer = null;
    PlayedTimeTimer playedTimeCounter = null;
	int maxVolume = 0;
    /**
     * Each selected path is followed by ';', e.g. "a.mp4;b.mp4;".
     */
    String selectedPaths = "";
	int selectedCount = 0;
	int flagQuery = 0;
    OutputStream rawOut = null;
	/**
	 * Index into mediaPaths of the clip now playing. Next and previous move it by one and keep it
	 * within 0 to length-1.
	 */
	int adShown = 0;
	int currentVolume = 0;
    /**
     * Clip length in milliseconds, used to turn a seek-bar progress of 0 to 100 into a time.
     */
    long durationMillis2 = 0;
    int playerFlag = 1;
    /**
     * 1 while previous and next accept presses, 0 while they are locked. GestureCooldownTimer sets
     * it back to 1.
     */
    int castMode = 1;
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
		volumeButton = (ImageButton) findViewById(R.id.volumeBtn);
		seekLevelText = (TextView) findViewById(R.id.seekLevelText);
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
		volumeBar = (LinearLayout) findViewById(R.id.vbar);
		
		// Fetches the volume before any handler runs. Mode 2 is the same call the volume button
		// makes when it opens the bar, while mode 3 is sent when the user releases the bar.
		sendVolumeCommand(2, null, 0);
		
		// Every time the controls are shown, playerFlag is reset and position polling is started
		// from 0.
		playerFlag = 1;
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
			    	if(supportedFlag == 1) {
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
			    	if(supportedFlag == 1) {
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
					    	adShown--;
							// Stepping back from index 0 gives -1. That is reset to 0 and the
							// handler returns while still locked, so nothing restarts and further
							// presses wait for the cooldown.
							if (adShown != -1) {
								int tPosition = adShown;
								highlightThumbnail(tPosition);
								// The current stream and sockets are closed before the new path
								// starts. The bar and labels are reset to 00:00 so the old clip's
								// time does not linger.
								rawOut.close();
								closeSockets();
								
								seekBar.setProgress(0);
								currentDurationLabel.setText("00:00"+" / ");
								totalDurationLabel.setText("00:00");
								checkConnectionAndStart(mediaPaths[adShown]);
								
								// Builds a full-screen thumbnail of the new clip for
								// stopButtonIcon. This runs on the click's thread, before the
								// handler returns.
								Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mediaPaths[adShown],
																MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
								thumbnail = new BitmapDrawable(thumb);
								stopButtonIcon.setImageDrawable(thumbnail);
							} else {
								adShown = 0;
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
				    		adShown++;
							// Moving past the last index clamps back, e.g. with 4 paths, index 4
							// becomes 3. The handler then returns while still locked.
							if (adShown < mediaPaths.length) {
								int tPosition = adShown;
								highlightThumbnail(tPosition);
								rawOut.close();
								closeSockets();	
								
								seekBar.setProgress(0);
								currentDurationLabel.setText("00:00"+" / ");
								totalDurationLabel.setText("00:00");
								checkConnectionAndStart(mediaPaths[adShown]);
								
								Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mediaPaths[adShown],
																MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
								thumbnail = new BitmapDrawable(thumb);
								stopButtonIcon.setImageDrawable(thumbnail);
							} else {
								adShown = mediaPaths.length - 1;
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
				if (volumeBar.getVisibility() == View.GONE) {
					volumeBar.setVisibility(View.VISIBLE);
					volumeBar.bringToFront();
					sendVolumeCommand(2, null, 0);
				} else if (volumeBar.getVisibility() == View.VISIBLE) {
					volumeBar.setVisibility(View.GONE);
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
				progressValue1 = progress;
				// Maps the 0 to 100 bar onto maxVolume. Progress 50 with maxVolume 60 gives
				// 50*60/100.0 = 30.0, rounded to 30. At 0 the mute icon and red text are shown
				// instead.
				currentVolume = (int)Math.round(((progressValue1 * maxVolume)/100.0f)); //estimate level towards 100 scale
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
					// Example: durationMillis2 600000 and progress 25 give 150000 ms, which is 0 h
					// 2 min 30 s. It shows as "02:30" because the hour field is 00 and is dropped.
					int newPlayTime = (int) durationMillis2*progress/100;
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
				int newPlayTime = (int) durationMillis2*seekBar.getProgress()/100;
				long second = (newPlayTime / 1000) % 60;
				long minute = (newPlayTime / (1000 * 60)) % 60;
				long hour = (newPlayTime / (1000 * 60 * 60)) % 24;
				String formatedString = String.format("%02d:%02d:%02d",hour,minute,second);
				sendSignalAsync(4,formatedString,0);
			}
		});
	}
	
	//hides the warning text after timer is completed
    public class WarningHideTimer extends CountDownTimer{ 
		public WarningHideTimer(long millisInFuture, long countDownInterval) {
		    super(millisInFuture, countDownInterval);
			}
		/**
		 * Only onFinish acts and ticks are ignored, so the interval argument changes nothing.
		 */
		@Override 
		  public void onFinish() {
			warningText.setVisibility(View.GONE);
		  }
		
		@Override 
		public void onTick(long millisUntilFinished) {
		} 
	}
	
	//unlocks the previous/next buttons after timer is completed
    public class GestureCooldownTimer extends CountDownTimer{ 
		public GestureCooldownTimer(long millisInFuture, long countDownInterval) {
		    super(millisInFuture, countDownInterval);
		}
		@Override 
		public void onFinish() {
			// Unlocks previous and next. A handler that kept the lock relies on this to accept
			// presses again.
			castMode = 1;
		}
		
		@Override 
		public void onTick(long millisUntilFinished) {
		} 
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
		audiocoverimg = (ImageView)progressDialog.findViewById(R.id.currentImageBitmap);
    	audiosongtitle = (TextView)progressDialog.findViewById(R.id.currentImageName);
		Animation makeRotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
		audiocoverimg.startAnimation(makeRotate);
    	progressDialog.show();
    }
}
