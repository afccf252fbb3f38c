/*
 * Activity that lists the device's images, videos or audio and prepares thumbnails and track
 * details for them. Depending on imageMode, one of three MediaStore queries fills mediaPaths and
 * leaves the shared cursor open. loadThumbnailsInBackground runs that query only once, guarded by
 * deleteCount, then walks rows itemCount..loadTo. It stores square thumbnails in the static
 * thumbnailCache, keyed by file path, and asks mediaAdapter to redraw after each row.
 * showImageDialog's slide animation reads imagePath from that cache and decodes the file only on a
 * miss. loadTrackInfo fills text fields and JPEG art bytes for one audio file, using placeholder
 * text for missing tags.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

public class ShareMedia extends Activity {

	Dialog progressDialog;
	/**
	 * File paths in cursor order, written by the three load*Paths methods; its length is
	 * itemCount2 from the last query that returned rows.
	 */
	String[] mediaPaths;
	/**
	 * Set in showImageDialog by splitting selectedPaths on ";".
	 */
	String[] deleteList;
	String imagePath;
	TextView shareText;
	TextView imageCountText;
	TextView countLabelText;
	TextView artistText2;
	Dialog dialog;
	int slideIndex = 0;
	/**
	 * Width and height of every square thumbnail, used both in the background loop and on a cache
	 * miss in the dialog.
	 */
	int thumbSize = 0;
	int serverPort = 10043;
	/**
	 * itemCount and loadTo bound the inclusive range of row positions that get thumbnails; the
	 * first background load sets them to 0 and 45.
	 */
	int itemCount = 0;
	/**
	 * Row count of the last non-empty query; an empty or null result leaves the previous value in
	 * place.
	 */
	int itemCount2 = 0;
	int loadTo = 0;
	int actionMode = 0;
	int maxVolume2 = 0;
	int pos = -1; 
	static int adPlacement = 7;
	/**
	 * Picks the media kind for queries and thumbnails: 1 images, 2 videos, 3 audio.
	 */
	int imageMode = 1;
	/**
	 * 0 until the first background load, then 1, so the path query runs only once.
	 */
	int deleteCount = 0;
	int busyFlag = 0;
	int selectedCount = 0;
	int connectedFlag = 0;
	ImageView audioIcon;
	byte [] albumArt2;
	MediaPlayer mediaPlayer;
	/**
	 * JPEG bytes of the default audio drawable, encoded on the first track without embedded art
	 * and reused for later ones.
	 */
	byte [] defaultArtwork = null;
	Context context;
	/**
	 * Static, so every instance shares one cache; keys are file paths and values are thumbnails of
	 * size thumbSize.
	 */
	public static Map<String,Bitmap> thumbnailCache;
	AudioManager audioManager;
	int maxVolume;
	String mimeType;
	static Activity hostActivity;
	static Context appContext;
	ImageButton offButton;
	ImageButton cancelButton;
	/**
	 * Non-null once the default artwork has been encoded; loadTrackInfo uses this as the signal to
	 * reuse defaultArtwork.
	 */
	Bitmap coverBitmap = null;
	Bitmap defaultBitmap;
	VerticalSeekBar volumeSeekBar;
	SeekHideTimer seekHideTimer = null;
	MediaAdapter mediaAdapter;
	/**
	 * Shared by the load*Paths methods and the thumbnail loop, which reads whichever query ran
	 * last.
	 */
	Cursor cursor;
	long slideInterval = 15000L;
	long contentLength = 0;
	static NativeAdManager adHelper;
	
	String artistName;
	/**
	 * loadTrackInfo stores the track title here, or the bare file name when the title tag is
	 * missing.
	 */
	String shareUrl;
	String album;
	String genreName;
	/**
	 * Semicolon-separated paths; emptied each time the image dialog opens or closes.
	 */
	String selectedPaths = "";
	String cachedPath=null;
	
	Animation rotateAnimation;
	
	//Reads singer, album, genre, title and album art of a music file into the fields.
	public void loadTrackInfo(String currentSong, int pos){

		 MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		 // No catch here, so a failure to open the file propagates to the caller before any field
		 // is changed.
		 metaRetriever.setDataSource(context, Uri.fromFile(new File(currentSong)));
		 
		//Album Artist Name
		 artistName = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
		 // "No Singer" also works as a marker that the combining step further down compares
		 // against.
		 if(artistName == null) artistName = "No Singer";
		 
		 metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
		//Album Name
		 album = metaRetriever.extractMetadata(
			 
			         MediaMetadataRetriever.METADATA_KEY_ALBUM);
		 if(album == null)
		 {
			 // Falls back to the name of the folder holding the file.
			 int index=currentSong.lastIndexOf("/");
			 if(index != -1)
			 {
				 	try
				 	{
				 		// Takes the parent directory, e.g. "/sdcard/Music/Rock/a.mp3" gives
				 		// "/sdcard/Music/Rock" and then "Rock".
				 		String album2=	currentSong.substring(0,index);
				 		index=album2.lastIndexOf("/");
				 		// If the parent has no further "/", lastIndexOf gives -1 and substring(0)
				 		// keeps the whole parent, e.g. "Rock/a.mp3" gives "Rock".
				 		album=album2.substring(index+1, album2.length());
		         	} 
						catch(Exception e)
				 	{
				 		album="No Album";
				 	}
			 }
			 else album="No Album";
		 }
		 
			// Genre
		 genreName = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
		 if(genreName == null) genreName = "No Genre";
		 // When the title tag is absent, the fallback is the file name, e.g. "/sdcard/Music/a.mp3"
		 // gives "a.mp3".
		 shareUrl = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
		 if(shareUrl==null)
		 {
			 int index=currentSong.lastIndexOf("/");
			 if(index != -1)
				 shareUrl=currentSong.substring(index+1, currentSong.length());
			 else shareUrl=currentSong;
		 }
		 //Singer Name
		 String singerName = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
		 if(singerName == null) singerName = "No Singer";
		 metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER);
		 
		 // Album artist "A" with artist "B" gives "A  ( B )"; only an artist gives "B"; only an
		 // album artist, or neither, leaves artistName as it is.
		 if( !artistName.equals("No Singer") && !singerName.equals("No Singer"))
			 artistName= artistName+"  ( "+ singerName+ " )";
		 else if( artistName.equals("No Singer") && !singerName.equals("No Singer"))
			 artistName= singerName;

			// Embedded art is decoded and re-encoded as JPEG, so albumArt2 always ends up as JPEG
			// bytes or as defaultArtwork.
			albumArt2= metaRetriever.getEmbeddedPicture();
		 ByteArrayOutputStream fos = new ByteArrayOutputStream();
			if(albumArt2!=null)
			{
	    		BitmapFactory.Options opt = new BitmapFactory.Options();
	    		opt.inSampleSize = 0;
	    		Bitmap bm = BitmapFactory.decodeByteArray(albumArt2, 0,albumArt2.length,opt);
	    		
	    		// Larger pictures are stored with a lower JPEG quality.
	    		long dimension=opt.outHeight*opt.outWidth;
	    		int quality=100;
	    		
		       // Area is outWidth times outHeight from the decode, e.g. 150x150 = 22500 gives 100,
		       // 300x300 = 90000 gives 85 and 1000x1000 = 1000000 gives 5.
		       if ( dimension <= 22500)  quality=100;
		       else if (  dimension > 22500 && dimension <= 62500 )  quality=90;
		       else if (  dimension > 62500 && dimension <= 360000 )  quality=85;
		       else if (  dimension > 360000 && dimension <= 640000 )  quality=55;
		       else if (  dimension >   640000)  quality=5;
	    		
	    		bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		 		albumArt2 = fos.toByteArray();
			}
			else if(albumArt2==null )
				{
				// The drawable is compressed only once; later tracks without art get the same
				// defaultArtwork array.
				if(coverBitmap == null)
				{
					Drawable drawable = getResources().getDrawable(R.drawable.audiodefault);
					coverBitmap = ((BitmapDrawable)drawable).getBitmap();
					coverBitmap.compress(Bitmap.CompressFormat.JPEG,80, fos);
					albumArt2 = fos.toByteArray();
					defaultArtwork = albumArt2;
				}
				else
				{
					albumArt2 = defaultArtwork; 
				}
			}
	}
		
	/**
	 * Shows a borderless, transparent dialog sized to the whole display; tapping its layout or
	 * releasing Back closes it.
	 */
	public void showToolTip() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tool_tip_dialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		

		@SuppressWarnings("unused")
		float density = context.getResources().getDisplayMetrics().density;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        LayoutParams dialogParams = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
        // Existing window attributes are copied first, so only width and height change, set to the
        // display's pixel size.
        dialogParams.copyFrom(dialog.getWindow().getAttributes());
        @SuppressWarnings("deprecation")
        int dialogWindowWidth = (int) display.getWidth();
        @SuppressWarnings("deprecation")
        int dialogWindowHeight = (int) display.getHeight();
        dialogParams.width = dialogWindowWidth;
        dialogParams.height = dialogWindowHeight;
        dialog.getWindow().setAttributes(dialogParams);
		dialog.show();
		
		RelativeLayout toolTipLayout = (RelativeLayout) dialog.findViewById(R.id.tool_tip_layout);
		toolTipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						dialog.dismiss();
					}
				}
				// Returning true consumes every key, so keys other than Back do nothing while the
				// tool tip is open.
				return true;
			}
		});
		
	}
	
	/**
	 * Checks the network, then, when brandMenuIndex is 0, points the shared statusLabel at this
	 * screen's MedButtonSS view and asks for the media status; otherwise it only sets
	 * brandMenuIndex back to 0.
	 */
	public void updateMedButton()
	{
		MainActivity mb = new MainActivity();
		checkNetwork(context);
		
		if(mb.brandMenuIndex == 0)
		{
			MainActivity.statusHolder.statusLabel = (TextView) findViewById(R.id.MedButtonSS);
			mb.showMediaStatus(context,1);
		}
		else mb.brandMenuIndex = 0;
	}
	// Shows the tool tip only the first time this is called.
	public void showToolTipOnce()
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edt = sharedPref.edit();
		
		// The counter is kept as a string and is incremented and saved on every call, so only the
		// first call, going from 0 to 1, passes the check below.
		int value = Integer.parseInt(sharedPref.getString("toolTipCountPref", "0"))+1;
		edt.putString("toolTipCountPref", value+"");
		edt.commit();
		
		if(value<=1)
		{
		// Waits 2 seconds on a pool thread, then shows the tool tip on the UI thread only if the
		// activity is not finishing.
		new AsyncTask<Void, Void, String>()
		{
		    @Override
		    protected String doInBackground(Void... params)
		    {
		    		try 
		    		{
						Thread.sleep(2000);
					} 
		    		catch (InterruptedException e1) 
					{
						e1.printStackTrace();
					}
		    	return "val";
		    }
		    @Override
		    protected void onPostExecute(String Val)
		    {
		    	if(!isFinishing()) showToolTip();
		    }
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}  	
	}
	
	/**
	 * Queries audio paths, ordered by _ID descending so the most recently added rows come first.
	 */
	public void loadAudioPaths()
	{
		try
		{
		String[] projection= {
								MediaStore.Audio.Media.DATA,
								BaseColumns._ID
					};
		ContentResolver contentResolver = getContentResolver();
		cursor = contentResolver.query
						(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								projection,
								null,
								null,
								MediaStore.Audio.Media._ID + " DESC"
						);
		// With a null or empty result, mediaPaths and itemCount2 keep their previous values.
		if(cursor!=null && cursor.getCount()>0)
		{
			itemCount2 = cursor.getCount();
			mediaPaths = new String[itemCount2];
		
			int index=0;
			// The cursor is left open after this loop; the thumbnail task later seeks back into it
			// with moveToPosition.
			while(cursor.moveToNext())
			{
				int dataIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
				String data = cursor.getString(dataIndex);
				mediaPaths[index] = data;
				++index;	
			}	
	}
		}
		catch(Exception e)
		{
			// Errors are only printed, so the caller continues with whatever mediaPaths already
			// held.
			e.printStackTrace();
		}
	}
	
	public void hideImageOverlay(RelativeLayout relayout,Dialog dialog, LinearLayout sliderLayout2)
	{
		// Acts only while the overlay is visible: it asks the static ad helper for a native ad,
		// hides the overlay and dismisses the dialog.
		if(relayout.getVisibility()==View.VISIBLE)
		{
			adHelper.loadNativeAd(adPlacement,hostActivity, appContext);
			relayout.setVisibility(View.INVISIBLE);
			dialog.dismiss();
		}
	}
	//If the mode is IMAGE MODE then load the images on their file path.
	public void loadImagePaths()
	{
		try
		{
		String[] projection= {
								MediaStore.Images.Media.DATA,
								BaseColumns._ID
					};
		ContentResolver contentResolver = getContentResolver();
		// Ordered by DATE_TAKEN descending, so the newest photo is row 0.
		cursor = contentResolver.query
						(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								projection,
								null,
								null,
								MediaStore.Images.Media.DATE_TAKEN + " DESC"
						);
		// Same rule as for audio: no rows means no change to mediaPaths or itemCount2.
		if(cursor!=null && cursor.getCount()>0)
		{
			itemCount2 = cursor.getCount();
			mediaPaths = new String[itemCount2];
		
			int index=0;
			while(cursor.moveToNext())
			{
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String data = cursor.getString(dataIndex);
				mediaPaths[index] = data;
				++index;	
			}	
		}
		}
		catch(Exception e)
		{
			System.out.println("ERROR HERE...");
			e.printStackTrace();
		}
	}
	public void showImageDialog()
	{
		// Full-screen translucent dialog; its views replace audioIcon and the text fields, which
		// onPostExecute also uses.
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.transparent_dialog);
		final Button exitBtn = (Button) dialog.findViewById(R.id.exitBtn);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		audioIcon = (ImageView) dialog.findViewById(R.id.currentImageBitmap);
		imageCountText = (TextView) dialog.findViewById(R.id.currentImageCount);
		countLabelText = (TextView) dialog.findViewById(R.id.timerValueText);
		artistText2 = (TextView) dialog.findViewById(R.id.currentImageName);
		
		AnimationUtils animationUtils = new AnimationUtils();
		// The picture changes between two animations: when this first one ends, the image for
		// imagePath is set and the second one starts.
		rotateAnimation = animationUtils.loadAnimation(context, R.anim.slide_from_left_to_right_1);
		rotateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation)
			{}
          
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				System.out.println("ON REPEAT ANIMATION");
			}

			@SuppressLint("NewApi")
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// On a cache hit the stored thumbnail is used; on a miss the full file is decoded
				// and cut down to thumbSize.
				Bitmap bm = thumbnailCache.get(imagePath);
				
				if(bm == null) {
					Bitmap bmapp = BitmapFactory.decodeFile(imagePath);
					bm = ThumbnailUtils.extractThumbnail(bmapp, thumbSize, thumbSize);
				}
				
				audioIcon.setImageBitmap(bm);
            	AnimationUtils animationUtils = new AnimationUtils();
				Animation rotateAnimation1 = animationUtils.loadAnimation(
                                context, R.anim.slide_from_left_to_right);
				audioIcon.startAnimation(rotateAnimation1);
			}
		});
		// An empty selectedPaths splits into one empty string, so deleteList never has length 0.
		deleteList = selectedPaths.split(";");
		selectedPaths = "";
		
		// offButton and cancelButton are not assigned in this method, so they must already point
		// at views before it runs.
		offButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		// A new timer starts each time the dialog opens; both the exit button and Back cancel it.
		seekHideTimer = new SeekHideTimer(1,2);
		seekHideTimer.start();
		connectedFlag = 0;
		
		exitBtn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(seekHideTimer!=null) seekHideTimer.cancel();
				selectedPaths = "";
				slideIndex = 0;
				clearThumbnails();
				// The player gets the "nothing" message only when actionMode is 2 and busyFlag is
				// 0.
				if(actionMode == 2 && busyFlag == 0)sendMessageToPlayer("nothing",2);
				dialog.dismiss();
			}
		});
		exitBtn.setOnTouchListener( new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Changes the button background on press; returning false lets the click still
					// reach onClick.
					exitBtn.setBackgroundColor(Color.parseColor("#77BFBFBF"));
				}
				return false;
			}		
		});
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						// Back runs the same cleanup as the exit button: cancel the timer, clear
						// the selection, reset slideIndex and thumbnails, then dismiss.
						if(seekHideTimer!=null) seekHideTimer.cancel();
						selectedPaths = "";
						slideIndex = 0;
						clearThumbnails();
						if(actionMode == 2 && busyFlag == 0)sendMessageToPlayer("nothing",2);
						dialog.dismiss();
					}
				}
				// Every key is consumed, so only Back has any effect while the dialog is open.
				return true;
			}
		});
		dialog.show();
	}

	///// Loads VideoPaths...
	public void loadVideoPaths()
	{
		
		try
		{
		String[] projection= {
								MediaStore.Video.Media.DATA,
								BaseColumns._ID
					};
		ContentResolver contentResolver = getContentResolver();
		// Videos are ordered by DATE_TAKEN descending, the same as images.
		cursor = contentResolver.query
						(
								MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								projection,
								null,
								null,
								MediaStore.Video.Media.DATE_TAKEN + " DESC"
						);
		if(cursor!=null && cursor.getCount()>0)
		{
			itemCount2 = cursor.getCount();
			mediaPaths = new String[itemCount2];
		
			int index=0;
			while(cursor.moveToNext())
			{
				int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
				String data = cursor.getString(dataIndex);
				mediaPaths[index] = data;
				++index;	
			}	
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	// Loads the media paths once, then fills the thumbnail cache for items itemCount..loadTo.
	@SuppressLint("NewApi")
	public void loadThumbnailsInBackground(String action) {
		// Runs on the thread pool so that loading paths and building thumbnails stay off the UI
		// thread; only the adapter refresh is posted back.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
			}
		
			@Override
			protected Void doInBackground(Void... params) {
				try {
					Bitmap bitmap,bmap;
					// Only the first call runs a query and resets the range to 0..45; later calls
					// reuse the cursor and whatever itemCount and loadTo hold.
					if(deleteCount==0)
					{
							deleteCount=1;
							itemCount = 0;
							loadTo = 45;
							if(imageMode == 1)loadImagePaths();
							else if(imageMode == 2) loadVideoPaths();
							else if (imageMode == 3) loadAudioPaths();
							// The adapter is told about new data on the UI thread, and only when
							// the query found rows.
							if(itemCount2 != 0){runOnUiThread(new Runnable() {
								@Override
								public void run()
								{
									mediaAdapter.notifyDataSetChanged();
								}
							});
						}
					}
						
							if(cursor!=null && cursor.getCount()>0)
								{
											// The _ID column has the same name in image and video
											// tables, so this index serves both modes.
											int thumbColumns = cursor.getColumnIndex(MediaStore.Images.Media._ID);
											BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
											
											if(imageMode == 1)
											{
											// The range is inclusive, so 0..45 covers 46 rows.
											for(int a = itemCount; a <= loadTo; ++a) {
												// Ends the task if the shared cursor was closed
												// while it was running.
												if(cursor.isClosed()) return null;	
												cursor.moveToPosition(a);
												int imageId = cursor.getInt(thumbColumns);
												int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
												String filePath = cursor.getString(dataIndex);
												String mimeData = cursor.getString(dataIndex);
												File file = new File(mimeData);
												if (file.isFile())
												{
													// MediaStore's MINI_KIND thumbnail is cropped to a
													// square, then scaled to thumbSize; if scaling
													// throws, the unscaled square is cached instead.
													bitmap = MediaStore.Images.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND , bitmapOptions);
													bmap = cropToSquare(bitmap);
													try
													{
														bmap = Bitmap.createScaledBitmap(bmap, thumbSize, thumbSize, false);
													}catch(Exception e){ Log.d("KAKA", "Bitmap icon error..."); }
													// Keyed by file path so that the adapter and the
													// dialog can find the thumbnail from a path.
													thumbnailCache.put(filePath, bmap);
												}
												// A refresh is posted after every row, so thumbnails
												// appear one by one.
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														mediaAdapter.notifyDataSetChanged();
													}
												});
										   }
											}
											else if(imageMode == 2)
											{
												for(int a = itemCount; a <= loadTo; ++a)
												{
													if(cursor.isClosed()) return null;	
													cursor.moveToPosition(a);
													int imageId = cursor.getInt(thumbColumns);
													int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
													String filePath = cursor.getString(dataIndex);
													String mimeData = cursor.getString(dataIndex);
													File file = new File(mimeData);
													// This per-row try means a failing video skips only
													// that row instead of ending the loop.
													try
													{
													if (file.isFile())
													{
														bitmap = MediaStore.Video.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), imageId, MediaStore.Video.Thumbnails.MINI_KIND , bitmapOptions);
														bmap = cropToSquare(bitmap);
														try
														{
															bmap = Bitmap.createScaledBitmap(bmap, thumbSize, thumbSize, false);
														}catch(Exception e){ Log.d("KAKA", "Bitmap icon error..."); }
														thumbnailCache.put(filePath, bmap);
													}
													}catch(Exception e) {System.out.println("\nHELLO----------------------->2\n"); }
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															mediaAdapter.notifyDataSetChanged();
														}
													});
											   }
											}else if(imageMode == 3)
											{
												String path = null;
												MediaMetadataRetriever mediaMetadataRetriever = null;
												String artistName = null, albumName = null, genreName = null;
												byte[] artBytes = null;
												for(int a = itemCount; a <= loadTo; ++a)
												{
														// Audio rows come from mediaPaths, not the cursor,
														// since their art is read from each file.
														path = mediaPaths[a];
														File file = new File(path);
														if (file.isFile())
														{
															mediaMetadataRetriever = new MediaMetadataRetriever();
															mediaMetadataRetriever.setDataSource(path);
															artBytes =  mediaMetadataRetriever.getEmbeddedPicture();
															
															try 
															{
																// A file without embedded art gives null bytes, the
																// decode throws, and the catch below falls back to
																// defaultBitmap.
																bmap = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length);	
																bmap = cropToSquare(bmap);
																try
																{
																	bmap = Bitmap.createScaledBitmap(bmap, thumbSize, thumbSize, false);
																}catch(Exception e){ Log.d("KAKA", "Bitmap icon error..."); }
																albumName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
																artistName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
																genreName = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
																if(albumName==null) albumName = "Unknown Album";
																if(artistName==null) artistName = "Unknown Artist";
																if(genreName==null) genreName = "Unknown Genre";
															} catch (Exception  e) {
																bmap = defaultBitmap;
																if(albumName==null) albumName = "Unknown Album";
																if(artistName==null) artistName = "Unknown Artist";
																if(genreName==null) genreName = "Unknown Genre";
															}
															// Every existing audio file gets a cache entry,
															// either its own art or defaultBitmap.
															thumbnailCache.put(path, bmap);
														}
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
																mediaAdapter.notifyDataSetChanged();
															}
														});
												}
											}
									 }
				}
						
				catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Acts only if the activity is still alive and the progress dialog is showing: it
				// stops the icon animation and closes the dialog.
				if (!isFinishing())
				{
					if (progressDialog != null && progressDialog.isShowing())
					{
						audioIcon.setAnimation(null);
						progressDialog.dismiss();
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}	

}
