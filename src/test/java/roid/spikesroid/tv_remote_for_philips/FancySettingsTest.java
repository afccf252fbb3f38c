/*
 * Robolectric tests for FancySettings, opened the way MainActivity's Settings menu item opens it.
 * Each test starts on loopback Wi-Fi, with the default SharedPreferences at hand and the static
 * flags FancySettings.connectState and MainActivity.appState.tvConnected reset to 0. Tests click
 * the screen's buttons and dialogs, then check the saved preferences, the matching
 * MainActivity.appState fields and what reached a FakeTv. Connection steps finish asynchronously,
 * so waitFor polls with real sleeps between looper drains.
 */
package roid.spikesroid.tv_remote_for_philips;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from MainActivity's menu; the TV is a FakeTv on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FancySettingsTest {
    /**
     * Created only by the tests that need a TV, so stopTv checks for null.
     */
    private FakeTv tv;
    private SharedPreferences prefs;

    @Before
    public void onWifi() {
        Context context = RuntimeEnvironment.getApplication();
        FakeTv.onLoopbackWifi(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Static across tests; reset so a connection made by an earlier test cannot make a connect
        // look finished.
        FancySettings.connectState = 0;
        MainActivity.appState.tvConnected = 0;
    }

    @After
    public void stopTv() throws Exception {
        if (tv != null) {
            tv.close();
        }
    }

    /** As MainActivity's Settings menu item opens the screen. */
    private FancySettings open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Goes through MainActivity's own menu handling, then builds a live FancySettings from the
        // intent it started.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        return Robolectric.buildActivity(FancySettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void keysGoToFakeTv() throws Exception {
        tv = FakeTv.forApp();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 200 rounds of 25 ms, about 5 s; on timeout it returns silently and the next
        // assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean messageShown() {
        // The newest dialog counts as the message dialog when it holds an R.id.msg view.
        return ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null;
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }

    private static void enterIp(FancySettings screen, int button) {
        screen.findViewById(button).performClick();
        Dialog entry = ShadowDialog.getLatestDialog();
        ((TextView) entry.findViewById(R.id.autocompletetextviewConect)).setText("127.0.0.1");
        entry.findViewById(R.id.savebtn).performClick();
    }

    @Test
    public void togglesFlipTheirSettingIconAndSharedState() {
        FancySettings screen = open();
        screen.findViewById(R.id.settings2Btn).performClick();
        screen.findViewById(R.id.settings3Btn).performClick();
        screen.findViewById(R.id.settings3extBtn).performClick();
        // One click on each toggle: the two settings saved as "2" show tick_off, the one saved as
        // "1" shows tick_on, and each preference is matched by its appState field.
        assertEquals("2", prefs.getString("vibrator_on_off", ""));
        assertEquals("2", MainActivity.appState.vibratorOnOff);
        assertEquals(R.drawable.tick_off, shadowOf(screen.vibrOnOffIcon.getBackground()).getCreatedFromResId());
        assertEquals("1", prefs.getString("notiShort_on_off", ""));
        assertEquals("1", MainActivity.appState.notiShortOnOff);
        assertEquals(R.drawable.tick_on, shadowOf(screen.notiOnOffIcon.getBackground()).getCreatedFromResId());
        assertEquals("2", prefs.getString("shaking_on_off", ""));
        assertEquals("2", MainActivity.appState.shakingOnOff);
        assertEquals(R.drawable.tick_off, shadowOf(screen.shakingOnOffIcon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void sideButtonModeDecidesWhatTheVolumeKeysSend() throws Exception {
        FancySettings screen = open();
        keysGoToFakeTv();
        // Sent before the mode change, so it is still expected to reach the TV as VolumeUp.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Switches the side-button mode to 0, labelled (Play/Pause); after the switch, VOLUME_DOWN
        // must send PlayPause.
        screen.findViewById(R.id.settings66Btn).performClick();
        assertEquals("0", prefs.getString("side_buttons_flag", ""));
        assertEquals(0, MainActivity.appState.sideKeyMode);
        assertTrue(((TextView) screen.findViewById(R.id.settings66)).getText().toString().endsWith("(Play/Pause)"));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // An exact list: VolumeUp from before the switch and PlayPause from after it, with nothing
        // else.
        assertEquals(Arrays.asList("VolumeUp", "PlayPause"), tv.keys(500));
    }

    @Test
    public void connectionTestThenConnectSavesTheTv() throws Exception {
        // Fixed port 1925: the entry dialog takes only an IP, and the test expects the connection
        // test to reach this port.
        tv = new FakeTv(1925);
        prefs.edit().putString("auto_text", "10.0.0.5,10.0.0.5*").commit();
        FancySettings screen = open();
        enterIp(screen, R.id.settings77Btn);
        waitFor(FancySettingsTest::messageShown);
        // The first dialog reports the TV that was found; its save button then connects.
        assertEquals(screen.connectList2Text + "\n(127.0.0.1)", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.savebtn).performClick();
        waitFor(() -> MainActivity.appState.tvConnected == 1);
        assertEquals("127.0.0.1,127.0.0.1*10.0.0.5*", prefs.getString("auto_text", ""));
        assertEquals("127.0.0.1", MainActivity.appState.tvIpAddress);
        assertEquals("127.0.0.1", MainActivity.appState.lastIp);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("\n127.0.0.1"));
    }

    @Test
    public void manualIpWithNoTvGivesTheNotFoundDialog() throws Exception {
        FancySettings screen = open();
        enterIp(screen, R.id.settings5Btn);
        waitFor(FancySettingsTest::messageShown);
        assertTrue(message().startsWith("!!! " + screen.connectList3Text + " (127.0.0.1) !!!"));
        // The IP is still stored before the comma, with an empty history, even though no TV
        // answered.
        assertEquals("127.0.0.1,", prefs.getString("auto_text", ""));
        assertEquals(0, MainActivity.appState.tvConnected);
    }

    @Test
    public void premiumFeaturesAreDisabledAfterTenUses() throws Exception {
        tv = new FakeTv(1925);
        FancySettings screen = open();
        enterIp(screen, R.id.settings5Btn);
        waitFor(() -> MainActivity.appState.tvConnected == 1);
        View incoming = screen.findViewById(R.id.settings6Btn);
        // Ten uses of the incoming-call option stay within the free limit; the eleventh must
        // disable the three premium buttons and show the purchase button.
        for (int i = 0; i < 10; i++) {
            incoming.performClick();
        }
        assertTrue(incoming.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.featurePurchaseBtn).getVisibility());
        incoming.performClick();
        assertFalse(incoming.isEnabled());
        assertFalse(screen.findViewById(R.id.settings7Btn).isEnabled());
        assertFalse(screen.findViewById(R.id.settings77Btn).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.featurePurchaseBtn).getVisibility());
        // With the TV gone, a new connect attempt fails and must leave connectState at 0. A new
        // screen instance must still show the limit, so the limit outlives the activity.
        tv.close();
        enterIp(screen, R.id.settings5Btn);
        waitFor(FancySettingsTest::messageShown);
        assertEquals(0, FancySettings.connectState);
        FancySettings reopened = open();
        assertFalse(reopened.findViewById(R.id.settings6Btn).isEnabled());
        assertFalse(reopened.findViewById(R.id.settings7Btn).isEnabled());
        assertFalse(reopened.findViewById(R.id.settings77Btn).isEnabled());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.featurePurchaseBtn).getVisibility());
    }

    @Test
    public void notificationShortcutFollowsTheToggle() {
        FancySettings screen = open();
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        screen.findViewById(R.id.settings3Btn).performClick();
        // Turning the shortcut on requests POST_NOTIFICATIONS and posts a notification under
        // MainActivity.NOTI_SHORTCUT_ID whose content intent opens MainActivity.
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        Notification shortcut = shadowOf(manager).getNotification(MainActivity.NOTI_SHORTCUT_ID);
        assertEquals(screen.getString(R.string.notititle), shortcut.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(shortcut.contentIntent).getSavedIntent().getComponent().getClassName());
        screen.findViewById(R.id.settings3Btn).performClick();
        // A second click must leave no notification at all, not only none under the shortcut ID.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void incomingCallChoiceReachesTheCallReceiver() throws Exception {
        FancySettings screen = open();
        keysGoToFakeTv();
        screen.findViewById(R.id.settings6Btn).performClick();
        // checkBox3 in the incoming-call dialog is stored as the checkbox3 preference, which the
        // receiver below is expected to act on.
        ShadowDialog.getLatestDialog().findViewById(R.id.checkBox3).performClick();
        assertTrue(prefs.getBoolean("checkbox3", false));
        // A RINGING phone-state broadcast delivered straight to the receiver must send exactly one
        // Pause key.
        new CallStateReceiver().onReceive(screen, new Intent().putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals(Arrays.asList("Pause"), tv.keys(500));
    }

    @Test
    public void languageChoiceIsSavedAndAsksForARestart() {
        FancySettings screen = open();
        screen.findViewById(R.id.settings7Btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.lang5)).setChecked(true);
        dialog.findViewById(R.id.canbtn).performClick();
        assertEquals("5", prefs.getString("manualLangSelection", ""));
        assertEquals(screen.restartAppText, message());
    }

    @Test
    public void featureDialogWritesToUsWithoutTheSettingsScreen() {
        // With mainActivityStatic null, the dialog has to work from whatever host activity is
        // passed in.
        FancySettings.mainActivityStatic = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FancySettings.showFeatureDialog(2, host);
        ShadowDialog.getLatestDialog().findViewById(R.id.pairingTxt4).performClick();
        // The started intent carries the email intent in EXTRA_INTENT; the email text must include
        // the app version line.
        Intent email = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App version"));
        ShadowDialog.getLatestDialog().findViewById(R.id.pairingTxt5).performClick();
        // pairingTxt5 opens a VIEW intent from the same host.
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
    }
}
