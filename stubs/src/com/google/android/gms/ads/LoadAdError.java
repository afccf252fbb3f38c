/* Stand-in for the mobile ads SDK (not rebuilt): a load error; c() is its message. */
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
