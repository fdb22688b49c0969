/*
 * Wraps android.util.Log with a fixed tag. The throwable forms log String.valueOf(getMessage()),
 * so a throwable with no message logs the text "null" and keeps its stack trace.
 */
package common;

import android.util.Log;

/**
 * The app's log: every message goes to logcat under one tag, or under the tag given to log().
 */
public class Logger {

    public static final String TAG = "VideoDownloader";

    public static void d(Throwable throwable) {
        Log.d(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void exception(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    /**
     * Uses the caller's tag instead of TAG, and always logs at info level.
     */
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
