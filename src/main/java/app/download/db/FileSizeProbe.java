/*
 * Sends one ranged GET for "bytes=0-" and stores what the reply tells about the file, first on the
 * bean and then in the database. A 206 reply proves ranges work and gives the size after the slash
 * in Content-Range. A 200 reply relies on Accept-Ranges and Content-Length. The bean is first
 * reset to size -1 and not resumable, so any other code or a failed parse keeps those values.
 */
package app.download.db;

import android.util.Log;

import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadService;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Asks the server for the file's size, etag and whether it serves ranges (a task that can resume),
 * then stores them. A size that the server does not tell stays -1. A server that does not answer
 * leaves nothing stored, and execute returns false.
 */
public class FileSizeProbe {

    public final DownloadBean bean;
    public final DownloadService service;

    public FileSizeProbe(DownloadBean bean, DownloadService service) {
        this.bean = bean;
        this.service = service;
    }

    public boolean execute() {
        bean.setTotalBytes(-1);
        bean.setCanResume(false);
        HttpURLConnection conn = null;
        try {
            conn = ThreadWorker.connect(bean.getUri(), bean, "bytes=0-");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                String range = conn.getHeaderField("Content-Range");
                bean.setCanResume(true);
                // "bytes 0-99/1000" gives 1000, the whole file's size, not the length of this
                // reply.
                bean.setTotalBytes(Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim()));
            } else if (code == HttpURLConnection.HTTP_OK) {
                bean.setCanResume("bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges")));
                bean.setTotalBytes(Long.parseLong(conn.getHeaderField("Content-Length")));
            }
            // The etag is read whatever the code was.
            bean.setEtag(conn.getHeaderField("ETag"));
        } catch (IOException e) {
            Log.e("FileSizeProbe", "no answer for " + bean.getUri(), e);
            return false;
        } catch (Exception e) {
            // A missing header or a failed parse is only logged and still falls through to the
            // store below, so the defaults set above are saved.
            Log.e("FileSizeProbe", "size of " + bean.getUri() + " unknown", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reached only after the server replied, since an IOException returns early.
        service.getDatabase().updateTotalBytesAndEtag(bean);
        return true;
    }
}
