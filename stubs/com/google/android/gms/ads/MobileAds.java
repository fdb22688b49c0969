// Stand-in for the ad SDK's MobileAds entry point, which is not served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Starts the ad SDK. The stand-in has nothing to start: it serves no ad. */
public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i("AdStandIn", "ads initialised (stand-in: no ad is served)");
    }
}
