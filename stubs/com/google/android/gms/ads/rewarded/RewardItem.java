// Stand-in for the ad SDK's RewardItem (com.google.android.gms.ads.rewarded), which is not served here.
package com.google.android.gms.ads.rewarded;

/** The reward a rewarded ad grants. */
public interface RewardItem {
    int getAmount();

    String getType();
}
