/*
 * Robolectric tests for the app's ad slots and its app-open ad. Each test drives an activity
 * through its lifecycle, then drains the main looper so queued ad work runs before the asserts.
 * Results are read from the static MainActivity.appState and MainActivity.Global fields that the
 * screens write, so a test that depends on a starting value sets it first. Screens are reached
 * either directly with buildActivity or the way the menu reaches them, through
 * MainActivity.handleOptionsItem and the intent it starts.
 */
package roid.spikesroid.tv_remote_for_philips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void screenAdFillsItsPlaceholder() {
        // A plain Activity stands in as the menu host; the intent that handleOptionsItem starts
        // from it is taken back with getNextStartedActivity and used to build the real VoiceHelp.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.handleOptionsItem(new RoboMenuItem(R.id.menu_voice_help), main);
        VoiceHelp help = Robolectric.buildActivity(VoiceHelp.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The slot, headline and timer asserts below hold only after the queued main-looper work
        // has run.
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout slot = help.findViewById(R.id.fl_adplaceholder);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("Native ad", ((TextView) slot.findViewById(R.id.ad_headline)).getText().toString());
        assertNotNull(MainActivity.appState.voiceHelpTimer);
    }

    @Test
    public void stoppingAScreenCancelsItsRefreshTimer() {
        ActivityController<About> about = Robolectric.buildActivity(About.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(MainActivity.appState.aboutTimer);

        // Pausing and stopping must drop the refresh timer at once; the 61 s clock jump then shows
        // that nothing still queued reloads aboutNativeAd while the screen is stopped.
        about.pause().stop();
        assertNull(MainActivity.appState.aboutTimer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNull(MainActivity.appState.aboutNativeAd);

        // Restarting the same instance must load a new ad without recreating the activity.
        about.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(MainActivity.appState.aboutNativeAd);
    }

    @Test
    public void aboutBackFromItsHelpCopyReloadsTheAdIntoItself() {
        ActivityController<About> first = Robolectric.buildActivity(About.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The help button opens a second About instance; the first is then stopped, as happens
        // when a screen is covered.
        first.get().findViewById(R.id.help).performClick();
        first.pause().stop();
        ActivityController<About> second = Robolectric.buildActivity(About.class, shadowOf(first.get()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();

        second.get().finish();
        second.pause().stop().destroy();
        FrameLayout slot = first.get().findViewById(R.id.fl_adplaceholder);
        // Keeps the first screen's current ad view so the resume below can be checked to have put
        // a different view in the slot.
        View oldAd = slot.getChildAt(0);
        first.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(oldAd, slot.getChildAt(0));
    }

    @Test
    public void firstStartWithoutNetworkFallsBackToTheBanner() throws Exception {
        // Clears static state an earlier test may have left, so the wait loop below starts from
        // null and the banner it waits for comes from this run.
        VoiceHelp.adActivity = null;
        MainActivity.appState.voiceHelpAdView = null;
        Context app = RuntimeEnvironment.getApplication();
        // No active network with Wi-Fi switched on is the case that must choose the banner over
        // the native ad.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);

        VoiceHelp help = Robolectric.buildActivity(VoiceHelp.class).setup().get();
        // Polls for up to 5 s of wall time, sleeping 10 ms between main-looper drains, because the
        // banner reference is set asynchronously rather than within one idle.
        long end = System.currentTimeMillis() + 5000;
        while (MainActivity.appState.voiceHelpAdView == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertSame(help.findViewById(R.id.ad), MainActivity.appState.voiceHelpAdView);
        assertTrue(help.findViewById(R.id.fl_adplaceholder).getVisibility() != View.VISIBLE);
    }

    @Test
    public void appOpenAdShowsOnceLoadedAtStart() {
        // Reset so that the expected 1 below can only come from this start.
        MainActivity.Global.isAdSkipped = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        ((AppOpenAdActivity) RuntimeEnvironment.getApplication()).onMoveToForeground();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MainActivity.Global.isAppOpenAdChoosed);
        assertEquals(1, MainActivity.Global.isAdSkipped);
    }
}
