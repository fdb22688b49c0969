// Stand-in for the ad SDK's AdLoadCallback, the base of the load callbacks.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Told the result of a load: always onAdFailedToLoad, no fill. */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** What every load does: logs, then posts no fill to the main looper. */
    public final void postNoFill(String adUnitId) {
        Log.i("AdStandIn", "no ad served for " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onAdFailedToLoad(new LoadAdError("No fill: no ad to show (ad stand-in)."));
            }
        });
    }
}
