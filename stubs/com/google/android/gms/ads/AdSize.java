// Stand-in for the ad SDK's AdSize (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

/** Size of a banner ad, in dp. */
public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    /**
     * This stub drops the width and height, while the SDK's AdSize keeps them for getWidth and
     * getHeight.
     */
    public AdSize(int width, int height) {
    }
}
