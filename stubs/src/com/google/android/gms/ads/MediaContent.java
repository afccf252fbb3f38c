/* Stand-in for the mobile ads SDK (not rebuilt): an ad's media, here always without video. */
package com.google.android.gms.ads;

public class MediaContent {
    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() {
        return videoController;
    }
}
