/*
 * A WebView subclass that sets itself up for browsing and passes page events on to one optional
 * WebViewListener. The constructor sets zoom, storage, cookie and mixed-content settings and
 * registers a JsBridge under a fixed script name. It also installs a download listener, a
 * WebViewClient and a ChromeClient that route into the listener, and each forward is skipped while
 * no listener is set. The client keeps the pageStarted, pageFinished and loadError flags, which
 * other callbacks and loads read or reset. loadUrl attaches any requestHeaders entries. Hit tests
 * become HitResult values, and HTTP auth is answered from stored credentials or a login dialog.
 */
package video.downloader.nowater.webcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.tiktokvideo.bypass.R;

import common.DeviceUtils;
import common.Logger;
import utils.ResourceUtils;

import video.downloader.nowater.dialog.CustomDialog;

import java.util.HashMap;
import java.util.Map;

public class TWebView extends WebView implements WebViewCallback
{
    /**
     * Receives every forwarded event. Null is allowed and mutes the forwards, so it can be set or
     * replaced at any time through setWebViewListener.
     */
    public WebViewListener webViewListener = null;

    public boolean pageStarted = false;
    /**
     * Cleared by onPageStarted and set by onPageFinished. onReceivedError reads it so that it
     * reports only errors seen while a page is still loading.
     */
    public boolean pageFinished = false;
    /**
     * Set by any load error and cleared again by loadUrl and reload.
     */
    public boolean loadError = false;
    public String currentUrl = null;
    public boolean window = false;


    /**
     * Page scripts reach jsBridge under this name, as window.phoenix.
     */
    public final String jsInterfaceName = "phoenix";

    public JsBridge jsBridge;

    public TWebView(Context context)
    {
        this(context, null);
    }

    public TWebView(Context context, AttributeSet attrs)
    {
        // Passing the platform webViewStyle attribute keeps the default WebView styling whether
        // the view is built in code or from XML.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public TWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
        s.setMinimumFontSize(1);
        s.setMinimumLogicalFontSize(1);
        s.setPluginState(WebSettings.PluginState.ON);
        s.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        s.setSupportZoom(true); // Support zoom acturally.
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);

        s.setDefaultFontSize(16);
        s.setDefaultFixedFontSize(13);
        // Pages may ask for new windows on phones but not on tablets, as decided by
        // DeviceUtils.isTablet.
        s.setSupportMultipleWindows(!DeviceUtils.isTablet());
        s.setEnableSmoothTransition(true);
        s.setAllowContentAccess(true);

        s.setAllowFileAccess(true);
        s.setDatabaseEnabled(true);
        // Database files go in the app-private "db" directory, which getDir creates if it is
        // missing.
        s.setDatabasePath(getContext().getDir("db", Context.MODE_PRIVATE).getPath());
        s.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            s.setSafeBrowsingEnabled(false);

        setWebContentsDebuggingEnabled(false);

        // From API 21, HTTPS pages may not load any plain-HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // A per-WebView third-party cookie setting exists only from API 21, so older versions keep
        // the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cookieManager.setAcceptThirdPartyCookies(this, true);

        // The bridge is given this view and is exposed to every page loaded here.
        jsBridge = new JsBridge(this);
        addJavascriptInterface(jsBridge, jsInterfaceName);

        setHorizontalScrollBarEnabled(false);

        setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l)
            {
                // Downloads are never started here. URL, user agent, content disposition, MIME
                // type and length go unchanged to the listener, and are dropped when there is
                // none.
                if (webViewListener != null)
                    webViewListener.onDownloadStart(s, s1, s2, s3, l);
            }
        });

        setWebViewClient(new WebViewClient()
        {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
            {
                super.doUpdateVisitedHistory(view, url, isReload);

                if (webViewListener != null)
                {
                    // copyBackForwardList returns a snapshot. Its current item's URL is preferred,
                    // and the callback's url is used when there is no item or the item has no URL.
                    WebBackForwardList list = copyBackForwardList();
                    WebHistoryItem item = list.getCurrentItem();

                    if (item != null && item.getUrl() != null)
                    {
                        webViewListener.onHistoryUpdated(item.getUrl());
                    } else
                    {
                        webViewListener.onHistoryUpdated(url);
                    }

                    // Also report the page commit from here below API 23, which has no such callback.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && webViewListener != null)
                        webViewListener.onPageCommitVisible(url);
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend)
            {
                super.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);
                if (webViewListener != null)
                    webViewListener.onLoadResource(url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url)
            {
                super.onPageCommitVisible(view, url);
                if (webViewListener != null)
                    webViewListener.onPageCommitVisible(url);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Set before the listener is told, so the listener already sees the page as
                // finished.
                pageFinished = true;
                if (webViewListener != null)
                    webViewListener.onPageFinished(url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // Resetting pageFinished here lets onReceivedError report errors that belong to
                // the new load.
                pageStarted = true;
                pageFinished = false;
                if (webViewListener != null)
                    webViewListener.onPageStarted(url);

            }

            /**
             * Report an error to the host application. These errors are unrecoverable
             * (i.e. the main resource is unavailable). The errorCode parameter
             * corresponds to one of the ERROR_* constants.
             *
             * @param view        The WebView that is initiating the callback.
             * @param errorCode   The error code corresponding to an ERROR_* value.
             * @param description A String describing the error.
             * @param failingUrl  The url that failed to load.
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);

                loadError = true;

                // Errors arriving after onPageFinished only set loadError. The listener hears of
                // an error only while the page has not finished.
                if (!pageFinished)
                {
                    if (webViewListener != null)
                        webViewListener.onReceivedError();
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, String host, String realm)
            {
                String username = null;
                String password = null;
                // Stored credentials are looked up only when the handler allows their use and the
                // view is present.
                if (handler.useHttpAuthUsernamePassword() && view != null)
                {
                    String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
                    // The result must hold exactly two entries, user name and then password. A
                    // null or any other length leaves both values null, which leads to the dialog.
                    if (credentials != null && credentials.length == 2)
                    {
                        username = credentials[0];
                        password = credentials[1];
                    }
                }

                // Only a complete stored pair lets the request go ahead without asking the user.
                if (username != null && password != null)
                {
                    handler.proceed(username, password);
                } else
                {
                    // Otherwise the user is asked in a dialog, with any stored value filled in.
                    final View dialogView = ResourceUtils.inflate(R.layout.d_dialog_authentication_item);

                    if (username != null)
                    {
                        EditText editUserName = dialogView.findViewById(R.id.edit_input_username);
                        editUserName.setText(username);
                    }

                    if (password != null)
                    {
                        EditText editPassword = dialogView.findViewById(R.id.edit_input_password);
                        editPassword.setText(password);
                    }

                    // The host is inserted into the localized title format.
                    String typeTitle = String.format(getResources().getString(R.string.authentication_dialog_title), host);

                    CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(getContext());

                    dialogBuilder.setCancelButtonRes(R.string.t_settings_dialog_cancel, null);
                    dialogBuilder.setTitle(typeTitle);
                    dialogBuilder.setMessage("");
                    dialogBuilder.setCustomView(dialogView);

                    final CustomDialog authDialog = dialogBuilder.create();

                    dialogBuilder.setConfirmButtonRes(R.string.t_settings_dialog_ok, new CustomDialog.OnButtonClickListener()
                    {
                        @Override
                        public void onClick(CustomDialog dialog)
                        {
                            String username = ((EditText)dialogView.findViewById(R.id.edit_input_username)).getText().toString();
                            String password = ((EditText)dialogView.findViewById(R.id.edit_input_password)).getText().toString();
                            // The typed pair is saved for this host and realm, so a later request
                            // for them goes ahead without the dialog, provided the handler permits
                            // stored credentials.
                            setHttpAuthUsernamePassword(host, realm, username, password);
                            // Proceed before closing: closing cancels the request, and a handler
                            // answers only its first call.
                            handler.proceed(username, password);
                            dialog.dismissInternal();
                        }
                    });

                    dialogBuilder.setCancelButtonRes(R.string.t_settings_dialog_cancel, new CustomDialog.OnButtonClickListener()
                    {
                        @Override
                        public void onClick(CustomDialog dialog)
                        {
                            // Cancel closes the dialog first and then refuses the request.
                            dialog.dismissInternal();
                            handler.cancel();
                        }
                    });

                    authDialog.setDismissListener(new CustomDialog.OnDismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            // Any other way of closing the dialog also cancels the request, so the
                            // handler is always answered once the dialog goes away.
                            handler.cancel();
                        }
                    });

                    authDialog.showWithContextTag();
                    // Focus goes to the user name field so the user can type at once.
                    dialogView.findViewById(R.id.edit_input_username).requestFocus();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                // The listener receives the handler and the error and decides whether to proceed
                // or cancel.
                if (webViewListener != null)
                    webViewListener.onReceivedSslError(handler, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url)
            {
                // A non-null response from the listener replaces the network load for that URL.
                // Null falls through to the default, which loads normally. This callback runs off
                // the UI thread.
                if (webViewListener != null)
                {
                    WebResourceResponse response = webViewListener.interceptRequest(url);

                    if (response != null)
                    {
                        return response;
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true stops the WebView from loading the URL itself. With no listener,
                // every URL loads in place.
                if (webViewListener != null)
                    return webViewListener.shouldOverrideUrl(url);

                return false;
            }
        });

        setWebChromeClient(new ChromeClient(this));
    }

    @Override
    public boolean canGoBack()
    {
        return super.canGoBack();
    }

    @Override
    public boolean canGoForward()
    {
        return super.canGoForward();
    }

    @Override
    public int computeVerticalScrollExtent()
    {
        // The listener is told each time the scroll extent is computed, and the returned extent is
        // always the platform value.
        if (webViewListener != null)
            webViewListener.onVerticalScrollExtent();
            return super.computeVerticalScrollExtent();
    }

    public int getHistoryCount()
    {
        // Each call copies the whole back/forward list, so the size and the index come from
        // separate snapshots when both are read.
        return copyBackForwardList().getSize();
    }

    public int getHistoryIndex()
    {
        return copyBackForwardList().getCurrentIndex();
    }

    @Override
    public HitResult getHitResult()
    {
        HitTestResult result = null;

        try
        {
            // Any exception here leaves result null, which yields type 0 with no extra.
            result = getHitTestResult();
        } catch (Exception ignored)
        {

        }

        if (result == null)
        {
            return new HitResult(0, null);
        }

        final int type;

        // The hit type is passed on with the same numeric value as the WebView's.
        switch (result.getType())
        {
            case HitTestResult.PHONE_TYPE:
                type = 2;
                break;
            case HitTestResult.EMAIL_TYPE:
                type = 4;
                break;
            case HitTestResult.GEO_TYPE:
                type = 3;
                break;
            case HitTestResult.SRC_ANCHOR_TYPE:
                type = 7;
                break;
            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                type = 8;
                break;
            case HitTestResult.IMAGE_TYPE:
                type = 5;
                break;
            case HitTestResult.IMAGE_ANCHOR_TYPE:
                type = 6;
                break;
            case HitTestResult.ANCHOR_TYPE:
                type = 1;
                break;
            case HitTestResult.UNKNOWN_TYPE:
                type = 0;
                break;
            case HitTestResult.EDIT_TEXT_TYPE:
                type = 9;
                break;
            default:
                // Hit types not listed above are reported as 0, the same as unknown.
                type = 0;
                break;
        }

        // The extra, such as a link URL or an image source, is passed on unchanged and may be
        // null.
        return new HitResult(type, result.getExtra());
    }

    /**
     * Extra headers sent with every loadUrl while the map is non-empty. Callers may change it
     * through getRequestHeaders, because the same map is returned.
     */
    public final Map<String, String> requestHeaders = new HashMap<String, String>();

    public Map<String, String> getRequestHeaders()
    {
        return requestHeaders;
    }

    @Override
    public WebSettings getSettings()
    {
        return super.getSettings();
    }

    @Override
    public void loadUrl(String url)
    {
        try
        {
            // Cleared first so that the flag reflects only the new load.
            loadError = false;

            if (requestHeaders.size() > 0)
            {
                // If this overload throws, the error is logged and the URL is loaded again below
                // without the headers.
                super.loadUrl(url, requestHeaders);
                return;
            }
        } catch (Exception ex)
        {
            Logger.logError(ex);
        }

        super.loadUrl(url);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // resumeTimers restarts JavaScript timers, which all WebViews in the process share, so
        // resuming this view resumes them for every view.
        resumeTimers();
    }

    @Override
    public void reload()
    {
        super.reload();
        // Cleared so the reloaded page starts without the earlier error flag.
        loadError = false;
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg)
    {
        super.requestFocusNodeHref(hrefMsg);
    }


    public void setNoImage(boolean value)
    {
        WebSettings tempSettings = getSettings();
        // true stops images from loading automatically, and false turns automatic loading back on.
        tempSettings.setLoadsImagesAutomatically(!value);
    }

    public void setTextZoom(int textZoom)
    {
        WebSettings tempSettings = getSettings();
        // A percentage of the normal text size, so 150 draws text at one and a half times its
        // size.
        tempSettings.setTextZoom(textZoom);
    }

    public void setUserAgent(String userAgent)
    {
        WebSettings tempSettings = getSettings();
        // Replaces the user agent for later requests from this view.
        tempSettings.setUserAgentString(userAgent);
    }

    public void setWebViewListener(WebViewListener listener)
    {
        this.webViewListener = listener;
    }

    public void setWindow(boolean value)
    {
        // Only records the flag, and this class does not act on it.
        this.window = value;
    }
}
