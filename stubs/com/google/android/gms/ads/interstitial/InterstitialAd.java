// Stand-in for the ad SDK's InterstitialAd (com.google.android.gms.ads.interstitial), which is not served here.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/** An interstitial ad. None ever loads: load ends in onAdFailedToLoad. */
public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // This stub ignores the context and the request, while the SDK fetches an ad for them.
        callback.postNoFill(adUnitId);
    }

    public abstract void show(Activity activity);
}
