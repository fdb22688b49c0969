/*
 * Base of the per-slice download threads. run reports the start, calls the subclass's download and
 * turns its outcome into a final status on the task. Subclasses connect through open, which keeps
 * the connection in a field so run can disconnect the last one when the thread ends. openFile
 * gives a file positioned at the slice's progress, and copy streams bytes, advances the slice and
 * limits progress posts. Cancellation works by a volatile flag checked between reads and after
 * connecting; once it is set, no further status is reported.
 */
package app.download.db;

import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.tool.downloader.DownloadBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * A thread that downloads one slice. It reports 192 when it starts, progress at most every half
 * second, then 200, or 400 (195 when no network is left) with the reason: the HTTP code, or 7
 * when the disk is full. A cancelled thread reports nothing more.
 */
public abstract class ThreadWorker extends Thread {

    public static final String TAG = "ThreadWorker";

    public final DownloadTask task;
    public final DownloadThreadManager manager;
    /**
     * Set from other threads and read by the worker between reads.
     */
    public volatile boolean cancelled;
    /**
     * The connection opened last; run disconnects it however the thread ends.
     */
    public volatile HttpURLConnection connection;
    /**
     * Starts at 0, so the first chunk read always posts progress.
     */
    public long lastProgressTime;

    public ThreadWorker(DownloadTask task, DownloadThreadManager manager) {
        this.task = task;
        this.manager = manager;
        setName("DownloadThread_" + task.getDownloadId() + "_" + task.getThreadId());
    }

    public DownloadTask getTask() {
        return task;
    }

    /**
     * The thread stops after the read under way and closes its connection itself: a close from
     * here could block until that read ends.
     */
    public void cancel() {
        cancelled = true;
    }

    public abstract void download() throws IOException;

    @Override
    public void run() {
        // Background priority keeps downloads from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        report(192, 0);
        try {
            download();
            if (!cancelled) {
                report(200, 0);
            }
        } catch (IOException e) {
            if (!cancelled) {
                Log.e(TAG, "download " + task.getDownloadId() + " failed", e);
                // An HTTP error gives its code as the reason, e.g. 404. An IOException whose
                // message contains "No space" gives 7, and anything else gives 0. String.valueOf
                // guards against a null message.
                int reason = e instanceof HttpException ? ((HttpException) e).code
                        : (String.valueOf(e.getMessage()).contains("No space") ? 7 : 0);
                // Checked after the failure: without a network the task waits for one rather than
                // failing.
                report(manager.isAvailable() ? 400 : 195, reason);
            }
        } finally {
            HttpURLConnection current = connection;
            if (current != null) {
                current.disconnect();
            }
        }
    }

    public void report(int status, int reason) {
        // The reason first: whoever reads the (volatile) status then sees its reason too.
        task.errorReason = reason;
        task.status = status;
        manager.postStatusChange(task);
    }

    /**
     * The file this thread writes: the slice file, or the final file itself when the size is
     * unknown (such a single slice is not merged).
     */
    public RandomAccessFile openFile(boolean sliceFile) throws IOException {
        String uri = task.bean.getLocalUri();
        // Creates any missing folders of the local path first.
        File parent = new File(Uri.parse(uri).getPath()).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // -1 asks the manager for the final file itself rather than a slice file.
        File file = manager.getSliceFile(uri, sliceFile ? task.slice.getIndex() : -1);
        if (file == null) {
            throw new IOException("cant create " + uri);
        }
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // Truncates anything past the recorded progress, so with 4096 bytes recorded and 6000 on
        // disk, 4096 remain and writing resumes there.
        out.setLength(task.slice.getCurrentBytes());
        out.seek(task.slice.getCurrentBytes());
        return out;
    }

    public HttpURLConnection open(String url, String range) throws IOException {
        connection = connect(url, task.bean, range);
        // A cancel that came while connecting stops here before any read; the connection is
        // already in the field, so run still disconnects it.
        if (cancelled) {
            throw new IOException("cancelled");
        }
        return connection;
    }

    public void copy(InputStream in, RandomAccessFile out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while (!cancelled && (count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            task.slice.setCurrentBytes(task.slice.getCurrentBytes() + count);
            // Posts at most once per 500 ms and only when a chunk arrives, so the last bytes may
            // not be posted before the final status.
            if (System.currentTimeMillis() - lastProgressTime >= 500) {
                lastProgressTime = System.currentTimeMillis();
                manager.postProgressChange(task);
            }
        }
    }

    /**
     * A GET with the task's user agent, cookies, referer and, when given, range.
     */
    public static HttpURLConnection connect(String url, DownloadBean bean, String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // HTTPS connections get the platform's default socket factory and host check.
        if (conn instanceof HttpsURLConnection) {
            DownloadActions.configureHttps((HttpsURLConnection) conn);
        }
        // 15 s to connect and 30 s between reads; a timeout surfaces as an IOException and fails
        // the task.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestProperty("User-Agent", DownloadActions.defaultUserAgent());
        // Null or empty cookies and referer are not sent.
        if (!TextUtils.isEmpty(bean.getCookies())) {
            conn.addRequestProperty("Cookie", bean.getCookies());
        }
        if (!TextUtils.isEmpty(bean.getReferer())) {
            conn.setRequestProperty("Referer", bean.getReferer());
        }
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        return conn;
    }

    /**
     * A response that is not the one asked for.
     */
    public static class HttpException extends IOException {
        public final int code;

        public HttpException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
