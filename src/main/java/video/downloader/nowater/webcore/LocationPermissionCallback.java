/*
 * Links an app-level location permission result to one WebView geolocation request for a single
 * origin. When the app permission is granted, a dialog asks the user whether this origin may use
 * location, and the WebView callback gets the answer. When it is denied, the origin is refused at
 * once. The ChromeClient's permissionDialog field is shared state. It is set while a dialog is
 * showing and cleared by either button, so any request that arrives in between is dropped.
 */
package video.downloader.nowater.webcore;

import android.webkit.GeolocationPermissions;

import com.tiktokvideo.bypass.R;

import common.PermissionHelper;

import utils.ResourceUtils;

import video.downloader.nowater.dialog.CustomDialog;

public class LocationPermissionCallback implements PermissionHelper.PermissionCallback {
    public final ChromeClient chromeClient;
    public final String origin;
    public final GeolocationPermissions.Callback callback;

    public LocationPermissionCallback(ChromeClient chromeClient, String origin, GeolocationPermissions.Callback callback) {
        this.chromeClient = chromeClient;
        this.origin = origin;
        this.callback = callback;
    }

    @Override
    public void onGranted() {
        if (chromeClient.permissionDialog != null) {
            return; // disallow duplicates
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(chromeClient.webView.getContext());
        builder.setTitle(ResourceUtils.getString(R.string.web_gps_location));
        String permissionMsg = ResourceUtils.getString(R.string.web_message_location);
        CharSequence domain = origin;
        // The origin is cut to its first 50 characters plus an ellipsis, so a 60-character origin
        // shows as 53 characters. The prompt text follows it directly, with no separator added.
        if (domain.length() > 50) {
            domain = domain.subSequence(0, 50) + "...";
        }
        builder.setMessage(domain + permissionMsg)
                .setConfirmButton(ResourceUtils.getString(R.string.web_action_allow), new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        // The third argument, true, asks the WebView to retain the decision, so
                        // this origin is not asked again later in the session.
                        callback.invoke(origin, true, true);
                        dialog.dismiss();
                        chromeClient.permissionDialog = null;
                    }
                })
                .setCancelButton(ResourceUtils.getString(R.string.web_action_dont_allow), new CustomDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        callback.invoke(origin, false, true);
                        dialog.dismiss();
                        chromeClient.permissionDialog = null;
                    }
                });
        // This is stored before the dialog is shown, so a later onGranted finds it and returns
        // early.
        chromeClient.permissionDialog = builder.create();
        chromeClient.permissionDialog.showWithContextTag();
    }

    @Override
    public void onDenied() {
        // Without the app permission the origin is refused outright, and the refusal is retained
        // just like a "don't allow" chosen in the dialog.
        callback.invoke(origin, false, true);
    }
}
