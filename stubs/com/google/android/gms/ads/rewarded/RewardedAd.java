// Stand-in for the ad SDK's RewardedAd (com.google.android.gms.ads.rewarded), which is not served here.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** A rewarded ad. None ever loads: load ends in onAdFailedToLoad. */
public abstract class RewardedAd {

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        // This stub ignores the context and the request, while the SDK fetches a rewarded ad for
        // them.
        callback.postNoFill(adUnitId);
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
