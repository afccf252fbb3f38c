package roid.spikesroid.tv_remote_for_philips;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import roid.spikesroid.tv_remote_for_philips.MainActivity.Global;

/**
 * Application-wide holder that tracks the started activity and drives app open ads through the
 * single AppOpenAdManager created in onCreate.
 */
public class AppOpenAdActivity extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {


    private Activity currentActivity;
    private AppOpenAdManager adManager;
    MainActivity mainActivity;

    /**
     * The ad unit id is rebuilt on every call from the int table through two NativeAdManager
     * steps; the table and the order of both steps must stay paired.
     */
    public String getAdUnitId() {
        NativeAdManager nativeAdManager = new NativeAdManager();
        int[] code = new int[] {131, 155, 192, 147, 120, 147, 154, 148, 122, 135, 176, 147, 121, 169, 192, 146, 119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154, 149, 120, 155, 176, 148, 118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139, 120, 159};
        String encoded =   nativeAdManager.shiftAndReverse(code);
        return  nativeAdManager.decodeBase64(encoded);
    }

    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        Log.d("KAKA", "AppOpenAdActivity: showAdIfAvailable called...");
        adManager.showAdIfAvailable(activity, listener);
    }

    /** Callback invoked once the app open ad flow is complete. */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /** Loads and shows app open ads. */
    private class AppOpenAdManager {

    /** The app open ad. */
    private AppOpenAd appOpenAd = null;
    /**
     * Blocks overlapping requests; both load callbacks clear it so a later loadAd can run again.
     */
    private boolean isLoadingAd = false;
    /**
     * Set only just before show(activity) shows the ad, and cleared when it is dismissed or fails to
     * show.
     */
    private boolean isShowingAd = false;

    /** Keep track of the time an app open ad is loaded. */
    private long loadTimeMillis = 0;

    public AppOpenAdManager() {}

    /** Request an ad. */
    private void loadAd(Context context) {

        Log.d("KAKA", "AppOpenAdActivity: loadAd called...");
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            Log.d("KAKA", "AppOpenAdActivity: loadAd has been called already...");
            return;
        }

        // Set before the request starts, so a second call made while loading returns early.
        isLoadingAd = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(context, getAdUnitId(), request, 1,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        appOpenAd = ad;
                        isLoadingAd = false;
                        loadTimeMillis = (new Date()).getTime();
                        Log.d("KAKA", "############## AppOpenAdActivity: onAdLoaded ##############"+"Global.isAppOpenAdChoosed:-"+Global.isAppOpenAdChoosed);

                        // The ready flag is raised only if isAppOpenAdChoosed is 1 when the load
                        // finishes; otherwise only Global.appOpenAd is updated.
                        if(Global.isAppOpenAdChoosed==1){
                            Global.isAppOpenAdReady=1;
                        }
                        Global.appOpenAd  =  appOpenAd;
                        mainActivity.onAdStateChanged(3, currentActivity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        isLoadingAd = false;
                        Log.d("KAKA", ">>>>>@@@@@@@@@@@@@@ AppOpenAdActivity: onAdFailedToLoad: " + loadAdError.getMessage());
                        if(Global.isAppOpenAdChoosed==1){
                            Global.isAppOpenAdLoadFailed = 1;
                        }

                    }
                });
    }

    /**
     * Show the ad if one isn't already showing.
     *
     * @param activity the activity that shows the app open ad
     */
    private void showAd(final Activity activity) {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        showAdIfAvailable(
                activity,
                new OnShowAdCompleteListener() {
                    @Override
                    public void onShowAdComplete() {
                        Log.d("KAKA", "AppOpenAdActivity: onShowAdComplete.....>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>2");
                    }
                });
    }

    /** Check if ad exists and can be shown. */
    private boolean isAdAvailable() {
        // appOpenAd is checked first, so the initial loadTimeMillis of 0 never decides this alone.
        // An ad loaded 4 or more hours ago counts as unavailable.
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    /** Utility method to check if ad was loaded within the last n hours. */
    private boolean wasLoadedWithinHours(long numHours) {
        // For example, 4 hours allows 4 * 3,600,000 = 14,400,000 ms since load; at or past that
        // the ad is stale.
        long dateDifference = (new Date()).getTime() - this.loadTimeMillis;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private void showAdIfAvailable(
            final Activity activity, final OnShowAdCompleteListener listener) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            Log.d("KAKA", "AppOpenAdActivity: The app open ad is already showing.");
            return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            Log.d("KAKA", "AppOpenAdActivity: The app open ad is not ready yet.");
            // The listener fires before the load starts, so the caller never waits on a network
            // request.
            listener.onShowAdComplete();
            // Explicitly check the availability of the next app open ad
            loadAd(activity);
            return;
        }
        Log.d("KAKA", "AppOpenAdActivity: Will show ad.");
        // Callbacks are attached before showing, so a dismissal or a failed show always clears
        // appOpenAd and loads the next ad.
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when full screen content is dismissed.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        Log.d("KAKA", "AppOpenAdActivity: onAdDismissedFullScreenContent.");
                        Global.isAdSkipped = 1;
                        listener.onShowAdComplete();
                        loadAd(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        Log.d("KAKA", "AppOpenAdActivity: onAdFailedToShowFullScreenContent: " + adError.getMessage());

                        listener.onShowAdComplete();
                        loadAd(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("KAKA", "--------------------------->>>AppOpenAdActivity: onAdShowedFullScreenContent.");
                    }
                });
        // Shows only on a flagged app transition with no apps page opened, or when the ad was
        // explicitly chosen. The chosen flag is consumed, so that request shows at most once.
        if((( Global.showAppOpenAdOnAppTransition==1 && Global.appsPageWereOpened!=1)||Global.isAppOpenAdChoosed==1)) {
            if(Global.isAppOpenAdChoosed==1) { Global.isAppOpenAdChoosed =0;}
            isShowingAd = true;
            appOpenAd.show(activity);
        }else{
            // No ad is shown here and the loaded ad is kept for the next call. Clearing
            // appsPageWereOpened limits the skip to this one pass.
            Log.d("KAKA", "<<< Global.appsPageWereOpened reset to 0 >>>>");
            Global.appsPageWereOpened =0;
        }

    }
}

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.d("KAKA", "AppOpenAdActivity: onActivityCreated called...");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is showing, newly started activities do not replace currentActivity, which
        // is the next target for showAd.
        if(adManager.isShowingAd==false){currentActivity = activity;}
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Flips between 0 and 1 on each state save; any other value is left as it is.
        if(Global.showAppOpenAdOnAppTransition ==0){
            Global.showAppOpenAdOnAppTransition = 1;
        }else if (Global.showAppOpenAdOnAppTransition ==1){
            Global.showAppOpenAdOnAppTransition = 0;
        }

        Log.d("KAKA", "$$$$$$$$$$$$$$ AppOpenAdActivity: onActivitySaveInstanceState called...>> "+Global.showAppOpenAdOnAppTransition);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onCreate() {
        Log.d("KAKA", "-----------> AppOpenAdActivity: onCreate called <-------------");
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adManager = new AppOpenAdManager();
        // Starts the transition flag at 0, so the first state save turns it to 1.
        Global.showAppOpenAdOnAppTransition = 0;
        mainActivity = new MainActivity();
        MainActivity.loadSettings(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        Log.d("KAKA", "++++++++++++++++++++++++++++++++++++++++++ AppOpenAdActivity: onMoveToForeground called ++++++++++++++++++++++++++++++++++++++++++");
        Log.d("KAKA", "Global.showAppOpenAdOnAppTransition:-" + Global.showAppOpenAdOnAppTransition);
        // Runs on every process foreground start, but an ad is attempted only when
        // showAdOnForeground is 1.
        if (Global.showAdOnForeground == 1) {
            Log.d("KAKA", "AppOpenAdActivity: <<<<<< onMoveToForeground called >>>>>>");
            adManager.showAd(currentActivity);
        }

    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
    }

    }
