// Stand-in for the ad SDK's AdListener (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

/** Told about the ad of an AdView. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
