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
package roid.spikesroid.tv_remote_for_philips;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class ShareMedia extends Activity{
	
	/**
	 * Static, so every instance of this activity shares one map from media path to thumbnail
	 * bitmap; selectItem adds to it.
	 */
	public static Map<String,Bitmap> thumbnailCache;
	long currentPosition;
	View dlnaLongClickBtn;
	String defaultDurationText;
	View bottomBar;
	String durationText;
	View contentView;
	MediaPlayer mediaPlayer;
	boolean[] selectedFlags;
	AudioManager audioManager;
	int maxVolume;
	String currentPath;
	int currentIndex;
	RelativeLayout controlsLayer;
	String mediaType;
	LinearLayout browseLayout;
	Animation animation;
	LinearLayout selectionBar;
	ImageButton cancelButton;
	ImageButton playButton;
	ImageView cdImage;
	TextView titleLabel;
	byte[] albumArt;
	TextView albumLabel;
	TextView artistLabel;
	String[] mediaPaths;
	ImageView audioIcon;
	Context context;
	VideoView videoView;
	String mediaTitle;
	MediaAdapter mediaAdapter;
	SeekBar seekBar;
	Dialog progressDialog;
	BitmapDrawable thumbnail;
	TextView totalDurationLabel;
	TextView currentDurationLabel;
	LinearLayout volumeBar2;
	TextView selectedCountLabel;
	VerticalSeekBar volumeSeekBar;
	ImageButton actionButton;
	long duration;
	ImageButton menuButton;
	/**
	 * Set to 1 when a video completes; the play buttons then reload currentPath instead of
	 * resuming, and reset it to 0.
	 */
	int playbackState = 0;
	/**
	 * 0 while the footer and top panel are shown, 1 while a tap has hidden them.
	 */
	int controlsHidden = 0;
	Handler uiHandler = new Handler();
	VolumeHideTimer volumeHideTimer = null;
	/**
	 * Jump size in milliseconds for the forward and backward buttons.
	 */
	long seekStep = 15000L;
	/**
	 * 0 means portrait was last requested, 1 means landscape; the orientation button flips between
	 * them.
	 */
	int deviceState = 0;
	Handler controlHandler = new Handler();
	String selectedPaths = "";
	boolean allSelected = true;
	/**
	 * -1 means no item; otherwise thumbnailBitmap is cached under mediaPaths[selectedIndex] when
	 * an item is selected.
	 */
	int selectedIndex = -1;
	Bitmap thumbnailBitmap = null;
	int selectedCount = 0;
	BufferedInputStream bufferStream =  null;
	int itemCount2 = 0;
	int connectedFlag = 0;
	int autoStopFlag = 1;
	
	// Hides the volume bar when the countdown ends, unless auto hide is off
	public class VolumeHideTimer extends CountDownTimer
	{

		public VolumeHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			// Any value other than 0 starts a fresh 4-second timer, so the bar stays up and the
			// check repeats every 4 seconds until auto hide reads 0 or the timer is cancelled.
			if(AccessState.autoHideOn == 0)
			{
			volumeBar2.setVisibility(View.GONE);
			}
			else
			{
				volumeHideTimer = new VolumeHideTimer(4000,1000);
				volumeHideTimer.start();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}
	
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
							volumeBar2.setVisibility(View.INVISIBLE);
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
					int vol = (int)Math.round((float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/maxVolume*100);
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
				final int volume = (int)Math.round((float)maxVolume*progress/100);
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
				uiHandler.removeCallbacks(videoProgressTask);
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
		selectionBar.setBackgroundColor(Color.parseColor("#404040"));
		// The label uses the running selectedCount, which is incremented here and not reset.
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
		dlnaLongClickBtn.setVisibility(View.INVISIBLE);
		bottomBar.setVisibility(View.INVISIBLE);
		contentView.setVisibility(View.INVISIBLE);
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
		if(albumArt != null)
		{
			int dataLen = albumArt.length;
			int offset = 0;
			while(true)
			{
				try {
					// Writes full 2048-byte chunks, then the remainder. For example, 5000 bytes go
					// out as 2048, 2048 and 904, followed by a flush.
					if((dataLen-offset) >= 2048)
					{
						outStream.write(albumArt,offset,2048);
						offset+=2048;
					}
					else
					{
						outStream.write(albumArt,offset,dataLen-offset);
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
        			// A failed load is only logged; the disc still starts rotating.
        			System.out.println("Play error...");
        		    e.printStackTrace(); 
        		} 
    			cdImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_clockwise));
    		}
    	}
	}
}
