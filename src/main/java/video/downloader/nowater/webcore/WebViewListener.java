/*
 * The callbacks through which a TWebView reports downloads, navigation, loading, errors and
 * scrolling to the screen that hosts it; interceptRequest and shouldOverrideUrl return answers
 * that steer the load.
 */
package video.downloader.nowater.webcore;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

/**
 * Page events a TWebView hands to its host.
 */
public interface WebViewListener {
    /**
     * Called when a link leads to a file instead of a page, with the url, headers and length the
     * web view reports.
     */
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    void onHistoryUpdated(String url);

    void onPageCommitVisible(String url);

    void onLoadResource(String url);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceivedError();

    /**
     * The host settles the connection: the handler either proceeds with the load or cancels it.
     */
    void onReceivedSslError(SslErrorHandler handler, SslError error);

    /**
     * @return a response to use instead of loading the url, or null to load it
     */
    WebResourceResponse interceptRequest(String url);

    /**
     * @return true when the host handles the url itself
     */
    boolean shouldOverrideUrl(String url);

    void onVerticalScrollExtent();
}
