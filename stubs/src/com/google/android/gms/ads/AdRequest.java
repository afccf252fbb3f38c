/* Stand-in for the mobile ads SDK (not rebuilt): an ad request. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
