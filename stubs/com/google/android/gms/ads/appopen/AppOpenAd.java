// Stand-in for the ad SDK's AppOpenAd (com.google.android.gms.ads.appopen), which is not served here.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** An app-open ad. None ever loads: load ends in onAdFailedToLoad. */
public abstract class AppOpenAd {

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        // This stub ignores the context and the request, while the SDK's load fetches an ad for
        // them.
        callback.postNoFill(adUnitId);
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
