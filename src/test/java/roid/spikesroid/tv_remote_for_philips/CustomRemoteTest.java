package roid.spikesroid.tv_remote_for_philips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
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
public class CustomRemoteTest {
    /**
     * Fresh for each test; forApp points the app's TV address and port at it.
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

    /** Opens the screen as the menu does, with the given saved remote (null: nothing saved). */
    private CustomRemote open(String data) {
        if (data != null) {
            // commit rather than apply, so the value is written before the activity reads it
            // during setup.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("customRemoteData", data).commit();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomRemote.class).putExtra("key", "1");
        return Robolectric.buildActivity(CustomRemote.class, intent).setup().get();
    }

    private String saved() {
        // The default "NULL" marks that nothing was saved, which no saved layout can be mistaken
        // for.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("customRemoteData", "NULL");
    }

    private void pick(int position) {
        // Always the newest dialog, which is the picker that the last button click opened.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(null, position, 0);
    }

    @Test
    public void emptyStartShowsAdd() {
        CustomRemote activity = open(null);
        assertEquals("ADD BUTTON", activity.buttons[0].getText().toString());
        assertEquals("DEL BUTTON", activity.buttons[1].getText().toString());
        activity.findViewById(R.id.savbtn).performClick();
        activity.findViewById(R.id.canbtn).performClick();
        // Neither saving nor cancelling an empty remote may contact the TV.
        assertTrue(tv.nothingReceived());
    }

    @Test
    public void addThenDeleteTheRightButtonAndBothPersist() {
        CustomRemote activity = open("Custom Remote;400;28;381;382;#");
        activity.buttons[1].performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Row 17 of the picker is expected to read PROGRAM +; this pins the list order that the
        // position numbers below depend on.
        TextView title = list.getAdapter().getView(17, null, list).findViewById(R.id.textView_titllename);
        assertEquals("PROGRAM +", title.getText().toString());
        // Picking row 47 inserts 47 after 28, ahead of the trailing 381;382 entries, and the
        // preference is rewritten at once.
        pick(47);
        assertEquals("Custom Remote;400;28;47;381;382;#", saved());

        activity.buttons[3].performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.savebtn).performClick();
        activity.buttons[1].performClick();
        // After the buttons[3] dialog is saved, the next click on buttons[1] must remove the 47
        // just added, restoring the starting string.
        assertEquals("Custom Remote;400;28;381;382;#", saved());
        assertTrue(tv.nothingReceived());
    }

    @Test
    public void pressSendsItsKey() throws Exception {
        CustomRemote activity = open("Custom Remote;28;381;382;#");
        activity.buttons[0].performClick();
        FakeTv.Request request = tv.next();
        assertEquals("POST /1/input/key", request.line);
        assertEquals("{\"key\":\"Mute\"}", request.body);
    }

    @Test
    public void typedTextReachesTheTv() throws Exception {
        CustomRemote activity = open(null);
        activity.buttons[0].performClick();
        pick(50);
        EditText field = activity.inputField;
        field.setText("hi");
        FakeTv.Request request = tv.next();
        assertEquals("POST /1/input/text", request.line);
        assertTrue(request.body, request.body.startsWith("{\"text\":\"hi"));
    }

    /** Holds the button down for a long press and returns the keys that reached the TV. */
    private List<String> hold(Button button) throws Exception {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the looper clock 1 s so the press counts as a long press before any repeat is
        // collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> keys = new ArrayList<>();
        // Collects until 3 keys arrive or 5 s of wall time pass; each tv.keys(50) returns after 50
        // ms without a new request.
        for (long end = System.currentTimeMillis() + 5000; keys.size() < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            keys.addAll(tv.keys(50));
        }
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Thread.sleep(300); // the repeat stops within one 90 ms step; its last key is drained
        shadowOf(Looper.getMainLooper()).idle();
        // Discards keys sent after the release so they are not counted by the next hold.
        tv.keys(300);
        return keys;
    }

    @Test
    public void longPressRepeatsVolumeUpAndVolumeDownInAnyRow() throws Exception {
        // This layout puts the two held buttons at indexes 0 and 3, so the repeat is tested away
        // from one fixed position.
        CustomRemote activity = open("Custom Remote;48;1;2;47;381;382;#");
        List<String> keys = hold(activity.buttons[3]);
        assertTrue(keys.toString(), keys.size() >= 3);
        assertTrue(keys.toString(), keys.stream().allMatch("VolumeUp"::equals));
        keys = hold(activity.buttons[0]);
        assertTrue(keys.toString(), keys.size() >= 3);
        assertTrue(keys.toString(), keys.stream().allMatch("VolumeDown"::equals));
    }
}
