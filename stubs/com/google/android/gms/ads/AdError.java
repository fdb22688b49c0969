// Stand-in for the ad SDK's AdError (com.google.android.gms.ads), which is not served here.
package com.google.android.gms.ads;

/** An error reported by the ad stand-in. */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return domain + " " + code + ": " + message;
    }
}
