package video.downloader.nowater.view.video;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * Shows a web page's fullscreen view (a video asking for fullscreen) over the whole window, with
 * the web view hidden, and puts everything back when the page leaves fullscreen.
 */
public class CustomViewController {

    public final Activity activity;
    public FrameLayout fullscreenContainer;
    public View customView;
    public View webView;
    public WebChromeClient.CustomViewCallback callback;

    public CustomViewController(Activity activity) {
        this.activity = activity;
    }

    public void onShowCustomView(View webView, View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        this.webView = webView;
        this.customView = view;
        this.callback = callback;
        fullscreenContainer = new FrameLayout(activity);
        fullscreenContainer.setBackgroundColor(Color.BLACK);
        fullscreenContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(fullscreenContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.GONE);
    }

    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(fullscreenContainer);
        fullscreenContainer.removeAllViews();
        fullscreenContainer = null;
        customView = null;
        webView.setVisibility(View.VISIBLE);
        callback.onCustomViewHidden();
        callback = null;
    }
}
