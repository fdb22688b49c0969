// Stand-in for com.nikita.utils.SPUtils, an outside key-value settings helper that is not served
// here. It keeps the values in the app's default SharedPreferences file
// (<package>_preferences.xml). Callers pass no Context: the running Application is found through
// android.app.ActivityThread.currentApplication().
package com.nikita.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    private SPUtils() {
    }

    private static SharedPreferences getPreferences() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
        return app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static void put(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
