// Stand-in for the ad SDK's LoadAdError: the stand-in answers every load with no fill.
package com.google.android.gms.ads;

/** The error every load of the ad stand-in ends with: no ad is served. */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
