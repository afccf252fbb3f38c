/* Stand-in for the mobile ads SDK (not rebuilt): video options; b = start muted, a = build. */
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        public Builder b(boolean startMuted) {
            return this;
        }

        public VideoOptions a() {
            return new VideoOptions();
        }
    }
}
