/*
 * Checks whether an activity or view can still be used, and detaches views from their parents;
 * every method accepts null.
 */
package utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /** True while the activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive; isDestroyed needs API 17.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Gives the same result as isActivityAlive under a shorter name.
     */
    public static boolean isAlive(Activity activity) {
        return isActivityAlive(activity);
    }

    /** True while the view is still bound and attached to a window. */
    public static boolean isViewAlive(View view) {
        // A view that was created but never added to a window also counts as not alive.
        return view != null && view.isAttachedToWindow();
    }

    /** Removes the view from its parent, so it can be added to another container. */
    public static void removeFromParent(View view) {
        // Only a ViewGroup parent can remove a child, so a view without one is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
