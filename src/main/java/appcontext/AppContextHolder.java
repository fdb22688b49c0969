package appcontext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application context for code that has none, and, once init has run (TTApplication
 * calls it in onCreate), the activity in the foreground. Before init, the context is the running
 * Application, found through android.app.ActivityThread.
 */
public class AppContextHolder implements Application.ActivityLifecycleCallbacks {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (context == null) {
            context = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Context getContext() {
        if (context != null) {
            return context;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    /** The last activity started or resumed and not destroyed since, or null. */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
