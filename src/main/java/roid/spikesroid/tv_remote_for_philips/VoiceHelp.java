/*
 * Screen that applies the saved language, shows the voice help layout and loads a native ad once a
 * network is available. onCreate sets the locale, then either starts the ad at once or first turns
 * Wi-Fi on through a background task that polls until a connection appears. The loader, activity,
 * context and ad type sit in static fields so the static RefreshCountDownTimer can reload ads. The
 * loaded ad, its timer and the banner view live in MainActivity.appState. onStop releases them,
 * and onResume reloads only after a stop.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import java.util.Locale;

import ads.NativeAdBox;

public class VoiceHelp extends Activity {

    private NativeAdBox adManager = null;
    int shortDelay = 3000;
    int longDelay = 6000;
    int refreshFlg=0;
    int loadFlg=0;
    int adStarted=0;

    Context hostContext;
    /**
     * These are static so the static nested RefreshCountDownTimer can reach them without an
     * instance. They hold the values from the most recent startNativeAd or onCreate.
     */
    static NativeAdManager nativeAdLoader;
    static int adType=6;
    static Activity adActivity;
    static Context adContext;

    /**
     * Set to 1 in onStop and cleared in onResume, which reloads the ad only when it sees 1.
     */
    int stoppedFlag=0;

    /**
     * When the timer finishes, it reloads the native ad through the static loader unless the
     * activity is finishing. Each tick logs whole remaining seconds plus one, so 2500 ms logs 3.
     */
    public static class RefreshCountDownTimer extends CountDownTimer {
        public RefreshCountDownTimer(long millis, long countDownInterval) {
            super(millis, countDownInterval);
        }
        @Override
        public void onFinish() {
            if (!(VoiceHelp.adActivity.isFinishing()) ) {
                Log.d("KAKA", "Dhing: >>>>>>> VoiceHelp onFinish: Native Refresh Timer cancelled>>>>>>>>>>>>>");
                VoiceHelp.nativeAdLoader.loadNativeAd(VoiceHelp.adType, VoiceHelp.adActivity, VoiceHelp.adContext);
            }
        }
        @Override
        public void onTick(long millisUntilFinished) {
            Log.d("KAKA", "Dhing: VoiceHelp Native Refresh Timer: "+ ((millisUntilFinished / 1000)+1));

            // The timer cancelled here is whatever MainActivity.appState holds, not necessarily this
            // instance.
            if (VoiceHelp.adActivity.isFinishing()) {
                Log.d("KAKA", ">>>>>>> VoiceHelp Stopped: Native Refresh Timer cancelled>>>>>>>>>>>>>>>>>");
                if (MainActivity.appState.voiceHelpTimer != null) {
                    MainActivity.appState.voiceHelpTimer.cancel();
                    MainActivity.appState.voiceHelpTimer = null;
                }
            }
        }
    }

    //////////////Check WiFi and Mobile Data Connection--------------------------------------------------------------
    public int checkConnection() {
        NetworkChecker netCheckObject= new NetworkChecker(VoiceHelp.this);
        int connectionState = netCheckObject.getConnectionState();

        if (connectionState == 0) {
            connectionState = netCheckObject.getConnectionType();                                 // Validates data connection
        }
        return connectionState;

    }

    //////////////Selection of Language  --------------------------------------------------------------
    public void applyLanguage() {
        SharedPreferences prefs;
        String lang=null;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key defaults to "2", so only a stored "0" counts as a first install.
        String firstInstall = prefs.getString("firstTimeInstallDetection", "2");

        int firstInstallDetection = Integer.valueOf(firstInstall);
        // On first install the XML defaults are written (true forces them to be read again), and
        // the system language is used.
        if (firstInstallDetection==0) {
            PreferenceManager.setDefaultValues(this, R.xml.preference_settings, true);     // Language value to be retrieved after setting default pref values
            lang = java.util.Locale.getDefault().getLanguage();
        }
        else {
            // 100 means no manual choice and uses the system language. Values 0 to 28 each pick a
            // fixed code, e.g. 6 gives "en".
            int SelectedLangPrefID = Integer.parseInt(prefs.getString("manualLangSelection", "100"));
            if (SelectedLangPrefID != 100) {
                if (SelectedLangPrefID == 0)
                    lang = "ar";
                else if (SelectedLangPrefID == 1)
                    lang = "ca";
                else if (SelectedLangPrefID == 2)
                    lang = "zh";
                else if (SelectedLangPrefID == 3)
                    lang = "cs";
                else if (SelectedLangPrefID == 4)
                    lang = "da";
                else if (SelectedLangPrefID == 5)
                    lang = "de";
                else if (SelectedLangPrefID == 6)
                    lang = "en";
                else if (SelectedLangPrefID == 7)
                    lang = "el";
                else if (SelectedLangPrefID == 8)
                    lang = "es";
                else if (SelectedLangPrefID == 9)
                    lang = "fi";
                else if (SelectedLangPrefID == 10)
                    lang = "fr";
                else if (SelectedLangPrefID == 11)
                    lang = "iw";
                else if (SelectedLangPrefID == 12)
                    lang = "hu";
                else if (SelectedLangPrefID == 13)
                    lang = "it";
                else if (SelectedLangPrefID == 14)
                    lang = "ja";
                else if (SelectedLangPrefID == 15)
                    lang = "ko";
                else if (SelectedLangPrefID == 16)
                    lang = "nl";
                else if (SelectedLangPrefID == 17)
                    lang = "no";
                else if (SelectedLangPrefID == 18)
                    lang = "pl";
                else if (SelectedLangPrefID == 19)
                    lang = "pt";
                else if (SelectedLangPrefID == 20)
                    lang = "ru";
                else if (SelectedLangPrefID == 21)
                    lang = "se";
                else if (SelectedLangPrefID == 22)
                    lang = "sl";
                else if (SelectedLangPrefID == 23)
                    lang = "sr";
                else if (SelectedLangPrefID == 24)
                    lang = "ta";
                else if (SelectedLangPrefID == 25)
                    lang = "te";
                else if (SelectedLangPrefID == 26)
                    lang = "th";
                else if (SelectedLangPrefID == 27)
                    lang = "tr";
                else if (SelectedLangPrefID == 28)
                    lang = "uk";
            }
            else
                lang = java.util.Locale.getDefault().getLanguage();
        }
        // Sets both the JVM default locale and the base context's resource configuration. Strings
        // loaded after this, including the layout set next in onCreate, then use the chosen
        // language.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    //////////////Auto-Turn on Wi-Fi Connection--------------------------------------------------------------
    int wifiPollDelay = 6000;

    @SuppressLint("NewApi")
    public void enableWifi() {
        // The worker turns Wi-Fi on only if it is off. It then sleeps in wifiPollDelay steps until
        // checkConnection is non-zero or the activity is finishing. onPostExecute starts the ad
        // unless the activity is finishing, even when Wi-Fi was already on and nothing was waited
        // for.
        new AsyncTask<Void, Void, Void>() {
            int wifiSwitchedOn=0;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    WifiManager wifiManager = (WifiManager) hostContext.getSystemService(Context.WIFI_SERVICE);
                    if (!wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(true);

                        // Wait until a connection is available or the activity is closing
                        do {
                            // The sleep comes before the first check, so enabling Wi-Fi always
                            // waits at least one 6000 ms step.
                            Thread.sleep(wifiPollDelay);
                        } while (checkConnection() == 0 && !VoiceHelp.adActivity.isFinishing());
                        wifiSwitchedOn=1;
                        return null;
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (!(VoiceHelp.adActivity.isFinishing()) ) {
                    startNativeAd();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    //////////////////AdMob Ad Management--------------------------------------------------------------

    public void startNativeAd() {

        Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started in startAdmob()");
        // adStarted tells onStop and onResume that there is an ad to release and reload. The
        // context and activity are published to the statics before the load reads them.
        adStarted=1;
        adContext=hostContext;
        adActivity=this;
        // A new loader replaces the static one on each call, so the refresh timer and onResume use
        // the latest.
        nativeAdLoader=new NativeAdManager();
        nativeAdLoader.loadNativeAd(adType,adActivity, adContext);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyLanguage();
        setContentView(R.layout.activity_voice_help);

        // Must be set before enableWifi or startNativeAd, since both read them.
        hostContext = this;
        adActivity = this;

        // Start the ad when connected, otherwise turn on Wi-Fi first
        if (checkConnection() == 0) {

            if (!(isFinishing())) {
                enableWifi();
            }
        }
        else {
            if (!(isFinishing()) ) {
                startNativeAd();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void  onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        Log.d("KAKA", "-----------> VoiceHelp: onResume() -------------->");
        super.onResume();

        if ((adStarted == 1) && (stoppedFlag ==1)) {            // Reload the ad only after the activity was stopped
            stoppedFlag=0;
            // The old ad and refresh timer are released first so the reload does not leave a
            // second timer running.
            if(MainActivity.appState.voiceHelpNativeAd !=null) {
                MainActivity.appState.voiceHelpNativeAd.destroy();
                MainActivity.appState.voiceHelpNativeAd =null;
            }
            if(MainActivity.appState.voiceHelpTimer !=null) {
                MainActivity.appState.voiceHelpTimer.cancel();
                MainActivity.appState.voiceHelpTimer =null;
            }
            Log.d("KAKA", "------------> Native Ad(VoiceHelp) Started from onResume()");
            // Reloads with the statics set by startNativeAd, which has run because adStarted is 1.
            nativeAdLoader.loadNativeAd(adType, VoiceHelp.adActivity, VoiceHelp.adContext);
        }
    }

    @Override
    public void onPause() {
        Log.d("KAKA", "-----------> Main: onPause() -------------->");
        super.onPause();

    }

    @Override
    public void  onStop() {
        super.onStop();
        // Releases the ad, its refresh timer and the banner held in MainActivity.appState, and marks
        // the stop so onResume reloads.
        if (adStarted ==1) {
            stoppedFlag=1;

            if(MainActivity.appState.voiceHelpNativeAd !=null) {
                MainActivity.appState.voiceHelpNativeAd.destroy();
                MainActivity.appState.voiceHelpNativeAd =null;
                Log.d("KAKA", "------------> mainNativeAd Destroyed in onStop()");
            }
            if(MainActivity.appState.voiceHelpTimer !=null) {
                MainActivity.appState.voiceHelpTimer.cancel();
                MainActivity.appState.voiceHelpTimer =null;
            }

            // The banner is hidden before it is destroyed, and the shared reference is cleared so
            // onStop does not destroy it twice.
            if(MainActivity.appState.voiceHelpAdView!=null) {
                Log.d("KAKA", "------------> VoiceHelp BannerAd Destroyed in onStop()");
                MainActivity.appState.voiceHelpAdView.setVisibility(View.GONE);
                MainActivity.appState.voiceHelpAdView.destroy();
                MainActivity.appState.voiceHelpAdView =null;
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d("KAKA", "------------> onDestroy() --> VoiceCmd");
        super.onDestroy();
    }


}
