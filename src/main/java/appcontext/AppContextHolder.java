package appcontext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The application context for code that has none: the running Application, found through
 * android.app.ActivityThread. It also follows that Application's activities, to know the one in
 * the foreground.
 */
public class AppContextHolder implements Application.ActivityLifecycleCallbacks {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Application followed;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public synchronized Context getContext() {
        Application application;
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
        if (application != followed) {
            followed = application;
            currentActivity = new WeakReference<>(null);
            application.registerActivityLifecycleCallbacks(this);
        }
        return application;
    }

    /**
     * The last activity started or resumed since the holder was first asked for the context,
     * unless it has been destroyed since; else null.
     */
    public synchronized Activity getCurrentActivity() {
        getContext();
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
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

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
