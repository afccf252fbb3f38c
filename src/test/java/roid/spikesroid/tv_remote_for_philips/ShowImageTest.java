/*
 * Checks that the image viewer's label follows the current image. The test fills the static
 * MainActivity.appState with three image paths, their count and a start index of 0, then builds
 * the activity. It moves through the images with the up button, a leftward drag on the image and
 * the down button, and after each step checks that the label shows the file name of the current
 * path.
 */
package roid.spikesroid.tv_remote_for_philips;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowImageTest {

    @Test
    public void stepsThroughTheHandedImagesAndTheLabelFollows() {
        MainActivity.appState.mediaNamesOut = new String[]{"/pics/a.jpg", "/pics/b.jpg", "/pics/c.jpg"};
        MainActivity.appState.maxMediaCount = 3;
        MainActivity.appState.selectedPosition = 0;
        // The first check expects a.jpg, the entry at selectedPosition 0, so appState is filled
        // before the activity is built.
        showImage viewer = Robolectric.buildActivity(showImage.class).setup().get();
        TextView label = viewer.findViewById(R.id.screenshotText);
        assertEquals("a.jpg", label.getText().toString());

        viewer.findViewById(R.id.upButton).performClick();
        assertEquals("b.jpg", label.getText().toString());

        View image = viewer.findViewById(R.id.screenshotView);
        long t = SystemClock.uptimeMillis();
        // A drag of 400 pixels to the left, from x 600 to x 200 within 100 ms, must advance from
        // b.jpg to c.jpg, just as the up button does.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 300, 0));
        assertEquals("c.jpg", label.getText().toString());

        // On the last of the three images, up leaves the label at c.jpg, so stepping stops at the
        // end instead of wrapping; down then goes back to b.jpg.
        viewer.findViewById(R.id.upButton).performClick();
        assertEquals("c.jpg", label.getText().toString());
        viewer.findViewById(R.id.downButton).performClick();
        assertEquals("b.jpg", label.getText().toString());
    }
}
