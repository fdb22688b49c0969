// Stand-in for the ad SDK's RewardedAdLoadCallback, which is not served here.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** Told the result of a RewardedAd load: always a failure. */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
