/* Stand-in for the mobile ads SDK (not rebuilt): the listener of a banner or native ad load. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
