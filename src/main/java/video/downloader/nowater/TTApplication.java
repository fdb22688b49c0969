/*
 * Sets up process-wide state in onCreate, before any screen runs: the static context and
 * main-thread handler, the consent information, the download library with a default config, and
 * the app-open ad manager. It also registers itself for activity lifecycle callbacks and keeps a
 * list of activities that were created and not yet destroyed, which onReady walks to close every
 * screen.
 */
package video.downloader.nowater;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.tool.downloader.DownloadConfig;
import com.tool.downloader.DownloadManager;

import java.util.ArrayList;
import java.util.List;

import video.downloader.nowater.ad.AppOpenManager;

/**
 * The app's process: main-thread handler, application context, consent information, the download
 * library and the app-open ad manager. It keeps the open screens so that exit can close them all.
 */
public class TTApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Static so consent checks anywhere can read it; null until onCreate has run.
     */
    public static ConsentInformation consentInformation;

    /**
     * Both statics are set in onCreate and are null before it.
     */
    private static Context appContext;
    private static Handler mainHandler;

    public AppOpenManager appOpenManager;
    public final List<Activity> activities = new ArrayList<>();

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context and handler are set first, so the objects created below can already use
        // them.
        appContext = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // Registered before any activity exists, so every activity created later goes into the
        // list.
        registerActivityLifecycleCallbacks(this);
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Initialized here so that ResourceUtils, MessageUtils and DownloadHelper, which read
        // DownloadManager, work from the first screen on.
        DownloadManager.initialize(this, new DownloadConfig.Builder().build());
        appOpenManager = new AppOpenManager(this);
    }

    /**
     * The user confirmed exit: every screen of the app closes.
     */
    public void onReady() {
        // The loop walks a copy, so changes to the list while screens finish cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Added at creation and removed at destruction, so the list holds every live screen in
        // creation order.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
