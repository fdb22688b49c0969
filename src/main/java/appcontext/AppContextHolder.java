/*
 * Singleton over TTApplication: getContext returns its static app context, and getCurrentActivity
 * returns the last entry of its activity list. The cast in getCurrentActivity requires
 * getAppContext to return the TTApplication instance itself.
 */
package appcontext;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import video.downloader.nowater.TTApplication;

/**
 * The application context for code that has none, and the screen in the foreground: both as the
 * running TTApplication keeps them.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return TTApplication.getAppContext();
    }

    /** The screen opened last of those still open; null when none is. */
    public Activity getCurrentActivity() {
        List<Activity> activities = ((TTApplication) getContext()).activities;
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
