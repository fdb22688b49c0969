/*
 * Clears Glide's in-memory image cache through the application context, releasing the ad icons
 * held there.
 */
package adcleanup;

import com.bumptech.glide.Glide;

import appcontext.AppContextHolder;

/** Frees what showing the promotion ads held: the icons in the image memory cache. */
public class AdCleaner {
    /** Must run on the main thread. */
    public static void clear() {
        Glide.get(AppContextHolder.getInstance().getContext()).clearMemory();
    }
}
