/*
 * Stand-in for the mobile ads SDK (not rebuilt), in the short names the app calls: an app-open ad.
 * c = load (answers on the main thread: an ad while online, an error when offline),
 * d = set the full-screen callback, e = show (reports shown, then dismissed).
 */
package p1;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdService;

import n1.g_2;
import n1.l_2;
import n1.m_2;

public class a_2 {
    private l_2 callback;

    public static void c(final Context context, String adUnitId, g_2 request, int orientation, final a_3 loadCallback) {
        AdService.answer(new Runnable() {
            @Override
            public void run() {
                if (AdService.online(context)) {
                    loadCallback.b(new a_2());
                } else {
                    loadCallback.a(new m_2("No network"));
                }
            }
        });
    }

    public void d(l_2 callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        final l_2 shown = callback;
        if (shown == null) {
            return;
        }
        shown.e();
        AdService.answer(new Runnable() {
            @Override
            public void run() {
                shown.b();
            }
        });
    }

    public abstract static class a_3 {
        public void b(a_2 ad) {
        }

        public void a(m_2 error) {
        }
    }
}
