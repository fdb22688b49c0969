/*
 * Holds one hit-test answer, a type code and its extra, as WebViewCallback.getHitResult returns
 * it.
 */
package video.downloader.nowater.webcore;

/**
 * What lies under a touch in a web view: the hit type (0 unknown, 1 anchor, 2 phone, 3 geo,
 * 4 email, 5 image, 6 image anchor, 7 src anchor, 8 src image anchor, 9 edit text) and its extra,
 * such as the link or image URL.
 */
public class HitResult {
    public final int type;
    public final String extra;

    public HitResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }
}
