// Stand-in for the ad SDK's AdRequest (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

/** A request for an ad. None is served for it. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
