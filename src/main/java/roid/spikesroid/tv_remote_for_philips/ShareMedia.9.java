/*
 * Drives a local audio player and mirrors a remote renderer's playback state on the same screen.
 * setupPlayer binds the play, seek, volume, previous/next and repeat-mode controls to one
 * MediaPlayer, whose prepared and completion callbacks start playback, schedule progress updates
 * and pick the next track from the audioQueueShufflePref preference. currentPosition, duration,
 * currentIndex and currentPath are shared between these listeners and the progress task, so the
 * seek and skip buttons act on whatever the last update stored. Lifecycle callbacks register the
 * shake listener on resume and unregister it on destroy, and clear or reload the native and banner
 * fields in MainActivity.settings on stop and resume. startPositionPolling opens sockets to the
 * configured host for the transport state and, while playing, the position, then posts the UI
 * changes through uiHandler2 and reschedules itself while activeFlag is 1.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.net.Socket;

// This file holds one section of the ShareMedia class: the media player setup, the playback
// and seek controls, the volume and shuffle handling, the lifecycle callbacks and the
// background position polling.
// Members used here but declared in other sections:
//   private Runnable audioProgressTask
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
//   public static class SettingsFlags
public class ShareMedia extends Activity 
{
	// ############ AUDIO VARIABLES ########### 
	MediaPlayer mediaPlayer;// media player
	Handler uiHandler = new Handler();
	SeekBar audioSeekBar;
	ImageView cdImage;
	ImageButton audioPlayButton;
	SharedPreferences prefs;
	long duration;
	String durationText;
	String defaultDurationText;
	long currentPosition;
	String currentPath;
	int currentIndex;
	/**
	 * Shared by the volume button and BottomBarHideTimer.onFinish, so a click can cancel whichever
	 * timer instance is currently running.
	 */
	BottomBarHideTimer audioHideTimer = null;
	ImageButton volumeButton;
	LinearLayout contentLayout;
	TextView playerDurationView;
	/**
	 * Jump size in milliseconds for the forward and rewind buttons, compared directly against
	 * currentPosition and duration.
	 */
	long seekStep = 15000L;
	AudioManager audioManager;
	int maxVolume;
	Handler controlHandler = new Handler();
	TextView artistLabel;
	View dlnaLongClickBtn;
	int imageMode = 0;
	BufferedInputStream bufferStream = null;
	TextView hintView;
	VerticalSeekBar volumeBar;
	ImageButton audioPlayButton2;
	// ############ AUDIO VARIABLES ########### 
	
	ShakeDetector shakeDetector;
	/**
	 * Number of playable items; previous wraps to itemCount2-1, and repeat mode 3 stops at that
	 * index.
	 */
	int itemCount2 = 0;

	/**
	 * Used as the socket read timeout in milliseconds for every polling connection, so a silent
	 * renderer blocks one round for at most 2 s.
	 */
	int shakeTimeoutMs = 2000;
	String selectedTitle;
	SensorManager sensorManager = null;
	TextView totalDurationLabel;
	TextView currentDurationLabel;
	TextView warningText;
	SeekBar seekBar;
	String []clipInfo;
	ImageView coverImage;
	CheckBox optionCheckBox;
	TextView infoText;
	TextView statusText;
	TextView subtitleText;
	
	Handler uiHandler2;
	String playerState;
	String responseXml;
	String []mediaPaths;
	Context context;
	int grantedCount = 0,permissionRequestCode = 1;
	
	String[] activePermissions;
	static int adPlacement = 7;
	
	String lastSearch = "";
	
	/// ################################# TIMER TO HIDE BOTTOM LAYOUT ##################
	public class BottomBarHideTimer extends CountDownTimer
	{	
		public BottomBarHideTimer(long millisInFuture, long countDownInterval) 
		{
			super(millisInFuture, countDownInterval);
		}

		/**
		 * When the countdown ends, the volume panel is hidden only if SettingsFlags.autoHideOn is
		 * 0; otherwise a fresh 4 s timer replaces audioHideTimer, so the panel is checked again
		 * every 4 seconds until hiding is allowed.
		 */
		@Override
		public void onFinish() 
		{
			if(SettingsFlags.autoHideOn == 0)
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
	 * screens closed with shaking turned off.
	 */
	@Override
    public void onDestroy() 
	{
     	Log.d("KAKA", "------------> onDestroy() --> VoiceCmd");
     	if(sensorManager != null)
			sensorManager.unregisterListener(shakeDetector);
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
			for(int i=0; i < activePermissions.length; i++)
			{
				if(androidx.core.content.a_2.a(context, activePermissions[i]) == PackageManager.PERMISSION_GRANTED)
					grantedCount++;	 
			}
			Log.w("KAKA", "permissionCount>> " + grantedCount + " : " + activePermissions.length);
			if (grantedCount == activePermissions.length)
				loadThumbnailsInBackground(lastSearch);
		}
	}

	int autoStopFlag = 1,animationStarted = 0;

	int activeFlag = 1;
	int hintShown = 1;
	/**
	 * The preference string is stored into MainActivity.settings.shakingOnOff and parsed in one
	 * step; the shakeSensorActive guard makes the listener register only once while that flag
	 * stays 1.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if(Integer.valueOf(MainActivity.settings.shakingOnOff = prefs.getString("shaking_on_off", "NULL")) == 1)
		{
			if(MainActivity.settings.shakeSensorActive == 0)
			{
				MainActivity.settings.shakeSensorActive = 1;
				initSensors();
				sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			}
		}
		// interstitialAdStatus works as a one-shot signal: it is reset to 0 before updateMedButton
		// runs, so later resumes skip this step.
		if(MainActivity.settings.interstitialAdStatus == 1)
		{
			MainActivity.settings.interstitialAdStatus = 0;
			updateMedButton();
		}
		// Only when onStop set adPaused: the leftover native fields and timer are cleared first,
		// then a new load is started with adPlacement, hostActivity and appContext.
		if(adLoaded == 1)
		{
			if(adPaused == 1)
			{
				adPaused = 0;
				if(MainActivity.settings.nativeAd != null)
				{
					MainActivity.settings.nativeAd.a();
					MainActivity.settings.nativeAd = null;
				}
				if(MainActivity.settings.nativeTimer != null)
				{
					MainActivity.settings.nativeTimer.cancel();
					MainActivity.settings.nativeTimer = null;
				}
				Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started from onResume()");
				adHelper.loadNativeAd(adPlacement, hostActivity, appContext);
			}
		}
	}

	/**
	 * Set to 1 when a track finishes and is not replayed, and back to 0 whenever a new data source
	 * is loaded.
	 */
	int playbackState = 0;
	int adLoaded = 0,adPaused = 0;
	
	static Context appContext;
	static Activity hostActivity;
	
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
				uiHandler.removeCallbacks(audioProgressTask);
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
		// fields held in MainActivity.settings.
		super.onStop();
		if(adLoaded == 1)
		{
			adPaused = 1;
			if(MainActivity.settings.nativeAd != null)
			{
				MainActivity.settings.nativeAd.a();
				MainActivity.settings.nativeAd = null;
				Log.d("KAKA", "------------> mainNativeAd Destroyed in onStop()");
			}
			if(MainActivity.settings.nativeTimer != null)
			{
				MainActivity.settings.nativeTimer.cancel();
				MainActivity.settings.nativeTimer = null;
			}
			if(MainActivity.settings.bannerAd != null)
			{
				Log.d("KAKA", "------------> bannerAdVoiceHelp Destroyed in onStop()");
				MainActivity.settings.bannerAd.setVisibility(View.GONE);
				MainActivity.settings.bannerAd.a();
				MainActivity.settings.bannerAd = null;
			}
		}
	}


	static NativeAdManager adHelper;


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
					Socket clientSocket = new Socket(MainActivity.settings.connectHost, Integer.parseInt(MainActivity.settings.connectPort));
					clientSocket.setSoTimeout(shakeTimeoutMs);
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
									{ audioPlayButton2.setImageResource(R.drawable.btn_pause); }
								else if(playerState.equals("paused_playback"))
									{ audioPlayButton2.setImageResource(R.drawable.btn_play); }
								else if(playerState.equals("stopped"))
								{
									audioPlayButton2.setImageResource(R.drawable.btn_play);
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
							 clientSocket = new Socket(MainActivity.settings.connectHost, Integer.parseInt(MainActivity.settings.connectPort));
							 clientSocket.setSoTimeout(shakeTimeoutMs);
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
											if(hintShown == 0)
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
}
