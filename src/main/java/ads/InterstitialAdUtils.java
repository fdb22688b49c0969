/*
 * Fronts both kinds of full-screen ad. The interstitial calls pass through to AdUtils with the
 * foreground activity, while the rewarded ad is kept here in its own static slot. isRewardEnabled
 * reads the remote switch and, as a side effect, starts a rewarded load when the switch is on and
 * no ad is held or loading, so callers that poll it keep an ad on hand. showRewardedAd takes the
 * ad out before showing it, so isAdReady turns false and the next isRewardEnabled call loads a new
 * one.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import adrequest.AdRequestFactory;
import appcontext.AppContextHolder;
import common.EventSender;
import config.RemoteConfig;

/**
 * The full-screen ad gates: the interstitial (loaded by AdUtils) and the rewarded ad in front of
 * the no-watermark download, which remote config "ad_reward_switch" turns on. A rewarded ad that
 * loads sends event 350 and one that is shown (used up) 351, so the check dialog shows the ad
 * state anew.
 */
public class InterstitialAdUtils {
    public static final String REWARDED_AD_UNIT = "ca-app-pub-0000000000000000/0000000000";

    private static RewardedAd rewardedAd;
    private static boolean loadingReward;

    public static boolean isLoaded() {
        return AdUtils.isLoaded();
    }

    /** Shows the loaded interstitial over the activity in the foreground. */
    public static void show() {
        // getCurrentActivity is null when no screen is open, and AdUtils.show then does nothing.
        AdUtils.show(AppContextHolder.getInstance().getCurrentActivity());
    }

    /** Whether downloads wait for a rewarded ad; when they do, makes sure one is loaded or loading. */
    public static boolean isRewardEnabled() {
        boolean enabled = RemoteConfig.getInstance().getBoolean("ad_reward_switch");
        // Both checks keep a second load from starting while an ad is held or in flight; when the
        // switch is off, nothing loads.
        if (enabled && rewardedAd == null && !loadingReward) {
            loadingReward = true;
            RewardedAd.load(AppContextHolder.getInstance().getContext(), REWARDED_AD_UNIT,
                    AdRequestFactory.create(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            loadingReward = false;
                            EventSender.send(350);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            // Only the flag is cleared on failure, so the next isRewardEnabled
                            // call retries the load.
                            loadingReward = false;
                            Log.d("InterstitialAdUtils", "rewarded ad not loaded: " + error.getMessage());
                        }
                    });
        }
        return enabled;
    }

    public static boolean isAdReady() {
        return rewardedAd != null;
    }

    /** Shows the loaded rewarded ad once; the listener hears of the earned reward. */
    public static void showRewardedAd(Activity activity, OnUserEarnedRewardListener listener) {
        // Without a loaded ad this returns silently and the listener never hears anything, so
        // callers check isAdReady first.
        if (rewardedAd == null) {
            return;
        }
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        ad.show(activity, listener);
        EventSender.send(351);
    }
}
