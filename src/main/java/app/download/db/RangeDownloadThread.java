/*
 * Downloads an HLS playlist by reading its list of segments, then fetching each one in order and
 * appending it to the final file. After each segment it records how many segments are done and the
 * byte count reached. A resumed run therefore skips those segments and cuts the file back to that
 * count. Any reply other than 200 aborts with an HttpException, which ThreadWorker turns into a
 * failed status.
 */
package app.download.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a playlist (m3u8) of unknown size: its segments, one after another, into the final
 * file. m3u8_info holds the number of segments, m3u8_status "segments done,bytes then", from
 * which a resumed task goes on.
 */
public class RangeDownloadThread extends ThreadWorker {

    public RangeDownloadThread(DownloadTask task, DownloadThreadManager manager) {
        super(task, manager);
    }

    @Override
    public void download() throws IOException {
        List<String> segments = readPlaylist(task.getFinalUri());
        int done = 0;
        // String.valueOf turns a null status into "null", which fails to parse and falls into the
        // reset below.
        String[] state = String.valueOf(task.bean.getM3u8Status()).split(",");
        try {
            // Saved state is used only when the slice shows bytes written: status "3,90000" with
            // bytes in resumes at segment 3 with 90000 bytes, and openFile cuts the file to that
            // length.
            done = task.slice.getCurrentBytes() > 0 ? Integer.parseInt(state[0]) : 0;
            task.slice.setCurrentBytes(done > 0 ? Long.parseLong(state[1]) : 0);
        } catch (RuntimeException e) {
            done = 0;
            task.slice.setCurrentBytes(0);
        }
        // Records the segment count on the bean.
        task.bean.setM3u8Info(String.valueOf(segments.size()));
        // false makes openFile hand back the final file itself rather than a slice file.
        RandomAccessFile out = openFile(false);
        try {
            // A cancel stops the loop before the next segment, and copy also stops inside a
            // segment.
            for (int i = done; i < segments.size() && !cancelled; i++) {
                HttpURLConnection conn = open(segments.get(i), null);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new HttpException(conn.getResponseCode());
                }
                copy(conn.getInputStream(), out);
                conn.disconnect();
                // Updated only after a whole segment, so a segment cut off partway is fetched
                // again from its start on resume.
                task.bean.setM3u8Status((i + 1) + "," + task.slice.getCurrentBytes());
            }
        } finally {
            out.close();
        }
    }

    /**
     * The segment URLs of a playlist; a master playlist gives those of its first variant.
     */
    public List<String> readPlaylist(String url) throws IOException {
        HttpURLConnection conn = open(url, null);
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new HttpException(conn.getResponseCode());
        }
        List<String> entries = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    entries.add(new URL(new URL(url), line).toString());
                }
            }
        } finally {
            reader.close();
            conn.disconnect();
        }
        // A first entry that is itself a playlist marks a master list; the method recurses into
        // that first variant, and the other variants are ignored.
        if (!entries.isEmpty() && DownloadActions.isM3u8(entries.get(0))) {
            return readPlaylist(entries.get(0));
        }
        return entries;
    }
}
