/*
 * Reads strings, colors and layouts through the context DownloadManager keeps, so it works only
 * after DownloadManager.initialize, which TTApplication.onCreate calls.
 */
package utils;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.tool.downloader.DownloadManager;

/**
 * Resources of the app, read through the context that DownloadManager.initialize keeps.
 */
public class ResourceUtils {

    public static Resources getResources() {
        return DownloadManager.getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        // Resources.getColor(int) applies no theme, so a theme-dependent color resolves to its
        // default value.
        return getResources().getColor(resId);
    }

    public static View inflate(int layoutId) {
        // Inflating with no parent means the root's layout_ attributes are not applied until the
        // caller adds the view with its own params.
        return LayoutInflater.from(DownloadManager.getContext()).inflate(layoutId, null);
    }
}
