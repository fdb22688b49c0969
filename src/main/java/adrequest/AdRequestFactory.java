/*
 * Gives every ad load a fresh request built with the default builder and no extras set.
 */
package adrequest;

import com.google.android.gms.ads.AdRequest;

/** Builds the request for every ad load. */
public class AdRequestFactory {
    public static AdRequest create() {
        return new AdRequest.Builder().build();
    }
}
