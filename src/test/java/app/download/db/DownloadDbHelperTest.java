/*
 * Runs DownloadDbHelper against Robolectric's SQLite: a request written by insertRequest must come
 * back in its own fields, a database left at each older schema version must open with its row
 * intact, and queryDownloads must apply a DownloadQuery's ids, statuses, deleted flag and order.
 * setUp initializes DownloadManager before each test, and insert derives every field of a request
 * from one name, so each stored value can be traced back to it.
 */
package app.download.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadConfig;
import com.tool.downloader.DownloadManager;
import com.tool.downloader.DownloadQuery;
import com.tool.downloader.DownloadRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadDbHelperTest {

    /**
     * Every column of the current table except _id; the upgrade test leaves out, per old version,
     * the ones that version lacked.
     */
    static final List<String> COLUMNS = Arrays.asList("title", "description", "mimetype", "total_bytes",
            "current_bytes", "numfailed", "error_code", "lastmod", "referer_v2", "cookie_v2", "can_resume",
            "has_notify_complete", "etag", "uri", "status", "deleted", "local_uri", "connection_type",
            "m3u8_info", "m3u8_status", "extra", "slice_status");

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DownloadManager.initialize(app, new DownloadConfig.Builder().build());
    }

    int insert(DownloadDbHelper db, String name) {
        DownloadRequest request = new DownloadRequest("http://host/" + name);
        request.setDestinationPath("/sdcard/" + name);
        request.setTitle("shown " + name);
        request.setMimeType("video/mp4");
        request.setExtra("{\"url\":\"" + name + "\"}");
        request.setReferer("http://host/page");
        return db.insertRequest(request);
    }

    @Test
    public void aFreshTableStoresEachRequestFieldInItsColumn() {
        DownloadDbHelper db = new DownloadDbHelper(app);
        int id = insert(db, "v.mp4");
        DownloadBean bean = db.queryDownloads(new DownloadQuery().withIds(id), false).get(0);
        assertEquals(id, bean.getId());
        // A new row starts at 191, the status a task keeps while it waits to start.
        assertEquals(191, bean.getStatus());
        assertEquals("shown v.mp4", bean.getTitle());
        // The plain destination path is stored as a file: URI.
        assertEquals("file:///sdcard/v.mp4", bean.getLocalUri());
        assertEquals("http://host/v.mp4", bean.getUri());
        assertEquals("{\"url\":\"v.mp4\"}", bean.getExtra());
        assertEquals("http://host/page", bean.getReferer());
        assertEquals("video/mp4", bean.getMimeType());
    }

    @Test
    public void upgradesFrom106And200To205KeepEveryRow() {
        // Index v of versions matches index v of added: a table at versions[v] lacks every column
        // in added[v] and after, so 106 lacks all ten and 205 only m3u8_info and m3u8_status.
        int[] versions = {106, 200, 201, 202, 203, 204, 205};
        // the columns each version lacks: those that onUpgrade adds from its case on
        String[] added = {"has_notify_complete", "local_uri error_code", "connection_type", "referer_v2",
                "cookie_v2 can_resume", "slice_status", "m3u8_info m3u8_status"};
        for (int v = 0; v < versions.length; v++) {
            List<String> lacking = new ArrayList<>();
            for (int i = v; i < added.length; i++) {
                lacking.addAll(Arrays.asList(added[i].split(" ")));
            }
            List<String> columns = new ArrayList<>();
            for (String column : COLUMNS) {
                if (!lacking.contains(column)) {
                    columns.add(column);
                }
            }
            // Each version starts from no database; a raw table at that schema and version number
            // is then written, so DownloadDbHelper opens an old file and has to upgrade it.
            app.deleteDatabase("downloads.db");
            app.getDatabasePath("downloads.db").getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("downloads.db"), null);
            // hint is an extra column of the old tables; a row of 106 or 200 keeps its path there.
            old.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT, hint, " + String.join(", ", columns) + ")");
            // One unfinished row (192) per version, its uri naming the version, so a lost or
            // swapped row shows in the assertions.
            old.execSQL("INSERT INTO downloads(uri, status, deleted, hint) VALUES (?, 192, 0, 'file:///old.mp4')", new Object[]{"v" + versions[v]});
            old.setVersion(versions[v]);
            old.close();

            DownloadDbHelper db = new DownloadDbHelper(app);
            List<DownloadBean> rows = db.queryDownloads(new DownloadQuery(), false);
            db.close();
            assertEquals("from " + versions[v], 1, rows.size());
            assertEquals("v" + versions[v], rows.get(0).getUri());
            // 106 and 200 take local_uri from hint and move an unfinished row to paused
            assertEquals(v < 2 ? 193 : 192, rows.get(0).getStatus());
            assertEquals(v < 2 ? "file:///old.mp4" : null, rows.get(0).getLocalUri());
        }
    }

    /**
     * Ids of the rows a query returns, in the order returned.
     */
    List<Integer> ids(DownloadDbHelper db, DownloadQuery query, boolean deleted) {
        List<Integer> ids = new ArrayList<>();
        for (DownloadBean bean : db.queryDownloads(query, deleted)) {
            ids.add(bean.getId());
        }
        return ids;
    }

    @Test
    public void downloadQueryFiltersByIdsStatusesAndDeletedInItsOrder() {
        DownloadDbHelper db = new DownloadDbHelper(app);
        int a = insert(db, "a.mp4");
        int b = insert(db, "b.mp4");
        int c = insert(db, "c.mp4");
        // b is finished (200) and c deleted, so each query below tells them apart by status or by
        // the deleted flag.
        db.updateStatusByIds(new int[]{b}, 200);
        db.markDeleted(new int[]{c});
        // Order 1 is ascending and 2 descending; deleted=false leaves out c, deleted=true returns
        // it along with the others.
        assertEquals(Arrays.asList(a, b), ids(db, new DownloadQuery().orderBy("_id", 1), false));
        assertEquals(Arrays.asList(c, b, a), ids(db, new DownloadQuery().orderBy("_id", 2), true));
        // 193 matches no row, so only b comes back.
        assertEquals(Arrays.asList(b), ids(db, new DownloadQuery().withStatuses(200, 193), false));
        assertEquals(Arrays.asList(a, c), ids(db, new DownloadQuery().withIds(a, c).orderBy("_id", 1), true));
        // The deleted flag still applies when ids are given: c drops out.
        assertEquals(Arrays.asList(a), ids(db, new DownloadQuery().withIds(a, c), false));
    }
}
