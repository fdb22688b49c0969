/*
 * The three calls a download thread makes back into its manager: a network check, a status post
 * and a progress post.
 */
package app.download.db;

/**
 * What a download thread reports to DownloadThreadManager.
 */
public interface ThreadCallback {

    /**
     * Whether a network is up: a thread that fails without one waits for it (195).
     */
    boolean isAvailable();

    void postStatusChange(DownloadTask task);

    void postProgressChange(DownloadTask task);
}
