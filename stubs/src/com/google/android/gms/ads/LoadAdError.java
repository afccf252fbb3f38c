/* Stand-in for the mobile ads SDK (not rebuilt): a load error and its message. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
