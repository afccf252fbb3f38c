package roid.spikesroid.tv_remote_for_philips;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar drawn and touched vertically. The superclass lays out a horizontal bar in swapped
 * dimensions, and onDraw rotates it so the minimum is at the bottom.
 */
public class VerticalSeekBar extends AppCompatSeekBar {

    // ************************************************************ //
    //                            FIELDS                            //
    // ************************************************************ //

    /** The seek bar's change listener.
     *
     * @see SeekBar.OnSeekBarChangeListener
     */
    private SeekBar.OnSeekBarChangeListener progressListener;

    /** The previous progress. */
    private int lastProgress = 0;

    // ************************************************************ //
    //                          CONSTRUCTORS                        //
    // ************************************************************ //

    // ---------------------------------------------------------------------------------------------
    //                                  Default constructor
    // ---------------------------------------------------------------------------------------------
    /** Creates a new instance of this widget.
     *
     * @param context the application context
     * @param attrs an attribute set
     */
    public VerticalSeekBar(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    // ************************************************************ //
    //                              METHODS                         //
    // ************************************************************ //

    // ---------------------------------------------------------------------------------------------
    //                                             Synchronized
    // ---------------------------------------------------------------------------------------------
    /** Returns the maximum progress value.
     *
     * @return an integer
     */
    public synchronized int getMaximum() {

        return getMax();
    }

    // ---------------------------------------------------------------------------------------------
    //                                              onDraw
    // ---------------------------------------------------------------------------------------------
    /**
     * Draws the widget rotated by -90 degrees. Do not call this directly.
     *
     * @param canvas the canvas
     */
    protected void onDraw(Canvas canvas) {

        // After rotating -90°, shifting by -height maps a point x along the bar to screen y =
        // height − x. So 0 is drawn at the bottom edge and the full length at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    // ---------------------------------------------------------------------------------------------
    //                                         onMeasure
    // ---------------------------------------------------------------------------------------------
    /** Measures the widget with width and height swapped.
     */
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measures as a horizontal bar with swapped specs, then swaps the result so the view
        // reserves a tall box.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    // ---------------------------------------------------------------------------------------------
    //                                         onSizeChanged
    // ---------------------------------------------------------------------------------------------
    /** The seek bar's size has changed. Passes the sizes on with width and height swapped.
     *
     * @see View#onSizeChanged(int, int, int, int)
     */
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {

        // The superclass places track and thumb along its width, which here is the view's height.
        super.onSizeChanged(height, width, oldHeight, oldWidth);
    }

    // ---------------------------------------------------------------------------------------------
    //                                         onTouchEvent
    // ---------------------------------------------------------------------------------------------
    /** Handles a motion event.
     *
     * @param event the motion event
     */
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves the events to the parent.
        if (!isEnabled()) {

            return false;
        }

        switch (event.getAction()) {

            // DOWN and UP bypass the superclass and call progressListener directly, so a listener
            // must be set before the bar is touched.
            case MotionEvent.ACTION_DOWN:
                // The shared autoHideOn flag is 1 for the length of a drag and goes back to 0 on
                // release or cancel.
                ShareMedia.AccessState.autoHideOn = 1;
                progressListener.onStartTrackingTouch(this);
                setPressed(true);
                setSelected(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // The superclass sees unrotated coordinates, and the progress set below replaces
                // whatever it computed.
                super.onTouchEvent(event);

                // Set the progress
                int progress = getMax() - (int)(getMax() * event.getY() / getHeight());
                // Clamp to the lower and upper bounds
                if (progress < 0) {

                    progress = 0;
                }

                if (progress > getMax()) {

                    progress = getMax();
                }

                // Y is inverted and scaled. With max 100 and height 400, y 100 gives 100 − 25 =
                // 75. y −20 gives 105, clamped to 100, and y past the bottom goes negative and
                // becomes 0.
                setProgress(progress);

                // The listener hears only about changes, and lastProgress holds the last reported
                // value.
                if (progress != lastProgress) {

                    lastProgress = progress;

                    progressListener.onProgressChanged(this, progress, true);    // User triggered updates.
                }

                onSizeChanged(getWidth(), getHeight(), 0, 0);                   // Re-sets the thumb position

                setPressed(true);
                setSelected(true);
                // lastProgress already equals progress here, so this re-sets progress and thumb
                // without a second callback.
                setProgressAndThumb(lastProgress);
                break;
            case MotionEvent.ACTION_UP:
                ShareMedia.AccessState.autoHideOn = 0;
                progressListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(event);
                ShareMedia.AccessState.autoHideOn = 0;
                progressListener.onStopTrackingTouch(this);
                setPressed(false);
                setSelected(false);
                break;
        }

        // Consuming every event, DOWN included, keeps the rest of the gesture coming to this view.
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    //                                             Synchronized
    // ---------------------------------------------------------------------------------------------
    /** Sets the seek bar's maximum value.
     *
     * @see SeekBar#setMax(int)
     */
    public synchronized void setMaximum(int max) {

        setMax(max);
    }

    // ---------------------------------------------------------------------------------------------
    //                               setOnSeekBarChangeListener
    // ---------------------------------------------------------------------------------------------
    /** Sets the change listener.
     *
     * @param listener a listener
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {

        // The listener is kept here only and never passed to the superclass. Callbacks come solely
        // from this class's touch handling and setProgressAndThumb.
        progressListener = listener;
    }

    // ---------------------------------------------------------------------------------------------
    //                           setProgressAndThumb
    // ---------------------------------------------------------------------------------------------
    /** Programmatically sets the slider's progress value.
     *
     * @param progress the progress value
     */
    public synchronized void setProgressAndThumb(int progress) {

        setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);

        if (progress != lastProgress) {

            lastProgress = progress;

            // Reported as user-triggered even when called from code, and needs a listener whenever
            // the value changes.
            progressListener.onProgressChanged(this, progress, true);
        }
    }
}
