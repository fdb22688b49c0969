/*
 * Deletes depth-first: children go before their folder, because a folder only deletes once it is
 * empty. listFiles gives null for a plain file.
 */
package common;

import java.io.File;

public class FileUtils {
    /** Deletes the file, or the folder with all it holds. True when nothing is left of it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
