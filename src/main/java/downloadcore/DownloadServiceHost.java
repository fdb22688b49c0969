/*
 * Gives the parts the download service hosts three things: the service's forwarding listener, its
 * download database, and whether a screen is showing.
 */
package downloadcore;

import com.tool.downloader.IDownloadListener;

import app.download.db.DownloadDbHelper;

/**
 * What the download service offers the parts it hosts. DownloadService implements it.
 */
public interface DownloadServiceHost {

    IDownloadListener getForwardingListener();

    DownloadDbHelper getDatabase();

    boolean isOnScreen();
}
