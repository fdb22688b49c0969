package app.download.db;

import com.tool.downloader.DownloadBean;

/**
 * The work of one download thread on one slice, and what it reports: its status (190 until it
 * runs), the failure reason, and the headers it met.
 */
public class DownloadTask {

    public final DownloadBean bean;
    public final FileSlice slice;
    public volatile int status = 190;
    public int errorReason;
    public String mimeType;
    public String etag;
    public String cookies;
    public String finalUri;

    public DownloadTask(DownloadBean bean, FileSlice slice) {
        this.bean = bean;
        this.slice = slice;
        mimeType = bean.getMimeType();
        etag = bean.getEtag();
        cookies = bean.getCookies();
        finalUri = bean.getFileName();
    }

    public int getThreadId() {
        return slice.getIndex();
    }

    public int getDownloadId() {
        return bean.getStatus();
    }

    public int getStatus() {
        return status;
    }

    public int getErrorReason() {
        return errorReason;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getETag() {
        return etag;
    }

    public String getCookies() {
        return cookies;
    }

    public String getFinalUri() {
        return finalUri;
    }
}
