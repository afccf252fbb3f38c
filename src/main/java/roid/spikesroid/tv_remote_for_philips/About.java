/*
 * Runs an information screen that shows a list of feature rows and a native ad. onCreate sets the
 * locale from stored preferences first, then inflates the layout and applies a light or dark
 * scheme chosen by MainActivity.appState.themeId. It starts the ad right away when
 * getNetworkStatus is nonzero; otherwise a background task turns WiFi on and polls until a network
 * appears. The static fields adActivity, appContext and nativeAdLoader carry the current ad state
 * to the static RefreshTimer. onStop tears down the ad objects kept in MainActivity.appState and
 * marks the ad paused, and onResume loads a new ad only after such a stop.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

import ads.NativeAdBox;

public class About extends Activity {

	/**
	 * Assigned to this in onCreate before either ad path starts. enableWifiThenLoadAd reads it on
	 * a background thread, and startNativeAd, animateFeatures and the click handlers also read it,
	 * so it must be set before any of them run.
	 */
	Context context;
	/**
	 * Obtained in onCreate and read only by dropClickListener, which runs after onCreate has
	 * finished.
	 */
	Vibrator vibrator;
	ImageButton questionButton;
	/**
	 * Created with new in onCreate and used only by the email link handler, for storeName and
	 * buildEmailBody.
	 */
	MainActivity mainActivity;

	/**
	 * Passed to every loadNativeAd call in this class: startNativeAd, RefreshTimer.onFinish and
	 * onResume.
	 */
	static int adSlot = 4;
	private NativeAdBox pendingAdLoader = null;
	
	/**
	 * Static so the static RefreshTimer can reach it. Each startNativeAd call replaces it, so a
	 * newer About instance takes it over from an older one.
	 */
	static NativeAdManager nativeAdLoader;

	/**
	 * Written by startNativeAd and onResume. RefreshTimer checks adActivity.isFinishing() and
	 * passes both values to loadNativeAd, so they always name the instance that most recently
	 * started or resumed the ad.
	 */
	static Context appContext;
	static Activity adActivity;

	int initialAdDelay = 3000, refreshDelay = 6000;
	int tickCount = 0, finishedCount = 0;

	/**
	 * Set to 1 only in startNativeAd. onStop and onResume skip all ad teardown and reload while it
	 * is 0, for example while the WiFi wait is still running.
	 */
	int adStarted=0;
	/**
	 * Each poll in enableWifiThenLoadAd sleeps this long before rechecking, so an ad that needed
	 * WiFi turned on starts at least 6000 ms later.
	 */
	int wifiWaitMs=6000; //wait after opening wifi to connect to network
	/**
	 * Set to 1 by onStop and cleared by onResume. Because of this, the first onResume after
	 * onCreate does not reload the ad; only a resume that follows a stop does.
	 */
	int adPausedFlag=0;
	
	/**
	 * Maps an effect code to an animation resource. Codes 0 to 7 and 11 to 14 have cases; any
	 * other code leaves the result null. onCreate uses only 11, 12 and 13.
	 */
	private Animation createAnimation(int i) {
		
		Animation animation = null;
		switch(i){
		
		case 0:	animation = new AnimationUtils().loadAnimation(About.this, R.anim.shake);
				break;
		
		case 1:	animation = new AnimationUtils().loadAnimation(About.this, R.anim.fade);
				break;
		
		case 2: animation = new AnimationUtils().loadAnimation(About.this, R.anim.slide_left);
				break;
			
		case 3: animation = new AnimationUtils().loadAnimation(About.this, R.anim.wave_scale);
				break;
		
		case 4: animation = new AnimationUtils().loadAnimation(About.this, R.anim.hold);
				break;
		
		case 5: animation = new AnimationUtils().loadAnimation(About.this, R.anim.zoom_enter);
				break;
		
		case 6: animation = new AnimationUtils().loadAnimation(About.this, R.anim.slide_right);
				break;
		
		case 7: animation = new AnimationUtils().loadAnimation(About.this, R.anim.bounce1);
				break;
		
		case 11: animation = new AnimationUtils().loadAnimation(About.this, R.anim.bounce11);
				break;
		
		case 12: animation = new AnimationUtils().loadAnimation(About.this, R.anim.bounce12);
				break;
		
		case 13: animation = new AnimationUtils().loadAnimation(About.this, R.anim.bounce13);
				break;
		
		case 14: animation = new AnimationUtils().loadAnimation(About.this, R.anim.fade_in);
				break;
		
		}
		return  animation;
	}
	
	/**
	 * Looks up all the themed views by id, then restyles them according to cs. Only 1 and 2 change
	 * icons, backgrounds and colors; any other value skips both branches. After the branches, the
	 * link colors and the colors of text1 to text12 are set for every cs value.
	 */
	public void applyColorScheme(int cs){ //0=NO APPLY scheme; 1= light scheme; 2= dark scheme;
		
		// Both stay 0 unless a branch sets them. Since they end up as the color for text1 to
		// text12, a cs other than 1 or 2 gives those texts the ARGB value 0.
		int feature_blue=0, feature_gray=0;
		
		// Converts dp to pixels by density, and the int cast truncates. For example, density 2.0
		// gives 30 and 10 px, and density 1.5 gives 22 and 7 px.
		float scale = getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (15*scale);
		int dpAsPixels2 = (int) (5*scale);
		
		LinearLayout features = (LinearLayout) findViewById(R.id.features);
		
		TextView info = (TextView) findViewById(R.id.info);
		TextView writeToUs = (TextView) findViewById(R.id.writeToUs);
		TextView pairingTxt4 = (TextView) findViewById(R.id.pairingTxt4);
		TextView pairingTxt5  =(TextView) findViewById(R.id.pairingTxt5);
		
		TextView text1 = (TextView) findViewById(R.id.text1);
		TextView text2 = (TextView) findViewById(R.id.text2);
		TextView text3 = (TextView) findViewById(R.id.text3);
		TextView text4 = (TextView) findViewById(R.id.text4);
		TextView text5 = (TextView) findViewById(R.id.text5);
		TextView text6 = (TextView) findViewById(R.id.text6);
		TextView text7 = (TextView) findViewById(R.id.text7);
		TextView text8 = (TextView) findViewById(R.id.text8);
		TextView text9 = (TextView) findViewById(R.id.text9);
		TextView text10 = (TextView) findViewById(R.id.text10);
		TextView text11 = (TextView) findViewById(R.id.text11);
		TextView text12 = (TextView) findViewById(R.id.text12);

		View bar1 = findViewById(R.id.bar1);
		ImageButton drop1 = (ImageButton) findViewById(R.id.drop1);
		ImageButton drop2 = (ImageButton) findViewById(R.id.drop2);
		ImageButton drop3 = (ImageButton) findViewById(R.id.drop3);
		ImageButton drop4 = (ImageButton) findViewById(R.id.drop4);
		ImageButton drop5 = (ImageButton) findViewById(R.id.drop5);
		ImageButton drop6 = (ImageButton) findViewById(R.id.drop6);
		ImageButton drop7 = (ImageButton) findViewById(R.id.drop7);
		ImageButton drop8 = (ImageButton) findViewById(R.id.drop8);
		ImageButton drop9 = (ImageButton) findViewById(R.id.drop9);
		ImageButton drop10 = (ImageButton) findViewById(R.id.drop10);
		ImageButton drop11 = (ImageButton) findViewById(R.id.drop11);
		ImageButton drop12 = (ImageButton) findViewById(R.id.drop12);
		
		ImageView help =  (ImageButton) findViewById(R.id.help);
	    ImageView question =  (ImageButton) findViewById(R.id.question);
	    
	    View feat1 =  (RelativeLayout) findViewById(R.id.feat1);
		View feat2 =  (RelativeLayout) findViewById(R.id.feat2);
		View feat3 =  (RelativeLayout) findViewById(R.id.feat3);
		View feat4 =  (RelativeLayout) findViewById(R.id.feat4);
		View feat5 =  (RelativeLayout) findViewById(R.id.feat5);
		View feat6 =  (RelativeLayout) findViewById(R.id.feat6);
		View feat7 =  (RelativeLayout) findViewById(R.id.feat7);
		View feat8 =  (RelativeLayout) findViewById(R.id.feat8);
		View feat9 =  (RelativeLayout) findViewById(R.id.feat9);
		View feat10 =  (RelativeLayout) findViewById(R.id.feat10);
		View feat11 =  (RelativeLayout) findViewById(R.id.feat11);
		View feat12 =  (RelativeLayout) findViewById(R.id.feat12);
		
		ImageButton drop1Line = (ImageButton) findViewById(R.id.drop1Line);
		ImageButton drop2Line = (ImageButton) findViewById(R.id.drop2Line);
		ImageButton drop3Line = (ImageButton) findViewById(R.id.drop3Line);
		ImageButton drop4Line = (ImageButton) findViewById(R.id.drop4Line);
		ImageButton drop5Line = (ImageButton) findViewById(R.id.drop5Line);
		ImageButton drop6Line = (ImageButton) findViewById(R.id.drop6Line);
		ImageButton drop7Line = (ImageButton) findViewById(R.id.drop7Line);
		ImageButton drop8Line = (ImageButton) findViewById(R.id.drop8Line);
		ImageButton drop9Line = (ImageButton) findViewById(R.id.drop9Line);
		ImageButton drop10Line = (ImageButton) findViewById(R.id.drop10Line);
		ImageButton drop11Line = (ImageButton) findViewById(R.id.drop11Line);
		ImageButton drop12Line = (ImageButton) findViewById(R.id.drop12Line);
		
		// The light branch swaps the help and about icons and every drop and drop-line icon for
		// their light-scheme drawables. It gives all twelve feature panels the same shadowed
		// background.
		if (cs==1) {//LIGHT THEME
			
			feature_gray = Color.parseColor("#57696F");
			help.setImageResource(R.drawable.help33_white);
			question.setImageResource(R.drawable.abt_w);
			
			bar1.setBackgroundColor(Color.parseColor("#D0D0D0"));
			features.setBackgroundColor(Color.parseColor("#EBF1F5")); //LIGHT gray

			info.setTextColor(Color.parseColor("#57696F"));
			writeToUs.setTextColor(Color.parseColor("#57696F"));
			pairingTxt4.setTextColor(Color.parseColor("#57696F"));
			pairingTxt5.setTextColor(Color.parseColor("#57696F"));
			
			drop1.setImageResource(R.drawable.side_button_white_w);
			drop2.setImageResource(R.drawable.mic_menu2_w);
			drop3.setImageResource(R.drawable.dlna_white_icon_w);
			drop4.setImageResource(R.drawable.ir_icon_white_w);
			drop5.setImageResource(R.drawable.sleep_www);
			drop6.setImageResource(R.drawable.macro1_ww);
			drop7.setImageResource(R.drawable.myeditfeature_white_w);
			drop8.setImageResource(R.drawable.ring_white_w);
			drop9.setImageResource(R.drawable.hand_icon_white_w);
			drop10.setImageResource(R.drawable.custo_w);
			drop11.setImageResource(R.drawable.favu_w);
			drop12.setImageResource(R.drawable.lang1_w);
			
			feat1.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
			feat2.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
			feat3.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
			feat4.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
			feat5.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
			feat6.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
			feat7.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
			feat8.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
			feat9.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
			feat10.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
			feat11.setBackgroundResource(R.drawable.rectangle_shadow_blue1);
			feat12.setBackgroundResource(R.drawable.rectangle_shadow_blue1);

			drop1Line.setImageResource(R.drawable.side_button_white_w);
			drop2Line.setImageResource(R.drawable.mic_menu2_w);
			drop3Line.setImageResource(R.drawable.dlna_white_icon_w);
			drop4Line.setImageResource(R.drawable.ir_icon_white_w);
			drop5Line.setImageResource(R.drawable.sleep_www);
			drop6Line.setImageResource(R.drawable.macro1_ww);
			drop7Line.setImageResource(R.drawable.myeditfeature_white_w);
			drop8Line.setImageResource(R.drawable.ring_white_w);
			drop9Line.setImageResource(R.drawable.hand_icon_white_w);
			drop10Line.setImageResource(R.drawable.custo_w);
			drop11Line.setImageResource(R.drawable.favu_w);
			drop12Line.setImageResource(R.drawable.lang1_w);
			
			// The line icons and the main drop buttons take different selector backgrounds, so
			// pressed states differ between the two rows of icons.
			drop1Line.setBackgroundResource(R.drawable.round_selector123);
			drop2Line.setBackgroundResource(R.drawable.round_selector123);
			drop3Line.setBackgroundResource(R.drawable.round_selector123);
			drop4Line.setBackgroundResource(R.drawable.round_selector123);
			drop5Line.setBackgroundResource(R.drawable.round_selector123);
			drop6Line.setBackgroundResource(R.drawable.round_selector123);
			drop7Line.setBackgroundResource(R.drawable.round_selector123);
			drop8Line.setBackgroundResource(R.drawable.round_selector123);
			drop9Line.setBackgroundResource(R.drawable.round_selector123);
			drop10Line.setBackgroundResource(R.drawable.round_selector123);
			drop11Line.setBackgroundResource(R.drawable.round_selector123);
			drop12Line.setBackgroundResource(R.drawable.round_selector123);

			drop1.setBackgroundResource(R.drawable.round_selector);
			drop2.setBackgroundResource(R.drawable.round_selector);
			drop3.setBackgroundResource(R.drawable.round_selector);
			drop4.setBackgroundResource(R.drawable.round_selector);
			drop5.setBackgroundResource(R.drawable.round_selector);
			drop6.setBackgroundResource(R.drawable.round_selector);
			drop7.setBackgroundResource(R.drawable.round_selector);
			drop8.setBackgroundResource(R.drawable.round_selector);
			drop9.setBackgroundResource(R.drawable.round_selector);
			drop10.setBackgroundResource(R.drawable.round_selector);
			drop11.setBackgroundResource(R.drawable.round_selector);
			drop12.setBackgroundResource(R.drawable.round_selector);

			// Padding is set only after all background resources in this branch. That keeps these
			// values even if a background drawable brings padding of its own: 15 dp for each icon
			// and 5 dp for each panel.
			drop1.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat1.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop1Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			
			drop2.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat2.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop2Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

			drop3.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat3.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop3Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			
			drop4.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat4.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop4Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

			drop5.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat5.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop5Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

			drop6.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat6.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop6Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

			drop7.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat7.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop7Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			
			drop8.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat8.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop8Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

			drop9.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat9.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop9Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

			drop10.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat10.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop10Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			
			drop11.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat11.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop11Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

			drop12.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			feat12.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
			drop12Line.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
			
			// The feature texts share the gray text color in the light scheme, and the dark branch
			// does the same with its own gray.
			feature_blue = feature_gray;
	              
		}//light theme
		
		else if (cs==2) {//DARK THEME

			feature_gray = Color.parseColor("#9D9D9D");
			help.setImageResource(R.drawable.help33_black);
			question.setImageResource(R.drawable.abt_b);
			bar1.setBackgroundColor(Color.parseColor("#444444"));
			info.setTextColor(Color.parseColor("#9D9D9D"));

			feature_blue  = feature_gray;
			
		}		
		
		// Applied whatever cs is, so the two link texts keep the same link color in every scheme.
		pairingTxt4.setLinkTextColor(Color.parseColor("#33B5E5"));
		pairingTxt5.setLinkTextColor(Color.parseColor("#33B5E5"));

		text1.setTextColor(feature_blue);
		text2.setTextColor(feature_blue);
		text3.setTextColor(feature_blue);
		text4.setTextColor(feature_blue);
		text5.setTextColor(feature_blue);
		text6.setTextColor(feature_blue);
		text7.setTextColor(feature_blue);
		text8.setTextColor(feature_blue);
		text9.setTextColor(feature_blue);
		text10.setTextColor(feature_blue);
		text11.setTextColor(feature_blue);
		text12.setTextColor(feature_blue);

	}//applyColorScheme()

	/**
	 * Returns getConnectionState when it is nonzero and falls back to getConnectionType when it is
	 * 0. So 0 comes back only when both report 0, and callers treat that as no network. The WiFi
	 * task also calls it from a background thread.
	 */
	public int getNetworkStatus() { //0=network unavailable
		NetworkChecker nc = new NetworkChecker(About.this);
		int networkStatus = nc.getConnectionState();

		if (networkStatus == 0){
			networkStatus = nc.getConnectionType();
			return networkStatus;
		}
		else
			return networkStatus;
	}	

	
	/**
	 * Must run before setContentView, and onCreate calls it first, so that the layout is inflated
	 * with resources for the chosen language. Integer.valueOf and Integer.parseInt throw
	 * NumberFormatException if either stored value is not numeric.
	 */
	public void setAppLocale() { 	//set app starting locale from the default shared preferences

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key reads as "2", so only a stored "0" takes the first-install path.
		String firstInstall = preferences.getString("firstTimeInstallDetection", "2");
		int firstInstallDetection = Integer.valueOf(firstInstall);
		String lang = null; //app startup language code

		// On first-install detection, every preference is reset to its XML default with readAgain
		// true, and the phone's current language is used.
		if (firstInstallDetection == 0) { //set lang=default locale
				PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);
				//false= set default only FIRST time; true= overwrite everytime
				lang = java.util.Locale.getDefault().getLanguage();
		}//if
		
		else { //not a first Install
			
				// "100" is the default and means no manual choice. Indexes 0 to 28 map to language
				// codes in list order; for example, a stored "10" gives "fr" and "6" gives "en".
				String langPref = preferences.getString("manualLangSelection", "100");
				//convert String langPref into a language index
				int langIndex=Integer.parseInt(langPref); //starting from 0

				if(langIndex!=100){ //set lang=selected language ie.with index 0,1,2,3...
					if(langIndex==0 ) lang = "ar";      //Arabic
					else if(langIndex==1 ) lang = "ca"; //Catalan
					else if(langIndex==2 ) lang = "zh"; //Chinese
					else if(langIndex==3 ) lang = "cs"; //Czech
					else if(langIndex==4 ) lang = "da"; //Danish
					else if(langIndex==5 ) lang = "de"; //Deutsch
					else if(langIndex==6 ) lang = "en"; //English
					else if(langIndex==7 ) lang = "el"; //Greek
					else if(langIndex==8 ) lang = "es"; //Spanish
					else if(langIndex==9 ) lang = "fi"; //Finnish
					else if(langIndex==10) lang = "fr"; //French
					else if(langIndex==11) lang = "iw"; //Hebrew
					else if(langIndex==12) lang = "hu"; //Hungarian
					else if(langIndex==13) lang = "it"; //Italian
					else if(langIndex==14) lang = "ja"; //Japanese
					else if(langIndex==15) lang = "ko"; //Korean
					else if(langIndex==16) lang = "nl"; //Dutch
					else if(langIndex==17) lang = "no"; //Norwegian
					else if(langIndex==18) lang = "pl"; //Polish
					else if(langIndex==19) lang = "pt"; //Portuguese
					else if(langIndex==20) lang = "ru"; //Russian
					else if(langIndex==21) lang = "se";
					else if(langIndex==22) lang = "sl"; //Slovenian
					else if(langIndex==23) lang = "sr"; //Serbian
					else if(langIndex==24) lang = "ta"; //Tamil
					else if(langIndex==25) lang = "te"; //Telugu
					else if(langIndex==26) lang = "th"; //Thai
					else if(langIndex==27) lang = "tr"; //Turkish
					else if(langIndex==28) lang = "uk"; //Ukrainian
				}//lang=selected value

				else { //if(langIndex==100): no language selected
					lang = java.util.Locale.getDefault().getLanguage(); //get the ACTUAL DEFAULT locale language of the phone	
				}
		}//not first install
		
		// Locale.setDefault changes the default for the whole process. updateConfiguration then
		// makes the base context's resources resolve strings for this locale.
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;  
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());			
	}	//setAppLocale()

		
	/**
	 * Reveals the contact texts and the pointing hand after a delay without blocking the UI
	 * thread. The sleep runs on the thread pool and the view work runs in onPostExecute on the UI
	 * thread. Using THREAD_POOL_EXECUTOR lets this run beside the WiFi polling task, which can
	 * loop for a long time, instead of queuing behind it on AsyncTask's serial executor. onCreate
	 * calls it with 2500 ms and set 1.
	 */
	@SuppressLint("NewApi")
	public void showViewsDelayed(final int delay, final int numSet) { //show views with delay after setContentView
		
		new AsyncTask<Void, Void, Void>() {

			int i=0; //inner class variables

			@Override
			protected Void doInBackground(Void... arg) {

				try {
					// If the sleep is interrupted, the stack trace is printed and the views are
					// revealed early.
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {	

				// The delay can outlast the screen, so nothing is touched once the activity is
				// finishing.
				if (!isFinishing()) {

					Animation animation = null;
					ImageView pointingHand=null;
					TextView writeToUs=null, pairingTxt4 = null,pairingTxt5 = null;

					// Sets 1 and 2 both pick the same four views; each one is then made visible
					// and given its own come_out animation.
					if(numSet==1 || numSet==2) {//SHOW WRITE US MSG
						pointingHand = (ImageView) findViewById(R.id.pointingHand);
						writeToUs = (TextView) findViewById(R.id.writeToUs);
						pairingTxt4 = (TextView) findViewById(R.id.pairingTxt4);
						pairingTxt5 = (TextView) findViewById(R.id.pairingTxt5);
					}//number set

					writeToUs.setVisibility(View.VISIBLE);
					animation = new AnimationUtils().loadAnimation(About.this, R.anim.come_out);
					writeToUs.startAnimation(animation);

					pairingTxt4.setVisibility(View.VISIBLE);
					animation = new AnimationUtils().loadAnimation(About.this, R.anim.come_out);
					pairingTxt4.startAnimation(animation);

					pairingTxt5.setVisibility(View.VISIBLE);
					animation = new AnimationUtils().loadAnimation(About.this, R.anim.come_out);
					pairingTxt5.startAnimation(animation);

					pointingHand.setVisibility(View.VISIBLE);
					animation = new AnimationUtils().loadAnimation(About.this, R.anim.come_out);
					pointingHand.startAnimation(animation);
				}//if !finishing
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);

	}//showViewsDelayed()


	/**
	 * Used when onCreate found no network. If WiFi is off, it is turned on, and the task sleeps
	 * wifiWaitMs and rechecks getNetworkStatus until it is nonzero or the activity is finishing.
	 * For example, a connection after 8 s ends the loop on the second check, about 12 s in. If
	 * WiFi was already on, there is no wait and the ad is requested at once.
	 */
	@SuppressLint("NewApi")
	public void enableWifiThenLoadAd() { //enable WiFi then call startNativeAd
		  
		new AsyncTask<Void, Void, Void>() {

		  int wifiSwitchedOn=0;  //inner class variables

		  @Override
		  protected Void doInBackground(Void... arg) {

			  try {
				  // Reads the context field, which onCreate set before calling this method.
				  WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

				  if (!wifiManager.isWifiEnabled()){
					  wifiManager.setWifiEnabled(true); //enable WiFi, wait, check for network connection

					  do {
						  Thread.sleep(wifiWaitMs); //wait till network connected

					  } while (getNetworkStatus()==0 && !isFinishing());//exit loop once a network is connected
					  wifiSwitchedOn=1;
				  }
			  } catch (InterruptedException e) {
				  e.printStackTrace();
			  }
			  return null;
		  }//doInBackground

		  @Override
		  protected void onPostExecute(Void result) {	
		  
			  	// Runs on the UI thread. The ad is started only if the screen is still open after
			  	// the wait.
			  	if (!isFinishing()){
			  		startNativeAd();//while this screen exists		
				}//if !isFinishing
		  }//onPostExecute
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);	  
	
	}  

	/**
	 * Marks the ad as started, which later turns on the onStop and onResume handling. It publishes
	 * this instance and its context in the static fields and creates a new NativeAdManager that
	 * replaces any earlier one before loading slot 4.
	 */
	public void startNativeAd() { //start the native ad once a network is available

		Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started in startAdmob()");

		adStarted = 1;

		appContext = context;
		adActivity = this;
		nativeAdLoader = new NativeAdManager();
		nativeAdLoader.loadNativeAd(adSlot, adActivity, appContext);
	}//startNativeAd
	
	/**
	 * Swaps the featureBalls0 block for the featuresBounce scroll view, then starts slide_left0
	 * through slide_left11 on feat1 through feat12, one animation per row. Both the about button
	 * and every drop button call it, so repeated taps restart all twelve animations.
	 */
	public void animateFeatures(){
		
		RelativeLayout featureBalls0 = (RelativeLayout) findViewById(R.id.featureBalls0);
		ScrollView featuresBounce = (ScrollView) findViewById(R.id.featuresBounce);
		featureBalls0.setVisibility(View.GONE);
		featuresBounce.setVisibility(View.VISIBLE);

		View feat1 =  (RelativeLayout) findViewById(R.id.feat1);
		View feat2 =  (RelativeLayout) findViewById(R.id.feat2);
		View feat3 =  (RelativeLayout) findViewById(R.id.feat3);
		View feat4 =  (RelativeLayout) findViewById(R.id.feat4);
		View feat5 =  (RelativeLayout) findViewById(R.id.feat5);
		View feat6 =  (RelativeLayout) findViewById(R.id.feat6);
		View feat7 =  (RelativeLayout) findViewById(R.id.feat7);
		View feat8 =  (RelativeLayout) findViewById(R.id.feat8);
		View feat9 =  (RelativeLayout) findViewById(R.id.feat9);
		View feat10 =  (RelativeLayout) findViewById(R.id.feat10);
		View feat11 =  (RelativeLayout) findViewById(R.id.feat11);
		View feat12 =  (RelativeLayout) findViewById(R.id.feat12);
		
		
		Animation localAnimation4 = null;
		
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left0);
		feat1.startAnimation(localAnimation4);
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left1);
		feat2.startAnimation(localAnimation4);
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left2);
		feat3.startAnimation(localAnimation4);
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left3);
		feat4.startAnimation(localAnimation4);
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left4);
		feat5.startAnimation(localAnimation4);
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left5);
		feat6.startAnimation(localAnimation4);
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left6);
		feat7.startAnimation(localAnimation4);
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left7);
		feat8.startAnimation(localAnimation4);
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left8);
		feat9.startAnimation(localAnimation4);
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left9);
		feat10.startAnimation(localAnimation4);
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left10);
		feat11.startAnimation(localAnimation4);
		localAnimation4 = new AnimationUtils().loadAnimation(context, R.anim.slide_left11);
		feat12.startAnimation(localAnimation4);
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The locale must be set before the layout is inflated, otherwise the views show strings
		// from the previous configuration.
		setAppLocale();  

		setContentView(R.layout.activity_about);
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		// Both ad paths read context, so it is assigned before the network check.
		context = this;
		
		// A nonzero status starts the ad now; zero hands off to the WiFi task, which starts the ad
		// later.
		if (getNetworkStatus() != 0 && !isFinishing()) {
			//network available: start the native ad
			startNativeAd();
			
		} else if (!isFinishing()) {
			//no network: enable wifi and start the ad after waiting for wifi to connect
			enableWifiThenLoadAd();
		}
		

		LinearLayout features = (LinearLayout) findViewById(R.id.features);
		ImageView pointingHand = (ImageView) findViewById(R.id.pointingHand);
		pointingHand.startAnimation(new AnimationUtils().loadAnimation(this, R.anim.shake_slow_y));
		
		// Theme ids "1" and "2" get the light scheme and "3" to "5" the dark one. Any other id
		// skips applyColorScheme, so the layout's own colors stay.
		if (MainActivity.appState.themeId.equals ("1") || MainActivity.appState.themeId.equals ("2")){
			applyColorScheme(1); //light scheme	
		}
		else if (MainActivity.appState.themeId.equals ("3") || MainActivity.appState.themeId.equals ("4") || MainActivity.appState.themeId.equals ("5")) {
			applyColorScheme(2); //dark scheme
		}	
		mainActivity=new MainActivity();
		final TextView pairingTxt4 = (TextView) findViewById(R.id.pairingTxt4);
		// Clears the touch highlight, then sends a plain-text ACTION_SEND. The subject is the app
		// name plus the upper-cased store name, and the body is built by buildEmailBody. The
		// result goes through a chooser so the user picks the mail app.
		pairingTxt4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				pairingTxt4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@remote-app.example"});
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name1)+"  (" + mainActivity.storeName.toUpperCase() + " STORE)"); // Populate the Subject
				i.putExtra(android.content.Intent.EXTRA_TEXT ,mainActivity.buildEmailBody(About.this));// Populate the Body
				startActivity(Intent.createChooser(i, "Choose an Email client"));
			}
		});//onClick
		// Adds a highlight on ACTION_DOWN and returns false so the event still reaches the click
		// listener, which removes the highlight.
		pairingTxt4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN)
					pairingTxt4.setBackgroundColor(Color.parseColor("#778080FF")); //light blue
				return false;
			}
		});//onTouch
		
		
		
		final TextView pairingTxt5 = (TextView) findViewById(R.id.pairingTxt5);
		// Clears the highlight and opens the web page with ACTION_VIEW through context.
		pairingTxt5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						
				pairingTxt5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
				
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://www.remote-app.example/"));
				context.startActivity(i);
				
			}//onClick
		}); 
		pairingTxt5.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN)
					pairingTxt5.setBackgroundColor(Color.parseColor("#778080FF")); //light blue
				return false;
			}
		});//setOnTouchListener
		
		// The delayed reveal runs in parallel with everything below, so the rest of onCreate is
		// not held up by the 2500 ms wait.
		showViewsDelayed(2500, 1); //show views after 2.5s
		
		TextView info = (TextView) findViewById(R.id.info);
		ImageButton drop1 = (ImageButton) findViewById(R.id.drop1);
		ImageButton drop2 = (ImageButton) findViewById(R.id.drop2);
		ImageButton drop3 = (ImageButton) findViewById(R.id.drop3);
		ImageButton drop4 = (ImageButton) findViewById(R.id.drop4);
		ImageButton drop5 = (ImageButton) findViewById(R.id.drop5);
		ImageButton drop6 = (ImageButton) findViewById(R.id.drop6);
		ImageButton drop7 = (ImageButton) findViewById(R.id.drop7);
		ImageButton drop8 = (ImageButton) findViewById(R.id.drop8);
		ImageButton drop9 = (ImageButton) findViewById(R.id.drop9);
		ImageButton drop10 = (ImageButton) findViewById(R.id.drop10);
		ImageButton drop11 = (ImageButton) findViewById(R.id.drop11);
		ImageButton drop12 = (ImageButton) findViewById(R.id.drop12);
		questionButton =  (ImageButton) findViewById(R.id.question);

		// All twelve drop buttons share one listener, and it acts the same whichever button is
		// tapped.
		drop1.setOnClickListener(dropClickListener);
		drop2.setOnClickListener(dropClickListener);
		drop3.setOnClickListener(dropClickListener);
		drop4.setOnClickListener(dropClickListener);
		drop5.setOnClickListener(dropClickListener);
		drop6.setOnClickListener(dropClickListener);
		drop7.setOnClickListener(dropClickListener);
		drop8.setOnClickListener(dropClickListener);
		drop9.setOnClickListener(dropClickListener);
		drop10.setOnClickListener(dropClickListener);
		drop11.setOnClickListener(dropClickListener);
		drop12.setOnClickListener(dropClickListener);
		
		// Bounce effects 11, 12 and 13 cycle down the list: drop1, drop4, drop7 and drop10 get 11,
		// and the rest follow the same pattern. Neighbouring icons therefore never move alike.
		drop1.startAnimation(createAnimation(11));
		drop2.startAnimation(createAnimation(12));
		drop3.startAnimation(createAnimation(13));
		drop4.startAnimation(createAnimation(11));
		drop5.startAnimation(createAnimation(12));
		drop6.startAnimation(createAnimation(13));
		drop7.startAnimation(createAnimation(11));
		drop8.startAnimation(createAnimation(12));
		drop9.startAnimation(createAnimation(13));
		drop10.startAnimation(createAnimation(11));
		drop11.startAnimation(createAnimation(12));
		drop12.startAnimation(createAnimation(13));

		Animation localAnimation = null;
		
		localAnimation = new AnimationUtils().loadAnimation(this, R.anim.fadein_slow);
		questionButton.startAnimation(localAnimation);
		
		localAnimation = new AnimationUtils().loadAnimation(this, R.anim.fadein_slow);
		info.startAnimation(localAnimation);
		
		questionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { //question button to show features animation
			
				animateFeatures();
			
			}
		});	
		
		ImageButton help = (ImageButton) findViewById(R.id.help);
		
		localAnimation = new AnimationUtils().loadAnimation(this, R.anim.fadein_slow);
		help.startAnimation(localAnimation);
		
		// Starts another About on top of this one. Once the new one starts its ad, the static
		// adActivity, appContext and nativeAdLoader point at the new instance.
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				
				Intent intent = new Intent (context, About.class);
				context.startActivity(intent);
				
			}
		});	
		
	}//onCreate	
	
	
	//click listener of the drop buttons
	public View.OnClickListener dropClickListener = new View.OnClickListener() { 
		// Runs animateFeatures, then vibrates for 80 ms unless vibration is turned off. The field
		// is set when the object is built, before onCreate, but vibrator is read only when a tap
		// happens, by which time onCreate has assigned it.
		public void onClick(View v) {
			
			v.getId();
			 animateFeatures();
			
			// "2" means vibration is off; any other stored value vibrates.
			if(MainActivity.appState.vibratorOnOff.equals ("2")){ //no vibration
				
			}
			else {
				vibrator.vibrate(80);
			}
			
		}
	};//dropClickListener
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// With readAgain false, this writes only defaults that are not yet stored. setAppLocale
		// uses true to reset everything on first-install detection.
		PreferenceManager.setDefaultValues(this, R.xml.preference_settings, false);  
		//false= set default only FIRST time; true= overwrite everytime

		return true;
	}
	
	
	@Override		
	public void onDestroy(){
		
		Log.d("KAKA", "------------> onDestroy() --> VoiceCmd");	
	
		super.onDestroy();
	}
		
	@Override
	public void onPause() {	

		Log.d("KAKA", "-----------> Main: onPause() -------------->"); 
		super.onPause();
	}


	/**
	 * Refreshes the ad on a countdown. It is static and reads only static state, so it holds no
	 * reference to a particular About. onFinish loads a new ad into adActivity if that screen is
	 * still open. onTick cancels and clears MainActivity.appState.aboutTimer once adActivity is
	 * finishing.
	 */
	public static class RefreshTimer extends CountDownTimer {

		public RefreshTimer(long millisInFuture, long countDownInterval) { //total timer duration
			super(millisInFuture, countDownInterval);  					// tick interval
		}

		@Override
		public void onFinish() {
			if (!adActivity.isFinishing()) {
				Log.d("KAKA", "Dhing: >>>>>>> VoiceHelp onFinish: Native Refresh Timer cancelled>>>>>>>>>>>>>");
				nativeAdLoader.loadNativeAd(adSlot, adActivity, appContext);
			}
		}//onFinish

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, rounded up; for example, 5400 ms gives 5400/1000 = 5, plus
			// 1, so 6.
			Log.d("KAKA", "Dhing: VoiceHelp Native Refresh Timer: " + ((millisUntilFinished / 1000) + 1));

			if (adActivity.isFinishing()) {
				Log.d("KAKA", ">>>>>>> MainActivity Stopped: Native Refresh Timer cancelled");
	
				if (MainActivity.appState.aboutTimer != null) {
					MainActivity.appState.aboutTimer.cancel();
					MainActivity.appState.aboutTimer = null;
				}	            
			}
		}//onTick

	}//RefreshTimer()
	
	
	/**
	 * Reloads only after a stop that followed an ad start. It destroys any ad and timer still held
	 * in MainActivity.appState, points the statics back at this instance and loads through the
	 * existing nativeAdLoader instead of a new one.
	 */
	@Override
	public void onResume() {	
		Log.d("KAKA", "-----------> VoiceHelp: onResume() -------------->"); 

		super.onResume();

		if (adStarted==1 && adPausedFlag==1 ){
			adPausedFlag=0; //resume paused Native Ad and refresh

			if (MainActivity.appState.aboutNativeAd != null) {//avoid memory leak
				MainActivity.appState.aboutNativeAd.destroy();
				MainActivity.appState.aboutNativeAd = null;	
			}

			if (MainActivity.appState.aboutTimer != null) {//cancel previous ad refresh
				MainActivity.appState.aboutTimer.cancel();
				MainActivity.appState.aboutTimer = null;
			}

			Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started from onResume()");
			// Another About opened meanwhile may hold the statics; the ad goes to this screen.
			adActivity = this;
			appContext = context;
			nativeAdLoader.loadNativeAd(adSlot, adActivity, appContext);

		}

	}//onResume
		
	@Override
	public void onStart(){//always called when entering screen
		super.onStart();
	}//onStart
	
	
	public void onStop(){//always called when leaving screen
		super.onStop();

		if (adStarted==1){
			adPausedFlag=1;
			if (MainActivity.appState.aboutNativeAd != null) {
				MainActivity.appState.aboutNativeAd.destroy();
				MainActivity.appState.aboutNativeAd = null;
				Log.d("KAKA", "------------> mainNativeAd Destroyed in onStop()");
			}

			if (MainActivity.appState.aboutTimer != null) {
				MainActivity.appState.aboutTimer.cancel(); 
				MainActivity.appState.aboutTimer = null;
			}

			// The ad view is hidden before it is destroyed, and the field is nulled so a later
			// onStop or onResume skips it.
			if (MainActivity.appState.aboutAdView !=null){
				Log.d("KAKA", "------------> bannerAdVoiceHelp Destroyed in onStop()");
				MainActivity.appState.aboutAdView.setVisibility(View.GONE);			
				MainActivity.appState.aboutAdView.destroy();
				MainActivity.appState.aboutAdView=null;
			}
		}
	}//onStop
					
	
}//OuterClass
