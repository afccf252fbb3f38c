/*
 * Remote-control screen for a list of shared media clips. initViews wires the play buttons, the cd
 * image, the seek bar and a vertical volume bar to handlers that pass numbered codes to
 * sendSignalAsync and sendVolumeCommand. The handlers share state through fields: adShown indexes
 * mediaPaths, clipInfo[0] and playerState describe the current playback, and durationMs2 and
 * maxVolume2 scale the two bars. Previous/next switching is gated by castMode, which a
 * GestureCooldownTimer restores after three seconds. WarningHideTimer hides the warning text that
 * appears when an action is refused, and buildMimeTypeMap fills a static extension-to-audio-MIME
 * map once.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ShareMedia extends Activity {
    /**
     * Static, so every instance shares it; buildMimeTypeMap fills it lazily, keyed by the bare
     * extension such as "mp3".
     */
    public static Map<String, String> audioMimeTypes;
    ImageButton playButton2, volumeButton;
    TextView volumeLevelText, hintView;
    TextView warningText, currentDurationLabel;
    TextView totalDurationLabel, countLabel;
    View mainView;
    String mediaTitle;
    String[] mediaPaths;
    TextView statusText;
    VideoView videoView;
    TextView infoText;
    /**
     * The clip-switch handlers compare this with "transitioning" and "stopped", so it must be set
     * before they run; a null value throws, and the handler's catch only prints a message.
     */
    String playerState;
    /**
     * Only element 0 is read, as a colon-separated time whose last field is parsed as whole
     * seconds.
     */
    String[] clipInfo;
    LinearLayout volumeBar2;
    ImageView cdImage;
    VerticalSeekBar volumeSeekBar;
    SeekBar seekBar;
    Handler uiHandler = new Handler();
    /**
     * Last position of the volume bar, which is treated as a percentage when scaled by maxVolume2.
     */
    int progressPercent = 0;
    ControlsHideTimer volumeHideTimer = null;
    ShareCountdownTimer seekHideTimer = null;
    /**
     * maxVolume2 is the level that a volume bar at 100 maps to.
     */
    int maxVolume2 = 0, deleteCount = 0;
    OutputStream outputStream = null;
    /**
     * Index into mediaPaths of the current clip; the previous/next handlers keep it within 0 to
     * mediaPaths.length - 1.
     */
    int adShown = 0;
    int currentVolume2 = 0;
    /**
     * Clip length in milliseconds, used to turn seek bar percentages into hh:mm:ss targets.
     */
    long durationMs2 = 0L;
    int activeFlag = 1;
    /**
     * 1 means previous/next clicks are accepted. A click sets it to 0 until the
     * GestureCooldownTimer finishes, or sets it straight back to 1 when the switch is refused.
     */
    int castMode = 1;
    /**
     * The forward and backward buttons only send a seek while this is 1; otherwise they show the
     * warning text.
     */
    int hintShown = 1;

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
                    if (hintShown == 1) {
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
                    if (hintShown == 1) {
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
                		adShown--;
                		if (adShown == -1) {
                			System.out.println("!!! Invalid clip !!!");
                			adShown = 0;
                			return;
                		}
                		highlightThumbnail(adShown);
                		// The current stream and sockets are closed and the progress UI is zeroed
                		// before checkConnectionAndStart begins the new path.
                		outputStream.close();
                		closeSockets();
                		cdImage.setAnimation(null);
                		cdImage.setVisibility(View.VISIBLE);
                		seekBar.setProgress(0);
                		currentDurationLabel.setText("00:00 / ");	
                		totalDurationLabel.setText("00:00");
                		checkConnectionAndStart(mediaPaths[adShown]);   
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
                		// Stepping past the last clip resets adShown to the last index with
                		// nothing restarted.
                		adShown++;
                		if (adShown < mediaPaths.length) {
		                	highlightThumbnail(adShown);		                	
		                	outputStream.close();
		                	closeSockets();
		                	cdImage.setAnimation(null);		                	
		                	cdImage.setVisibility(View.VISIBLE);
		                	seekBar.setProgress(0);
		                	currentDurationLabel.setText("00:00 / ");	
		                	totalDurationLabel.setText("00:00");
		                	checkConnectionAndStart(mediaPaths[adShown]);                	
	                	} else {
	                		System.out.println("!!! Invalid clip !!!");           				             			 
	        				adShown = mediaPaths.length - 1;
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
            	// Example: maxVolume2 = 60 and progress 25 give round(15.0) = 15. A result of 0
            	// switches to the mute icon with red text.
            	currentVolume2 = Math.round(maxVolume2 * progressPercent / 100f); 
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
				// Example: durationMs2 = 200000 and progress 50 give 100000 ms, which makes second
				// 40, minute 1, hour 0 and the time "00:01:40".
				long currentDuration = (int) durationMs2 * progress / 100;
				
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
                	long currentDuration = (int) durationMs2 * progress / 100;
                	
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
    	String a = "3adp:adpcm#au:basic#snd:basic#mid:midi#midi:midi#kar:midi#rmi:midi#m4a:mp4#mp4a:mp4#mpga:mpeg#mp2:mpeg#mp2a:mpeg#mp3:mpeg#m2a:mpeg#m3a:mpeg#oga:ogg#ogg:ogg#spx:ogg#s3m:s3m#uva:vnd.dece.audio#uvva:vnd.dece.audio#dra:vnd.dra#dts:vnd.dts#dtshd:vnd.dts.hd#rip:vnd.rip#weba:webm#aac:x-aac#aif:x-aiff#aiff:x-aiff#aifc:x-aiff#caf:x-caf#flac:x-flac#mka:x-matroska#m3u:x-mpegurl#wax:x-ms-wax#wma:x-ms-wma#ram:x-pn-realaudio#ra:x-pn-realaudio#rmp:x-pn-realaudio-plugin#wav:x-wav#xm:xm";  
    	String[] elements = a.split("#");             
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
}
