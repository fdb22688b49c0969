package r4;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the video player library's view helper. */
public class e_2 {
    /** Removes the view from its parent, so it can be added to another container. */
    public static void a(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
