/* Stand-in for the mobile ads SDK (not rebuilt): an ad error and its message. */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
