/*
 * Runs the TV search from the options menu in Robolectric, with a FakeTv on port 1925 of the
 * loopback address. It covers three cases: the address sweep, the UPnP search answered by a
 * FakeSsdp, and a sweep that finds nothing. Each test opens the search dialog and clicks a mode
 * button. It then sleeps and drains the main looper until the activity clears progressDialog, so
 * the results that search threads post to the main thread get handled. Choosing the first found
 * entry must then show the connected label, set appState.tvIpAddress and save the address in the
 * auto_text preference.
 */
package roid.spikesroid.tv_remote_for_philips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The TV search from the menu: the subnet sweep, the UPnP search, and choosing a found TV. */
@RunWith(RobolectricTestRunner.class)
public class TvSearchTest {
    private MainActivity activity;
    private FakeTv tv;

    @Before
    public void onLoopbackWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FakeTv.onLoopbackWifi(context);
        // appState is static, so tvConnected is reset to 0 before each activity is built instead
        // of keeping a value from an earlier test.
        MainActivity.appState.tvConnected = 0;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopTv() throws Exception {
        if (tv != null) {
            tv.close();
        }
    }

    private void search(int button) throws Exception {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search_tv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Waits at most 300 × 50 ms = 15 s. Each idle runs whatever the search posted to the main
        // looper, and the loop ends early once progressDialog is null again.
        for (int i = 0; i < 300 && activity.progressDialog != null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void chooseFirstFound() throws Exception {
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(0);
        TextView label = activity.findViewById(R.id.connectedTv);
        String connected = activity.getString(R.string.connectedTo, "127.0.0.1");
        // The label changes only after posted work runs, so this polls up to 100 × 50 ms = 5 s
        // before the final assertion.
        for (int i = 0; i < 100 && !label.getText().toString().equals(connected); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(connected, label.getText().toString());
        assertEquals("127.0.0.1", MainActivity.appState.tvIpAddress);
        // The saved list must begin with the chosen address, the same address again and an
        // asterisk.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("auto_text", "").startsWith("127.0.0.1,127.0.0.1*"));
    }

    @Test
    public void wifiSweepFindsTheTvAndChoosingItConnects() throws Exception {
        // The field is set so that stopTv closes this FakeTv after the test.
        tv = new FakeTv(1925);
        search(R.id.searchMode2);
        // A sweep entry is devicePrefix, the address and a closing parenthesis; the UPnP entry
        // below adds a tab-indented line with the TV's name.
        assertEquals(activity.devicePrefix + "127.0.0.1)", activity.foundDevices.get(0));
        chooseFirstFound();
    }

    @Test
    public void upnpSearchFindsTheTvAndChoosingItConnects() throws Exception {
        tv = new FakeTv(1925);
        try (FakeSsdp ssdp = new FakeSsdp()) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ssdp_host", "127.0.0.1")
                    .putString("ssdp_port", String.valueOf(ssdp.ssdpPort())).commit();
            search(R.id.searchMode1);
            // Checked inside the try block, while the FakeSsdp is still open, that the datagram it
            // received is an SSDP search request.
            assertTrue(ssdp.searchReceived.startsWith("M-SEARCH * HTTP/1.1"));
        }
        assertEquals(activity.devicePrefix + "127.0.0.1)\n\t\tTest TV", activity.foundDevices.get(0));
        chooseFirstFound();
    }

    @Test
    public void nothingFoundGivesTheNotFoundDialog() throws Exception {
        // No FakeTv is started here, so tv stays null for stopTv and the sweep reaches nothing on
        // port 1925.
        search(R.id.searchMode2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith(activity.notFoundText));
        assertEquals(0, FancySettings.ConnectResult.result);
    }
}
