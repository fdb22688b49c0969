/*
 * Sets the external storage root to the parent folder of the app's default save folder before the
 * real application startup runs.
 */
package video.downloader.nowater;

import app.download.db.DownloadPaths;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as Robolectric starts it (it takes "Test" + the manifest's application class): storage
 * is laid out as on a device before the app starts.
 */
public class TestTTApplication extends TTApplication {

    @Override
    public void onCreate() {
        // Must come before super.onCreate so that whatever the app sets up at start already sees
        // this storage layout.
        layOutStorage();
        super.onCreate();
    }

    /**
     * Robolectric keeps external storage and the public folders (Download) apart; on a device the
     * first holds the others, which the FileProvider's external-path shares.
     */
    public static void layOutStorage() {
        ShadowEnvironment.setExternalStorageDirectory(DownloadPaths.DEFAULT_SAVE_DIR.getParentFile().toPath());
    }
}
