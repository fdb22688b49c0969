/*
 * Small helpers tied to an Activity or to the application context: sharing text through a chooser,
 * restarting the app, and telling a tablet from a phone.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import appcontext.AppContextHolder;

public class DeviceUtils {

    /** Offers the text to the apps that share plain text. */
    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title lets the chooser show its own default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Starts the app anew from its launcher screen, closing every screen it has open, so that each
     * screen is made again (in the stored language).
     */
    public static void restartApp(Activity activity) {
        Context app = activity.getApplicationContext();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A package with no launcher activity gets a null intent; then the current screen only
        // closes.
        if (intent != null) {
            // CLEAR_TASK needs NEW_TASK, and together they end the old task, so every screen is
            // built again.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /** True on a large screen (600 dp wide or more at its narrowest). */
    public static boolean isTablet() {
        Configuration configuration = AppContextHolder.getInstance().getContext().getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
