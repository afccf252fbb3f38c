/*
 * Runs the favourite-channels screen of a TV remote. It turns a saved text string of channels into
 * a grid of buttons and sends key commands through MainActivity.sendKeyCommand. favData holds
 * entries of the form name:number:type:; closed by '#' and is stored under "favRemoteData".
 * refreshButtons parses it into the parallel channelNames, channelNumbers and channelTypes arrays,
 * and buildButtons lays out one Button per channel with view id 1000 plus its array index. A tap
 * sends the channel number digit by digit and then Confirm, a long press opens a dialog that edits
 * or deletes the entry, and the add button appends one; each saved change rewrites favData, stores
 * it and rebuilds the grid. Volume keys and the on-screen volume buttons send volume commands,
 * repeating in the background while held, and the lifecycle methods start, tear down and reload a
 * native ad held in MainActivity.SharedState.
 */
package roid.spikesroid.tv_remote_for_philips;

import ads.NativeAdBox;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;

public class FavouriteChannels extends Activity {
	
	/**
	 * Localised texts for dialogs and toasts, filled from resources in onCreate. They are static,
	 * so every instance shares the values loaded last.
	 */
	static String 
	
	favGuideText, addFavText, deleteFavText, deleteButtonText,
	addedText, maxLimitText,editedText,noChangeText,
	blankFieldsText, deletedText, appNameText, notificationTitle, presentStatusText,
	notPresentStatusText, settingsTitle,newLabel;
	

	/**
	 * Placement number passed to loadNativeAd from startNativeAd, onResume and the refresh timer's
	 * onFinish.
	 */
	static int adPlacement = 3;
	
	
	/**
	 * Uses the static window and footerLayout that onCreate assigns, so before onCreate has run on
	 * some instance they are null. For fullscreen it adds FLAG_FULLSCREEN and clears
	 * FLAG_FORCE_NOT_FULLSCREEN, and the reverse otherwise, so the two flags never ask for
	 * opposite states at once. The footer is then laid out again for the new window size.
	 */
	@SuppressWarnings("deprecation")
	
	public static void setFullscreen(boolean fullscreen) {
	    if (fullscreen) {
	        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);      
	    } else {
	        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }

	    footerLayout.requestLayout();
	}
	
	/**
	 * Set in onCreate and read by the static setFullscreen; the instance created last wins.
	 */
	static RelativeLayout footerLayout;
	static Window window;
	
	
	/**
	 * Maps an index to an animation resource. Only 0 to 7 and 11 to 14 have a case; any other
	 * index returns null. The clicks in this class use index 3.
	 */
	private Animation getAnimation(int i) {
		Animation anim = null;

		switch (i) {
		case 0:

			anim = new AnimationUtils().loadAnimation(this, R.anim.shake);

			break;

		case 1:

			anim = new AnimationUtils().loadAnimation(this, R.anim.fade);

			break;

		case 2:

			anim = new AnimationUtils().loadAnimation(this, R.anim.slide_left);

			break;

		case 3:

			anim = new AnimationUtils().loadAnimation(this, R.anim.wave_scale);

			break;

		case 4:

			anim = new AnimationUtils().loadAnimation(this, R.anim.hold);

			break;

		case 5:

			anim = new AnimationUtils().loadAnimation(this, R.anim.zoom_enter);

			break;

		
		case 6:

			anim = new AnimationUtils().loadAnimation(this, R.anim.slide_right);

			break;

		case 7:
			anim = new AnimationUtils().loadAnimation(this, R.anim.bounce1);

			break;

		case 11:
			anim = new AnimationUtils().loadAnimation(this, R.anim.bounce11);

			break;

		case 12:
			anim = new AnimationUtils().loadAnimation(this, R.anim.bounce12);

			break;

		case 13:
			anim = new AnimationUtils().loadAnimation(this, R.anim.bounce13);

			break;

		case 14:
			anim = new AnimationUtils().loadAnimation(this, R.anim.fade_in);

			break;
		}

		return anim;
	}
	
	/**
	 * Channel opened in the edit dialog. The save handler uses it to spot an unchanged entry and
	 * the delete toast uses the name; add dialogs reset them to "" and 0.
	 */
	String selectedName;
	int selectedNumber;
	/**
	 * Channel number as decimal text, consumed one character at a time by sendDigits.
	 */
	String pendingDigits;
	Animation exitAnimation, enterAnimation;
	/**
	 * Used as the sender for sendKeyCommand by sendDigits and sendKeyOnUiThread.
	 */
	MainActivity remoteActivity;
	RelativeLayout buttonLayout;
	/**
	 * Built by buildButtons; a button's view id minus 1000 is its index here and in the channel
	 * arrays.
	 */
	Button[] channelButtons;
	ImageButton featureDisplayButton, volumeUpButton, volumeDownButton,muteButton,addChannelButton,infoButton;
	/**
	 * The layout codes left after filterSeparators removes the 600 separators; computeRowSpacing
	 * indexes it with the same slot index j as buildButtons.
	 */
	int[] layoutSequence;
	/**
	 * Indexes in layoutSequence at which the first and second group of side buttons are inserted.
	 */
	int[] separatorPositions;
	Button saveButton,cancelButton;
	ImageView remoteImage;
	private ProgressDialog loadingDialog;
	NetworkChecker networkChecker;
	Context context;
	Vibrator vibrator;
	MainActivity volumeRemote;
	/**
	 * Connection kind from NetworkChecker. pingWithProgress waits 110 ms for 2 and 5000 ms for 1,
	 * and reports the TV absent for 0.
	 */
	int networkType = 0;
	/**
	 * Set to 1 by onCreate so the first onResume skips fullscreen handling and clears it.
	 */
	int firstResumeFlag = 0;
	
	private NativeAdBox adHolder = null;
	
	int retryDelay = 3000;
	int maxRetryDelay = 6000;
	int hideFlag = 0;
	
	int lastSelected = 0;
	String favData = "";
	String[] bufferedNames = null;
	String tempText = "";
	int sideMargin = 0;
	String networkStatus = null;
	int repeatDelay = 0;
	int repeatState = 0;
	String[] channelNames = null;
	int[] channelNumbers = null;
	int[] channelTypes = null;
	int[] buttonTypes = null;
	int nameIndex = 0;
	/**
	 * parseFavourites sets rowCount to the number of '#' rows and sizes rowData and rowStrings to
	 * it.
	 */
	int[][] rowData = null;
	String[] rowStrings = null;
	int rowCount = 0;
	String[] buttonLabels = {"Blank Button","Vertical Space","One","Two","Three","Four","Five",
			"Six","Seven","Eight","Nine","Zero","TTX","PRE-CH","Mute","VOL +","VOL -",	"VOL/PROG/Mute/CH-LIST","CH LIST","MENU","SMART TV","SEARCH","TOOLS",
			"INFO","RETURN","EXIT" ,"ENTER" ,"UP/DOWN/LEFT/RIGHT/ENTER","A-B-C-D","FAMILY STORY","HDMI" ,"P. MODE","SUPPORT","P. SIZE","SRS" ,
			"REWIND","PUASE","FORWARD" ,"RECORD" ,"PLAY" ,"STOP" ,"HDMI1" ,"HDMI2" ,"HDMI3" ,"HDMI4","E-SAVE" ,"MEDIA" ,"SOCIAL" ,"GUIDE" ,
			"SBT" ,"COMP" ,"AD" ,"AV" ,"3D" ,"POWER" ,"SOURCE" ,"TV"

	};
	int spareCount = 0;
	ArrayList<Integer> indexList = null;
	int spareValue = 0;
	int[] spareArray = null;
	
	int spareIndex = 0;
	int[] keyCodes = {400,0,1,2,3,4,5,6,7,8,9,0,59,60,149,150,151,900,152,26,27,28,29,31,35,37,153,
			 901,902,38,39,40,41,42,43,14,15,16,17,18,19,44,45,46,47,50,51,52,53,54,55,56,57,
			 58,100,101,102};
	
	/**
	 * Length of layoutSequence in the current build, used as the bound on the slot index j.
	 */
	int buttonCount = 0;
	/**
	 * Two groups of four: group 0 uses slots 0 to 3 and group 1 slots 4 to 7, with view ids 2000
	 * plus the slot.
	 */
	Button[] sideButtons = new Button[8];
	int[] layoutCodesA = {100,400,101,400,102,400,500,500,500,1,2,3,600,8,5,6,4,5,6,9,2,3,400,400,400,14,15,400,1,2,3,
			6,7,8,4,4,4};
	int[] layoutCodesB = {100,400,101,400,9,400,500,500,500,1,2,3,600,8,5,6,600,4,5,6,1,2,3,14,15,400};
	int[] layoutCodesC = {100,400,101,400,102,400,500,500,500,1,2,3,600,8,5,6,600,4,5,6,1,2,3,400,400,400,14,16,400};
	int[] layoutCodesD = {400,400,400,400,400,400,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58};
	/**
	 * Codes of the slots that became channel buttons in the latest build. Its length tells the
	 * next buildButtons how many old buttons to hide; it is null before the first build.
	 */
	int[] visibleCodes = null;
	/**
	 * Number of 600 separators found by filterSeparators; each one adds a row of four side
	 * buttons.
	 */
	int groupCount = 0;
	/**
	 * After addSideButtons inserts a row, useAnchorFlag is 1 and anchorId holds that row's last
	 * side button, so the next row of channel buttons is placed below it. The right-hand slot of
	 * that row resets both.
	 */
	int useAnchorFlag = 0;
	int anchorId = 0;
	/**
	 * Id of the last view added, channel or side button; the next side row is placed below it.
	 */
	int lastButtonId = 0;
	
	/**
	 * Written by computeRowSpacing: rowOffset is how many ids back the button above lies, and
	 * rowDistance is the number of rows to the nearest earlier visible slot.
	 */
	int rowOffset = 0, rowDistance = 0;
	/**
	 * marginTop is the top margin computeRowSpacing picks for the next button: smallSpacing for an
	 * adjacent row, otherwise rowDistance times rowSpacing, or times rowSpacingAlt when a 500
	 * spacer lay in between.
	 */
	int marginTop = 0, rowSpacing = 50, rowSpacingAlt = 20, spacerFlag = 0;
	int topMargin = 0;
	
	/**
	 * Long press on a volume button sets a 90 ms repeat interval and the key name by button id,
	 * then starts VolumeRepeatTask on the thread pool. Returning true consumes the long press, so
	 * the plain click handler does not also fire.
	 */
	private View.OnLongClickListener volumeLongClick = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			
		String data = "";

		int currBtnId = v.getId();
		
		if(currBtnId == R.id.textButtonSU){
			repeatDelay = 90;
			data = "VolumeUp";
		}
		if(currBtnId == R.id.MedButtonSU){
			repeatDelay = 90;
			data = "VolumeDown";
		}
		// Must be 1 before the task starts, or its loop sees 0 and returns without sending.
		repeatState = 1;
		new VolumeRepeatTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{data});
	return true;
	}
	};
	
	int digitSending = 0;

	// The repeat started by a long press runs until the volume button is released.
	private View.OnTouchListener volumeTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_CANCEL also ends the repeat, so the task stops when the gesture is taken away
			// as well as on release. Returning false leaves the event to the button, which keeps
			// its click and long-click detection working.
			if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
				repeatState = 0;
			}
			return false;
		}
	};

	/**
	 * Restyles the pressed channel button with the theme's background, text colour, padding and
	 * width, then opens the edit dialog in mode 2 for it.
	 */
	private View.OnLongClickListener channelLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			int currBtnId = v.getId();
			
			if(themeMode == 0){
				channelButtons[(currBtnId-1000)].setBackgroundResource(R.drawable.selector_basic_rect);
				channelButtons[(currBtnId-1000)].setTextColor(Color.parseColor("#57696F"));
			}else if(themeMode == 1){
				channelButtons[(currBtnId-1000)].setBackgroundResource(R.drawable.selector_basic_rect_black);
				channelButtons[(currBtnId-1000)].setTextColor(Color.parseColor("#9D9D9D"));
			}
			channelButtons[(currBtnId-1000)].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
			channelButtons[(currBtnId-1000)].setEms(6);

			showEditDialog(2, currBtnId);
			
			return true;
		}
		
	};
	
	
	
	/**
	 * One click handler for the footer buttons and every generated button, chosen by view id; any
	 * id without its own case is taken as a channel button. After the switch, each click vibrates
	 * (unless turned off) and plays animation 3.
	 */
	private View.OnClickListener buttonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			String data = "";

			int currBtnId = v.getId();

			MainActivity clickRemote = new MainActivity();
			
			LinearLayout remoteRow = (LinearLayout) findViewById(R.id.tableRow222345);
			LinearLayout remoteNameRow = (LinearLayout) findViewById(R.id.tableRowRemoteName);
			
			switch (currBtnId) {


			// The add button opens the dialog in add mode; 0 is passed because no channel is
			// involved.
			case R.id.MisButtonSU:

					showEditDialog(1, 0);

				break;
				
			case R.id.SetButtonSU:
				
				showInfoDialog();
				

				break;


			case R.id.btnSpeak2U :
				
				remoteImage.startAnimation(getAnimation(3));
				
				data = "Mute";

				clickRemote.sendKeyCommand(data,context);
				
				break;

			
			case R.id.textButtonSU:
				
				remoteImage.startAnimation(getAnimation(3));

				data = "VolumeUp";

				clickRemote.sendKeyCommand(data,context);

				break;

			case R.id.MedButtonSU:
				remoteImage.startAnimation(getAnimation(3));

				data = "VolumeDown";

				clickRemote.sendKeyCommand(data, context);

				break;
				

			case R.id.featureDisplay: 
					
				FancySettings settings = new FancySettings();

				settings.showFeatureDialog(2, context);

				break;

			// The layout's save and cancel buttons do nothing here but still get the vibration and
			// animation below.
			case R.id.savbtn:
			case R.id.canbtn:

				break;
				
			
				
			// A channel button's id is 1000 plus its index, so currBtnId-1000 selects both the
			// button and its channel number.
			default:
				
				currBtnId = v.getId();
				
				if(themeMode == 0){
					channelButtons[(currBtnId-1000)].setBackgroundResource(R.drawable.selector_basic_rect);
					channelButtons[(currBtnId-1000)].setTextColor(Color.parseColor("#57696F"));
				}else if(themeMode == 1){
					channelButtons[(currBtnId-1000)].setBackgroundResource(R.drawable.selector_basic_rect_black);
					channelButtons[(currBtnId-1000)].setTextColor(Color.parseColor("#9D9D9D"));
				}

				channelButtons[(currBtnId-1000)].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
				channelButtons[(currBtnId-1000)].setEms(6);
				
				System.out.println("favChLock: "+digitSending);
				
				// Only one channel number is sent at a time
				if(digitSending == 0){
					
					System.out.println("Function called..");
					
					// Set before sending so taps during a running send are ignored; sendDigits
					// clears it after Confirm. Example: channel 101 gives pendingDigits "101".
					digitSending = 1;
					
					pendingDigits = String.valueOf(channelNumbers[currBtnId-1000]);
					
					sendDigits();
					
				}
					
				
			}
			
			// A vibratorOnOff of "2" turns vibration off. Any other value, including empty,
			// vibrates for 80 ms.
			if(!MainActivity.SharedState.vibratorOnOff.equals("2")){
				
				vibrator.vibrate(80);
			}
			
			
			// The volume and mute branches already started this animation, so for them it
			// restarts.
			remoteImage.startAnimation(getAnimation(3));
			
		}	
		};
		
		/**
		 * 0 gives the pale palette and 1 the #1C1C1C palette; onCreate replaces the default from
		 * the "key" extra. Other values keep the layout defaults and, in getButtonBackground, give
		 * no background.
		 */
		int themeMode = 1;
		/**
		 * Pixel sizes computed by applyTheme from the screen density.
		 */
		int buttonPadding = 0, smallSpacing = 0;
		/**
		 * Wait before each step in sendDigits: 0 for the first digit of a channel, 900 ms for each
		 * later step.
		 */
		int delayCounter = 0;
		
		/**
		 * Key names by digit value: digitNames[d] is the command for digit d.
		 */
		String[] digitNames = {"Digit0", "Digit1", "Digit2", "Digit3", "Digit4", "Digit5", "Digit6", "Digit7",
				 "Digit8", "Digit9"};
		
		/**
		 * Position in pendingDigits of the next digit to send.
		 */
		int digitIndex = 0;
		
		int spareFlag = 0;
		
		/**
		 * Converts fixed dp sizes to pixels before colouring views: at density 2.0, buttonPadding
		 * is 34, smallSpacing 16, sideMargin 14 and topMargin 4. buildButtons uses these, so
		 * onCreate calls this before refreshButtons. The parameter shadows the themeMode field,
		 * which is not changed here.
		 */
		public void applyTheme(int themeMode){
			
			float scale = getResources().getDisplayMetrics().density;
			
			buttonPadding = (int)(17*scale);
			smallSpacing = (int)(8*scale);
			sideMargin = (int)(7*scale);
			topMargin = (int)(2*scale);
			
			RelativeLayout footer;
			TableRow tableRow;
			LinearLayout rootLayout;
			ImageButton volumeUpIcon, volumeDownIcon;
			TextView textView;
			ImageView imageView;
			View view1, view2;
			
			view1 = findViewById(R.id.view1);
			view2 = findViewById(R.id.view2);
			
			footer = (RelativeLayout)findViewById(R.id.tableFooter);
			tableRow = (TableRow)findViewById(R.id.tableRow2224);
			rootLayout = (LinearLayout)findViewById(R.id.favRem);
			
			volumeUpIcon = (ImageButton)findViewById(R.id.textButtonSU);
			volumeDownIcon = (ImageButton)findViewById(R.id.MedButtonSU);
			
			muteButton = (ImageButton)findViewById(R.id.btnSpeak2U);
			
			addChannelButton = (ImageButton)findViewById(R.id.MisButtonSU);
			
			infoButton = (ImageButton)findViewById(R.id.SetButtonSU);
			
			featureDisplayButton = (ImageButton)findViewById(R.id.featureDisplay);
			
			
			textView = (TextView)findViewById(R.id.MedButtonSS);
			
			imageView = (ImageButton)findViewById(R.id.textButtonSS);
			
			
			switch(themeMode){
			
			case 0:
				
				footer.setBackgroundColor(Color.parseColor("#FFFFFF"));
				tableRow.setBackgroundColor(Color.parseColor("#EBF1F5"));
				rootLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
				
				volumeUpIcon.setImageResource(R.drawable.fav_vol_plus_final_white);
				volumeDownIcon.setImageResource(R.drawable.fav_vol_minus_final_white);
				
				muteButton.setImageResource(R.drawable.fav_vol_mute_final_white);
				
				addChannelButton.setImageResource(R.drawable.plus_icon_white);
				
				infoButton.setImageResource(R.drawable.info_blue_white);
				
				featureDisplayButton.setImageResource(R.drawable.info1_white);
				
				textView.setTextColor(Color.parseColor("#7D7D7D"));
				
				imageView.setImageResource(R.drawable.noti_grey);
				
				view1.setBackgroundColor(Color.parseColor("#D0D0D0"));
				view2.setBackgroundColor(Color.parseColor("#D0D0D0"));
				
				break;
			
			case 1:
				
				footer.setBackgroundColor(Color.parseColor("#1C1C1C"));
				rootLayout.setBackgroundColor(Color.parseColor("#1C1C1C"));
				tableRow.setBackgroundColor(Color.parseColor("#1C1C1C"));
				
				volumeUpIcon.setImageResource(R.drawable.fav_vol_plus_final_black);
				volumeDownIcon.setImageResource(R.drawable.fav_vol_minus_final_black);
				
				muteButton.setImageResource(R.drawable.fav_vol_mute_final_black);
				
				addChannelButton.setImageResource(R.drawable.plus_icon_black);
				
				infoButton.setImageResource(R.drawable.info_blue_black);
				
				featureDisplayButton.setImageResource(R.drawable.info1_black);
				
				textView.setTextColor(Color.parseColor("#9D9D9D"));
				
				imageView.setImageResource(R.drawable.noti_grey);
				
				view1.setBackgroundColor(Color.parseColor("#444444"));
				view2.setBackgroundColor(Color.parseColor("#444444"));
				
			}
			
			// Stays 0, a fully transparent colour, for any mode other than 0 or 1.
			int themeValue = 0;
			
			switch(themeMode){
			
			case 0:
				
				themeValue = Color.parseColor("#008577");
				
				break;
				
			case 1:
				
				themeValue = Color.parseColor("#1C1C1C");
				
				break;
				
			}
			
			
			// This local shadows the static window. The status bar colour only shows when the
			// window draws system bar backgrounds and the translucent status flag is off, hence
			// the two flag changes first.
			Window window = this.getWindow();
			
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(themeValue);
			
		}
		
		/**
		 * Cuts names longer than six characters to six plus "..": "DISCOVERY" becomes "DISCOV..",
		 * while "BBC" is unchanged.
		 */
		public String shortenName(String message){
			if(message.length()>6){
				message = message.substring(0, 6)+"..";
			}
			return message;
		}
		
		/**
		 * commit writes synchronously, so the saved string is in place before the refreshButtons
		 * call that follows; onCreate reads the same key back.
		 */
		public void saveFavourites(){
			SharedPreferences sps = PreferenceManager
					.getDefaultSharedPreferences(FavouriteChannels.this);
			SharedPreferences.Editor ed = sps.edit();
			ed.putString("favRemoteData", favData);
			ed.commit();
		}
		
		/**
		 * Colours the info dialog's title, both text views, bar and background.
		 */
		public void styleInfoDialog(Dialog dialog){
			
			int themeColor;
			
			TextView titleView, infoText1, infoText2;
			View barView;
			RelativeLayout infoLayout;
			
			titleView = (TextView)dialog.findViewById(R.id.infoText);
			infoText1 = (TextView)dialog.findViewById(R.id.usageText);
			infoText2 = (TextView)dialog.findViewById(R.id.usageText1);
			barView = dialog.findViewById(R.id.bar1);
			infoLayout = (RelativeLayout)dialog.findViewById(R.id.fabRemInfo);
			
			// These dialogs follow the shared themeId, not themeMode. "1" and "2" are light,
			// "3" to "5" are dark, and other values keep the layout defaults.
			if(MainActivity.SharedState.themeId.equals("1") || MainActivity.SharedState.themeId.equals("2")){
				themeColor = Color.parseColor("#57696F");
				infoLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
				titleView.setTextColor(themeColor);
				infoText1.setTextColor(themeColor);
				infoText2.setTextColor(themeColor);
				barView.setBackgroundColor(Color.parseColor("#D0D0D0"));
			}else if(MainActivity.SharedState.themeId.equals("3") || MainActivity.SharedState.themeId.equals("4") || MainActivity.SharedState.themeId.equals("5")){
				themeColor = Color.parseColor("#9D9D9D");
				infoLayout.setBackgroundResource(R.drawable.basic_rect_filled);
				titleView.setTextColor(themeColor);
				infoText1.setTextColor(themeColor);
				infoText2.setTextColor(themeColor);
				barView.setBackgroundColor(Color.parseColor("#444444"));
			}
			
		}
		
		
		
	/**
	 * The setting is reread from preferences on every key event, so a change made elsewhere
	 * applies at once. Unless it is "2", a volume key press sends VolumeUp or VolumeDown when
	 * sideKeyMode is 1, or Pause or PlayPause when it is 0, and the press is consumed whatever the
	 * mode. Key-up events and other keys go to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		
		int keyAction = event.getAction();
		
		SharedPreferences sps = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		MainActivity.SharedState.sideKeyVolControl = sps.getString("sideKeyVolCntrl_on_off", "");
		
		if(MainActivity.SharedState.sideKeyVolControl != null && !MainActivity.SharedState.sideKeyVolControl.equals("2")){
			
			if(keyAction == KeyEvent.ACTION_DOWN){
			
			int keyCode = event.getKeyCode();
			

					if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
						
						
						if(MainActivity.SharedState.sideKeyMode == 1){
						
						volumeRemote.sendKeyCommand("VolumeUp", context);
						
						} else if(MainActivity.SharedState.sideKeyMode == 0){
							
							volumeRemote.sendKeyCommand("Pause", context);
							
						}
						

						return true;

					} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
						
						
						if(MainActivity.SharedState.sideKeyMode == 1){
							
							volumeRemote.sendKeyCommand("VolumeDown", context);
							
							} else if(MainActivity.SharedState.sideKeyMode == 0){
								
								volumeRemote.sendKeyCommand("PlayPause", context);
								
							}
						

						return true;
					}
						
			}
			
			}
				
			return super.dispatchKeyEvent(event);
				
	}
	
	/**
	 * Finds the footer controls and attaches listeners. The volume buttons get the click,
	 * long-click and touch listeners, so a short tap sends once and a held press repeats.
	 */
	public void bindViews(){
		
		remoteImage = (ImageView) findViewById(R.id.imageButtonNew3);
		
		featureDisplayButton = (ImageButton) findViewById(R.id.featureDisplay);
		featureDisplayButton.setOnClickListener(buttonClick);

		volumeUpButton = (ImageButton) findViewById(R.id.textButtonSU);
		volumeUpButton.setOnClickListener(buttonClick);

		volumeUpButton.setOnLongClickListener(volumeLongClick);
		volumeUpButton.setOnTouchListener(volumeTouch);

		volumeDownButton = (ImageButton) findViewById(R.id.MedButtonSU);
		volumeDownButton.setOnClickListener(buttonClick);

		volumeDownButton.setOnLongClickListener(volumeLongClick);
		volumeDownButton.setOnTouchListener(volumeTouch);
		
		muteButton = (ImageButton) findViewById(R.id.btnSpeak2U);
		
		muteButton.setOnClickListener(buttonClick);
		
		addChannelButton = (ImageButton) findViewById(R.id.MisButtonSU);
		
		addChannelButton.setOnClickListener(buttonClick);
		
		infoButton = (ImageButton) findViewById(R.id.SetButtonSU);
		
		infoButton.setOnClickListener(buttonClick);
		
		saveButton = (Button) findViewById(R.id.savbtn);
		saveButton.setOnClickListener(buttonClick);
		
		cancelButton = (Button) findViewById(R.id.canbtn);
		cancelButton.setOnClickListener(buttonClick);
	}
	
	/**
	 * Returns getConnectionState if it is non-zero, otherwise getConnectionType, so 0 means
	 * neither reported a connection.
	 */
	public int checkConnection(){
		NetworkChecker nc = new NetworkChecker(context);
		int currConnStatus = nc.getConnectionState();
		
		if(currConnStatus == 0){
			
			currConnStatus = nc.getConnectionType();
		}
		
		return currConnStatus;
	}
	
	/**
	 * Adds four side buttons in one row below topButtonID: the first aligned left, the next two
	 * each right of the one before, the last aligned right. Group 1 uses slots 4 to 7 and any
	 * other value slots 0 to 3. Returns the last id, 2003 or 2007, which buildButtons uses as the
	 * anchor for the next row.
	 */
	public int addSideButtons(int topButtonID, int group){
		
		int cases = 0, factor = 0;
		int nowId = 0;
		
		if(group == 1){
			factor = 4;
		}
		cases = factor+4;
		
		for(int i=factor; i<cases; i++){
			
			sideButtons[i] = new Button(this);

			sideButtons[i].setId(2000 + (i));
			RelativeLayout.LayoutParams buttonParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			System.out.println("belowId: " + topButtonID);

			buttonParams1.addRule(RelativeLayout.BELOW, topButtonID);
			
			if(i==0 || i==4){
				buttonParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				// Margins here are raw pixels, unlike the density-scaled margins of the channel
				// buttons.
				buttonParams1.setMargins(10, 13, 10, 10);
			}else if(i==1 || i==5){
				buttonParams1.addRule(RelativeLayout.RIGHT_OF, sideButtons[i-1].getId());
				buttonParams1.setMargins(20, 13, 10, 10);
			}else if(i==2 || i==6){
				buttonParams1.addRule(RelativeLayout.RIGHT_OF, sideButtons[i-1].getId());
				buttonParams1.setMargins(20, 13, 10, 10);
			}else if(i==3 || i==7){
				buttonParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				buttonParams1.setMargins(10, 13, 10, 10);
			}

			sideButtons[i].setLayoutParams(buttonParams1);

			// Passes codes 10 to 13, which have no case in getButtonBackground, so the resource id
			// is 0.
			sideButtons[i].setBackgroundResource(getButtonBackground(10+i%4));

			sideButtons[i].setOnClickListener(buttonClick);

			buttonLayout.addView(sideButtons[i]);

			nowId = sideButtons[i].getId();
			
			lastButtonId = nowId;
		}
		
		return  nowId;
	}
	
	// Lays the buttons out in rows of three: left, centre and right
	@SuppressLint("WrongConstant")
	public void buildButtons(int[] types){
		
		// Old buttons are hidden, not removed, before a new set is added. groupCount still holds
		// the previous build's count here because filterSeparators has not run yet.
		if(visibleCodes != null){
			
			hideButtons(visibleCodes.length, groupCount, buttonLayout);
		}
		
		// j walks every slot in layoutSequence, while hKey counts only the slots that became
		// buttons and sets their ids.
		int j = 0;
			
				// refreshButtons passes one type per
				// channel here.
				filterSeparators(types);
				
				int[] codes = layoutSequence;
				// The loop runs rowTotal+1 times to cover a short last row, and the j <
				// buttonCount tests stop at the end. Example: 4 channels give rowTotal 1; passes 0
				// and 1 cover slots 0 to 5, and slots 4 and 5 are skipped.
				int rowTotal = codes.length/3;
				
				int hKey = 0;
				
				buttonCount = codes.length;
				// Sized to all slots, including 400 and 500 slots, which leave null entries at the
				// end.
				channelButtons = new Button[buttonCount];
				
				// With no channels nothing is built, and the old buttons stay hidden.
				if (codes.length != 0) {
					
					// Must be set before addSideButtons runs in the loop, since that adds views to
					// it.
					buttonLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
					j = 0;
					RelativeLayout.LayoutParams buttonParams = null;
					
					for (int i = 0; i <= rowTotal; i++) {

						// When j reaches a stored separator position, a row of side buttons is
						// inserted below the last added view and becomes the anchor of the next
						// row.
						if(groupCount != 0){
							
							if(j == separatorPositions[0]){
								
								anchorId = addSideButtons(lastButtonId, 0);
								useAnchorFlag = 1;
								
							}
							
							if(j == separatorPositions[1]){
								
								anchorId = addSideButtons(lastButtonId, 1);
								useAnchorFlag = 1;
							}
						}
						
						// 400 and 500 slots make no button but still advance j, which leaves a
						// gap.
						if (j < buttonCount && codes[j] != 400 && codes[j]!=500) {
								
								channelButtons[hKey] = new Button(this);
								
								channelButtons[hKey].setId(1000 + (hKey));
								
								buttonParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								
								// The first row is pinned to the top. Later buttons go below the
								// view rowOffset ids back, which is the last button of the
								// previous row when no slot was skipped, or below anchorId right
								// after a side row.
								if(i==0){
									
									buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
									buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
									buttonParams.setMargins(sideMargin, topMargin, 0, 0);
								} else{
									
									computeRowSpacing(j);
									
									buttonParams.addRule(RelativeLayout.BELOW, useAnchorFlag != 1?(channelButtons[hKey].getId() - rowOffset):anchorId);
									buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
									
									// Codes 20 and 23 get fixed pixel margins and no side margin;
									// other codes use sideMargin and the spacing from
									// computeRowSpacing.
									if(codes[j]==20 || codes[j]==23){
										
										if(codes[j]==20){
											
											buttonParams.setMargins(0, 6, 0, 0);
										}else if(codes[j]==23){
										buttonParams.setMargins(0, 0, 0, 6);
										}
									} else 
										buttonParams.setMargins(sideMargin, marginTop, 0, 0);
								}

								channelButtons[hKey]
								.setLayoutParams(buttonParams);

								channelButtons[hKey]
										.setBackgroundResource(getButtonBackground(codes[j]));
								
								// nameIndex advances once per built button, so names are assigned
								// in channel order; refreshButtons resets it to 0 before each
								// build.
								String nameMessage = shortenName(channelNames[nameIndex ++]);
								
								channelButtons[hKey].setTextSize(14);
								channelButtons[hKey].setEms(6);
								channelButtons[hKey].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
								channelButtons[hKey].setText(nameMessage.toUpperCase());

								if(themeMode == 0){
									channelButtons[hKey].setTextColor(Color.parseColor("#57696F"));
								}else if(themeMode == 1){
									channelButtons[hKey].setTextColor(Color.parseColor("#9D9D9D"));
								}
								channelButtons[hKey].setTypeface(Typeface.SANS_SERIF,
										Typeface.NORMAL);
								channelButtons[hKey].setOnClickListener(buttonClick);

								channelButtons[hKey].setOnLongClickListener(channelLongClick);
								
								lastButtonId = channelButtons[hKey].getId();
								
								buttonLayout.addView(channelButtons[hKey]);
								
								hKey++;
						}

						j++;

						if (j < buttonCount && codes[j] != 400 && codes[j]!=500) {
								
								channelButtons[hKey] = new Button(this);
								
								channelButtons[hKey].setId(1000 + (hKey));
								
								buttonParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								
								if(i==0){
									
									buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
									buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
									buttonParams.setMargins(0, topMargin, 0, 0);
								}else{
									
									computeRowSpacing(j);
									
									buttonParams.addRule(RelativeLayout.BELOW, useAnchorFlag != 1?(channelButtons[hKey].getId() - rowOffset):anchorId);
									buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
									
									// Codes 21, 24, 30 and 36 in the centre column get fixed pixel
									// margins; all other codes use marginTop.
									if(codes[j]==21 || codes[j]==24 || codes[j]==30 || codes[j]==36){
										
										if(codes[j]==21){
											buttonParams.setMargins(0, 6, 0, 0);
										}else if(codes[j]==30){
											buttonParams.setMargins(0, 10, 0, 10);
										}else if(codes[j]==24){
											buttonParams.setMargins(0, 35, 0, 10);
										}else if(codes[j]==36){
											buttonParams.setMargins(0, 13, 0, 6);
										}
										
									} else
										buttonParams.setMargins(0, marginTop, 0, 0);
								}
								
								
								channelButtons[hKey].setLayoutParams(buttonParams);
								channelButtons[hKey].setBackgroundResource(getButtonBackground(codes[j]));
								channelButtons[hKey].setTextSize(14);
								channelButtons[hKey].setEms(6);
								channelButtons[hKey].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
								
								String nameMessage = shortenName(channelNames[nameIndex ++]);
								
								channelButtons[hKey].setText(nameMessage.toUpperCase());
								
								if(themeMode == 0){
									channelButtons[hKey].setTextColor(Color.parseColor("#57696F"));
								}else if(themeMode == 1){
									channelButtons[hKey].setTextColor(Color.parseColor("#9D9D9D"));
								}
								
								channelButtons[hKey].setTypeface(Typeface.SANS_SERIF,
										Typeface.NORMAL);
								channelButtons[hKey].setOnClickListener(buttonClick);
								
								channelButtons[hKey].setOnLongClickListener(channelLongClick);
								
								lastButtonId = channelButtons[hKey].getId();
								
								buttonLayout.addView(channelButtons[hKey]);
								
								hKey++;
						}

						j++;
						
						if (j < buttonCount && codes[j] != 400 && codes[j]!=500) {
								
								channelButtons[hKey] = new Button(this);
								
								channelButtons[hKey].setId(1000 + (hKey));
								
								buttonParams = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								
								if(i==0){
									
									buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
									buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									buttonParams.setMargins(0, topMargin, sideMargin, 0);
								} else{
									
									computeRowSpacing(j);
									
									// Only the row right after a side row is anchored to it. The
									// right column clears the anchor here, and the else branch
									// below does the same when the right slot is empty.
									buttonParams.addRule(RelativeLayout.BELOW, useAnchorFlag != 1?(channelButtons[hKey].getId() - rowOffset):anchorId);
									useAnchorFlag = 0;
									anchorId = 0;
									buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									
									if(codes[j]==22 || codes[j]==25){
										
										if(codes[j]==22){
											buttonParams.setMargins(0, 10, 0, 0);
										}else if(codes[j]==25){
											buttonParams.setMargins(0, 0, 0, 10);
										}
										
									} else
										buttonParams.setMargins(0, marginTop, sideMargin, 0);
								}
								
								
								channelButtons[hKey].setLayoutParams(buttonParams);
								channelButtons[hKey].setBackgroundResource(getButtonBackground(codes[j]));
								channelButtons[hKey].setTextSize(14);
								channelButtons[hKey].setEms(6);
								channelButtons[hKey].setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
								
								String nameMessage = shortenName(channelNames[nameIndex ++]);
								
								channelButtons[hKey].setText(nameMessage.toUpperCase());
								
								if(themeMode == 0){
									channelButtons[hKey].setTextColor(Color.parseColor("#57696F"));
								}else if(themeMode == 1){
									channelButtons[hKey].setTextColor(Color.parseColor("#9D9D9D"));
								}
								
								channelButtons[hKey].setTypeface(Typeface.SANS_SERIF,
										Typeface.NORMAL);
								channelButtons[hKey].setOnClickListener(buttonClick);
								
								channelButtons[hKey].setOnLongClickListener(channelLongClick);
								
								lastButtonId = channelButtons[hKey].getId();
								
								buttonLayout.addView(channelButtons[hKey]);
								
								hKey++;
									
						} else {
							useAnchorFlag = 0;
							anchorId = 0;
						}

						j++;

					}

				}
				
	}
	
	/**
	 * Styles the input dialog by themeId, as styleInfoDialog does. Dark themes also give both
	 * fields a filled background and 10 dp padding, which is 20 px at density 2.0.
	 */
	public void styleInputDialog(Dialog dialog){
		
		RelativeLayout inputLayout;
		EditText editText1, editText2;
		int themeValue;
		
		inputLayout = (RelativeLayout)dialog.findViewById(R.id.customRemInput);
		editText1 = (EditText)dialog.findViewById(R.id.fname);
		editText2 = (EditText)dialog.findViewById(R.id.lname);
		
		float scale = context.getResources().getDisplayMetrics().density;
		int padding = (int)(10*scale);
		
		if(MainActivity.SharedState.themeId.equals("1") || MainActivity.SharedState.themeId.equals("2")){
			
			themeValue = Color.parseColor("#57696F");
			inputLayout.setBackgroundColor(Color.parseColor("#EBF1F5"));
			editText1.setTextColor(themeValue);
			editText2.setTextColor(themeValue);
			
		} else if(MainActivity.SharedState.themeId.equals("3") || MainActivity.SharedState.themeId.equals("4") || MainActivity.SharedState.themeId.equals("5")){
			
			themeValue = Color.parseColor("#9D9D9D");
			inputLayout.setBackgroundResource(R.drawable.basic_rect_filled);
			editText1.setTextColor(themeValue);
			editText2.setTextColor(themeValue);
			
			editText1.setBackgroundResource(R.drawable.basic_rect_filled);
			editText2.setBackgroundResource(R.drawable.basic_rect_filled);
			
			editText1.setPadding(padding,padding,padding,padding);
			editText2.setPadding(padding,padding,padding,padding);
		}
		
	}
	
	/**
	 * Sets the first count channel buttons and groupCount*4 side buttons to GONE; they stay
	 * attached to the layout. count must not exceed the number of buttons built last time, and
	 * buildButtons keeps this by passing the previous visibleCodes length.
	 */
	public void hideButtons(int count, int groupCount, RelativeLayout baseLayout){
		
		if(count > 0){
			
			for(int i=0; i< count; i++){
				
				channelButtons[i].setVisibility(View.GONE);
			}
			
			for(int i= 0; i<(groupCount * 4); i++){
				
				sideButtons[i].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Rebuilds the three arrays without the entry at id-1000, writes them back into favData as one
	 * row, saves, and rebuilds the grid. Example: channels A, B and C with id 1001 leave A and C
	 * and give favData "A:5:8:;C:9:8:;#"; deleting the only channel leaves "#".
	 */
	public void deleteChannel(int id){
		
		String[] currentChNames = new String[channelNames.length];
		int[] currentChNumbers = new int[channelNumbers.length];
		int[] currentChTypes = new int[channelTypes.length];
		
		int i=0;
		
		// Copies the three arrays together. This relies on them having equal length, which
		// parseChannelData and the edit code keep.
		while(i < channelNames.length){
			
			currentChNames[i] = channelNames[i];
			currentChNumbers[i] = channelNumbers[i];
			currentChTypes[i] = channelTypes[i];
			i++;
		}
		
		channelNames = new String[channelNames.length-1];
		channelNumbers = new int[channelNumbers.length-1];
		channelTypes = new int[channelTypes.length-1];
		
		int k = 0;
		
		for(int j=0; j<currentChNames.length;j++){
			
			if((id-1000) != j){
			
			channelNames[k] = currentChNames[j];
			channelNumbers[k] = currentChNumbers[j];
			channelTypes[k] = currentChTypes[j];
			
			k++;
			}
		}

		String appendedData = "";
		
		for(i=0; i< channelNames.length; i++){
			
			appendedData += channelNames[i]+":"+channelNumbers[i]+":"+channelTypes[i]+":;";
			
		}
		
		// The closing '#' marks the single row that parseFavourites reads back.
		favData = appendedData+"#";
		saveFavourites();
		// selectedName was set when the edit dialog for this channel opened.
		Toast.makeText(context,selectedName+" "+deletedText,Toast.LENGTH_SHORT).show();
		refreshButtons();
	}
	
	// Sends the pending channel number one digit at a time, then confirms
	public void sendDigits(){
		
		// Each call starts one task that sleeps delayCounter on a pool thread and then, on the UI
		// thread, sends the digit at digitIndex and starts the next call. digitIndex rises right
		// after that call returns, before the new task can finish, so the next task reads the next
		// digit. Example "25": Digit2 at once, Digit5 after 900 ms, and Confirm after another 900
		// ms.
		new AsyncTask<Void, Void, String>() {


			@Override
			protected void onPreExecute() {
				
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Thread.sleep(delayCounter);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return "val";
			}

			@Override
			protected void onPostExecute(String res) {

				// From here on, every later step waits 900 ms; the reset below puts it back to 0
				// for the next channel.
				delayCounter = 900;
				
				if(digitIndex < pendingDigits.length()){
					

					remoteImage.startAnimation(getAnimation(3));
					
					remoteActivity.sendKeyCommand(digitNames[Character.getNumericValue(pendingDigits.charAt(digitIndex))] ,context);
					
					sendDigits();

					digitIndex++;
					
				} else{
					
					// Clearing the lock, index and delay here lets the next tap start a fresh
					// send.
					digitSending = 0;
					digitIndex = 0;
					delayCounter = 0;
					
					remoteActivity.sendKeyCommand("Confirm" ,context);
				}
				
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			
	}
	
	/**
	 * Shows the help dialog 14 px narrower than the display, styled by styleInfoDialog; its canbtn
	 * button only dismisses it.
	 */
	public void showInfoDialog(){
		
		final Dialog dialog = new Dialog(FavouriteChannels.this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fav_remote_info);
		
		Button okBtn = (Button) dialog.findViewById(R.id.canbtn);
		dialog.setTitle(favGuideText);
		
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = display.getWidth() - 14 ;
		dialog.getWindow().setAttributes(lp);
		
		styleInfoDialog(dialog);
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				dialog.dismiss();
			}

		});
		
		dialog.show();
		
	}
	
	/**
	 * Type 1 adds a channel; type 2 edits or deletes the channel whose button id is edtBtnId. In
	 * type 2 the cancel button becomes the delete button, and the fields start with the channel's
	 * name and number.
	 */
	public void showEditDialog(final int type, final int edtBtnId) {

		final Dialog dialog = new Dialog(FavouriteChannels.this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.remote_input);
		final EditText editText1 = (EditText) dialog.findViewById(R.id.fname);
		final EditText editText2 = (EditText) dialog.findViewById(R.id.lname);
		TextView titleTv = (TextView) dialog.findViewById(R.id.add_fav_ch_title);
		
		Button saveButton = (Button) dialog.findViewById(R.id.savebtn);
		Button cancelButton = (Button)dialog.findViewById(R.id.canbtn);
		
		

		dialog.setTitle(addFavText);
		titleTv.setText(addFavText);

		
		if (type == 2) {

			dialog.setTitle(deleteFavText);
			titleTv.setText(deleteFavText);
			cancelButton.setText(deleteButtonText.toUpperCase());
			saveButton.setText(getResources().getString(R.string.mySaveMsg).toUpperCase());

			String name = channelNames[edtBtnId - 1000];
			int number = channelNumbers[edtBtnId - 1000];
			
			selectedName = name;
			selectedNumber = number;

			editText1.setText(name);
			
			try {
			editText2.setText(Integer.toString(number));
			} catch(Exception ex1){
				editText2.setText(Integer.toString(100));
			}
		} else {
			
			selectedName = "";
			selectedNumber = 0;
			cancelButton.setText(getResources().getString(R.string.cancel1).toUpperCase());
		}

		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = display.getWidth() - 14;
		dialog.getWindow().setAttributes(lp);
		
		styleInputDialog(dialog);

		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ':', ';' and '#' separate the saved fields, entries and rows, so a name drops them.
				String nameText = editText1.getText().toString().replaceAll("[:;#]", "");
				String numberText = editText2.getText().toString();

				// Blank fields only show a toast and keep the dialog open; every other outcome
				// dismisses it below.
				if (nameText.length() == 0 || numberText.length() == 0) {
					Toast.makeText(getApplicationContext(),
							blankFieldsText, Toast.LENGTH_SHORT).show();
				} else {
					
					// The number is compared as text, so one that does not parse or fit an int
					// reaches the edit below, which saves it as 5000.
					if(nameText.equals(selectedName) && numberText.equals(String.valueOf(selectedNumber)) && type != 1){
					Toast.makeText(getApplicationContext(),noChangeText
							,Toast.LENGTH_SHORT).show();
					} else{
					
					if (type == 1) {
						
						int currentChLength = 0;
						
						if(channelNumbers != null){
							currentChLength = channelNumbers.length;
						}
						
						// A channel is added while 50 or fewer exist, so the list tops out at 51
						// entries: 50 existing becomes 51, and 51 is refused.
						if(currentChLength <= 50){
							
						// Drops the closing '#', appends the entry with type 8 and closes the row
						// again: "A:5:8:;#" plus B and 7 gives "A:5:8:;B:7:8:;#", and the default
						// "#" gives "B:7:8:;#". The number is stored as typed; parseChannelData
						// turns one that is not an integer into 7000.
						favData = favData.substring(0,favData.length()-1);
						
						favData += nameText+":"+numberText+":8:;#";
						saveFavourites();
						Toast.makeText(context, nameText+" "+addedText, Toast.LENGTH_SHORT).show();
						} else{
							Toast.makeText(context, maxLimitText, Toast.LENGTH_SHORT).show();
						}
						
						// Also runs when the limit refused the add, which redraws the unchanged
						// list.
						refreshButtons();

					}

					// Edits the entry in place, falls back to 5000 when the number does not parse,
					// forces type 8, and writes every channel into a single row before saving and
					// rebuilding.
					if (type == 2) {

						channelNames[edtBtnId - 1000] = nameText;

						try {

							channelNumbers[edtBtnId - 1000] = Integer.valueOf(numberText);

						} catch (Exception ex) {
							
							channelNumbers[edtBtnId - 1000] = Integer.valueOf("5000");
						}
						
						channelTypes[edtBtnId - 1000] = 8;
						String appendedData = "";
						
						for(int i=0; i< channelNames.length; i++){
							
							appendedData += channelNames[i]+":"+channelNumbers[i]+":"+channelTypes[i]+":"+";";
							
						}
						
						favData = appendedData+"#";
						saveFavourites();
						
						Toast.makeText(context,
								editedText, Toast.LENGTH_SHORT).show();

						refreshButtons();

					}
					
				}
				
				dialog.dismiss();
				
				}

			}
		});

		// In edit mode this button deletes at once, with no further confirmation; in add mode it
		// only closes the dialog.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (type == 2) {

					deleteChannel(edtBtnId);
				}
				dialog.dismiss();
			}

		});

		dialog.show();
	}
	
	// Parses entries of the form name:number:type:; into the channel arrays
	void parseChannelData(int rowNumber, String text){
		
		// entryCount is the number of entries. The channelNumbers field is reached
		// through FavouriteChannels.this. Entries are counted by ';' and fields split at ':', so
		// names must not contain either character.
		int k = 0, entryCount = 0;
		// Each pass cuts the next entry before ';', splits off name, number and type at ':', and
		// drops the entry from the remaining text. Example: "BBC:101:8:;CNN:5:8:;" gives BBC 101
		// 8, then CNN 5 8.
		String workingData = text, currentEntity = "", operativeData = "",
				operativeValue = "";
		
		for(int i=0; i< workingData.length(); i++){
			
			if(workingData.charAt(i) == ';'){
				
				entryCount++;
			}
		}
		
		channelNames = new String[entryCount];
		FavouriteChannels.this.channelNumbers = new int[entryCount];
		channelTypes = new int[entryCount];
		
		while(k < entryCount){
			
			if(k == 0){
				
				int sep = workingData.indexOf(";");
				
				currentEntity = workingData.substring(0, sep);
				
				} else{
				
				int sep = operativeData.indexOf(";");
				
				currentEntity = operativeData.substring(0, sep);
			}
			
			int valueSep = currentEntity.indexOf(":");
			
			String channelName = currentEntity.substring(0,valueSep);
			channelNames[k] = channelName;
			
			// The part after the name and its ':', such as "101:8:".
			operativeValue = currentEntity.substring((channelName.length()+1), currentEntity.length());
			
			valueSep = operativeValue.indexOf(":");
			
			String channelNumber = operativeValue.substring(0,valueSep);
			
			try{
			FavouriteChannels.this.channelNumbers[k] = Integer.valueOf(channelNumber);
			} catch(Exception ex){
				// Numbers that do not parse or do not fit an int become 7000; types that fail
				// become 8000 below.
				FavouriteChannels.this.channelNumbers[k] = Integer.valueOf("7000");
			}
			
			// Skips the name, the number and the two ':' after them: for "BBC:101:8:", 3+3+2 = 8
			// leaves "8:".
			operativeValue = currentEntity.substring((channelName.length()+channelNumber.length()+2), currentEntity.length());
			
			valueSep = operativeValue.indexOf(":");
			
			String channelType = operativeValue.substring(0,valueSep);
			
			try{
				channelTypes[k] = Integer.valueOf(channelType);
				} catch(Exception ex){
					channelTypes[k] = Integer.valueOf("8000");
				}
			
			k++;
			
			// Removes this entry and its ';', so the next pass starts at the following entry.
			operativeData = workingData.substring((currentEntity.length()+1), workingData.length());
			
			workingData = operativeData;
		}
	}
				
	
	/**
	 * Tries a TCP connection to adr:port and returns 1 if it connects within timeOutMillis, or 0
	 * on any exception, such as a timeout, a refused connection or an unresolved host.
	 */
	public int isReachable(String adr, int port, int timeOutMillis) {
		int stat;
		try {
			InetSocketAddress sockaddr = new InetSocketAddress(adr, port);

			// Create an unbound socket
			Socket sock = new Socket();

			// This method will block no more than timeOutMillis.
			// If the timeout occurs, SocketTimeoutException is thrown.
			// The socket is closed whether or not the connect succeeds.
			try {
				sock.connect(sockaddr, timeOutMillis);
			} finally {
				sock.close();
			}

			stat = 1;
		} catch (Exception e) {
			stat = 0;
		}
		return stat;
	}
	
	/**
	 * Back presses alternate: in state 0 a press runs the default back handling and moves to 1; in
	 * state 1 a press only returns to 0.
	 */
	int backPressedState = 0;
	/**
	 * Set by startNativeAd; onStop and onResume only tear down and reload the ad when it is 1.
	 */
	int adsEnabledFlag = 0;
	/**
	 * Static copies of the context and activity for the static refresh timer and for onResume's
	 * reload; startNativeAd sets them.
	 */
	static Context adContext;
	static Activity adActivity;
	
	@Override
	public void onBackPressed() {
		
		if(backPressedState == 0){
			backPressedState = 1;
	
			super.onBackPressed();
		
		} else if(backPressedState == 1){
			
			backPressedState = 0;
			
		}

}
	
	
	/**
	 * Background loop for a held volume button. While repeatState is 1 it posts the key to the UI
	 * thread and sleeps repeatDelay, about 11 sends a second at 90 ms. It returns once volumeTouch
	 * sets repeatState to 0.
	 */
	public class VolumeRepeatTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String keyName = params[0];

			// Repeats the key while the repeat state is on
			while (true) {

				if (repeatState == 1) {
					
					sendKeyOnUiThread(keyName, context);
					
					try {
						Thread.sleep(repeatDelay);
					} catch (InterruptedException ex) {

					}
					continue;
				}
				
				if (repeatState == 0) {

					return "ok";

				}
			}

		}

		@Override
		protected void onPostExecute(String result) {

		}

		@Override
		protected void onProgressUpdate(String... values) {

		}

	}
	
	/**
	 * Runs sendKeyCommand on the UI thread, which lets VolumeRepeatTask send from its pool thread.
	 */
	public void sendKeyOnUiThread(final String keyName, final Context ctx) {

		runOnUiThread(new Runnable() {
			public void run() {
				
				remoteActivity.sendKeyCommand(keyName ,ctx);
			}
		});
	}
	
	// Removes the 600 separators and remembers where the side button rows go
	void filterSeparators(int[]codes){
		
		// Example: layoutCodesB has 600 at 12 and 16; after removal, the side rows go in before
		// filtered indexes 12 and 15.
		int[] newCodes = null;
		
		groupCount = 0;
		separatorPositions = new int[2];
		int j = 0;
		for(int i=0; i< codes.length; i++){
			
			if(codes[i] == 600){
				
				groupCount ++;
				separatorPositions[j] = i;
				j++;
			}
		}
		
		// Removing the first 600 shifts every later code down by one, so the second position is
		// moved back to match the filtered list. With fewer than two separators it becomes -1 and
		// can never match j.
		separatorPositions[1] = separatorPositions[1] - 1;
		
		// j now counts the separators, so the filtered array is shorter by exactly that many.
		newCodes = new int[(codes.length - j)];
		
		j = 0;
		for(int i=0; i< codes.length; i++){
			
			if(codes[i] != 600){
				
				newCodes[j] = codes[i];
				j++;
			}
		}
		
		layoutSequence = newCodes;
		
		int k = 0;
		
		for(int i=0; i< layoutSequence.length; i++){
			
			if(layoutSequence[i] != 400 && layoutSequence[i] != 500){
				
				k++;
			}
		}
		
		// Collects the codes that become channel buttons, skipping 400 and 500 slots; its length
		// is how many buttons the next build hides.
		visibleCodes = new int[k];
		
		k = 0;
		
		for(int i=0; i< layoutSequence.length; i++){
			
			if(layoutSequence[i] != 400 && layoutSequence[i] != 500){
				
				visibleCodes[k] = layoutSequence[i];
				
				k++;
			}
		}
	}
	
	// Each row of favourites ends with #
	void parseFavourites(String fdata){
		
		// Rows are counted by '#'. Each row goes to parseChannelData, which replaces the channel
		// arrays, so only the last row's channels remain. A string with no '#' gives zero rows and
		// leaves the arrays as they were. Example:
		// "BBC:101:8:;CNN:5:8:;#" is one row holding two channels.
		int rows = 0, j = 0;
		String lineSeg = "", presentSeg = "";
		
		for(int i=0; i<fdata.length(); i++){
			
			if(fdata.charAt(i) == '#'){
				
				rows++;
			}
		}
		
		rowCount = rows;
		rowData = new int[rows][];
		rowStrings = new String[rows];
		
		while(j < rows){
			
			if(j==0){
				
				int sep = fdata.indexOf("#");
				
				lineSeg = fdata.substring(0, sep);
				
				} else{
				
				int sep = presentSeg.indexOf("#");
				
				lineSeg = presentSeg.substring(0, sep);
			}
			
			j++;
			
			// The text after this row and its '#'; the next pass cuts its row from it.
			presentSeg = fdata.substring((lineSeg.length()+1), fdata.length());
			
			parseChannelData(j-1, lineSeg);
			
			fdata = presentSeg;
		}
	}
	
	/**
	 * Gets the connection kind, then on a pool thread tries a TCP connection to the TV and sets
	 * networkStatus to the present or not-present text. The ProgressDialog is created in
	 * onPreExecute, then dismissed and cleared afterwards.
	 */
	public void pingWithProgress(final String ip, final Context mContext) {

		networkChecker = new NetworkChecker(mContext);
		networkType = networkChecker.getConnectionState();

		if (networkType == 0) {

			networkType = networkChecker.getConnectionType();

		}

		new AsyncTask<Void, Void, Void>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				loadingDialog = new ProgressDialog(mContext);
				loadingDialog.setCancelable(false);
				loadingDialog.setIndeterminate(true);
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Thread.sleep(1);
					
					// Port 1925 is used unless remoteType is 2 and tvPort is set. In that case
					// tvIpAddress also replaces ip.
					int port = 1925;
					
					String ipAddress = ip;
					
					if(MainActivity.SharedState.remoteType == 2){
						
						if(MainActivity.SharedState.tvPort != null){
							
							port = Integer.parseInt(MainActivity.SharedState.tvPort);
							
							ipAddress = MainActivity.SharedState.tvIpAddress;
						}
					}

					// Type 2 gets a 110 ms connect timeout and type 1 gets 5000 ms; type 0 is
					// reported absent without trying.
					if (networkType == 2) {

						int pingvalue = isReachable(ipAddress,port,
								110);

						if (pingvalue == 1) {

							networkStatus = presentStatusText;

						} else if(pingvalue == 0){
							networkStatus = notPresentStatusText;

						}

					} else if (networkType == 1) {

						int pingvalue = isReachable(ipAddress,port,
								5000);

						if (pingvalue == 1) {

							networkStatus = presentStatusText;

						} else if(pingvalue == 0){
							networkStatus = notPresentStatusText;

						}

					} else if (networkType == 0) {

						networkStatus = notPresentStatusText;
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				
				if (loadingDialog != null) {
					try {
						loadingDialog.dismiss();
						loadingDialog = null;
					} catch (Exception ex) {

					}
				}
				
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

	}

	/**
	 * Pause between connection checks while enableWifiAndStart waits.
	 */
	int wifiWaitMs = 6000;
	/**
	 * Set in onStop when ads are on, so the next onResume loads a fresh ad.
	 */
	int adPausedFlag = 0;
	
	/**
	 * Static ad refresh timer. When it finishes, it loads another native ad for adActivity unless
	 * that activity is finishing; on each tick it cancels and clears the shared
	 * favouriteChannelsTimer once the activity is finishing. It reads adActivity and adLoader, so
	 * startNativeAd must have run first.
	 */
	public static class CountDownRefreshTimer extends CountDownTimer {

		public CountDownRefreshTimer(long startTime, long interval) {
			super(startTime, interval);
		}

		@Override
		public void onFinish() {
			
			if(adActivity.isFinishing() == false){
				
			Log.d("KAKA", "Dhing: >>>>>>> VoiceHelp onFinish: Native Refresh Timer cancelled>>>>>>>>>>>>>");

			adLoader.loadNativeAd(adPlacement, adActivity, adContext);
			
			}
		}

		@Override
		public void onTick(long millisecUntilFinished) {

			Log.d("KAKA",
					"Dhing: VoiceHelp Native Refresh Timer: "
							+ (millisecUntilFinished / 1000 + 1));
			if (adActivity.isFinishing() == true) {
				Log.d("KAKA",
						">>>>>>> MainActivity Stopped: Native Refresh Timer cancelled");
				
				if (MainActivity.SharedState.favouriteChannelsTimer != null) {
					MainActivity.SharedState.favouriteChannelsTimer.cancel();
					MainActivity.SharedState.favouriteChannelsTimer = null;
				}

			}

		}

	}
	
	// Turns Wi-Fi on if needed and waits for a connection before starting the ad
	@SuppressLint("NewApi")
	public void enableWifiAndStart() {
		// If Wi-Fi is off, it turns it on and polls checkConnection every wifiWaitMs, at least
		// once, until a connection appears or the activity finishes. enabledFlag records that
		// Wi-Fi was turned on here, and the TV is probed only then. If Wi-Fi was already on, there
		// is no wait.
		new AsyncTask<Void, Void, Void>() {
			int enabledFlag = 0;
			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					
					WifiManager wifi = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					if(wifi.isWifiEnabled() == false){
						wifi.setWifiEnabled(true);
						do{
							Thread.sleep(wifiWaitMs);
						} while(checkConnection() == 0 && FavouriteChannels.this.isFinishing() == false);
						
						enabledFlag = 1;
						
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Neither the probe nor the ad starts once the activity is finishing.
				if(FavouriteChannels.this.isFinishing() == false){
					
					if(enabledFlag == 1){
						
						pingWithProgress(MainActivity.SharedState.tvIpAddress, context); 
					}
				
				startNativeAd();
				
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

	}
	
	/**
	 * Marks ads as on so onStop and onResume manage them, stores this activity and context in the
	 * statics for the timer, and creates the loader that fetches the ad.
	 */
	public void startNativeAd(){

		
		Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started in startAdmob()");

		adsEnabledFlag = 1;
		adContext = context;
		adActivity = FavouriteChannels.this;
		
		adLoader = new NativeAdManager();
		adLoader.loadNativeAd(adPlacement, adActivity, adContext);
		
	}
	
	/**
	 * Shared by startNativeAd, onResume and the static refresh timer.
	 */
	static NativeAdManager adLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// applyLanguage runs before setContentView, so the layout and the strings loaded below use
		// the chosen locale.
		applyLanguage();

		setContentView(R.layout.favourite_channels);
		
		
		remoteActivity  = new MainActivity();
		
		context = this;
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null){
			// The "key" extra must hold an integer string; it selects themeMode before applyTheme
			// runs.
			themeMode = Integer.parseInt(bundle.getString("key"));
		}
		
		applyTheme(themeMode);
		
		// With a connection the ad starts now; otherwise enableWifiAndStart tries to get one
		// first.
		if(checkConnection() != 0 && isFinishing() == false){
			
			startNativeAd();
		} else if(isFinishing() == false)
			enableWifiAndStart();
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		volumeRemote = new MainActivity();
		
		// These statics let setFullscreen work when onResume calls it.
		window = getWindow();
		
		footerLayout = (RelativeLayout)findViewById(R.id.footer4);
		// Makes the first onResume skip fullscreen handling.
		firstResumeFlag = 1;
		
		new MainActivity.SharedState();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Settings copied into shared state: buttonClick reads vibratorOnOff and onResume reads
		// fullScreenOnOff.
		MainActivity.SharedState.fullScreenOnOff =prefs.getString("full_screen_on_off", "");
		MainActivity.SharedState.vibratorOnOff =prefs.getString("vibrator_on_off", "");
		MainActivity.SharedState.sideKeyVolControl =prefs.getString("sideKeyVolCntrl_on_off", "");
		MainActivity.SharedState.notiShortOnOff = prefs.getString("notiShort_on_off", "NULL");
		
		ImageView bg = (ImageView) findViewById(R.id.imageButtonNew3);
		
			// remoteType picks the background image: 1 and 2 have their own, and any other value
			// gets the default.
			int remoteType = MainActivity.SharedState.remoteType;
		  if(remoteType == 1){
			  
			  bg.setImageResource(R.drawable.ok2);
			  
		  } else if(remoteType == 2){
			  
			  bg.setImageResource(R.drawable.ok3);
			  
		  } else {
			  
			  bg.setImageResource(R.drawable.ok1);
			  
		  }
		  
		  bindViews();
		  
		  favGuideText = getResources().getString(R.string.favChannelGuideMsg);
		  addFavText = getResources().getString(R.string.addFavChMsg);
		  deleteFavText = getResources().getString(R.string.delFavChMsg);
		  deleteButtonText = getResources().getString(R.string.delMsg);
		  addedText = getResources().getString(R.string.addedMsg);
		  maxLimitText = getResources().getString(R.string.maxBtnLimitMsg);
		  editedText = getResources().getString(R.string.chEditedMsg);
		  noChangeText = getResources().getString(R.string.noChangeMsg);
		  blankFieldsText = getResources().getString(R.string.blankFieldsMsg);
		  deletedText = getResources().getString(R.string.deletedMsg);
		  appNameText = getResources().getString(R.string.app_name1);
		  notificationTitle = getResources().getString(R.string.notititle);
		  presentStatusText = getResources().getString(R.string.presentStatus);
		  notPresentStatusText = getResources().getString(R.string.notPresentStatus);
		  settingsTitle = getResources().getString(R.string.title_activity_settings);
		  newLabel = getResources().getString(R.string.new1);
		  
		  
		        PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
		
		// The "#" default is one empty row, so parsing yields no channels.
		favData = prefs.getString("favRemoteData", "#");
		
		// Builds the grid from the saved string; with no channels nothing is built.
		refreshButtons();
		
		new AnimationUtils();
		enterAnimation  = AnimationUtils.loadAnimation(context, R.anim.emitting_from_top_left);

		enterAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {



			}

		});
		
		new AnimationUtils();
		exitAnimation = AnimationUtils.loadAnimation(context, R.anim.emitting_from_top_left_back);

		// When exitAnimation ends, the activity finishes.
		exitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// With readAgain false, defaults are only written if they were never applied before.
		PreferenceManager.setDefaultValues(this, R.xml.preference_settings, false);
		
		return true;
	}

	@Override
    public void onDestroy(){
		Log.d("KAKA", "------------> onDestroy() --> VoiceCmd");
		super.onDestroy();
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		 new MainActivity();
		  
		 // Menu handling is delegated to the static MainActivity.handleOptionsItem with this
		 // activity.
		 return MainActivity.handleOptionsItem(item, FavouriteChannels.this);
		 
		}

	@Override
	public void onPause(){
		

		Log.d("KAKA", "-----------> Main: onPause() -------------->");
			
		super.onPause();

	}

	@Override
	protected void onResume()  {
		super.onResume();
		
		Window window = getWindow();
		
		// The first resume after onCreate skips fullscreen handling. Later resumes apply
		// fullScreenOnOff, where "1" means fullscreen.
		if(firstResumeFlag != 1){
			
		if(MainActivity.SharedState.fullScreenOnOff.equals("1")){
			
			setFullscreen(true);
		} else
			setFullscreen(false);
		
		} else{
			
			firstResumeFlag =0;
		}
		
		// Runs only after onStop tore the ad down: any leftover native ad and timer are destroyed,
		// then a fresh ad is loaded with the stored placement, activity and context.
		if(adsEnabledFlag == 1 && adPausedFlag == 1){
			adPausedFlag = 0;
			com.google.android.gms.ads.nativead.NativeAd nativeAd = MainActivity.SharedState.favouriteChannelsNativeAd;
			if(nativeAd != null){
				nativeAd.destroy();
				MainActivity.SharedState.favouriteChannelsNativeAd = null;
			}
			CountDownTimer timer = MainActivity.SharedState.favouriteChannelsTimer;
			if(timer != null){
				timer.cancel();
				MainActivity.SharedState.favouriteChannelsTimer = null;
			}
			Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started from onResume()");
			adLoader.loadNativeAd(adPlacement, adActivity, adContext);
		}

	}
	
	@Override
    public void onStart() {
        super.onStart();

    }
	
	@Override
	public void onStop() {
		super.onStop();
		
		// While ads are on, stopping destroys the native ad, cancels the refresh timer and
		// destroys the banner view, all held in MainActivity.SharedState, and sets adPausedFlag so
		// onResume reloads.
		if(adsEnabledFlag == 1){
			
		adPausedFlag = 1;
		com.google.android.gms.ads.nativead.NativeAd nad = MainActivity.SharedState.favouriteChannelsNativeAd;
	           if (nad != null) {
	               nad.destroy();
	               MainActivity.SharedState.favouriteChannelsNativeAd = null;

	               Log.d("KAKA",
	                       "------------> mainNativeAd Destroyed in onStop()");
	           }
	       
	       CountDownTimer timer = MainActivity.SharedState.favouriteChannelsTimer;
	       if (timer != null) {
	           timer.cancel();
	           MainActivity.SharedState.favouriteChannelsTimer = null;

	       }
	       
	       if(MainActivity.SharedState.favouriteChannelsAdView != null){
	    	   
	    		Log.d("KAKA", "------------> bannerAdVoiceHelp Destroyed in onStop()");
	    		MainActivity.SharedState.favouriteChannelsAdView.setVisibility(View.GONE);
	    		MainActivity.SharedState.favouriteChannelsAdView.destroy();
	    		MainActivity.SharedState.favouriteChannelsAdView = null;
	    		}
		
		}
 
    }
	
	// Finds the nearest earlier visible button and sets the top margin from the row gap
	void computeRowSpacing(int j){
		
	// For any column, next starts at the last slot of the previous row (j-1, j-2 or j-3).
	// rowOffset is the id distance from this button to that slot when no slot was skipped.
	// Example: j=7, the centre of row 2, gives next 5 and rowOffset 2, so button 1007 goes below
	// 1005.
	int chValue = j%3;
	int next = 0;
	
	if(chValue == 2){
		
		next = j-3;
		rowOffset = 3;
	} else if(chValue == 1){
		
		next = j-2;
		rowOffset = 2;
	} else if(chValue == 0){
		
		next = j-1;
		rowOffset = 1;
	}
	
	// Walks back past 400 and 500 slots to the nearest visible code. Example: at j=9 with the
	// nearest visible slot at 2, rowDistance is 3-0 = 3, so marginTop is 150 px, or 60 px if a 500
	// spacer was passed. If no visible slot is found, marginTop and rowDistance keep their
	// previous values.
	while(next >= 0){
		
		if(layoutSequence[next] == 500){
			
			spacerFlag = 1;
		}
		
		if(layoutSequence[next] != 400 && layoutSequence[next] != 500){
			
			rowDistance = (j/3) - (next/3);
			
			if(rowDistance == 1){
				
				marginTop = smallSpacing;
			} else{
				
				if(spacerFlag == 1){
					
					spacerFlag = 0;
					marginTop = rowDistance*rowSpacingAlt;
				} else
					marginTop = rowDistance*rowSpacing;
			}
			
			break;
		}
		
		next = next - 1;
	}
	
	}
	
	/**
	 * Only code 5 maps to a drawable, chosen by themeMode. Any other code, or a themeMode other
	 * than 0 or 1, returns 0, which removes the button's background.
	 */
	int getButtonBackground(int buttonType){
		int resourceID = 0;
		
		switch(buttonType){
		
		case 5:
			
			if(themeMode == 0){
				resourceID = R.drawable.selector_basic_rect;
			} else if(themeMode == 1){
				
				resourceID = R.drawable.selector_basic_rect_black;
			} 
					
		}
		
		return resourceID;
		
	}
	
	/**
	 * Reparses favData into the channel arrays, gives every channel type 5, resets nameIndex and
	 * rebuilds the grid. Called at startup and after each add, edit and delete.
	 */
	public void refreshButtons(){

		parseFavourites(favData);

		buttonTypes = new int[channelNumbers.length];
		
		for(int i=0; i < channelNumbers.length; i++){
			
			buttonTypes[i] = 5;
		}

		nameIndex = 0;

		buildButtons(buttonTypes);
		
		
	}
	
	public void applyLanguage(){
		
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		String language;
		
		// "0" in firstTimeInstallDetection means first run: defaults are written and the system
		// language is used. The default "2" leads to the manual choice.
		if(Integer.valueOf(prefs.getString("firstTimeInstallDetection","2")) == 0){
			
			PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
			
			language = Locale.getDefault().getLanguage();
			
		} else{
			
		// manualLangSelection 100 keeps the system language, 0 to 28 pick a fixed code, and any
		// other value leaves language null.
		int lang = Integer.parseInt(prefs.getString("manualLangSelection", "100"));
		
		if(lang == 100){
			
			language = Locale.getDefault().getLanguage();
		} else if(lang == 0){
			
			language = "ar";
		} else if(lang == 1){
			
			language = "ca";
		} else if(lang == 2){
			
			language = "zh";
		} else if(lang == 3){
			
			language = "cs";
		} else if(lang == 4){
			
			language = "da";
		} else if(lang == 5){
			
			language = "de";
		} else if(lang == 6){
			
			language = "en";
		} else if(lang == 7){
			
			language = "el";
		} else if(lang == 8){
			
			language = "es";
		} else if(lang == 9){
			
			language = "fi";
		} else if(lang == 10){
			
			language = "fr";
		} else if(lang == 11){
			
			language = "iw";
		} else if(lang == 12){
			
			language = "hu";
		} else if(lang == 13){
			
			language = "it";
		} else if(lang == 14){
			
			language = "ja";
		} else if(lang == 15){
			
			language = "ko";
		} else if(lang == 16){
			
			language = "nl";
		} else if(lang == 17){
			
			language = "no";
		} else if(lang == 18){
			
			language = "pl";
		} else if(lang == 19){
			
			language = "pt";
		} else if(lang == 20){
			
			language = "ru";
		} else if(lang == 21){
			
			language = "se";
		} else if(lang == 22){
			
			language = "sl";
		} else if(lang == 23){
			
			language = "sr";
		} else if(lang == 24){
			
			language = "ta";
		} else if(lang == 25){
			
			language = "te";
		} else if(lang == 26){
			
			language = "th";
		} else if(lang == 27){
			
			language = "tr";
		} else if(lang == 28){
			
			language = "uk";
		} else
			language = null;
		
		}
		
		Locale locale = new Locale(language);
		// Locale.setDefault changes the default for the whole process, and the base context's
		// resources are updated so resources loaded afterwards follow it.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		
	}
	
}
