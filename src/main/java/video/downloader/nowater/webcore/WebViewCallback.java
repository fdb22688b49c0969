/*
 * Lets the host ask a web view for the HitResult under a touch.
 */
package video.downloader.nowater.webcore;

/**
 * What a web view answers to its host.
 */
public interface WebViewCallback {
    HitResult getHitResult();
}
