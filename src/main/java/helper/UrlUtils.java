/*
 * Accepts only http and https links that have a host; the scheme is compared case-insensitively.
 */
package helper;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {
    /** True for an http or https link with a host, e.g. "https://example.com/v/1". */
    public static boolean isValidUrl(String url) {
        // Null and empty strings are rejected; text without a scheme, like "example.com/v/1", also
        // fails because its scheme is null.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && !TextUtils.isEmpty(uri.getHost());
    }
}
