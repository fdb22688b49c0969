/*
 * Opens WebViewActivity with a url extra and follows its WebView through Robolectric's shadow: the
 * page load, the JavaScript bridge, the script run once the page finishes, and the full-screen
 * video view that the chrome client swaps in and out. The shadow records loaded URLs, bridges and
 * evaluated scripts, and the test calls the clients' callbacks by hand because no page really
 * loads.
 */
package video.downloader.nowater.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import video.downloader.nowater.act.tiktok.myfile.FilesTestSupport;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @After
    public void closeScreens() {
        FilesTestSupport.closeAll();
    }

    @Test
    public void loadsThePageRunsTheMediaFinderAndShowsFullscreenVideo() {
        String url = "https://stories.example/user/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity activity = FilesTestSupport.open(WebViewActivity.class, intent);
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(url, web.getLastLoadedUrl());
        assertSame(activity.ll_root_view, activity.webView.getParent());
        // The activity registers itself as the JavaScript object named phoenix, and the injected
        // script later calls it through OnVideoFound.
        assertSame(activity, web.getJavascriptInterface("phoenix"));

        web.getWebViewClient().onPageFinished(activity.webView, url);
        // Half a second of looper time lets work posted after onPageFinished run before the last
        // evaluated script is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(web.getLastEvaluatedJavascript().contains("phoenix.OnVideoFound(JSON.stringify(data))"));

        View video = new View(activity);
        AtomicBoolean hidden = new AtomicBoolean();
        WebChromeClient.CustomViewCallback callback = () -> hidden.set(true);
        // The callback only records that it was called, so the test can later confirm that hiding
        // the view calls it.
        web.getWebChromeClient().onShowCustomView(video, callback);
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertTrue(video.isAttachedToWindow());

        web.getWebChromeClient().onHideCustomView();
        // Hiding the custom view must call the callback given to onShowCustomView, detach the
        // video from its parent and show the WebView again.
        assertTrue(hidden.get());
        assertFalse(video.isAttachedToWindow());
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }
}
