package roid.spikesroid.tv_remote_for_philips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of showImage. showImage sets its bitmap and reads the swipes through its own
 * touch listener.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
