/*
 * Turns a file path into a content Uri that other apps can be granted to read, through the app's
 * FileProvider.
 */
package files;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Content Uris that other apps may read, for sharing saved files. They come from the app's
 * FileProvider (authority "<package>.fileprovider", paths in res/xml/file_paths.xml).
 */
public class FileUriUtils {
    /**
     * The path must lie under a directory that file_paths.xml declares; FileProvider.getUriForFile
     * throws IllegalArgumentException otherwise.
     */
    public static Uri getUri(String path) {
        Context context = AppContextHolder.getInstance().getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
