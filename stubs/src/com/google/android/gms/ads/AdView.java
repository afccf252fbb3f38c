/* Stand-in for the mobile ads SDK (not rebuilt): a banner. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request, skips loading without a listener and shows fixed text; the real SDK
     * loads a served ad regardless.
     */
    public void loadAd(AdRequest request) {
        AdService.answer(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (AdService.online(getContext())) {
                    removeAllViews();
                    TextView text = new TextView(getContext());
                    text.setText("Banner ad");
                    addView(text);
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(new LoadAdError("No network"));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
