// Stand-in for the video player library's view helper, which is not served here.
package r4;

import android.view.View;
import android.view.ViewGroup;

public class e_2 {
    /** Removes the view from its parent, so it can be added to another container. */
    public static void a(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
