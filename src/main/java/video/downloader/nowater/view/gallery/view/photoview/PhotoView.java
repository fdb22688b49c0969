/*
 * Scales the whole view through setScaleX and setScaleY while a pinch goes on, multiplying the
 * current scale by each step's factor and clamping it to 1–4. Every touch goes to the scale
 * detector first; only when no pinch is in progress does ImageView's own handling, and so a click
 * listener, see it.
 */
package video.downloader.nowater.view.gallery.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the viewer's pages show, zoomed by pinching between its own size and four times that.
 * Taps stay ordinary clicks.
 */
public class PhotoView extends ImageView {

    public final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped product: at 3.5 a factor of 1.5 gives 5.25, kept at 4; at 1 a factor of
                // 0.8 gives 0.8, kept at 1, so the image never shrinks below its laid-out size.
                float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The detector sees every event, but while it is scaling the event is consumed here, so a
        // pinch is not also taken as a click.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
