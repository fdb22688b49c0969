/*
 * Builds a download request for a parsed video and passes it to the download library's manager;
 * the request's own listener confirms the add once the service accepts it.
 */
package helper;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tool.downloader.DownloadAddConfirmResult;
import com.tool.downloader.DownloadManager;
import com.tool.downloader.DownloadRequest;

import java.io.File;

import app.download.db.DownloadActions;
import app.download.db.DownloadListener2;

/**
 * Hands a parsed video to the download service.
 */
public class DownloadHelper {

    /**
     * Adds a download of url into the save directory. The request carries title as its shown title
     * (empty: the file name), extra (the ParseResult JSON) and referer (sent as the HTTP Referer);
     * its own listener confirms it once the service accepts it.
     */
    public static void startDownload(Context context, String url, String title, String mimeType, String extra, String referer) {
        // A null or empty url adds nothing and reports nothing back.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The manager comes from requireInstance, so this relies on DownloadManager.initialize
        // having run, as TTApplication.onCreate does.
        DownloadManager manager = DownloadManager.requireInstance();
        // The file name is guessed from the url and MIME type alone; null is passed for the
        // content disposition.
        String fileName = DownloadActions.guessFileName(url, null, mimeType);
        DownloadRequest request = new DownloadRequest(url);
        request.setMimeType(mimeType);
        // The destination is the manager config's save directory joined with the guessed name, as
        // an absolute path.
        request.setDestinationPath(new File(manager.config.savePath, fileName).getAbsolutePath());
        request.setTitle(title);
        request.setExtra(extra);
        request.setReferer(referer);
        request.setListener(new DownloadListener2() {
            @Override
            public void onRequestAccepted(DownloadRequest accepted, DownloadAddConfirmResult result) {
                // A RemoteException from confirm is only printed; the caller is not told.
                try {
                    result.confirm(accepted);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        manager.addRequest(request);
    }
}
