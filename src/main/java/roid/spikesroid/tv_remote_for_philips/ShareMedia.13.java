/*
 * Sends media commands to a TV and keeps this activity's playback, thumbnail and slideshow views
 * in step with them. sendMessageToPlayer runs stop, prepare and play on a background thread, each
 * over its own short socket to the host and port in MainActivity.settings. It reports progress and
 * failure through timeoutBool and errorBool, which the slideshow timer reads before each step.
 * updateThumbnailWindow keeps the shared static thumbnailCache close to the grid's visible rows by
 * setting itemCount and loadTo before each background load. Chained CountDownTimer subclasses hide
 * the bars, advance the slideshow, refresh the native ad and show a tip dialog.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.CountDownTimer;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

public class ShareMedia extends Activity {

	// Main views

	TextView artistText,artistText2,headerText,imageCountText,totalDurationLabel,currentDurationLabel;
	ImageView cdImage,audioIcon;
	RelativeLayout rootLayout;
	LinearLayout contentLayout,volumeBar2;
	Animation rotateAnimation;
	/**
	 * mediaPaths is indexed by grid position when thumbnails are dropped; deleteList is the
	 * ordered list the slideshow timer walks with slideIndex.
	 */
	String[] mediaPaths,deleteList;
	//Server stuff
	Socket commandSocket;
	ImageButton actionButton;
	Context context;
	RandomAccessFile randomFile;
	GridView mediaGrid;
	CheckBox keepScreenCheck; 
	SeekBar seekBar;
	TextView selectedCountLabel;
	long duration;
	VerticalSeekBar volumeSeekBar;
	int currentProgress=0,state=0,playState=0,progress=0;
	String selectedPaths="";
	/**
	 * mode holds the last network result: 0 shows the no-connection dialog, 1 and 2 pick the local
	 * or the wifi address lookup before a play. slideIndex is the next slideshow item and goes
	 * back to 0 at the end of the list or on an error.
	 */
	int mode=0,slideIndex=0,selectedIndex=-1,imageMode=0;
	Dialog dialog;

	/**
	 * firstVisible and lastVisible are the grid's current window; prevFirstVisible and dropCount
	 * keep the previous window's first and last positions; itemCount and loadTo are the start and
	 * end of the next thumbnail load.
	 */
	int firstVisible=0,prevFirstVisible=0,lastVisible=0,itemCount=0,loadTo=0;

	TextView countLabel;
	Bitmap thumbnailBitmap=null;
	int dropCount=0;
	int thumbSize=0;
	static Context appContext;  
	/**
	 * Static and keyed by file path, so every instance shares it; a jump in the window replaces
	 * the map instead of only clearing it.
	 */
	public static Map<String, Bitmap> thumbnailCache;
	static Activity hostActivity; 
	static NativeAdManager adHelper;
	static int adPlacement=7;
	String cachedIpAddress=null;
	String currentPath;
	/**
	 * timeoutBool is 1 while a player request is running and goes back to 0 in onPostExecute;
	 * errorBool is set to 1 by any failure there and reset by the slideshow timer.
	 */
	int timeoutBool=0,errorBool=0;
	int socketTimeoutMillis=2000;
	/**
	 * Read by copyFileToStream in place of a new stream whenever imageMode is nonzero, so it must
	 * be set before that call.
	 */
	BufferedInputStream bufferStream=null;

	//Stop, prepare and play media on the TV (code 1), or only stop it (code 2)
	@SuppressLint("NewApi") public void sendMessageToPlayer(String message,int code){

		// Runs on THREAD_POOL_EXECUTOR so player commands don't wait behind other AsyncTasks on
		// the default serial executor.
		AsyncTask<Void, Void, Void> updatePlayingStatus = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPostExecute(Void result) {
				timeoutBool=0;
			}
			@Override
			protected Void doInBackground(Void... params) {

				timeoutBool=1;
				//run on bg thread
				try {
					if (code == 1 ) {
						String ip = null;
						// The address found is kept in cachedIpAddress; with mode 0 the cached
						// value stays as it was.
						if (mode != 0) {
							if (mode == 2) {
								ip = getWifiIpAddress();
								cachedIpAddress = ip;
							} else if (mode == 1){
								ip = getLocalIpAddress();
								cachedIpAddress = ip;
							}
						}
						// Each command gets its own connection, which is closed before the next
						// one opens: stop first, then prepare, then play.
						commandSocket = new Socket(MainActivity.settings.host, Integer.parseInt(MainActivity.settings.port));
						commandSocket.setSoTimeout(socketTimeoutMillis);
						sendStop(commandSocket);
						commandSocket.close();	
						startedAnimation=0;
						commandSocket = new Socket(MainActivity.settings.host, Integer.parseInt(MainActivity.settings.port));
						commandSocket.setSoTimeout(socketTimeoutMillis);
						int response=prepareMedia(commandSocket, message);
						commandSocket.close();
						// Play is sent only when prepareMedia returned 1; any other value ends the
						// task without setting errorBool, so a slideshow keeps going.
						if(response!=1){
							return null;
						}
						commandSocket = new Socket(MainActivity.settings.host, Integer.parseInt(MainActivity.settings.port));
						commandSocket.setSoTimeout(socketTimeoutMillis);
						//Now, play
						play(commandSocket);
						commandSocket.close();
					} else if (code == 2) {
						//stop
						commandSocket = new Socket(MainActivity.settings.host, Integer.parseInt(MainActivity.settings.port));
						commandSocket.setSoTimeout(socketTimeoutMillis);
						sendStop(commandSocket);
						commandSocket.close();
					}
				} catch (Exception e) {
					System.out.println("sendMsgToPlayer Connection Error..."+commandSocket);
					activeFlag = 0;
					closeSockets();
					errorBool=1;
				}
				return null;
			}
		};
		updatePlayingStatus.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	//Drop thumbnails that scrolled out of the grid and load the ones that came into view
	public void updateThumbnailWindow(){
		// Positions are read from the grid at call time, so this must run after the grid has
		// scrolled or laid out.
		firstVisible=mediaGrid.getFirstVisiblePosition();
		lastVisible=mediaGrid.getLastVisiblePosition();
		// Scrolling down. Example: the old window was 0..8 and the new one is 3..11. Because 3 <
		// 8, paths 0, 1 and 2 are dropped and only rows 9..11 are loaded. If the new first row is
		// past the old last row, the whole cache is replaced instead.
		if(firstVisible>prevFirstVisible){
			int i=0;
			String tp="";
			if(firstVisible<dropCount){
				i=prevFirstVisible;
				while(i<firstVisible){
					// An index past the end of the array becomes "", so the remove does nothing.
					try{tp=mediaPaths[i];}catch(Exception e){tp="";} 
					thumbnailCache.remove(tp);
					i++;
				}        
				//Add next image...
				i=dropCount+1;
				itemCount=i;
				loadTo=lastVisible;

				loadThumbnailsInBackground("hello");
			}else{
				//remove all
				i=firstVisible;
				if(thumbnailCache!=null){thumbnailCache.clear();}
				thumbnailCache=new HashMap<String, Bitmap >();
				itemCount=i;
				loadTo=lastVisible;

				loadThumbnailsInBackground("hello");
			}
		}else if(firstVisible==prevFirstVisible){
			int i=0;
			if(lastVisible>dropCount){
				//Add next image...
				i=dropCount+1;
				itemCount=i;
				loadTo=lastVisible;

				loadThumbnailsInBackground("hello");
			}
		}else{
			//scrolling up

			if(lastVisible>prevFirstVisible){

				String tp="";
				for(int i=lastVisible+1;i<=dropCount;i++){
					try{tp=mediaPaths[i];}catch(Exception e){tp="";}
					thumbnailCache.remove(tp);
				}

				itemCount=firstVisible;
				loadTo=prevFirstVisible-1;//Add prev image...
				loadThumbnailsInBackground("hello");
			}else{
				//remove all
				if(thumbnailCache!=null){thumbnailCache.clear();}
				thumbnailCache=new HashMap<String, Bitmap >();
				itemCount=firstVisible;
				loadTo=lastVisible;

				loadThumbnailsInBackground("hello");
			}
		}
		// Saved so the next call can compare windows.
		prevFirstVisible=firstVisible;
		dropCount=lastVisible;
	}

	/**
	 * Copies the whole file in 2048-byte chunks. With imageMode 0 it reads through a new buffered
	 * stream on f; otherwise it reads the bufferStream field, which is closed at the end and so
	 * serves one call. fi is only closed.
	 */
	public void copyFileToStream(File f,InputStream fi,OutputStream fo){
		byte[] data=new byte[2048];
		int count;
		try {  
			FileInputStream fe=new FileInputStream(f);
			BufferedInputStream bufferStream2;
			if(imageMode==0){
				bufferStream2=new BufferedInputStream(fe);
			}else{
				bufferStream2=bufferStream;
			}
			while ((count =bufferStream2.read(data, 0, 2048)) > 0){
				try{
					fo.write(data, 0, count);
				}catch(SocketException se){}
			}
			fo.flush(); 
			fe.close();
			bufferStream2.close();
			fi.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	int startedAnimation=0;
	/**
	 * counter 1 sleeps 110 ms on a pool thread, then slides the disc image in and starts counter
	 * 2. That one sleeps 700 ms and then starts the rotation; animations always run in
	 * onPostExecute on the UI thread.
	 */
	public void startLoadingAnimation(final int counter,final Context context2){

		AsyncTask<Void, Void, Void> downloadAsyncTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {}
			@Override
			protected Void doInBackground(Void... unused) {
				try {
					if(counter==1){
						Thread.sleep(110);
					}else if(counter==2){
						Thread.sleep(700);
					}

				} catch (InterruptedException e) {e.printStackTrace();}
				return null;
			}
			@Override
			protected void onPostExecute(Void unused){
				if(counter==1){
					// 0 is View.VISIBLE.
					cdImage.setVisibility(0);
					cdImage.startAnimation(AnimationUtils.loadAnimation(context2,R.anim.slide_slow_right));
					startLoadingAnimation(2, context2);
				}else if(counter==2){
					cdImage.startAnimation(AnimationUtils.loadAnimation(context2, R.anim.rotate_clockwise));
				}
			}
		};
		downloadAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

	/**
	 * Writes from offset start and checks limit only after each whole chunk. Example: limit 3000
	 * sends two chunks, 4096 bytes. A rangeLength of 0 returns before the file is opened.
	 */
	public void sendFileRange(File f,OutputStream fo,long start,long limit,long rangeLength){
		if(rangeLength==0){return;}
		byte[] data=new byte[2048];
		int count=0;
		try {  
			int totalSent=0;
			randomFile = new RandomAccessFile(f.toString(), "r");
			randomFile.seek(start); 
			while ((count = randomFile.read(data, 0,2048)) > 0){
				try{
					fo.write(data, 0, count);
					totalSent+=count;
					if(totalSent>=limit){break;}
				}catch(SocketException se){break;}
			}
			fo.flush(); 
			randomFile.close();
		} catch (IOException e) {
			System.out.println("\n**** Send FILE DATA ERROR ***\n");
			try{fo.flush();randomFile.close();}catch(Exception l){System.out.println("\n**** Send FILE DATA ERROR ***\n");}
			e.printStackTrace();
		}
	}



	/**
	 * Takes the connection state, or the connection type when the state is 0, and stores it in
	 * mode. 0 shows a dialog and a toast, 1 only the toast.
	 */
	public int checkNetwork(Context context){
		NetworkChecker nc = new NetworkChecker(context);
		mode=nc.getConnectionState();
		if(mode==0){mode=nc.getConnectionType();}
		int mode2=mode;
		// This instance is used only to call showMessageDialog.
		MainActivity ma=new MainActivity();
		if(mode==0){
			//warn/hint about connections...
			ma.showMessageDialog(context,context.getResources().getString(R.string.noInternetTitle),context.getResources().getString(R.string.noInternet1), 0);
			Toast.makeText(this.context,getResources().getString(R.string.noTvDiscoveryWarning)+"\n", Toast.LENGTH_SHORT).show();
		}if(mode==1){
			Toast.makeText(this.context,getResources().getString(R.string.noTvDiscoveryWarning)+"\n", Toast.LENGTH_SHORT).show();
		}
		return mode2;
	}


	/**
	 * Cover art is decoded and scaled to 700x700. Null or undecodable bytes throw inside the try,
	 * so the previous eficientBitmap stays on screen. The path is cut to its file name, e.g.
	 * "/sdcard/Music/a.mp3" shows "a.mp3".
	 */
	@SuppressLint("NewApi") public void updateNowPlaying(Context context,String path,String track,String album,String artist,String genre,byte[] artArray){
		ImageView art=(ImageView)findViewById(R.id.albumArt);
		TextView track2=(TextView)findViewById(R.id.title);
		TextView album2=(TextView)findViewById(R.id.album);
		TextView artist2=(TextView)findViewById(R.id.artist);
		TextView genre2=(TextView)findViewById(R.id.genre);
		TextView location2=(TextView)findViewById(R.id.mediaName1);location2.setSelected(true);

		try{
			eficientBitmap=BitmapFactory.decodeByteArray(artArray, 0, artArray.length);
			eficientBitmap=Bitmap.createScaledBitmap(eficientBitmap, 700, 700, false);
		}catch(Exception r){}
		art.setImageBitmap(eficientBitmap);track2.setText(track);
		album2.setText(album);artist2.setText(artist);
		genre2.setText(genre);
		if(path.lastIndexOf("/")!=-1){path=path.substring(path.lastIndexOf("/")+1, path.length());}
		location2.setText(path);
	}

	/**
	 * Same state-then-type choice as checkNetwork, but without touching mode or showing any
	 * messages.
	 */
	public int getNetworkType(){
		NetworkChecker nc = new NetworkChecker(this.context);
		int connection=nc.getConnectionState();
		return connection==0 ? nc.getConnectionType() : connection;
	}

	//Update time labels and progress bar of the playing media
	long durationMillis=0;
	/**
	 * Labels may be "h:m:s", "m:s" or "s". Example: current "0:01:30" and duration "0:03:00" give
	 * 90000 and 180000 ms, the labels "01:30 / " and "03:00", and progress 50. A zero hour is left
	 * out of the display.
	 */
	public void updateTimeDisplay(String currentLabel,String durationLabel){
		String[] timeTags;
		long currentMilli = 0 ;

		String currentDurationString=null,totalDurationString=null;int hours,minutes,seconds;

		timeTags = currentLabel.split(":");
		if(timeTags.length==3){
			hours=Integer.parseInt(timeTags[0]);
			minutes=Integer.parseInt(timeTags[1]);
			seconds = 0;
			// Only the current seconds field falls back to 0; any other field that isn't a number
			// throws NumberFormatException.
			try {
				seconds = Integer.parseInt(timeTags[2]);
			} catch( Exception e ) {}	
			currentMilli= (hours*60*60*1000) + (minutes*60*1000) + (seconds*1000);

			if(hours!=0){
				currentDurationString=""+String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
			}else{
				currentDurationString=""+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
			}
		} else if ( timeTags.length == 2 ){
			minutes=Integer.parseInt(timeTags[0]);
			seconds=Integer.parseInt(timeTags[1]);

			currentMilli=(minutes*60*1000)+(seconds*1000);

			currentDurationString=""+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
		} else if ( timeTags.length == 1 ){
			seconds=Integer.parseInt(timeTags[0]);

			currentMilli=seconds*1000;

			currentDurationString="00:"+String.format("%02d", seconds);
		}

		timeTags = durationLabel.split(":");
		if(timeTags.length==3){
			hours=Integer.parseInt(timeTags[0]);
			minutes=Integer.parseInt(timeTags[1]);
			seconds=Integer.parseInt(timeTags[2]);
			durationMillis=(hours*60*60*1000)+(minutes*60*1000)+(seconds*1000);

			if(hours!=0){
				totalDurationString=""+String.format("%02d", hours)+":"+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
			}else{
				totalDurationString=""+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
			}
		} else if ( timeTags.length == 2 ){
			minutes=Integer.parseInt(timeTags[0]);
			seconds=Integer.parseInt(timeTags[1]);
			durationMillis=(minutes*60*1000)+(seconds*1000);

			totalDurationString=""+String.format("%02d", minutes)+":"+String.format("%02d", seconds);
		} else if ( timeTags.length == 1 ){
			seconds=Integer.parseInt(timeTags[0]);
			durationMillis=seconds*1000;

			totalDurationString="00:"+String.format("%02d", seconds);
		}

		currentDurationLabel.setText(currentDurationString+" / ");
		totalDurationLabel.setText(totalDurationString);

		// With durationMillis 0, a current time of 0 gives NaN, which rounds to 0; any later time
		// gives Infinity, which rounds to Integer.MAX_VALUE.
		progress=Math.round((currentMilli/(float)durationMillis)*100);
		seekBar.setProgress(progress);
	}

	//Kick-VolumeTimer
	VolumeHideTimer volumeTimer=null;
	/**
	 * When autoHideOn is 0 the volume bar hides once the countdown ends. Otherwise the timer
	 * restarts itself for another 4000 ms and checks again.
	 */
	public class VolumeHideTimer extends CountDownTimer {
		public VolumeHideTimer(long startTime, long interval) {
			super(startTime, interval);}
		@Override public void onFinish() {
			if(AccessState.autoHideOn==0){
				volumeBar2.setVisibility(View.GONE);
			}else{
				volumeTimer=new VolumeHideTimer(4000,1000);
				volumeTimer.start();
			}
		}   
		@Override public void onTick(long millisUntilFinished) {}
	}

	//Kick-BottomBarTimer
	BottomBarHideTimer bottomTimer=null;
	/**
	 * Same self-restarting pattern as VolumeHideTimer, but it hides contentLayout.
	 */
	public class BottomBarHideTimer extends CountDownTimer {
		public BottomBarHideTimer(long startTime, long interval) {
			super(startTime, interval);
		}@Override public void onFinish() {
			if(AccessState.autoHideOn==0){
				contentLayout.setVisibility(View.GONE);
			}else{
				bottomTimer=new BottomBarHideTimer(4000,1000);
				bottomTimer.start();
			}
		}   
		@Override public void onTick(long millisUntilFinished) {}
	}


	//Timer for slideshow
	SeekHideTimer seekHidderTimer=null;
	int timeoutMillis=6000;
	/**
	 * Each finish shows deleteList[slideIndex] and sends it through checkConnectionAndStart, then
	 * increments slideIndex and chains a new timer of timeoutMillis. Items therefore advance every
	 * 6000 ms until the list ends or errorBool is set.
	 */
	public class SeekHideTimer extends CountDownTimer {
		public SeekHideTimer(long startTime, long interval) {
			super(startTime, interval);

		}

		@Override 
		public void onFinish() {


			if(slideIndex<deleteList.length){
				//next image            	
				imageCountText.setText(""+(slideIndex+1));

				//download...thumb
				if(slideIndex==0){

					// Only the first item gets a thumbnail, taken from the cache or decoded; later
					// items only set currentPath and animate.
					String tpath=deleteList[slideIndex];
					Bitmap thumbnailBitmap2=thumbnailCache.get(tpath);
					if(thumbnailBitmap2==null){	
						thumbnailBitmap2 = BitmapFactory.decodeFile(deleteList[slideIndex]);
						thumbnailBitmap2 = ThumbnailUtils.extractThumbnail(thumbnailBitmap2,thumbSize , thumbSize ); 
					}
					audioIcon.setImageBitmap(thumbnailBitmap2);  
					audioIcon.startAnimation(AnimationUtils.loadAnimation(context,R.anim.slide_from_left_to_right));
				}else{
					currentPath=deleteList[slideIndex];
					audioIcon.startAnimation(rotateAnimation);
				}

				//update name
				String pathName=deleteList[slideIndex];
				if(pathName.lastIndexOf("/")!=-1){pathName=pathName.substring(pathName.lastIndexOf("/")+1, pathName.length());}
				artistText2.setText(pathName+"   ("+(slideIndex+1)+"/"+deleteList.length+")");//location directory-name

				//PLAY...
				if(errorBool==0){
					// errorBool is set asynchronously by the previous send, so a failure shows up
					// one tick later.
					checkConnectionAndStart(deleteList[slideIndex]);
					slideIndex++;
					seekHidderTimer=new SeekHideTimer(timeoutMillis, 1000);
					seekHidderTimer.start();
					return;
				}else{
					Toast.makeText(context,getResources().getString(R.string.conList3S)+"...", Toast.LENGTH_LONG).show();
					selectedPaths="";
					slideIndex=0;
					errorBool=0;
					clearThumbnails();
				}
			}else{
				//END-of-list
				selectedPaths="";
				slideIndex=0;
				clearThumbnails();
				// In mode 2 a stop is sent at the end only when no request is still running.
				if(mode==2){if(timeoutBool==0){sendMessageToPlayer("nothing",2);}}
			}
			// Reached only at the end or on an error, because a normal advance returns earlier.
			dialog.dismiss();
		}   
		@Override public void onTick(long millisUntilFinished) {
			// Integer division: 5999 ms shows "5 seconds left...".
			countLabel.setText(millisUntilFinished/1000+" seconds left...");
		}
	}

	//Native-ad refresh timer
	public static class NativeRefreshTimer extends CountDownTimer {
		public NativeRefreshTimer(long startTime, long interval) {
			super(startTime, interval);
		}
		/**
		 * Reloads the ad at adPlacement through the static hostActivity and appContext, but only
		 * while the host is not finishing.
		 */
		@Override
		public void onFinish() {	
			if(!hostActivity.isFinishing()){			
				//Refresh the ad...
				Log.d("KAKA", "Dhing: >>>>>>> VoiceHelp onFinish: Native Refresh Timer cancelled>>>>>>>>>>>>>");

				adHelper.loadNativeAd(adPlacement,hostActivity,appContext);
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// The +1 makes the count end at 1 instead of 0, e.g. 2400 ms shows 3.
			long timeTogo=(millisUntilFinished/1000)+1;
			Log.d("KAKA", "Dhing: VoiceHelp Native Refresh Timer: "+timeTogo);
			// Cancels and clears the shared MainActivity.settings.nativeRefreshTimer as soon as
			// the host starts finishing.
			if(hostActivity.isFinishing()){
				//cancel the timer...
				Log.d("KAKA", ">>>>>>> MainActivity Stopped: Native Refresh Timer cancelled");
				if(MainActivity.settings.nativeRefreshTimer!=null){
					MainActivity.settings.nativeRefreshTimer.cancel();MainActivity.settings.nativeRefreshTimer=null;
				}
			}
		}
	}

	Bitmap eficientBitmap;

	/**
	 * Cleared to 0 when a player request fails.
	 */
	int activeFlag=1;

	//Shows the tip dialog once the delay is over
	public class StartDelayTimer extends CountDownTimer {

		public StartDelayTimer(long startTime, long interval) {
			super(startTime, interval);
		}
		@Override
		public void onFinish() {
			// The finishing check stops a dialog from being shown on an activity that is closing.
			if(!isFinishing()){showTipDialog(context);}  
		}
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * Static flags shared by every class; autoHideOn 0 is what lets the hide timers remove the
	 * bars.
	 */
	public static class AccessState{
		public static int autoHideOn;
		public static int accessType;
	}

}
