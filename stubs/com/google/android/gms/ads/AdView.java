// Stand-in for the ad SDK's AdView (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/** A banner ad view. No ad is served, so the view stays empty. */
public class AdView extends FrameLayout {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Logs the request, as every stand-in load does; no ad comes. */
    public void loadAd(AdRequest request) {
        Log.i("AdStandIn", "no ad served for " + adUnitId);
    }

    /**
     * This stub ignores the listener, while the SDK's AdView tells it when a load succeeds or
     * fails.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void destroy() {
        removeAllViews();
    }
}
