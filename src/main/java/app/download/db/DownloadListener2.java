/*
 * Base class for DownloadManager listeners; a subclass overrides only the callbacks it needs. The
 * key set through setKey doubles as the tag by which listeners are removed, so listeners that
 * share a key are removed together. Query results arrive in onQueryResult and are passed on
 * unchanged to onListLoaded.
 */
package app.download.db;

import com.tool.downloader.DownloadAddConfirmResult;
import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadConfirmResult;
import com.tool.downloader.DownloadQuery;
import com.tool.downloader.DownloadRequest;

import java.util.List;

/**
 * Listener of DownloadManager. Every method is empty unless overridden; onQueryResult passes the
 * list on to onListLoaded. A request is added only when a listener calls result.confirm in
 * onRequestAccepted.
 */
public abstract class DownloadListener2 {

    /**
     * Null until setKey is called, and getTag then returns null too.
     */
    public String key;

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * DownloadManager.removeListenersForTag removes the listeners whose key equals the tag.
     */
    public String getTag() {
        return key;
    }

    /**
     * An override that does not call super stops onListLoaded from being called.
     */
    public void onQueryResult(DownloadQuery query, List<DownloadBean> beans) {
        onListLoaded(query, beans);
    }

    public void onListLoaded(DownloadQuery query, List<DownloadBean> beans) {
    }

    public void onProgress(DownloadBean bean) {
    }

    public void onStatusChanged(DownloadBean bean) {
    }

    /**
     * A resume over mobile data waits for result.onConfirmed().
     */
    public void onBeanChanged(DownloadBean bean, DownloadConfirmResult result) {
    }

    public void onRequestAccepted(DownloadRequest request, DownloadAddConfirmResult result) {
    }
}
