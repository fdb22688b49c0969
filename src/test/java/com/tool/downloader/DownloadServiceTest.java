/*
 * Each test adds requests through DownloadManager, whose recorder listener collects lists,
 * progress and, per task id, every status in order, then waits with await for the expected status
 * and checks the file, the row in the service's own database and the server's request log. setUp
 * resets DownloadThreadManager, starts the server on a free port, binds the service with a first
 * query and waits for it to settle before crossProcesses. The slow paths hold a download at 192
 * until a test releases the gate, which makes the speed, pause, delete, queue and notification
 * tests deterministic.
 */
package com.tool.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.await;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.crossProcesses;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.content.FileProvider;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.download.db.DownloadListener2;
import app.download.db.DownloadPaths;
import app.download.db.DownloadThreadManager;
import app.download.db.FileSlice;
import helper.TaskListenerFactory;
import video.downloader.nowater.TestTTApplication;

/**
 * The download jobs end to end: DownloadManager, the real DownloadService joined to it through
 * parcels as from its own process, and a server on 127.0.0.1. Paths: /f serves DATA with ranges,
 * /slow trickles 2 KB every 0.1 s (up to 100 KB) until the gate opens, /plain-slow does the same
 * without ranges, /missing is a 404 and /v.m3u8 lists two segments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    /**
     * 300,000 bytes, more than the 100 KB the trickle sends before waiting.
     */
    static final byte[] DATA = new byte[300_000];

    static {
        // Bytes follow their position, so a chunk written at the wrong offset fails the array
        // comparison.
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) (i * 31 + i / 7);
        }
    }

    /**
     * Each request as its path and Range header, null when absent, in arrival order.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * No permits at start: a slow response waits until a test releases one.
     */
    final Semaphore gate = new Semaphore(0);
    /**
     * Results of confirm: 1 accepted, -1 for a file already downloaded, -2 when the database has
     * no room.
     */
    final List<Integer> answers = Collections.synchronizedList(new ArrayList<>());
    /**
     * Per task id, each status the listener saw, in order.
     */
    final Map<Integer, List<Integer>> statuses = new HashMap<>();
    final List<DownloadBean> progress = new ArrayList<>();
    final List<List<DownloadBean>> lists = new ArrayList<>();
    /**
     * Set once any progress or status callback runs off the main looper.
     */
    boolean offMain;
    /**
     * While true the server closes every exchange without a response.
     */
    volatile boolean offline;
    HttpServer server;
    String base;
    File dir;
    Application app;
    DownloadManager manager;

    final DownloadListener2 recorder = new DownloadListener2() {
        @Override public void onListLoaded(DownloadQuery query, List<DownloadBean> beans) {
            lists.add(beans);
        }

        @Override public void onProgress(DownloadBean bean) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            progress.add(bean);
        }

        @Override public void onStatusChanged(DownloadBean bean) {
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            List<Integer> list = statuses.get(bean.getId());
            if (list == null) {
                statuses.put(bean.getId(), list = new ArrayList<>());
            }
            // Negated for a deleted task, so a test can wait for deletion with last(id) < 0.
            list.add(bean.isDeleted() ? -bean.getStatus() : bean.getStatus());
        }
    };

    @Before
    public void setUp() throws Exception {
        // Makes Robolectric bind the real DownloadService.
        System.setProperty("robolectric.bindRealServices", "true");
        // Cleared so each test binds a fresh service rather than reusing the last test's.
        DownloadThreadManager.instance = null;
        // Port 0 lets the system pick a free port; base is built from it below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        // A cached pool keeps one held slow response from blocking the other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        TestTTApplication.layOutStorage();
        dir = DownloadPaths.DEFAULT_SAVE_DIR;
        DownloadManager.initialize(app, new DownloadConfig.Builder().threadCount(2).build());
        manager = DownloadManager.getInstance();
        manager.addListener(recorder);
        manager.queryDownloads(new DownloadQuery()); // binds, as the app's first call does
        shadowOf(app).clearStartedServices(); // Robolectric lists the bind as a start
        // Waits until the first list has arrived and updateThreadStarted is false again.
        await(() -> !lists.isEmpty() && !service().updateThreadStarted);
        crossProcesses();
    }

    @After
    public void tearDown() {
        // Frees any response still waiting on the gate so its handler thread can finish.
        gate.release(10);
        server.stop(0);
    }

    void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(path + " " + range);
            if (offline) {
                return; // closed unanswered
            }
            byte[] body = DATA;
            if (path.equals("/missing")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            } else if (path.endsWith(".m3u8")) {
                body = "#EXTM3U\n#EXTINF:1,\nseg0.ts\n#EXTINF:1,\n/seg1.ts\n#EXT-X-ENDLIST\n".getBytes("UTF-8");
            } else if (path.startsWith("/seg")) {
                // seg0 is DATA's first 1,000 bytes and seg1 the next 2,000, so a correct join
                // equals DATA's first 3,000.
                body = path.equals("/seg0.ts") ? Arrays.copyOf(DATA, 1000) : Arrays.copyOfRange(DATA, 1000, 3000);
            }
            int from = 0;
            // /plain paths, segments and the playlist ignore Range and answer 200 with the whole
            // body.
            boolean ranges = !path.startsWith("/plain") && !path.startsWith("/seg") && !path.endsWith(".m3u8");
            if (ranges) {
                exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
                if (range != null) {
                    // 'bytes=40000-' gives from = 40000; the reply then carries 'bytes
                    // 40000-299999/300000' with status 206.
                    from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                }
            }
            // The length is what remains after from: a ranged request at 40,000 gets 260,000
            // bytes.
            exchange.sendResponseHeaders(ranges && range != null ? 206 : 200, body.length - from);
            OutputStream out = exchange.getResponseBody();
            // Only a slow path without Range trickles: each 100 ms without a permit sends 2,000
            // more bytes until 100,000 are out, then just waits; a permit or a failed write ends
            // the loop.
            while (path.contains("slow") && range == null && !gate.tryAcquire(100, TimeUnit.MILLISECONDS)) {
                if (from < 100_000) {
                    out.write(body, from, 2000);
                    out.flush();
                    from += 2000;
                }
            }
            // Once the gate opens, the rest goes out at once.
            out.write(body, from, body.length - from);
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    void network(int type) {
        // Reports a connected active network of the given type to the app.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    DownloadService service() {
        // The service the thread manager holds, reached directly to read its database.
        return (DownloadService) DownloadThreadManager.instance.service;
    }

    File file(String name) {
        return new File(dir, name);
    }

    DownloadRequest request(String path, String name) throws InterruptedException {
        Thread.sleep(2); // createdAt tells requests apart
        DownloadRequest request = new DownloadRequest(base + path);
        request.setDestinationPath(file(name).getAbsolutePath());
        request.setMimeType("video/mp4");
        request.setListener(new DownloadListener2() {
            @Override public void onRequestAccepted(DownloadRequest r, DownloadAddConfirmResult result) {
                try {
                    answers.add(result.confirm(r));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return request;
    }

    /**
     * Adds the request and waits for its task id.
     */
    int add(DownloadRequest request) throws Exception {
        int known = statuses.size();
        manager.addRequest(request);
        // Waits for the first status of a new id.
        await(() -> statuses.size() > known);
        // The new id is taken as the highest key, so ids must increase as tasks are added.
        return statuses.keySet().stream().max(Integer::compare).get();
    }

    int last(int id) {
        List<Integer> list = statuses.get(id);
        // Latest status seen; negative once the task is deleted.
        return list.get(list.size() - 1);
    }

    DownloadBean row(int id) {
        // Read from the service's database with deleted rows included, so it still works after
        // delete.
        return service().getDatabase().queryDownloads(new DownloadQuery().withIds(id), true).get(0);
    }

    @Test
    public void addRequestDownloadsTheServedBytesThroughEachStatus() throws Exception {
        int id = add(request("/slow", "a.mp4"));
        // The speed shows while the slow response trickles, before the gate opens.
        await(() -> manager.getSpeed(id) > 0);
        assertEquals(192, last(id));
        gate.release();
        await(() -> last(id) == 200);
        // Queued, started, running, finished: 191, 190, 192, 200.
        assertEquals(Arrays.asList(191, 190, 192, 200), statuses.get(id));
        assertArrayEquals(DATA, Files.readAllBytes(file("a.mp4").toPath()));
        // a.mp4.0 is the first slice's file; it is gone after the merge.
        assertFalse(file("a.mp4.0").exists());
        assertEquals(Collections.singletonList(1), answers);
        assertFalse(progress.isEmpty());
        // Every callback came on the main thread.
        assertFalse(offMain);
        assertEquals(DATA.length, row(id).getTotalBytes());
    }

    @Test
    public void callsAndCallbacksCrossAsParcelsAsFromAnotherProcess() throws Exception {
        // Extra and referer must survive the trip through parcels to the service and back.
        int id = add(request("/f", "p.mp4").setExtra("{}").setReferer(base + "/page"));
        await(() -> last(id) == 200);
        manager.queryDownloads(new DownloadQuery().withIds(id));
        // The second list answers this query; the first came from setUp.
        await(() -> lists.size() == 2);
        assertEquals("{}", lists.get(1).get(0).getExtra());
        assertEquals(base + "/page", row(id).getReferer());
        assertArrayEquals(DATA, Files.readAllBytes(file("p.mp4").toPath()));
    }

    @Test
    public void pauseStopsAndResumeGoesOnFromTheStoredBytes() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        int id = add(request("/slow", "b.mp4"));
        // Paused only once some bytes are stored, so resume has an offset to go on from.
        await(() -> row(id).getDownloadedBytes() > 0);
        manager.pause(id);
        await(() -> last(id) == 193);
        assertEquals(193, row(id).getStatus());
        long stored = FileSlice.parse(row(id).getSliceStatus()).get(0).getCurrentBytes(); // where it goes on
        // Added on Wi-Fi, resumed on mobile data: the screens' task listener confirms going on.
        network(ConnectivityManager.TYPE_MOBILE);
        manager.setTaskListener(id, TaskListenerFactory.create(app));
        manager.resume(id);
        await(() -> last(id) == 200);
        // The resumed request asks from exactly the stored offset to the end; being ranged, it is
        // not held by the gate.
        assertTrue(requests.toString(), requests.contains("/slow bytes=" + stored + "-" + (DATA.length - 1)));
        assertArrayEquals(DATA, Files.readAllBytes(file("b.mp4").toPath()));
    }

    @Test
    public void resumeStartsOverWhenTheServerServesNoRanges() throws Exception {
        int id = add(request("/plain-slow", "c.mp4"));
        await(() -> row(id).getDownloadedBytes() > 0);
        manager.pause(id);
        await(() -> last(id) == 193);
        // Two permits, so neither the paused response nor the new one waits on the gate.
        gate.release(2);
        manager.resume(id);
        await(() -> last(id) == 200);
        // Without Accept-Ranges the resume starts over: each run sends a probe with bytes=0- and
        // then a request without Range.
        assertEquals(Arrays.asList("/plain-slow bytes=0-", "/plain-slow null", "/plain-slow bytes=0-", "/plain-slow null"), requests);
        assertArrayEquals(DATA, Files.readAllBytes(file("c.mp4").toPath()));
    }

    @Test
    public void restartDownloadsAgainFromTheStart() throws Exception {
        int id = add(request("/f", "d.mp4"));
        await(() -> last(id) == 200);
        manager.restart(id);
        // A second 191 marks the restart; waiting for 200 alone would pass on the first run's
        // status.
        await(() -> statuses.get(id).lastIndexOf(191) > 0 && last(id) == 200);
        // The restart repeats both requests instead of asking from a stored offset.
        assertEquals(Arrays.asList("/f bytes=0-", "/f null", "/f bytes=0-", "/f null"), requests);
        assertArrayEquals(DATA, Files.readAllBytes(file("d.mp4").toPath()));
    }

    @Test
    public void resumeFinishesATaskWhoseSlicesAreAllStored() throws Exception {
        int id = add(request("/f", "g.mp4"));
        await(() -> last(id) == 200);
        // The finished row is set back to paused while its slices are still complete.
        service().getDatabase().updateStatusByIds(new int[]{id}, 193);
        manager.resume(id);
        await(() -> statuses.get(id).lastIndexOf(191) > 0 && last(id) == 200);
        // Still only the first run's two requests: nothing is downloaded again.
        assertEquals(2, requests.size());
        assertArrayEquals(DATA, Files.readAllBytes(file("g.mp4").toPath()));
    }

    @Test
    public void aFailedCallBindsAgainForTheNextOne() throws Exception {
        // A proxy whose every call fails as if the service's process had died.
        manager.service = new IDownloadHandler.Stub.Proxy(new Binder() {
            @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new DeadObjectException();
            }
        });
        manager.pause(1);
        // The failed call makes the manager drop its service reference.
        await(() -> manager.service == null);
        int id = add(request("/f", "w.mp4"));
        // The next call binds again and the download completes.
        await(() -> last(id) == 200);
    }

    @Test
    public void callsMadeWhileABindIsPendingReachTheService() throws Exception {
        int first = add(request("/f", "x.mp4"));
        int second = add(request("/f", "y.mp4"));
        await(() -> last(first) == 200 && last(second) == 200);
        manager.service = null; // bound stays set, as between bindService and onServiceConnected
        manager.delete(first);
        manager.delete(second);
        // Both deletes reach the service once the bind completes: no undeleted row remains.
        await(() -> service().getDatabase().queryDownloads(new DownloadQuery(), false).isEmpty());
    }

    @Test
    public void aRequestWithoutListenerIsConfirmedWhileAnotherOneWaits() throws Exception {
        manager.removeListener(recorder);
        // Stands for another request whose confirmation is still waiting.
        manager.listenersByRequestId.put(1L, new DownloadListener2() {});
        // No listener on this request; the full file shows it was confirmed anyway.
        manager.addRequest(request("/f", "u.mp4").setListener(null));
        await(() -> file("u.mp4").length() == DATA.length);
    }

    @Test
    public void aDeletedTaskWithoutAPathIsReported() throws Exception {
        DownloadBean bean = new DownloadBean();
        bean.setId(99);
        bean.setDeleted(true);
        // Sent straight to the manager's service listener, as the service would send it.
        manager.serviceListener.onStatusChanged(bean);
        await(() -> statuses.containsKey(99));
    }

    @Test
    public void deleteMarksTheRowDeletedAndCancelsItsThread() throws Exception {
        int id = add(request("/slow", "e.mp4"));
        await(() -> last(id) == 192);
        manager.delete(id);
        // Waits for the negated status the recorder stores for a deleted task.
        await(() -> last(id) < 0);
        assertTrue(row(id).isDeleted());
        // The task's notification is gone with it.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id));
        assertFalse(DownloadThreadManager.instance.threadsByTaskId.containsKey(id));
        // Deleted rows are left out of a query without the deleted flag.
        assertTrue(service().getDatabase().queryDownloads(new DownloadQuery(), false).isEmpty());
    }

    @Test
    public void requestsBeyondThreadCountWaitInTheQueue() throws Exception {
        // One download at a time.
        manager.config.threadCount = 1;
        int first = add(request("/slow", "i.mp4"));
        await(() -> last(first) == 192);
        int second = add(request("/f", "j.mp4"));
        Thread.sleep(300);
        // Still queued at 191 while the first holds the only thread.
        assertEquals(191, row(second).getStatus());
        gate.release();
        await(() -> last(first) == 200 && last(second) == 200);
        // It starts (190) only after the first finishes.
        assertEquals(Arrays.asList(191, 190), statuses.get(second).subList(0, 2));
    }

    @Test
    public void confirmAnswersMinusOneForADownloadedFileAndMinusTwoOnAFullDisk() throws Exception {
        int id = add(request("/f", "k.mp4"));
        await(() -> last(id) == 200);
        // Same destination as a finished task: confirm answers -1 and nothing is added.
        manager.addRequest(request("/f", "k.mp4"));
        await(() -> answers.size() == 2);
        SQLiteDatabase db = service().getDatabase().getWritableDatabase();
        // The database cannot grow, so the next insert fails.
        db.setMaximumSize(1);
        char[] query = new char[20_000];
        Arrays.fill(query, 'x');
        // A 20,000-character URL makes the new row too large for the capped database: confirm
        // answers -2.
        manager.addRequest(request("/f?" + new String(query), "l.mp4"));
        await(() -> answers.size() == 3);
        assertEquals(Arrays.asList(1, -1, -2), answers);
        // Only the first task's row exists, deleted ones included.
        assertEquals(1, service().getDatabase().queryDownloads(new DownloadQuery(), true).size());
    }

    @Test
    public void aTaskAddedOfflineLearnsItsSizeWhenTheNetworkIsBack() throws Exception {
        offline = true;
        // No active network either, so the task cannot start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int id = add(request("/f", "q.mp4"));
        // 195 is the status of a task waiting for the network.
        await(() -> last(id) == 195);
        offline = false;
        network(ConnectivityManager.TYPE_WIFI);
        // The connectivity broadcast is what wakes the waiting task.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> last(id) == 200);
        // Size and resumability are learned only now, since the offline probe got no answer.
        assertEquals(DATA.length, row(id).getTotalBytes());
        assertTrue(row(id).isCanResume());
        assertArrayEquals(DATA, Files.readAllBytes(file("q.mp4").toPath()));
    }

    @Test
    public void notFoundEndsFailed() throws Exception {
        int id = add(request("/missing", "m.mp4"));
        await(() -> last(id) == 400);
        // The HTTP code is stored as the error code, with status 400.
        assertEquals(404, row(id).getErrorCode());
    }

    @Test
    public void requestsWithoutATypeAreAddedWhateverTheProbeLearns() throws Exception {
        // No mime type given: even after the failing probe the row holds video/mp4.
        int id = add(request("/missing", "s.mp4").setMimeType(null));
        await(() -> last(id) == 400);
        assertEquals("video/mp4", row(id).getMimeType());
        DownloadRequest data = request("/f", "t.txt").setMimeType(null);
        data.url = "data:text/plain,hi"; // Robolectric's cookie store takes no data URL
        // Being added at all is the check: add returns once a status arrives.
        add(data);
    }

    @Test
    public void m3u8DownloadsItsSegmentsIntoOneFile() throws Exception {
        int id = add(request("/v.m3u8", "n.mp4"));
        await(() -> last(id) == 200);
        assertArrayEquals(Arrays.copyOf(DATA, 3000), Files.readAllBytes(file("n.mp4").toPath()));
        // The total is the sum of the segment sizes, 1,000 + 2,000.
        assertEquals(3000, row(id).getTotalBytes());
        // Two segments and 3,000 bytes in all.
        assertEquals("2,3000", row(id).getM3u8Status());
    }

    @Test
    public void notificationTapsReachDownloadReceiver() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = add(request("/slow", "o.mp4"));
        await(() -> last(id) == 192);
        // The intent behind a tap on the running task's notification.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent();
        assertEquals(DownloadReceiver.class.getName(), tap.getComponent().getClassName());
        ComponentName launcher = new ComponentName(app, "video.downloader.nowater.act.TSplashActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity is registered, as the receiver opens it for a running task's tap.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        new DownloadReceiver().onReceive(app, tap);
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());

        gate.release();
        await(() -> last(id) == 200);
        Notification done = shadowOf(notifications).getNotification(id);
        tap = shadowOf(done.contentIntent).getSavedIntent();
        // Action 2 is the finished notification's tap, which opens the file.
        assertEquals(2, tap.getIntExtra("action", 0));
        new DownloadReceiver().onReceive(app, tap);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertEquals("o.mp4", view.getData().getLastPathSegment());
        // Starts the FileProvider behind the content URI so the file can be read back through it.
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager()
                .resolveContentProvider(view.getData().getAuthority(), PackageManager.GET_META_DATA));
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(DATA, ByteStreams.toByteArray(in));
        }
        // The row records that the completion was notified.
        assertTrue(row(id).isHasNotifyComplete());
        assertEquals("o.mp4", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
