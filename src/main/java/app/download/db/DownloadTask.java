/*
 * Pairs a download row with one slice and carries what that slice's thread reports. The worker
 * writes status, errorReason and finalUri, and the manager reads them through the getters.
 */
package app.download.db;

import com.tool.downloader.DownloadBean;

/**
 * The work of one download thread on one slice, and what it reports: its status (190 until it
 * runs), the failure reason, and the URL it ended at after redirects. Type, etag and cookies are
 * the row's.
 */
public class DownloadTask {

    public final DownloadBean bean;
    public final FileSlice slice;
    /**
     * Volatile because the worker thread writes it while other threads read it.
     */
    public volatile int status = 190;
    public int errorReason;
    public String finalUri;

    public DownloadTask(DownloadBean bean, FileSlice slice) {
        this.bean = bean;
        this.slice = slice;
        // Starts as the row's URL; SimpleDownloadThread replaces it with the URL the connection
        // ended at.
        finalUri = bean.getUri();
    }

    public int getThreadId() {
        return slice.getIndex();
    }

    public int getDownloadId() {
        return bean.getId();
    }

    public int getStatus() {
        return status;
    }

    public int getErrorReason() {
        return errorReason;
    }

    public String getMimeType() {
        return bean.getMimeType();
    }

    public String getETag() {
        return bean.getEtag();
    }

    public String getCookies() {
        return bean.getCookies();
    }

    public String getFinalUri() {
        return finalUri;
    }
}
