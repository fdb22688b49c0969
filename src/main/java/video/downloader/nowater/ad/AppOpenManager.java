/*
 * Keeps at most one app open ad cached and shows it over the current activity when the whole
 * process returns to the foreground. The constructor registers the instance for per-activity
 * callbacks, which track currentActivity, and for the process lifecycle, whose ON_START calls
 * showAdIfAvailable. The flags isLoadingAd and isShowingAd keep loads and displays from
 * overlapping. A dismissed or failed ad clears appOpenAd and calls loadAd again, so another ad is
 * fetched for the next return. When a load begins while the splash activity is current, the wait
 * until it arrives is bucketed and logged as an analytics event.
 */
package video.downloader.nowater.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import config.RemoteConfig;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import adrequest.AdRequestFactory;

import java.util.Date;

import analytics.Analytics;

import video.downloader.nowater.act.TSplashActivity;

/**
 * Prefetches App Open Ads and shows them when the app comes to the foreground.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * The cached ad, where null means there is nothing to show; it is set on a successful load and
     * cleared after the ad is dismissed or fails to show.
     */
    private AppOpenAd appOpenAd = null;
    private boolean isShowingAd = false;
    private boolean isLoadingAd = false;
    private final Application application;
    private Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load, used for the four-hour freshness check;
     * isAdAvailable also requires appOpenAd to be non-null.
     */
    private long loadTime = 0;

    /**
     * Set together only for loads that begin on the splash screen, and consumed once by
     * reportSplashRequireTime.
     */
    private long splashStartTime = 0;
    private boolean isSplashLoad = false;

    public AppOpenManager(Application application){
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        // Process lifecycle ON_START fires when the app's first activity starts after all were
        // stopped, not on every switch between activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }



    /**
     * Request an ad
     */
    public void loadAd() {

        // With the remote switch off, nothing is ever loaded, so showAdIfAvailable never finds an
        // ad to show.
        if(!RemoteConfig.getInstance().getBoolean("ad_splash_switch")){
            return;
        }

        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }

        // currentActivity is kept by the activity callbacks below, so splash timing starts only
        // when the splash activity is started or resumed.
        if(currentActivity instanceof TSplashActivity){
            isSplashLoad = true;
            splashStartTime = System.currentTimeMillis();
        }
        // This flag is set before the asynchronous load so that repeated calls return early until
        // onAdLoaded or onAdFailedToLoad clears it.
        isLoadingAd = true;

        AdRequest request = AdRequestFactory.create();
        // The load uses the application context and reports back asynchronously through the
        // callbacks below.
        AppOpenAd.load(
                application, "ca-app-pub-0000000000000000/0000000000", request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                        loadTime = (new Date()).getTime();

                        Log.d("AppOpenManager", "onAdLoaded.");
                        reportSplashRequireTime();
                        Log.d("AppOpenManager", "time===" + (System.currentTimeMillis() - splashStartTime));
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Only the loading flag is cleared, so the next loadAd call retries.
                        isLoadingAd = false;
                    }
                });
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    public final boolean isLoadedWithin(long numHours) {
        // With numHours 4 the limit is 14,400,000 ms, and the comparison is strict: an ad loaded
        // 14,399,999 ms ago still passes, one loaded exactly 14,400,000 ms ago does not.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // An ad older than four hours counts as unavailable, so loadAd fetches a replacement.
        return appOpenAd != null && isLoadedWithin(4);
    }

    /**
     * Buckets the whole seconds since splashStartTime, with integer division truncating: 3,999 ms
     * gives 3 and "0s-3s", 4,500 ms gives 4 and "4s", and 8,200 ms gives 8 and "7s+". isSplashLoad
     * is cleared first, so each splash load is reported once.
     */
    public void reportSplashRequireTime() {
        if (!isSplashLoad) {
            return;
        }
        isSplashLoad = false;

        if (splashStartTime > 0) {
            long start = splashStartTime;
            long second = (System.currentTimeMillis() - start) / 1000;
            String time = "";
            if (second <= 3) {
                time = "0s-3s";
            } else if (second <= 4) {
                time = "4s";
            } else if (second <= 5) {
                time = "5s";
            } else if (second <= 6) {
                time = "6s";
            } else if (second <= 7) {
                time = "7s";
            } else if (second > 7) {
                time = "7s+";
            }
            Analytics.logEventWithValue("splash_ad_require_time", time);
        }
    }


    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {

        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            Log.d("AppOpenManager", "The app open ad is already showing.");
            return;
        }

        // If the app open ad is not available yet, load the ad.
        if (!isAdAvailable()) {
            Log.d("AppOpenManager", "The app open ad is not ready yet.");
            // This foreground event passes without an ad, and the call only starts a load if the
            // remote switch is on and no load is running.
            loadAd();
            return;
        }

        // No ad is shown over the splash screen; the cached ad is kept for a later foreground
        // event.
        if(TSplashActivity.class.isInstance(currentActivity)) return;

        Log.d("AppOpenManager", "Will show ad.");
        // The callback is attached before show() so that dismissal or failure resets the flags and
        // prefetches the next ad.
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        Log.d("AppOpenManager", "onAdDismissedFullScreenContent.");
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // A failure to show is handled like a dismissal: the ad is dropped, the
                        // showing flag is cleared and another ad is requested.
                        appOpenAd = null;
                        isShowingAd = false;
                        Log.d("AppOpenManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        loadAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Log.d("AppOpenManager", "onAdShowedFullScreenContent.");
                    }
                });
        // The flag is set before show(), so an ON_START that arrives while the ad is on screen
        // returns early at the first check.
        isShowingAd = true;
        appOpenAd.show(currentActivity);

    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The ad attempt runs first; the foreground event is logged only when the splash activity
        // is not current.
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");

        if(!TSplashActivity.class.isInstance(currentActivity)){
            Analytics.logEvent("app_open_front");
        }
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Both started and resumed update the reference, so it follows the activity most recently
        // brought to the front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        currentActivity = null;
    }
}
