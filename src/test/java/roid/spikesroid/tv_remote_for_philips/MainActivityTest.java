/*
 * Robolectric tests of the main remote screen, each run against a FakeTv that is opened before the
 * test and closed after it. They cover the label shown at launch and the JointSpace key request
 * with its 1 or 0 result. They also follow the sleep timer from the menu dialog through
 * SleepService to a single Standby key, check that a restarted timer replaces the running one, and
 * check the keys sent when the phone rings. MainActivity.appState is a static object that these
 * tests do not reset, so each test sets the fields it depends on, such as tvPort, tvIpAddress or
 * the incoming-call checks.
 */
package roid.spikesroid.tv_remote_for_philips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A new instance is created for every test in startTv and closed in stopTv, so keys recorded
     * in one test are never seen by another.
     */
    private FakeTv tv;

    @Before
    public void startTv() throws Exception {
        tv = FakeTv.forApp();
    }

    @After
    public void stopTv() throws Exception {
        tv.close();
    }

    @Test
    public void appStartsWithItsScreen() {
        // setup() runs create, start and resume, so the label already shows the state of a fresh
        // launch with no TV chosen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView label = activity.findViewById(R.id.connectedTv);
        assertEquals(activity.getString(R.string.noTvConnected), label.getText().toString());
    }

    @Test
    public void keyReachesTheTvAsJointSpaceExpects() throws Exception {
        // The result comes straight back from the call: 1 when the request got through, 0 when it
        // failed (see failedKeyReturnsZero).
        int result = new MainActivity().sendKeyCommand("VolumeUp", RuntimeEnvironment.getApplication());
        assertEquals(1, result);
        FakeTv.Request request = tv.next();
        // The request line and the body are checked exactly, so the path /1/input/key and the JSON
        // object with the single field key are both fixed.
        assertEquals("POST /1/input/key", request.line);
        assertEquals("{\"key\":\"VolumeUp\"}", request.body);
    }

    @Test
    public void failedKeyReturnsZero() throws Exception {
        // This points the app at a port taken from FakeTv.freePort() instead of the fake TV's
        // port, so the connection fails and the TV must record nothing.
        MainActivity.appState.tvPort = String.valueOf(FakeTv.freePort());
        assertEquals(0, new MainActivity().sendKeyCommand("Mute", RuntimeEnvironment.getApplication()));
        assertTrue(tv.nothingReceived());
    }

    @Test
    public void sleepTimerEndsInStandby() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.appState.tvIpAddress = "127.0.0.1"; // the start loaded the saved (empty) address
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sleep_timer));
        // The sleep-timer menu item opens a dialog, and getLatestDialog picks it up so the test
        // can type 1 minute and press start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.sleepMinutes)).setText("1");
        dialog.findViewById(R.id.sleepStart).performClick();
        // Pressing start does not run the timer in the activity; it starts SleepService with the
        // minutes as the string extra timerVal.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals("1", started.getStringExtra("timerVal"));
        // The started intent is only recorded, so the test builds SleepService from it and
        // delivers one start command by hand.
        Robolectric.buildService(SleepService.class, started).create().startCommand(0, 1);
        // 61 s of main-looper time passes the 1-minute timer (60 s plus one second of slack), and
        // exactly one Standby key must have arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(Arrays.asList("Standby"), tv.keys(500));
        // The end of the timer also shows on the activity's status label.
        assertEquals(activity.getString(R.string.sleepFinished), ((TextView) activity.findViewById(R.id.sleepStatus)).getText().toString());
    }

    @Test
    public void restartedSleepTimerReplacesTheRunningOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ServiceController<SleepService> service = Robolectric.buildService(SleepService.class,
                new Intent(app, SleepService.class).putExtra("timerVal", "1")).create().startCommand(0, 1);
        // A second start with 2 minutes arrives while the 1-minute countdown is pending. After 121
        // s both would have expired, yet only one Standby is expected, so the first countdown must
        // have been replaced rather than also fired.
        service.withIntent(new Intent(app, SleepService.class).putExtra("timerVal", "2")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(Arrays.asList("Standby"), tv.keys(500));
    }

    @Test
    public void ringingCallSendsTheChosenKeys() throws Exception {
        MainActivity.appState.incomingCallCheck1 = true;  // mute on ringing
        MainActivity.appState.incomingCallCheck2 = false;
        MainActivity.appState.incomingCallCheck3 = true;  // pause on ringing
        MainActivity.appState.incomingCallCheck4 = false;
        // The ringing broadcast reaches the phone-state handling through the main looper, which
        // idle() drains. Only options 1 and 3 are checked, so exactly Mute and then Pause must
        // reach the TV.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Mute", "Pause"), tv.keys(500));
    }
}
