/* Stand-in for the mobile ads SDK (not rebuilt): an ad request, in the member names the app calls. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest g() {
            return new AdRequest();
        }
    }
}
