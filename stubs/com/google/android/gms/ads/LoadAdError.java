// Stand-in for the ad SDK's LoadAdError: the stand-in answers every load with NO_FILL.
package com.google.android.gms.ads;

/** The error every load of the ad stand-in ends with: no ad is served. */
public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
