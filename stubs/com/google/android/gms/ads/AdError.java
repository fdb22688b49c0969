// Stand-in for the ad SDK's AdError (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    /**
     * This stub takes only a message, while the SDK's AdError also carries a code and a domain.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
