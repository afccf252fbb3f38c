/*
 * Stand-in for the mobile ads SDK (not rebuilt): a plain native ad with a headline, a body and a
 * call to action. e = headline, c = body, d = call to action, g = media, h = price, j = stars,
 * f = icon, k = store, b = advertiser, a = destroy.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    private final String headline;
    private final MediaContent mediaContent = new MediaContent();

    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String e() {
        return headline;
    }

    public String c() {
        return "Sponsored";
    }

    public String d() {
        return "Open";
    }

    public MediaContent g() {
        return mediaContent;
    }

    public String h() {
        return null;
    }

    public Double j() {
        return null;
    }

    public Image f() {
        return null;
    }

    public String k() {
        return null;
    }

    public String b() {
        return null;
    }

    public void a() {
    }

    public interface OnNativeAdLoadedListener {
        void a(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable a();
    }
}
