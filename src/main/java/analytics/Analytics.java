/*
 * Turns every analytics call into one info line in the log. The overloads only build the text,
 * each one delegating down to the three-argument logEvent.
 */
package analytics;

import android.util.Log;

/**
 * Records the app's analytics events. There is no analytics service behind it: every event goes
 * to the log under the tag "Analytics", as "name" or "name key=value".
 */
public class Analytics {
    public static final String TAG = "Analytics";

    public static void logEvent(String name) {
        Log.i(TAG, name);
    }

    public static void logEvent(String name, String key, String value) {
        Log.i(TAG, name + " " + key + "=" + value);
    }

    /**
     * Identical to the three-argument logEvent.
     */
    public static void logEventWithParam(String name, String key, String value) {
        logEvent(name, key, value);
    }

    /** Logs the event with a single value, e.g. splash_ad_require_time value=4s. */
    public static void logEventWithValue(String name, String value) {
        logEvent(name, "value", value);
    }

    /**
     * Identical to logEventWithValue, so the key in the log line is always "value".
     */
    public static void logEventParam(String name, String value) {
        logEventWithValue(name, value);
    }
}
