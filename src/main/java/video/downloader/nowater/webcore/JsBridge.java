/*
 * Turns a page's found-video report into an app event. OnVideoFound parses the JSON string into a
 * ParseResult with fastjson and, when that yields an object, posts it through EventSender as event
 * 9004; a parse failure or a null result ends the call with nothing sent.
 */
package video.downloader.nowater.webcore;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;

import common.EventSender;

import model.ParseResult;

/**
 * The page-side object a TWebView registers as "phoenix". The parse script calls
 * phoenix.OnVideoFound(json) with the video it found; the report becomes a ParseResult sent as
 * BusEvent 9004.
 */
public class JsBridge {
    public JsBridge(TWebView webView) {
    }

    /**
     * Called on a web view thread with {"url", "video_no_mark_url", "referer"}; EventSender delivers
     * the event on the main thread. A report that is not such JSON is dropped.
     */
    @JavascriptInterface
    public void OnVideoFound(String content) {
        ParseResult result;
        try {
            result = JSON.parseObject(content, ParseResult.class);
        } catch (Exception e) {
            return;
        }
        // A body of null parses without error to null, which is skipped as well.
        if (result != null) {
            EventSender.send(9004, result);
        }
    }
}
