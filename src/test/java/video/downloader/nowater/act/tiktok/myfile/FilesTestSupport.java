/*
 * Builds My Files state and screens for the tests that share it. addFinished writes a three-byte
 * file under DownloadPaths.DEFAULT_SAVE_DIR and inserts its row through DownloadDbHelper. open
 * records each ActivityController so closeAll can destroy it. openMyFiles binds the real service,
 * switches to the files tab, then calls crossProcesses to route manager and service through Binder
 * stub proxies. settle, await and idleFor advance the main looper; settle also waits on the
 * manager's executor and await delivers service starts. Screens should be opened through open and
 * closeAll called after each test.
 */
package video.downloader.nowater.act.tiktok.myfile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.download.db.DownloadDbHelper;
import app.download.db.DownloadPaths;
import app.download.db.DownloadThreadManager;

import com.alibaba.fastjson.JSON;
import com.tiktokvideo.bypass.R;
import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadManager;
import com.tool.downloader.DownloadQuery;
import com.tool.downloader.DownloadRequest;
import com.tool.downloader.IDownloadHandler;
import com.tool.downloader.IDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import model.ParseResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import video.downloader.nowater.act.TMainActivity;
import video.downloader.nowater.dialog.CustomDialog;

/**
 * Shared by the My Files and viewer tests: finished downloads written as the download service
 * leaves them, and the main screen opened on My Files with the real service bound.
 */
public class FilesTestSupport {

    /** A finished download: its file on disk and its row with status 200, newer than the last. */
    public static DownloadBean addFinished(String title, String fileName) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(DownloadPaths.DEFAULT_SAVE_DIR, fileName);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ParseResult result = new ParseResult();
        // The row's extra is a ParseResult in JSON whose url ends in the title, the shape My Files
        // matches known links against.
        result.url = "https://video.example/" + title;
        DownloadDbHelper db = new DownloadDbHelper(app);
        int id = db.insertRequest(new DownloadRequest("https://cdn.example/" + fileName)
                .setDestinationPath(file.getPath()).setTitle(title).setExtra(JSON.toJSONString(result)));
        db.updateStatusByIds(new int[]{id}, 200);
        // Sleeping 5 ms keeps the next row newer than this one, so newest-first order follows the
        // order rows were added.
        Thread.sleep(5);
        // Returns the row read back by id, as the service would report it.
        return db.queryDownloads(new DownloadQuery().withIds(id), false).get(0);
    }

    /** The rows the download service still keeps. */
    public static int rowCount() {
        return new DownloadDbHelper(RuntimeEnvironment.getApplication()).queryDownloads(new DownloadQuery(), false).size();
    }

    public static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Builds and shows a screen; closeAll destroys it after the test. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Event receivers are static: screens left alive would take later tests' events. */
    public static void closeAll() {
        for (ActivityController<?> controller : opened) {
            // Lifecycle runs pause, stop, destroy in order; the static list is cleared so a later
            // closeAll does not destroy these again.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The app's main screen on the My Files page, its list loaded from the download service. */
    public static TMainActivity openMyFiles() throws Exception {
        // Robolectric then creates the real DownloadService on bind, as Android does.
        System.setProperty("robolectric.bindRealServices", "true");
        // Clearing the instance makes the bind create a new DownloadThreadManager instead of
        // keeping one from an earlier test.
        DownloadThreadManager.instance = null;
        TMainActivity main = open(TMainActivity.class, null);
        // The files tab click switches the main screen to My Files; settle then lets its list
        // load.
        main.findViewById(R.id.tv_tab_files).performClick();
        settle();
        crossProcesses();
        return main;
    }

    /**
     * Joins the manager and the bound service through parcels, as between the app and the service's
     * ":download" process: a status then arrives as it was sent, not as the service's bean has
     * since become.
     */
    public static void crossProcesses() throws Exception {
        DownloadManager manager = DownloadManager.requireInstance();
        // Wraps only once: if the service is already a Stub.Proxy, a second call leaves it as is.
        if (!(manager.service instanceof IDownloadHandler.Stub.Proxy)) {
            IDownloadHandler.Stub service = (IDownloadHandler.Stub) manager.service;
            // The listener registered on the service is a proxy over the manager's listener
            // binder, so callbacks are parceled. The manager's service is then a proxy over the
            // stub, so calls are parceled too.
            service.registerListener(new IDownloadListener.Stub.Proxy(manager.serviceListener.asBinder()));
            manager.service = new IDownloadHandler.Stub.Proxy(service);
        }
    }

    /** Runs the manager's calls to the service, then what they post, with time for layout. */
    public static void settle() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Two rounds: the first runs queued calls and what they post, the second what those
            // posted steps queued in turn, with 20 ms each for layout.
            DownloadManager.requireInstance().executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Runs the main looper, and the download service's starts of itself as Android would, until
     * done (30 s at most), then delivers what was posted meanwhile.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        // The 30-second limit is wall-clock time, not looper time, since the service works on real
        // threads.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idleFor(10);
            Intent start;
            // Robolectric only records startService; each recorded start is handed to the bound
            // service's onStartCommand by hand.
            while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                DownloadThreadManager.instance.service.onStartCommand(start, 0, 0);
            }
            // A short real sleep gives the service's worker threads time to progress between
            // checks.
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Confirms the dialog that the screen shows under its class name. */
    public static void confirm(FragmentActivity activity) throws Exception {
        // 20 ms lets the dialog's fragment transaction commit before it is looked up under the
        // screen's class name.
        idleFor(20);
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getClass().getName());
        dialog.rootView.findViewById(R.id.tv_dialog_confirm).performClick();
        // settle runs the service calls the confirm queued and the UI updates they post.
        settle();
    }

    /** The intent shared through the chooser the screen started last. */
    public static Intent sharedIntent(FragmentActivity activity) {
        // Takes the next started activity as the chooser, so nothing else may have been started
        // since the share.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
