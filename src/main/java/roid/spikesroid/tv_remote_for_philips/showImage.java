/*
 * Each step through the images draws a subsampled bitmap at once and then calls loadImageAsync,
 * whose completion swaps in an unsampled decode of the same file. The field position is the index
 * shared by the swipe handler, both step buttons and the share button, and showNext and
 * showPrevious move it by one after drawing. A touch-down toggles the header and footer, and one
 * button flips between portrait and landscape. Two buttons close the activity, one of them after
 * setting Global.allShareChosen.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen viewer for the paths in MainActivity.appState.mediaNamesOut, starting at index MainActivity.appState.selectedPosition. Swipes and the
 * up and down buttons step through the images.
 */
public class showImage extends Activity{

	Context context;
	/**
	 * Refers to the appState.mediaNamesOut array itself rather than a copy, so later writes to
	 * that array are seen here.
	 */
	String[] paths;
	int startIndex;
	LinearLayout screenshotLayout;
	/* FLING CHECK VARIABLES */
	float downX, upX;
	int position,swipeThreshold;
	int orientationMode;
	/**
	 * 0 while the header and footer are showing, 1 while they are hidden.
	 */
	int overlayVisible = 0;

	/**
	 * The background step returns null; the decode happens in onPostExecute on the main thread,
	 * after the subsampled preview is already on screen.
	 */
	@SuppressLint("NewApi")
	public void loadImageAsync(final String path,final TouchImageView imageView){
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... nothing) {
				return null;

			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// decodes the full-size image once the task completes
				if (!isFinishing()) {
					// Nothing is drawn once finish has been called. Without inSampleSize the file
					// decodes at full size, at two bytes per pixel with RGB_565.
					Options options2 = new Options();
					options2.inJustDecodeBounds = false;
					options2.inPreferredConfig = Bitmap.Config.RGB_565;
					options2.inDither = true;
					bitmap = BitmapFactory.decodeFile(path, options2);
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * Callers only invoke this when position is above 0; with no null check, paths[position - 1]
	 * must hold a path.
	 */
	public void showPrevious(TouchImageView imageView,TextView nameText)
	{
		String temp = paths[position - 1];
		Options options2 = new Options();
		options2.inJustDecodeBounds = false;
		options2.inPreferredConfig = Bitmap.Config.RGB_565;
		options2.inDither = true;
		// The decoder rounds this down to a power of two, so 10 acts as 8: a 4000 by 3000 photo
		// previews at 500 by 375.
		options2.inSampleSize =10;
		Bitmap immutableBmp2 = BitmapFactory.decodeFile(temp, options2);
		imageView.setImageBitmap(immutableBmp2);
		// Shows the text after the last slash: "/a/b/pic.jpg" gives "pic.jpg", and a path with no
		// slash is shown whole.
		nameText.setText(temp.subSequence(temp.lastIndexOf("/")+1, temp.length()));
		position--;
		loadImageAsync(temp, imageView);
	}
	/**
	 * position + 1 must be inside paths, and callers stop at appState.maxMediaCount - 1. The null check only skips
	 * empty slots.
	 */
	public void showNext(TouchImageView imageView,TextView nameText)
	{
		String temp = paths[position+1];
		if(temp!=null){
			Options options2 = new Options();
			options2.inJustDecodeBounds = false;
			options2.inPreferredConfig = Bitmap.Config.RGB_565;
			options2.inDither = true;
			options2.inSampleSize =10;
			Bitmap immutableBmp2 = BitmapFactory.decodeFile(temp, options2);
			imageView.setImageBitmap(immutableBmp2);
			nameText.setText(temp.subSequence(temp.lastIndexOf("/")+1, temp.length()));
			// position advances only when the slot holds a path, so a null slot stops forward
			// steps at the current image.
			position++;
			loadImageAsync(temp, imageView);
		} 
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screenshot_display_test);
		context = this;
		position = 0;
		swipeThreshold = 350;
		orientationMode = 0;
		// paths and position come from MainActivity.appState and must be set before this activity
		// starts. paths[position] must not be null.
		paths = MainActivity.appState.mediaNamesOut;
		// The 0 assigned earlier is overwritten here by selectedPosition.
		position = MainActivity.appState.selectedPosition;
		startIndex = position;
		String temp = paths[position];
		TextView nameText = (TextView)findViewById(R.id.screenshotText);
		nameText.setText(temp.subSequence(temp.lastIndexOf("/")+1, temp.length()));

		screenshotLayout = (LinearLayout) findViewById(R.id.screenshotDis);
		AnimationUtils animationUtils = new AnimationUtils();
		Animation fadeInAnimation = animationUtils.loadAnimation(this, R.anim.come_out_fast);
		screenshotLayout.startAnimation(fadeInAnimation);
		final TouchImageView imageView = (TouchImageView) findViewById(R.id.screenshotView);
		Options options = new Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		// The opening preview samples by 8, while stepping asks for 10, which the decoder also
		// treats as 8.
		options.inSampleSize =8;

		Bitmap immutableBmp = BitmapFactory.decodeFile(temp, options);
		imageView.setImageBitmap(immutableBmp);
		loadImageAsync(temp, imageView);
		
		imageView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch-down toggles the overlays, including the one that starts a swipe, so
				// a swipe also shows or hides them.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					RelativeLayout  head = (RelativeLayout) findViewById(R.id.ok123);
				       RelativeLayout  footer = (RelativeLayout) findViewById(R.id.ok1234);
				       if(overlayVisible==0)
				       {
				    	   overlayVisible = 1;
				    	   head.setVisibility(View.GONE);
				    	   footer.setVisibility(View.GONE);
				       }
				       else if(overlayVisible==1)
				       {
				    	   overlayVisible = 0;
				    	   head.setVisibility(View.VISIBLE);
				    	   footer.setVisibility(View.VISIBLE);
				       }
				   }
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					downX = event.getX();
					break;
				}
				case MotionEvent.ACTION_UP: {
					upX = event.getX();
					float deltaX = upX - downX;
					// With swipeThreshold 350, a finger going down at x 600 and up at x 200 moves
					// 400 px left and steps forward.
					if (downX - upX > swipeThreshold){
						System.out.println("Right to Left swipe detected...");
						// maxMediaCount - 1 is the last index allowed, and position 0 the first.
						if(position!=(MainActivity.appState.maxMediaCount-1))
								showNext(imageView, nameText);

					}else if (deltaX > swipeThreshold){

						System.out.println("Left to Right swipe detected...");
						if(position!=0)
							showPrevious(imageView, nameText);
						 
					}
				}
				}

				// Consuming every event keeps ACTION_UP arriving after ACTION_DOWN.
				return true;
			}
		});
		
		android.widget.ImageButton down = (ImageButton)findViewById(R.id.downButton);
		down.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if(position!=0)
					showPrevious(imageView,nameText);
			}
		});
		
		
		android.widget.ImageButton up = (ImageButton)findViewById(R.id.upButton);
		up.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				System.out.println("Global.maxMediaCount:"+MainActivity.appState.maxMediaCount+", posTemp:"+position);
				if(position!=(MainActivity.appState.maxMediaCount-1))
					showNext(imageView, nameText);
			}
		});
		
		android.widget.ImageButton ori = (ImageButton)findViewById(R.id.orientBtn);
		ori.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// orientationMode starts at 0 whatever the actual orientation, so the first tap
				// always requests landscape.
				if(orientationMode==0)//portrait
				{
					orientationMode = 1;//landscape
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if(orientationMode==1)
				{
					orientationMode = 0;//portrait
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
		
		android.widget.Button canbtn = (Button) findViewById(R.id.canbtn);
		canbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		android.widget.ImageButton allshare = (ImageButton)findViewById(R.id.allshare1);
		allshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Unlike canbtn, this button records 1 in Global.allShareChosen before closing.
				 MainActivity.Global.allShareChosen = 1;
				finish();
			}
		});
		
		android.widget.ImageButton share = (ImageButton)findViewById(R.id.shareBtn);
		share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] selectedFiles = null;
				// Only the current image is shared, wrapped in a one-element array for
				// ACTION_SEND_MULTIPLE.
				selectedFiles = new String[] {paths[position]};
				Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		    	intent.setType("image/*");
		    	intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "\""+getResources().getString(R.string.app_name1)+"\" sent app attachments");
		    	intent.putExtra(android.content.Intent.EXTRA_TEXT, "www.remoteapps.example");
		    	ArrayList<Uri> uris = new ArrayList<Uri>();
		    	File file = null;
		    	for (int count = 0; count < selectedFiles.length; count++) {
		    		file = new File(selectedFiles[count]);
		    		// The authority must match a FileProvider declared for this app, and
		    		// getUriForFile throws IllegalArgumentException for a file outside its
		    		// configured paths.
		    		uris.add(FileProvider.getUriForFile(context, "roid.spikesroid.tv_remote_for_philips.provider", file));
					
		    	}
		    	intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		    	startActivityForResult(Intent.createChooser(intent, "Share via..."),2000);
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
        super.onStart();
    }
	
	@Override
	public void onStop() {
        super.onStop();
    }


}
