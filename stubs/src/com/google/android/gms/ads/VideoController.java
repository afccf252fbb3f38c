/* Stand-in for the mobile ads SDK (not rebuilt): tells whether the ad has video. */
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
