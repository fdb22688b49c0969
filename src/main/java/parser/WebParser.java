/*
 * Drives one reusable TWebView: it opens a parse server's page for a link and then injects a
 * script that looks for a video element. parse creates the view lazily and reattaches it to the
 * container, stop detaches it but keeps it for the next parse, and destroy releases it, so the
 * next parse builds a new one. Results never come back through this class: the page's script calls
 * the JS bridge, so callers listen for the bus event instead. The other WebViewListener callbacks
 * do nothing, except that SSL errors cancel the request.
 */
package parser;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import com.nikita.utils.SPUtils;
import com.tiktokvideo.bypass.R;

import video.downloader.nowater.webcore.TWebView;
import video.downloader.nowater.webcore.WebViewListener;

/**
 * Finds the video of a share link: loads the chosen parse server's page for the link in a TWebView
 * inside the given container and, once the page has finished, runs a script that reports the video
 * through the web view's JsBridge ("phoenix"), which sends it on as BusEvent 9004.
 */
public class WebParser implements WebViewListener {

    /**
     * Looks for the page's video every second, at most 6 times, and reports the first one found.
     */
    public static final String FIND_VIDEO_SCRIPT = "if(typeof(phxVideoSpiderTicks)==\"undefined\"){var phxVideoIsFound=false;var phxVideoSpiderTicks=0;phxFindVideo()}"
            + "function phxFindVideo(){try{if(phxVideoIsFound||phxVideoSpiderTicks>5)return;phxVideoSpiderTicks++;"
            + "var video=document.querySelector('video');var src=null;if(video){src=video.currentSrc||video.src;"
            + "var source=video.getElementsByTagName('source')[0];if(!src&&source){src=source.src}}"
            + "if(src){phxVideoIsFound=true;phoenix.OnVideoFound(JSON.stringify({url:location.href,video_no_mark_url:src,referer:location.href}))}"
            + "else{setTimeout(phxFindVideo,1000)}}catch(e){console.log('phxFindVideo error===='+e)}}";

    /**
     * The activity creates the web view and supplies the server settings; the container shows the
     * view while parsing.
     */
    public final Activity activity;
    public final ViewGroup container;
    /**
     * Null until the first parse and again after destroy; after stop it stays set but detached.
     */
    public TWebView webView;

    public WebParser(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * The page address of server serverIndex (0 to 3) is the setting "parse_server_N" (N one-based),
     * by default the entry of R.array.parse_servers; the URL-encoded link is appended to it.
     */
    public static String serverPage(Activity activity, String url, int serverIndex) {
        String page = activity.getResources().getStringArray(R.array.parse_servers)[serverIndex];
        return SPUtils.getString("parse_server_" + (serverIndex + 1), page) + Uri.encode(url);
    }

    public void parse(String url, int serverIndex) {
        if (webView == null) {
            webView = new TWebView(activity);
            webView.setWebViewListener(this);
        }
        // After stop the view has no parent, so it is added back here; a view that is still
        // attached is not added a second time, which would throw.
        if (webView.getParent() == null) {
            container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Any page still loading from an earlier parse is stopped before the new server page
        // loads.
        webView.stopLoading();
        webView.loadUrl(serverPage(activity, url, serverIndex));
    }

    /**
     * Stops loading and takes the web view out of the container; the next parse puts it back.
     */
    public void stop() {
        if (webView != null) {
            webView.stopLoading();
            container.removeView(webView);
        }
    }

    public void destroy() {
        if (webView != null) {
            stop();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPageFinished(String url) {
        // The field is copied so the delayed task keeps the view it was scheduled for; a null
        // field means the parser was destroyed, and nothing runs.
        final TWebView view = webView;
        if (view == null) {
            return;
        }
        // As in WebViewActivity, the script runs shortly after the page has finished.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No result callback is passed because the script reports through the bridge; if
                // the same document finishes again, the script's phxVideoSpiderTicks guard keeps a
                // second search from starting there.
                view.evaluateJavascript(FIND_VIDEO_SCRIPT, null);
            }
        }, 500);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    }

    @Override
    public void onHistoryUpdated(String url) {
    }

    @Override
    public void onPageCommitVisible(String url) {
    }

    @Override
    public void onLoadResource(String url) {
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onReceivedError() {
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the request rather than proceeding with it.
        handler.cancel();
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        // Returning null lets the web view load every request itself.
        return null;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        // Returning false keeps every navigation, redirects included, inside this web view.
        return false;
    }

    @Override
    public void onVerticalScrollExtent() {
    }
}
