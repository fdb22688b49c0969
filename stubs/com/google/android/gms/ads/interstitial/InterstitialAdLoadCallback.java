// Stand-in for the ad SDK's InterstitialAdLoadCallback, which is not served here.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Told the result of an InterstitialAd load: always a failure. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
