/* Stand-in for the mobile ads SDK (not rebuilt): e = failed to load, g = loaded. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void e(LoadAdError error) {
    }

    public void g() {
    }
}
