/*
 * Names the device's public Downloads folder as the fallback save location, resolved once when the
 * class loads.
 */
package app.download.db;

import android.os.Environment;

import java.io.File;

/**
 * Where downloads go unless the config names another folder.
 */
public class DownloadPaths {

    public static final File DEFAULT_SAVE_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
}
