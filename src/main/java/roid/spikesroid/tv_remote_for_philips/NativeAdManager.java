/*
 * Loads Google Mobile Ads native ads into a screen's ad placeholder, shows a banner when a native
 * load fails, and keeps each screen's ad state in MainActivity.appState. An integer adType from 1
 * to 7 picks the screen. It selects the ad unit id, the appState fields that hold the native ad,
 * banner view and refresh timer, and whether the big layout with icon, store and advertiser views
 * is used (only type 1). loadNativeAd drives the flow. On success it starts a refresh timer,
 * replaces the stored native ad, then inflates and fills a themed layout. On failure it cancels
 * the timer and loads a banner into the screen's R.id.ad view.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.UnsupportedEncodingException;

public class NativeAdManager {
    int retryDelay = 5000;
    /**
     * Passed to startTimer as the timer length after every successful native load.
     */
    int refreshInterval = 60000; // 60 seconds
    /**
     * Amount subtracted from every int in shiftAndReverse before it becomes a char.
     */
    int decodeShift = 70;

    /**
     * Turns each int into a char by subtracting decodeShift, then returns those chars in reverse
     * order. For example {167, 168} gives 'a' (167-70=97) and 'b' (168-70=98), and the result is
     * "ba".
     */
    public String shiftAndReverse(int chars[]) {
        int len = chars.length;

        //--- initialize
        StringBuffer buffer = new StringBuffer();
        buffer.setLength(len);

        for (int i = 0; i < len; i++) {
            //--- shift each value down by decodeShift
            buffer.setCharAt(i, (char) (chars[i] - decodeShift));
        }

        StringBuffer reverseBuffer = new StringBuffer();
        reverseBuffer.setLength(len);

        // i walks forward from 0 while j walks back from len-1, so output position i receives the
        // char at len-1-i.
        int i = 0, j = len - 1;

        while (i < len) {
            reverseBuffer.setCharAt(i++, buffer.charAt(j--));
        }

        return reverseBuffer.toString();
    }

    /**
     * Finds the R.id.ad banner view in the given activity and records it in the appState field for
     * adType 1 to 7; any other type only returns the view. It is used on the native-failure path
     * just before loadBannerAd.
     */
    public AdView storeBannerView(int adType, Activity activity) {
        AdView adView = activity.findViewById(R.id.ad);
        if (adType == 1) {
            MainActivity.appState.fancySettingsAdView = adView;
        } else if (adType == 2) {
            MainActivity.appState.customRemoteAdView = adView;
        } else if (adType == 3) {
            MainActivity.appState.favouriteChannelsAdView = adView;
        } else if (adType == 4) {
            MainActivity.appState.aboutAdView = adView;
        } else if (adType == 5) {
            MainActivity.appState.voiceCmdAdView = adView;
        } else if (adType == 6) {
            MainActivity.appState.voiceHelpAdView = adView;
        } else if (adType == 7) {
            MainActivity.appState.shareMediaAdView = adView;
        }
        return adView;
    }

    public String getAdUnitId(int adType) {
        // Ad unit ids are stored encoded; shiftAndReverse and decodeBase64 restore them
        String InterIdStr;
        if (adType == 1) {
            InterIdStr = decodeBase64(shiftAndReverse(new int[]{131, 143, 192, 148, 121, 173, 138, 148, 122, 151, 138, 147, 191, 147, 192, 146, 119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154, 149, 120, 155, 176, 148, 118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139, 120, 159}));
        } else if (adType == 2 || adType == 3 || adType == 4) {
            InterIdStr = decodeBase64(shiftAndReverse(new int[]{131, 147, 138, 148, 191, 135, 192, 147, 189, 147, 192, 147, 121, 159, 192, 146, 119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154, 149, 120, 155, 176, 148, 118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139, 120, 159}));
        } else if (adType == 5 || adType == 6) {
            InterIdStr = decodeBase64(shiftAndReverse(new int[]{131, 151, 154, 147, 192, 155, 138, 148, 121, 169, 138, 147, 192, 169, 192, 146, 119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154, 149, 120, 155, 176, 148, 118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139, 120, 159}));
        } else if (adType == 7) {
            InterIdStr = decodeBase64(shiftAndReverse(new int[]{131, 143, 154, 149, 192, 155, 138, 147, 121, 139, 176, 147, 122, 143, 192, 146, 119, 151, 154, 148, 121, 169, 176, 147, 122, 155, 192, 148, 120, 169, 154, 149, 120, 155, 176, 148, 118, 118, 175, 159, 119, 136, 158, 146, 189, 136, 158, 159, 186, 139, 120, 159}));
        } else {
            InterIdStr = decodeBase64(shiftAndReverse(null));
        }
        // The decoded id is logged under the KAKA tag before it is returned.
        Log.d("KAKA", "%%%%%%%%%%%%%%%%%%%%%%%%%% " + adType + ", InterIdStr:- " + InterIdStr);
        return InterIdStr;
    }

    /**
     * Decodes with Android's DEFAULT Base64 flags and reads the bytes as UTF-8. If UTF-8 were
     * reported unsupported, the stack trace is printed and null is returned.
     */
    public String decodeBase64(String str) {
        byte[] decoded = Base64.decode(str, Base64.DEFAULT);
        String text = null;
        try {
            text = new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Builds an AdLoader for the type's ad unit id and starts a single load. The outcome arrives
     * later through either the native-ad callback or the AdListener failure callback. Both
     * callbacks look up views in the activity, so it must still hold R.id.fl_adplaceholder or
     * R.id.ad when they run.
     */
    public void loadNativeAd(int adType, Activity activity, Context context) {
        //--- Loading native ad using Google IDs
        Log.d("KAKA", "1. >>>>>>>>>>>>>>>> nativeAdvanceAds called >>>>>>>>>>>>>>>> " + adType);
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, getAdUnitId(adType));
        adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Each successful load starts a new refresh timer of refreshInterval for this
                // screen. stopTimer is called only on the failure path.
                startTimer(adType, refreshInterval);

                Log.d("KAKA", "2. >>>>>>>>>>>>>>>> onNativeAdLoaded: PASSED >>>>>>>>>>>>>>>> " + adType);
                Log.d("KAKA", "2. >>>>>>>>>>>>>>>> onNativeAdLoaded: PASSED >>>>>>>>>>>>>>>> " + adType);
                int layout = 0;

                // themeId "1" or "2" selects white layouts and "3" to "5" select black ones.
                // adType 1 gets the big layout and every other type gets the small one.
                if (MainActivity.appState.themeId.equals("1") || MainActivity.appState.themeId.equals("2")) {
                    if (adType == 1) {
                        layout = R.layout.ad_native_big_white;
                    } else {
                        layout = R.layout.ad_native_small_white;
                    }
                } else if (MainActivity.appState.themeId.equals("3") || MainActivity.appState.themeId.equals("4") || MainActivity.appState.themeId.equals("5")) {
                    if (adType == 1) {
                        layout = R.layout.ad_native_big_black;
                    } else {
                        layout = R.layout.ad_native_small_black;
                    }
                }

                // Storing first destroys the ad previously kept for this screen, so the old
                // NativeAd is released before its view is removed from the placeholder below.
                storeNativeAd(adType, nativeAd);
                FrameLayout frameLayout = activity.findViewById(R.id.fl_adplaceholder);
                // Inflated with no parent, and cast directly, so the root element of each of the
                // four layouts has to be a NativeAdView.
                NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(layout, null);
                populateNativeAdView(nativeAd, adView, adType);
                // Clearing the placeholder first keeps exactly one ad view in it across refreshes.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                // The placeholder is made VISIBLE only once the filled ad view is attached.
                frameLayout.setVisibility(View.VISIBLE);
            }
        });
        // Video creatives inside native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        adLoaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("KAKA", "2_. >>>>>>>>>>>>>>>> onAdFailedToLoad: FAILED >>>>>>>>>>>>>>>> ");
                // Cancels and clears this screen's refresh timer so no refresh follows a failed
                // load. The banner view is then stored and loaded instead.
                stopTimer(adType);

                // Fall back to a banner ad
                AdView adView = storeBannerView(adType, activity);
                loadBannerAd(adView, adType);
            }

        }).build();

        // A plain AdRequest with no extras starts the load.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers the layout's child views as the NativeAdView's asset views, fills each with the
     * matching NativeAd asset, then attaches the ad. Icon, store and advertiser views are looked
     * up and filled only for adType 1, which uses the big layout. For other types only media,
     * headline, body, call to action, price and stars are read.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView, int adType) {
        Log.d("KAKA", "4. >>>>>>>>>>>>>>>> populateNativeAdView >>>>>>>>>>>>>>>> " + adType);
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        if (adType == 1) {
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        }

        // Price and star rating views are registered for every type, so every layout needs
        // R.id.ad_price and R.id.ad_stars.
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        if (adType == 1) {
            adView.setStoreView(adView.findViewById(R.id.ad_store));
        }

        if (adType == 1) {
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }

        // The headline and media content are set without a null check.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // The remaining assets may be missing, so check them before trying to display them.
        if (nativeAd.getBody() == null) {
            // A missing body, call to action, price or star rating becomes INVISIBLE, so the view
            // keeps its space in the layout.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // For adType 1 a missing icon, store or advertiser uses GONE instead, so the big layout
        // collapses that space.
        if (adType == 1) {
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (adType == 1) {
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        if (adType == 1) {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // setNativeAd comes after every asset view is registered and filled, tying the finished
        // view to this ad.
        adView.setNativeAd(nativeAd);

        // Only logs whether the media content holds video; nothing else depends on the result.
        if (nativeAd.getMediaContent().getVideoController().hasVideoContent()) {
            Log.d("KAKA", "5. >>>>>>>>>>>>>>>> Video AD Loaded >>>>>>>>>>>>>>>> " + adType);
        } else {
            Log.d("KAKA", "5. >>>>>>>>>>>>>>>> NON Video AD Loaded >>>>>>>>>>>>>>>> ");
        }
    }

    /**
     * Starts a banner load on the given view, then attaches a listener that makes the view VISIBLE
     * once a banner loads. Only onAdLoaded is overridden, so a failed banner load leaves the
     * view's visibility as it was.
     */
    public void loadBannerAd(AdView adView, int adType) {
        Log.d("KAKA", "++++++++++++ initializeBannerAd ++++++++++++++>> " + adType);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("KAKA", "++++++++++++ Banner loaded ++++++++++++++>> " + adType);
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Creates the screen's own refresh timer for adType 1 to 7, passing loadTime and 1000. It
     * stores the timer in appState and starts it; other types start nothing.
     */
    public void startTimer(int adType, int loadTime) {
        if (adType == 1) {
            FancySettings.NativeRefreshTimer nativeRefreshTimer = new FancySettings.NativeRefreshTimer(loadTime, 1000);
            MainActivity.appState.fancySettingsTimer = nativeRefreshTimer;
            nativeRefreshTimer.start();
        } else if (adType == 2) {
            CustomRemote.NativeRefreshTimer nativeRefreshTimer2 = new CustomRemote.NativeRefreshTimer(loadTime, 1000);
            MainActivity.appState.customRemoteTimer = nativeRefreshTimer2;
            nativeRefreshTimer2.start();
        } else if (adType == 3) {
            FavouriteChannels.CountDownRefreshTimer countDownRefreshTimer = new FavouriteChannels.CountDownRefreshTimer(loadTime, 1000);
            MainActivity.appState.favouriteChannelsTimer = countDownRefreshTimer;
            countDownRefreshTimer.start();
        } else if (adType == 4) {
            About.RefreshTimer refreshTimer = new About.RefreshTimer(loadTime, 1000);
            MainActivity.appState.aboutTimer = refreshTimer;
            refreshTimer.start();
        } else if (adType == 5) {
            VoiceCmd.NativeAdRefreshTimer nativeAdRefreshTimer = new VoiceCmd.NativeAdRefreshTimer(loadTime, 1000);
            MainActivity.appState.voiceCmdTimer = nativeAdRefreshTimer;
            nativeAdRefreshTimer.start();
        } else if (adType == 6) {
            VoiceHelp.RefreshCountDownTimer refreshCountDownTimer = new VoiceHelp.RefreshCountDownTimer(loadTime, 1000);
            MainActivity.appState.voiceHelpTimer = refreshCountDownTimer;
            refreshCountDownTimer.start();
        } else if (adType == 7) {
            ShareMedia.NativeRefreshTimer nativeRefreshTimer3 = new ShareMedia.NativeRefreshTimer(loadTime, 1000);
            MainActivity.appState.shareMediaTimer = nativeRefreshTimer3;
            nativeRefreshTimer3.start();
        }
    }

    /**
     * Cancels the screen's stored timer if there is one and always sets the field to null, so a
     * second call for the same type does nothing. Types outside 1 to 7 are ignored.
     */
    public void stopTimer(int adType) {
        if (adType == 1) {
            if (MainActivity.appState.fancySettingsTimer != null) {
                MainActivity.appState.fancySettingsTimer.cancel();
            }
            MainActivity.appState.fancySettingsTimer = null;
        } else if (adType == 2) {
            if (MainActivity.appState.customRemoteTimer != null) {
                MainActivity.appState.customRemoteTimer.cancel();
            }
            MainActivity.appState.customRemoteTimer = null;
        } else if (adType == 3) {
            if (MainActivity.appState.favouriteChannelsTimer != null) {
                MainActivity.appState.favouriteChannelsTimer.cancel();
            }
            MainActivity.appState.favouriteChannelsTimer = null;
        } else if (adType == 4) {
            if (MainActivity.appState.aboutTimer != null) {
                MainActivity.appState.aboutTimer.cancel();
            }
            MainActivity.appState.aboutTimer = null;
        } else if (adType == 5) {
            if (MainActivity.appState.voiceCmdTimer != null) {
                MainActivity.appState.voiceCmdTimer.cancel();
            }
            MainActivity.appState.voiceCmdTimer = null;
        } else if (adType == 6) {
            if (MainActivity.appState.voiceHelpTimer != null) {
                MainActivity.appState.voiceHelpTimer.cancel();
            }
            MainActivity.appState.voiceHelpTimer = null;
        } else if (adType == 7) {
            if (MainActivity.appState.shareMediaTimer != null) {
                MainActivity.appState.shareMediaTimer.cancel();
            }
            MainActivity.appState.shareMediaTimer = null;
        }
    }

    /**
     * Calls destroy() on any ad already held for this screen before replacing it. A null previous ad is
     * skipped.
     */
    public void storeNativeAd(int adType, NativeAd nativeAd) {
        // Types outside 1 to 7 neither destroy an old ad nor store the new one.
        if (adType == 1) {
            NativeAd nativeAd1 = MainActivity.appState.fancySettingsNativeAd;
            if (nativeAd1 != null) {
                nativeAd1.destroy();
            }
            MainActivity.appState.fancySettingsNativeAd = nativeAd;
        } else if (adType == 2) {
            NativeAd nativeAd1 = MainActivity.appState.customRemoteNativeAd;
            if (nativeAd1 != null) {
                nativeAd1.destroy();
            }
            MainActivity.appState.customRemoteNativeAd = nativeAd;
        } else if (adType == 3) {
            NativeAd nativeAd1 = MainActivity.appState.favouriteChannelsNativeAd;
            if (nativeAd1 != null) {
                nativeAd1.destroy();
            }
            MainActivity.appState.favouriteChannelsNativeAd = nativeAd;
        } else if (adType == 4) {
            NativeAd nativeAd1 = MainActivity.appState.aboutNativeAd;
            if (nativeAd1 != null) {
                nativeAd1.destroy();
            }
            MainActivity.appState.aboutNativeAd = nativeAd;
        } else if (adType == 5) {
            NativeAd nativeAd1 = MainActivity.appState.voiceCmdNativeAd;
            if (nativeAd1 != null) {
                nativeAd1.destroy();
            }
            MainActivity.appState.voiceCmdNativeAd = nativeAd;
        } else if (adType == 6) {
            NativeAd nativeAd1 = MainActivity.appState.voiceHelpNativeAd;
            if (nativeAd1 != null) {
                nativeAd1.destroy();
            }
            MainActivity.appState.voiceHelpNativeAd = nativeAd;
        } else if (adType == 7) {
            NativeAd nativeAd1 = MainActivity.appState.shareMediaNativeAd;
            if (nativeAd1 != null) {
                nativeAd1.destroy();
            }
            MainActivity.appState.shareMediaNativeAd = nativeAd;
        }
    }
}
