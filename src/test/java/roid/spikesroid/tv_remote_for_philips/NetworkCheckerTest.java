/*
 * Checks that NetworkChecker reports state 2, Wi-Fi, for a context set up by FakeTv.onLoopbackWifi
 * when there is no mobile network entry at all.
 */
package roid.spikesroid.tv_remote_for_philips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {

    @Test
    public void wifiOnlyTabletOnWifiIsReportedAsWifi() {
        Context context = RuntimeEnvironment.getApplication();
        FakeTv.onLoopbackWifi(context);
        // Removing the TYPE_MOBILE network info models a tablet without a mobile radio, so the
        // check has to cope with a missing entry.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(2, new NetworkChecker(context).getConnectionState());
    }
}
