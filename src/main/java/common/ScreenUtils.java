/*
 * Reads display metrics through the application context. getMaxDialogWidth turns 300 dp into
 * pixels by the density: at density 2.0 that is 600 px.
 */
package common;

import android.util.DisplayMetrics;

import appcontext.AppContextHolder;

public class ScreenUtils {
    /** Dialogs are at most this wide, in dp. */
    public static final int MAX_DIALOG_WIDTH_DP = 300;

    public static int getScreenWidth() {
        // The width in the current orientation, so it changes on rotation.
        return metrics().widthPixels;
    }

    /** The widest a dialog may be, in pixels. */
    public static int getMaxDialogWidth() {
        return Math.round(MAX_DIALOG_WIDTH_DP * metrics().density);
    }

    private static DisplayMetrics metrics() {
        return AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics();
    }
}
