/*
 * Fetches one slice's byte range and appends it to the slice file, or to the final file when the
 * size is unknown. It builds the range from where the slice left off and checks that the reply
 * code fits the request. Afterwards it checks that the slice got all its bytes.
 */
package app.download.db;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * Downloads one slice of a file with a range request, from where the slice stopped. A server
 * that ignores the range sends the whole file, and the slice starts over.
 */
public class SimpleDownloadThread extends ThreadWorker {

    public SimpleDownloadThread(DownloadTask task, DownloadThreadManager manager) {
        super(task, manager);
    }

    @Override
    public void download() throws IOException {
        FileSlice slice = task.slice;
        long total = slice.getTotalBytes();
        long from = slice.getStartOffset() + slice.getCurrentBytes();
        // With start 1000, 200 bytes in and total 1000, this gives "bytes=1200-1999". An unknown
        // total leaves the end open, and a fresh first slice sends no range at all.
        String range = from == 0 ? null
                : "bytes=" + from + "-" + (total > 0 ? String.valueOf(slice.getStartOffset() + total - 1) : "");
        HttpURLConnection conn = open(task.getFinalUri(), range);
        int code = conn.getResponseCode();
        // A 200 to a ranged request is accepted only for the first slice, whose content begins at
        // byte 0; resetting the count makes openFile truncate, so the file is rewritten from the
        // start.
        if (code == HttpURLConnection.HTTP_OK && range != null && slice.getStartOffset() == 0) {
            slice.setCurrentBytes(0);
        } else if (code != (range == null ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_PARTIAL)) {
            throw new HttpException(code);
        }
        // Keeps the URL reached after redirects, so a retry goes straight there.
        task.finalUri = conn.getURL().toString();
        RandomAccessFile out = openFile(total > 0);
        try {
            copy(conn.getInputStream(), out);
        } finally {
            out.close();
        }
        // A stream that ends early without a cancel is turned into an error, so the task fails
        // instead of reporting 200.
        if (!cancelled && total > 0 && slice.getCurrentBytes() < total) {
            throw new IOException("connection closed at " + slice.getCurrentBytes() + " of " + total);
        }
    }
}
