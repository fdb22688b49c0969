/*
 * Chrome client of a TWebView that answers a page's geolocation prompt. It casts the web view's
 * context to an Activity, asks PermissionHelper for fine location, and passes the origin and
 * WebView's callback, together with this client, to LocationPermissionCallback.
 */
package video.downloader.nowater.webcore;

import android.Manifest;
import android.app.Activity;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import common.PermissionHelper;

import video.downloader.nowater.dialog.CustomDialog;

/**
 * TWebView's chrome client: a page's location request first asks the app's location permission,
 * then LocationPermissionCallback asks the user to allow it for that page's origin.
 */
public class ChromeClient extends WebChromeClient {
    /**
     * The web view this client serves; its context must be an Activity.
     */
    public final TWebView webView;
    /**
     * The allow/don't-allow dialog while it shows, so a second request does not open another.
     */
    public CustomDialog permissionDialog = null;

    public ChromeClient(TWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // A web view created with a non-Activity context makes this cast throw ClassCastException.
        PermissionHelper.request((Activity) webView.getContext(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new LocationPermissionCallback(this, origin, callback));
    }
}
