/* Stand-in for the mobile ads SDK (not rebuilt): loads a native ad and tells its listeners. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        final Builder b = builder;
        AdService.answer(new Runnable() {
            @Override
            public void run() {
                if (AdService.online(b.context)) {
                    if (b.nativeListener != null) {
                        b.nativeListener.onNativeAdLoaded(new NativeAd("Native ad"));
                    }
                } else if (b.adListener != null) {
                    b.adListener.onAdFailedToLoad(new LoadAdError("No network"));
                }
            }
        });
    }

    public static class Builder {
        final Context context;
        NativeAd.OnNativeAdLoadedListener nativeListener;
        AdListener adListener;

        /**
         * This stub ignores adUnitId, the request given to loadAd and the options; the real SDK
         * sends them with the ad request.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
