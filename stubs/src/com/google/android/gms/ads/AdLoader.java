/* Stand-in for the mobile ads SDK (not rebuilt): b = forNativeAd, c = withAdListener, d = withNativeAdOptions, a = build / loadAd. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void a(AdRequest request) {
        final Builder b = builder;
        AdService.answer(new Runnable() {
            @Override
            public void run() {
                if (AdService.online(b.context)) {
                    if (b.nativeListener != null) {
                        b.nativeListener.a(new NativeAd("Native ad"));
                    }
                } else if (b.adListener != null) {
                    b.adListener.e(new LoadAdError("No network"));
                }
            }
        });
    }

    public static class Builder {
        final Context context;
        NativeAd.OnNativeAdLoadedListener nativeListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder b(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder c(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder d(NativeAdOptions options) {
            return this;
        }

        public AdLoader a() {
            return new AdLoader(this);
        }
    }
}
