package k8;

import j8.HitResult;

/**
 * What a web view answers to its host.
 */
public interface WebViewCallback {
    HitResult getHitResult();
}
