/*
 * Stand-in for the mobile ads SDK's ad service, which is not rebuilt. A request is answered on
 * the main thread, as the SDK does: with a plain ad while the device has a network, and with a
 * load error when it has none.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class AdService {
    private AdService() {
    }

    public static boolean online(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void answer(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }
}
