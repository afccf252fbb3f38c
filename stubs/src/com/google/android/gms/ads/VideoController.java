/* Stand-in for the mobile ads SDK (not rebuilt): a() tells whether the ad has video. */
package com.google.android.gms.ads;

public class VideoController {
    public boolean a() {
        return false;
    }
}
