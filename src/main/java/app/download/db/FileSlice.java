/*
 * Records one part of a download as its index, its start in the final file, the bytes written so
 * far and its expected length, and converts to and from a text form for storage. toString writes
 * the four fields separated by commas, and serialize joins slices with ';', so parse reads back
 * what serialize wrote. currentBytes is the only field that changes, advanced by the download
 * thread as bytes arrive.
 */
package app.download.db;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a download: its index (the file "path.index"), where it starts in the final file,
 * how many bytes are in and how many it has (-1: unknown). Stored in slice_status as
 * "index,start,current,total" entries joined by ';'.
 */
public class FileSlice {

    public final int index;
    public final long startOffset;
    /**
     * Volatile because the download thread advances it while other threads read the progress.
     */
    public volatile long currentBytes;
    public final long totalBytes;

    public FileSlice(int index, long startOffset, long currentBytes, long totalBytes) {
        this.index = index;
        this.startOffset = startOffset;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public int getIndex() {
        return index;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Entries that do not read as four numbers are skipped, so null, "" and "null" give an empty
     * list.
     */
    public static List<FileSlice> parse(String text) {
        List<FileSlice> slices = new ArrayList<>();
        if (text == null) {
            return slices;
        }
        // "0,0,500,1000;1,1000,0,1000" gives two slices of 1000 bytes, the first with 500 in.
        for (String entry : text.split(";")) {
            String[] fields = entry.split(",");
            // A short entry throws ArrayIndexOutOfBoundsException and a non-number throws
            // NumberFormatException; both are RuntimeExceptions, so only that entry is dropped and
            // the rest still parse. Fields beyond the fourth are ignored.
            try {
                slices.add(new FileSlice(Integer.parseInt(fields[0].trim()), Long.parseLong(fields[1].trim()),
                        Long.parseLong(fields[2].trim()), Long.parseLong(fields[3].trim())));
            } catch (RuntimeException ignored) {
            }
        }
        return slices;
    }

    public static String serialize(List<FileSlice> slices) {
        StringBuilder builder = new StringBuilder();
        for (FileSlice slice : slices) {
            // The separator goes before every slice but the first, so an empty list gives "".
            if (builder.length() > 0) {
                builder.append(';');
            }
            builder.append(slice);
        }
        return builder.toString();
    }

    @Override
    public String toString() {
        return index + "," + startOffset + "," + currentBytes + "," + totalBytes;
    }
}
