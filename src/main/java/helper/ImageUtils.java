/*
 * Sets a drawable resource on an image view, which must not be null.
 */
package helper;

import android.widget.ImageView;

public class ImageUtils {
    public static void setImage(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
