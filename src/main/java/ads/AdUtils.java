/*
 * Keeps at most one interstitial ad in static state. load asks the SDK for an ad and its callback
 * stores it, while show takes the ad and clears the slot before showing it, so each ad is shown
 * only once. The loading flag and the held ad together keep a second load from starting while one
 * is in flight or ready. A failed load only clears the flag, so the next load call tries again.
 * Nothing here reloads after show, so a new ad comes only from a later load call.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adrequest.AdRequestFactory;
import appcontext.AppContextHolder;
import common.EventSender;

/**
 * The interstitial ad: loaded ahead, shown once, then gone. An ad that loads sends event 400
 * and one that is shown (used up) 401.
 */
public class AdUtils {
    public static final String INTERSTITIAL_AD_UNIT = "ca-app-pub-0000000000000000/0000000000";

    private static InterstitialAd interstitialAd;
    /**
     * True from the load request until either callback runs.
     */
    private static boolean loading;

    /** Starts a load unless an ad is loaded or loading. */
    public static void load() {
        if (loading || interstitialAd != null) {
            return;
        }
        loading = true;
        // Loads with the application context rather than an activity; the callback fills
        // interstitialAd or just clears the flag.
        InterstitialAd.load(AppContextHolder.getInstance().getContext(), INTERSTITIAL_AD_UNIT,
                AdRequestFactory.create(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        loading = false;
                        EventSender.send(400);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loading = false;
                        Log.d("AdUtils", "interstitial not loaded: " + error.getMessage());
                    }
                });
    }

    public static boolean isLoaded() {
        return interstitialAd != null;
    }

    /** Shows the loaded ad over the activity; without an ad or an activity, does nothing. */
    public static void show(Activity activity) {
        if (interstitialAd == null || activity == null) {
            return;
        }
        // The ad is taken out of the field before it is shown, so isLoaded turns false at once and
        // a second show does nothing.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.show(activity);
        EventSender.send(401);
    }
}
