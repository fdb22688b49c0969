/*
 * Shows a page in a WebView that is built in code, added to the bound root layout, and pointed at
 * the URL from the "url" intent extra. After each page finishes, a script is injected that polls
 * the page for a story video or image and reports a JSON description back through this activity,
 * registered as the "phoenix" interface; OnVideoFound only logs it. The chrome client passes
 * full-screen custom views to a CustomViewController that is created on first use. initWebView
 * must run before loadVideoPage, because loadVideoPage does nothing while webView is null.
 */
package video.downloader.nowater.act;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.tiktokvideo.bypass.R;

import model.BusEvent;

import common.Logger;

import video.downloader.nowater.TTApplication;
import video.downloader.nowater.base.TBaseActivity;
import video.downloader.nowater.view.video.CustomViewController;

public class WebViewActivity extends TBaseActivity {

    /**
     * The injected script calls phoenix.OnVideoFound, so this name must match the object name used
     * in that script.
     */
    public final String jsInterfaceName = "phoenix";
    public WebView webView;
    @Bind(R.id.ll_root_view)
    public LinearLayout ll_root_view;
    public CustomViewController customViewController;

    /**
     * Receives the JSON string built by the injected script, with username, profile_pic_url and a
     * display_url list of video_url/display_url entries.
     */
    @JavascriptInterface
    public void OnVideoFound(String content) {
        Logger.log("!=!", "OnVideoFound====" + content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.t_act_webview;
    }

    @Override
    public void initView(View parentView) {
        initWebView();
        loadVideoPage(getIntent().getStringExtra("url"));
    }

    /**
     * Both clients are installed before loading so the first page's callbacks already reach them;
     * calling this again replaces the clients and restarts the load.
     */
    public void loadVideoPage(String url) {
        if (webView == null)
            return;

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (null != customViewController) {
                    customViewController.onHideCustomView();
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap bitmap) {
                super.onReceivedIcon(webView, bitmap);
            }

            @Override
            public void onReceivedTitle(WebView webView, String str) {
                super.onReceivedTitle(webView, str);
                TTApplication.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 5000);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                // The controller is created on the first full-screen request and reused
                // afterwards; onHideCustomView skips it while it does not exist yet.
                if (null == customViewController) {
                    customViewController = new CustomViewController(WebViewActivity.this);
                }
                customViewController.onShowCustomView(webView, view, customViewCallback);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String str) {
                super.onPageFinished(view, str);
                // Inject the script that looks for the story media and reports it back through the JS interface
                TTApplication.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        // The typeof guard means a second injection on the same page reuses the
                        // existing counters. step_one clicks the first button when no video is
                        // present, and getStorys runs one second later. getStorys retries through
                        // step_one every second until media is found or the tick counter exceeds
                        // 5, so there are at most 6 attempts (ticks 0 to 5). With a video it
                        // reports the first source src and a sibling img; otherwise it reports an
                        // img with a non-empty srcset by its currentSrc. A thrown error, for
                        // example missing _sharedData, is logged and also ends the retries,
                        // because the next setTimeout is never reached.
                        view.evaluateJavascript(("if(typeof(phxVideoSpiderTicks)==\"undefined\"){var phxVideoIsFound=false;var phxVideoSpiderTicks=0;var phxVideoSpiderTickCount=5;step_one()}function step_one(){var video=document.querySelector('video');if(video==undefined){var button=document.querySelector('button');if(button){button.click()}}setTimeout(\"getStorys()\",1000)}function getStorys(){try{if(phxVideoIsFound)return;if(phxVideoSpiderTicks>phxVideoSpiderTickCount)return;phxVideoSpiderTicks++;var data={};var user=window._sharedData.entry_data.StoriesPage[0].user;data.username=user.username;data.profile_pic_url=user.profile_pic_url;var video=document.querySelector('video');var img=document.querySelector('img');data.display_url=[];if(video){var info={};var source=video.getElementsByTagName('source')[0];if(source){info.video_url=source.src}var img=video.parentElement.getElementsByTagName(\"img\")[0];if(img){info.display_url=img.src}data.display_url.push(info)}else if(img){if(img.srcset.length>0){var info={};info.display_url=img.currentSrc;data.display_url.push(info)}}if(data.display_url.length>0){alert(JSON.stringify(data));console.log('data===='+JSON.stringify(data));phoenix.OnVideoFound(JSON.stringify(data));phxVideoIsFound=true}if(!phxVideoIsFound){setTimeout(\"step_one()\",1000)}}catch(e){console.log('getStorys error===='+e)}}"), null);
                    }
                }, 500);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returning false makes the WebView load every navigation itself instead of
                // handing it to another app.
                return false;
            }
        });
        // Stops any load already in progress before the new URL starts.
        webView.stopLoading();
        webView.loadUrl(url);
    }

    public final void initWebView() {
        webView = new WebView(this);
        configureWebSettings(webView);
        // ll_root_view must already be bound here; the WebView fills it in both directions.
        ll_root_view.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Exposes this activity to page scripts; on current Android only its @JavascriptInterface
        // methods, here OnVideoFound, are callable.
        webView.addJavascriptInterface(this, jsInterfaceName);
    }

    /**
     * Enables JavaScript, which the injected script needs, along with DOM and database storage,
     * and turns off file access from pages. The static debugging call applies to every WebView in
     * the process.
     */
    public final void configureWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setNeedInitialFocus(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setEnableSmoothTransition(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        WebView.setWebContentsDebuggingEnabled(false);
    }

    @Override
    public void onEvent(BusEvent event) {

    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity's own teardown.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
