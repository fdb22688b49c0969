/*
 * Stateless helpers around the download library. They map status codes to names and guess a file's
 * MIME type, name and title from its URL. They also read the network state, set HTTPS defaults on
 * connections and start a viewer for a finished file. The network checks and formatSize go through
 * DownloadManager.getContext, so that context must be set before they are called. hasUnknownSize
 * decides from the URL path alone whether a task's size can be probed.
 */
package app.download.db;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadManager;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;

/**
 * Helpers of the download library: names and types of files, network state, status names, and
 * opening a finished download.
 */
public class DownloadActions {

    /**
     * Maps the library's numeric codes to names for the log: the 19x codes are states still
     * pending, running or waiting, 200 is done, 400 failed, and any other code reads UNKNOWN.
     */
    public static String statusName(int status) {
        switch (status) {
            case 190:
                return "PENDING";
            case 191:
                return "WAITING_FOR_QUEUE";
            case 192:
                return "RUNNING";
            case 193:
                return "PAUSED";
            case 194:
                return "WAITING_FOR_RETRY";
            case 195:
                return "WAITING_FOR_NETWORK";
            case 196:
                return "WAITING_FOR_SCREEN_ON";
            case 200:
                return "SUCCESSFUL";
            case 400:
                return "FAILED";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * The type of the URL's file extension, or "application/unknown".
     */
    public static String guessMimeType(String url) {
        // The extension is empty when the URL has none, and then the lookup is skipped and the
        // fallback is returned; otherwise it is lowercased first, so "clip.MP4" is looked up as
        // "mp4".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "application/unknown" : type;
    }

    /**
     * Delegates to the platform's guess, which prefers a name from Content-Disposition and
     * otherwise builds one from the URL and the MIME type.
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /**
     * "clip.mp4" gives "clip".
     */
    public static String titleFromFileName(String fileName) {
        // dot > 0 keeps a name that starts with a dot whole, so ".nomedia" stays ".nomedia", and a
        // name with no dot comes back unchanged.
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public static String formatSize(long bytes) {
        return Formatter.formatFileSize(DownloadManager.getContext(), bytes);
    }

    public static String defaultUserAgent() {
        // The JVM's http.agent property, which is null when unset; connect passes it on as the
        // User-Agent as it is.
        return System.getProperty("http.agent");
    }

    /**
     * HTTPS goes through the platform's own socket factory and host check.
     */
    public static void configureHttps(HttpsURLConnection connection) {
        connection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

    public static boolean isM3u8(String uri) {
        // Only the path is checked, so a query string does not hide the extension:
        // "/a/index.m3u8?t=1" counts, and the match ignores case.
        return uri != null && Uri.parse(uri).getPath() != null
                && Uri.parse(uri).getPath().toLowerCase().endsWith(".m3u8");
    }

    /**
     * A playlist's size is known only once every segment is in, so it is never probed.
     */
    public static boolean hasUnknownSize(String uri) {
        return isM3u8(uri);
    }

    public static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) DownloadManager.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; the checks below treat both
        // cases as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Tasks may go on over mobile data while that is the network in use.
     */
    public static boolean isMobileAllowed() {
        // Mobile data counts as allowed exactly when the active network is mobile, so this is
        // false on Wi-Fi or offline.
        return isMobileConnected();
    }

    /**
     * Opens the downloaded file with the app that views its type, as a content Uri of the app's
     * FileProvider.
     */
    public static void open(Context context, DownloadBean bean) {
        // Only the path of the stored local URI is used to find the file on disk.
        File file = new File(Uri.parse(bean.getLocalUri()).getPath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider" and must match the app's declared
        // provider; otherwise getUriForFile throws.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                bean.getMimeType());
        // NEW_TASK lets a non-activity context start the viewer; the read grant lets the viewer
        // open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * A finished apk opens in the package installer.
     */
    public static void handleDownloadedApk(Context context, DownloadBean bean) {
        // Goes through the same view intent as any other file, so the type stored on the bean
        // picks the app.
        open(context, bean);
    }
}
