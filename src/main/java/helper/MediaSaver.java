/*
 * Publishes a finished download to shared storage: it inserts a MediaStore entry, streams the
 * file's bytes into it, and then records the new entry's Uri on the download bean.
 */
package helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.tool.downloader.DownloadBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a finished download into the shared media store (Movies or Pictures, by its MIME type),
 * where apps without file access find it on Android 10 and later.
 */
public class MediaSaver {

    /**
     * @return the media store entry of the copy, which is also stored as the bean's content URI
     */
    public static Uri save(Context context, String path, String name, DownloadBean bean) throws IOException {
        String mimeType = bean.getMimeType() == null ? "video/mp4" : bean.getMimeType();
        boolean image = mimeType.startsWith("image/");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // The RELATIVE_PATH column exists from Android 10 (API 29) on, so this method relies on
        // running there.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, image ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when the provider refuses the row; that becomes an IOException
        // before any bytes are copied, and the bean is left unchanged.
        if (uri == null) {
            throw new IOException("media store refused " + name);
        }
        // Both streams close whether the copy ends or fails; an IOException while copying
        // propagates after the entry was inserted and skips setting the bean's URI.
        try (InputStream in = new FileInputStream(path); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            // Copies in 64 KiB chunks until read reports end of file with -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // The Uri is stored on the bean only after the whole copy has succeeded.
        bean.setContentUri(uri.toString());
        return uri;
    }
}
