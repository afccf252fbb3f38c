/*
 * Robolectric tests for the favourite-channels screen, whose list is saved under favRemoteData as
 * name:number:8:; entries ending in '#'. Each test may seed that preference, then opens the screen
 * with the intent extra key=0. It then works the add, edit and delete dialogs or taps entries, and
 * the first entry's view has id 1000. A FakeTv created before each test and closed after it
 * receives the digit, Confirm and volume keys, which keys() collects while draining the main
 * looper.
 */
package roid.spikesroid.tv_remote_for_philips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouriteChannelsTest {
    private FakeTv tv;

    @Before
    public void startTv() throws Exception {
        tv = FakeTv.forApp();
    }

    @After
    public void stopTv() throws Exception {
        tv.close();
    }

    private FavouriteChannels open(String favData) {
        if (favData != null) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("favRemoteData", favData).commit();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavouriteChannels.class).putExtra("key", "0");
        return Robolectric.buildActivity(FavouriteChannels.class, intent).setup().get();
    }

    private String saved() {
        // A null default, so a test can tell nothing saved from an empty list saved as #.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("favRemoteData", null);
    }

    /** Runs the main looper until n keys reached the TV or ms passed. */
    private List<String> keys(int n, long ms) throws Exception {
        List<String> keys = new ArrayList<>();
        // Stops at n keys or after ms of wall time, whichever comes first; each tv.keys(50) waits
        // for a 50 ms gap with no request.
        for (long end = System.currentTimeMillis() + ms; keys.size() < n && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            keys.addAll(tv.keys(50));
        }
        return keys;
    }

    /**
     * Fills the newest dialog's name and number fields and saves, which serves both the add dialog
     * and the edit dialog.
     */
    private void save(String name, String number) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fname)).setText(name);
        ((EditText) dialog.findViewById(R.id.lname)).setText(number);
        dialog.findViewById(R.id.savebtn).performClick();
    }

    @Test
    public void firstStartShowsAnEmptyList() {
        FavouriteChannels screen = open(null);
        // With no saved data there are no entry views, and the add button is shown.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.relativeLayout)).getChildCount());
        assertTrue(screen.findViewById(R.id.MisButtonSU).isShown());
        screen.findViewById(R.id.savbtn).performClick();
        screen.findViewById(R.id.canbtn).performClick();
    }

    @Test
    public void addEditAndDeletePersist() {
        FavouriteChannels screen = open(null);
        screen.findViewById(R.id.MisButtonSU).performClick();
        save("BBC", "105");
        // One entry is saved as name:number:8:; followed by the closing #.
        assertEquals("BBC:105:8:;#", saved());

        // A long press on an entry opens its edit dialog; saving replaces that entry rather than
        // adding a second one.
        screen.findViewById(1000).performLongClick();
        save("ITV", "3");
        assertEquals("ITV:3:8:;#", saved());

        screen.findViewById(1000).performLongClick();
        // In the edit dialog, canbtn deletes the entry, leaving only #.
        ShadowDialog.getLatestDialog().findViewById(R.id.canbtn).performClick();
        assertEquals("#", saved());

        screen.findViewById(R.id.SetButtonSU).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.infoText));
    }

    @Test
    public void separatorsInTheNameAndAnOversizedNumberStayReadable() {
        FavouriteChannels screen = open(null);
        screen.findViewById(R.id.MisButtonSU).performClick();
        // ; : and # are separators in the saved form, so they are stripped from the name: BBC;1:#
        // is stored as BBC1.
        save("BBC;1:#", "105");
        assertEquals("BBC1:105:8:;#", saved());

        screen.findViewById(1000).performLongClick();
        // An oversized number such as 99999999999 is stored as 5000.
        save("BBC1", "99999999999");
        assertEquals("BBC1:5000:8:;#", saved());
    }

    @Test
    public void tapSendsTheDigitsThenConfirm() throws Exception {
        open("BBC:105:8:;#").findViewById(1000).performClick();
        // Channel 105 is sent digit by digit, then Confirm, within up to 10 s.
        assertEquals(Arrays.asList("Digit1", "Digit0", "Digit5", "Confirm"), keys(4, 10000));
    }

    @Test
    public void secondTapWhileSendingSendsNothing() throws Exception {
        FavouriteChannels screen = open("ONE:7:8:;#");
        screen.findViewById(1000).performClick();
        // This tap comes while the first send is still running and must add nothing; a tap after
        // that send finishes sends the channel again.
        screen.findViewById(1000).performClick();
        assertEquals(Arrays.asList("Digit7", "Confirm"), keys(2, 10000));
        screen.findViewById(1000).performClick();
        assertEquals(Arrays.asList("Digit7", "Confirm"), keys(2, 10000));
    }

    @Test
    public void longPressOnVolumeRepeatsUntilReleased() throws Exception {
        FavouriteChannels screen = open(null);
        // A long press on textButtonSU starts a repeat that sends only VolumeUp.
        screen.findViewById(R.id.textButtonSU).performLongClick();
        List<String> held = keys(3, 10000);
        assertTrue(held.size() >= 3);
        assertEquals(Collections.singleton("VolumeUp"), new HashSet<>(held));
        // Releasing stops the repeat; keys(1000, 500) drains what was already sent, and the next
        // 500 ms must bring nothing.
        screen.findViewById(R.id.textButtonSU).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        keys(1000, 500);
        assertTrue(keys(1, 500).isEmpty());
    }
}
