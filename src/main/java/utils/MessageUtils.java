/*
 * Posts every toast to the main looper, so background threads may call it; the text is read from
 * resources on the calling thread first.
 */
package utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tool.downloader.DownloadManager;

/**
 * Short toasts, shown on the main thread whichever thread asks.
 */
public class MessageUtils {

    public static void show(int resId) {
        showToast(ResourceUtils.getString(resId));
    }

    public static void showToast(final String message) {
        // A new Handler on each call is enough, since it only posts one runnable to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DownloadManager.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
