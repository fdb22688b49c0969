// Stand-in for the ad SDK's AdListener (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

/** Told about the ad of an AdView, which has none to tell of. */
public abstract class AdListener {
}
