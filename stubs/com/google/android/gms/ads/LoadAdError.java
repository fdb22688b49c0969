// Stand-in for the ad SDK's LoadAdError (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

/** The error every load ends with: no ad is served. */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
