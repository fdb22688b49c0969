/*
 * Stores download records in one SQLite table, downloads, and migrates that table's schema when
 * the database version changes. Callers create a row with insertRequest, which returns the new
 * _id. They then move that row through status, progress and soft-delete updates keyed by _id, and
 * read rows back as DownloadBean objects through queryDownloads. Every method that reads or writes
 * rows outside schema setup is synchronized on this helper, so these calls run one at a time. Each
 * of them catches its own exceptions and signals failure through its return value (false, -1/-2 or
 * a possibly partial list), or only logs it.
 */
package app.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadQuery;
import com.tool.downloader.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * Tag used by the query logging in queryDownloads and isUrlDownloaded; the other methods pass
     * the same text as a literal.
     */
    public final String logTag = "DownloadDBHelper";

    public DownloadDbHelper(Context context) {
        // The version passed here (206) is the one SQLiteOpenHelper compares against the stored
        // version to decide whether onUpgrade runs. onCreate passes the same number, so the two
        // must change together.
        super(context, "downloads.db", null, 206);
    }

    /**
     * Migration step for databases at version 106. It adds the column, then flags rows already at
     * status 200 or 400 as notified, so existing finished rows are not treated as un-notified.
     */
    public final void addNotifyCompleteColumn(SQLiteDatabase db) {
        addColumn(db, "has_notify_complete", "BOOLEAN NOT NULL DEFAULT 0");
        String sql = "UPDATE downloads SET has_notify_complete=1 WHERE " + "status=200" + " OR " + "status=400";
        db.execSQL(sql);
    }

    /**
     * Migration step that adds local_uri and error_code, then fills local_uri from the old hint
     * column and normalizes status. Example: a row with status 404 becomes 400, one with 150
     * becomes 193, and one with 200 stays 200.
     */
    public final void addLocalUriAndErrorCode(SQLiteDatabase db) {
        addColumn(db, "local_uri", "TEXT");
        addColumn(db, "error_code", "INTEGER NOT NULL DEFAULT 0");

        try {
            List<DownloadBean> datas = new ArrayList<>();
            // All rows are read into memory and the cursor is closed before any UPDATE runs, so
            // writes never happen while the cursor over the same table is still open.
            Cursor c = db.rawQuery("SELECT _id, hint, status FROM downloads", null);
            while (c.moveToNext()) {
                DownloadBean data = new DownloadBean();
                data.setId(c.getInt(c.getColumnIndex("_id")));
                data.setLocalUri(c.getString(c.getColumnIndex("hint")));
                data.setStatus(c.getInt(c.getColumnIndex("status")));
                //修复status及local_uri
                if (data.getStatus() >= 400) {
                    data.setStatus(400);
                }
                if (data.getStatus() < 200) {
                    data.setStatus(193);//A_STATUS_PAUSED
                }

                datas.add(data);
            }
            c.close();

            for (DownloadBean bean : datas) {
                // local_uri is bound as a parameter, while status and _id are ints appended
                // directly into the SQL text.
                String updateSql = "UPDATE downloads SET local_uri=?" +
                        ", status=" + bean.getStatus() + " WHERE _id=" + bean.getId();
                db.execSQL(updateSql, new Object[]{String.valueOf(bean.getLocalUri())});

            }
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    public final void addConnectionTypeColumn(SQLiteDatabase db) {
        addColumn(db, "connection_type", "INTEGER NOT NULL DEFAULT 0");
    }

    public final void addCanResumeColumn(SQLiteDatabase db) {
        addColumn(db, "can_resume", "BOOLEAN NOT NULL DEFAULT 0");
    }

    public final void addRefererColumn(SQLiteDatabase db) {
        addColumn(db, "referer_v2", "TEXT");
    }

    public final void addCookieColumn(SQLiteDatabase db) {
        addColumn(db, "cookie_v2", "TEXT");
    }

    public final void addSliceStatusColumn(SQLiteDatabase db) {
        addColumn(db, "slice_status", "TEXT");
    }

    public final void addM3u8Columns(SQLiteDatabase db) {
        addColumn(db, "m3u8_info", "TEXT");
        addColumn(db, "m3u8_status", "TEXT");
    }

    /**
     * SQLite rejects ADD COLUMN for a name that already exists, so each migration path must add a
     * given column at most once or the upgrade throws.
     */
    public final void addColumn(SQLiteDatabase db, String columnName, String relate) {
        String sql = "ALTER TABLE downloads ADD COLUMN " + columnName + " " + relate;
        db.execSQL(sql);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // A fresh database is built by running the version-0 branch of onUpgrade, which creates
        // the full current schema in one statement.
        onUpgrade(sqLiteDatabase, 0, 206);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case lists every step needed to go from that stored version straight to the current
        // one, and ends in break rather than falling through. Adding a column therefore means
        // updating the CREATE TABLE in case 0 and appending the step to every case that predates
        // it. Stored versions not listed, including the current one, change nothing.
        switch (oldVersion) {
            case 0: {
                try {
                    // Dropping first means a version-0 upgrade always starts from an empty table,
                    // discarding any rows left behind.
                    db.execSQL("DROP TABLE IF EXISTS downloads");
                    String contents = "CREATE TABLE downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT"
                            + ", title TEXT"
                            + ", description TEXT"
                            + ", mimetype TEXT"
                            + ", total_bytes INTEGER NOT NULL DEFAULT 0"
                            + ", current_bytes INTEGER NOT NULL DEFAULT 0"
                            + ", numfailed INTEGER NOT NULL DEFAULT 0"
                            + ", error_code INTEGER NOT NULL DEFAULT 0"
                            + ", lastmod BIGINT NOT NULL DEFAULT 0"
                            + ", referer_v2 TEXT"
                            + ", cookie_v2 TEXT"
                            + ", can_resume BOOLEAN NOT NULL DEFAULT 0"
                            + ", has_notify_complete BOOLEAN NOT NULL DEFAULT 0"
                            + ", etag TEXT"
                            + ", uri TEXT NOT NULL"
                            + ", status INTEGER NOT NULL DEFAULT 0"
                            + ", deleted BOOLEAN NOT NULL DEFAULT 0"
                            + ", local_uri TEXT"
                            + ", connection_type INTEGER NOT NULL DEFAULT 0"
                            + ",m3u8_info TEXT"
                            + ", m3u8_status TEXT"
                            + ", extra TEXT"
                            + ", slice_status TEXT); ";
                    db.execSQL(contents);
                    break;
                } catch (Exception ex) {
                    Log.e("DownloadDBHelper", "couldn't create table in downloads database", ex);
                    // The error is rethrown so the open fails instead of leaving a database with
                    // no downloads table.
                    throw ex;
                }
            }
            case 200: {
                addLocalUriAndErrorCode(db);
                addConnectionTypeColumn(db);
                addRefererColumn(db);
                addCookieColumn(db);
                addCanResumeColumn(db);
                addSliceStatusColumn(db);
                addM3u8Columns(db);
                break;
            }
            case 201: {
                addConnectionTypeColumn(db);
                addRefererColumn(db);
                addCookieColumn(db);
                addCanResumeColumn(db);
                addSliceStatusColumn(db);
                addM3u8Columns(db);
                break;
            }
            case 202: {
                addRefererColumn(db);
                addCookieColumn(db);
                addCanResumeColumn(db);
                addSliceStatusColumn(db);
                addM3u8Columns(db);
                break;
            }
            case 203: {
                addCookieColumn(db);
                addCanResumeColumn(db);
                addSliceStatusColumn(db);
                addM3u8Columns(db);
                break;
            }
            case 204: {
                addSliceStatusColumn(db);
                addM3u8Columns(db);
                break;
            }
            case 205: {
                addM3u8Columns(db);
                break;
            }
            // Version 106 is older than 200 in this chain: it needs has_notify_complete plus
            // everything case 200 adds, in the same order.
            case 106: {
                addNotifyCompleteColumn(db);
                addLocalUriAndErrorCode(db);
                addConnectionTypeColumn(db);
                addRefererColumn(db);
                addCookieColumn(db);
                addCanResumeColumn(db);
                addSliceStatusColumn(db);
                addM3u8Columns(db);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Turns ids into an OR chain, e.g. {3, 7} gives "_id=3 OR _id=7". A null or empty array gives
     * "", so callers that wrap it in WHERE ( ) send an empty condition. SQLite then throws, and
     * those callers return false.
     */
    public String buildIdClause(int[] ids) {
        if (ids == null || ids.length == 0)
            return "";
        String clause = "_id=" + ids[0];
        for (int i = 1; i < ids.length; i++) {
            clause += " OR _id=" + ids[i];
        }
        return clause;
    }

    /**
     * Inserts a new row with status 191 and returns its _id. It returns -2 when the disk is full
     * (SQLiteFullException), and -1 on any other failure or if no id could be read.
     */
    synchronized public int insertRequest(DownloadRequest request) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The connection type records the network at insert time: 2 when on Wi-Fi, otherwise 1
            // when on mobile data, otherwise 0. resumeDownloads computes it the same way.
            int connectionType = DownloadActions.isWifiConnected() ? 2 :
                    (DownloadActions.isMobileConnected() ? 1 : 0);
            // The order of these values must match the column list in the INSERT below, one-to-one
            // with the eleven placeholders.
            Object[] args = new Object[]{
                    nullToEmpty(request.getTitle()),//title
                    nullToEmpty(request.getDescription()),//desc
                    System.currentTimeMillis(),//lastmod
                    nullToEmpty(request.getMimeType()),//mimetype
                    nullToEmpty(request.getUrl()),//uri
                    nullToEmpty(request.getReferer()),//referer
                    191,// status
                    request.getCookies(),//cookie
                    nullToEmpty(Uri.fromFile(new File(request.getDestinationPath())).toString()),//local_uri
                    nullToEmpty(request.getExtra()),//extra
                    connectionType};
            String query = "INSERT INTO downloads" +
                    "(title,description,lastmod,mimetype,uri,referer_v2,status,cookie_v2,local_uri,extra,connection_type) " +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            db.execSQL(query, args);

            // LAST_INSERT_ROWID is per connection, and the insert and this query use the same
            // database object, so the id belongs to the row just inserted. The query yields one
            // row per table row, all with the same value, so only the first is read.
            Cursor cursor = db.rawQuery("SELECT LAST_INSERT_ROWID() FROM downloads", null);
            try {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    // The id is also written back into the request so the caller's object and the
                    // table stay keyed alike.
                    request.setId(id);
                    return id;
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "add request error", e);
            if (e instanceof SQLiteFullException) {
                return -2;
            }
        }
        return -1;
    }

    /**
     * Replaces both the title and local_uri of one row. Both values pass through String.valueOf
     * before binding.
     */
    synchronized public boolean updateTitleAndLocalUri(int id, String title, String localUri) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String query =
                    "UPDATE downloads SET " +
                            "title=?, " +
                            "local_uri=? " +
                            " WHERE _id=" + id + "; ";
            db.execSQL(query, new Object[]{String.valueOf(title), String.valueOf(localUri)});
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "delete download error", t);
        }
        return false;
    }

    /**
     * Writes the bean's notified flag as 1 or 0 for the row with the bean's id.
     */
    synchronized public boolean updateNotifyComplete(DownloadBean downloadBean) {
        try {
            String sql = "_id";
            String query =
                    "UPDATE downloads SET " +
                            "has_notify_complete=" + (downloadBean.isHasNotifyComplete() ? 1 : 0) +
                            " WHERE " + sql + "=" + downloadBean.getId();
            getWritableDatabase().execSQL(query);
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "update download header error", t);
        }
        return false;
    }

    synchronized public boolean updateLocalUri(DownloadBean bean) {
        try {
            String query = "UPDATE downloads SET local_uri= ? WHERE _id=" + bean.getId();
            getWritableDatabase().execSQL(query, new Object[]{String.valueOf(bean.getLocalUri())});
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "update download header error", t);
        }
        return false;
    }

    /**
     * Overwrites the network type for one row, with values in the 0/1/2 scheme used by
     * insertRequest.
     */
    synchronized public boolean updateConnectionType(int _id, int connection_type) {
        try {
            String query = "UPDATE downloads SET connection_type=" + connection_type + " WHERE _id=" + _id;
            getWritableDatabase().execSQL(query);
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "clear delete download error", t);
        }
        return false;
    }

    public final String nullToEmpty(String s) {
        return s == null ? "" : s;
    }


    /**
     * Stores the total size and resume flag learned from the server. The etag is written only when
     * it is non-empty, so an empty etag leaves any earlier etag in place. Example: etag "abc" for
     * id 5 gives "UPDATE downloads SET total_bytes=N, etag=?, can_resume=1 WHERE _id=5" with "abc"
     * bound.
     */
    synchronized public boolean updateTotalBytesAndEtag(DownloadBean bean) {
        try {
            String sql = "_id";
            boolean hasEtag = !TextUtils.isEmpty(bean.getEtag());
            String canResume = ", can_resume=" + (bean.isCanResume() ? 1 : 0);
            String updateSql = "UPDATE downloads SET total_bytes=" + bean.getTotalBytes()
                    + (hasEtag ? ", etag=?" : "")
                    + canResume
                    + " WHERE " + sql + "=" + bean.getId();
            if (hasEtag) {
                getWritableDatabase().execSQL(updateSql, new Object[]{bean.getEtag()});
            } else {
                getWritableDatabase().execSQL(updateSql);
            }
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "update download header error", t);
        }
        return false;
    }

    /**
     * Every progress write also resets numfailed to 0, so a row that is making progress loses its
     * failure count.
     */
    synchronized public boolean updateProgress(DownloadBean bean) {
        try {
            List<Object> args = new ArrayList<>();
            String queryString = "UPDATE downloads SET ";
            queryString += "current_bytes=" + bean.getDownloadedBytes() + ", ";
            queryString += "numfailed=0";
            // m3u8 columns are written only when DownloadActions.isM3u8 accepts the row's uri;
            // other rows keep whatever m3u8 values they had.
            if (DownloadActions.isM3u8(bean.getUri())) {
                queryString += ", m3u8_info=?, m3u8_status=?";
                args.add(String.valueOf(bean.getM3u8Info()));
                args.add(String.valueOf(bean.getM3u8Status()));
            }
            // The args list is filled in the same order as the placeholders are appended, with the
            // m3u8 pair first when present and slice_status last.
            queryString += ", slice_status=?";
            args.add(String.valueOf(bean.getSliceStatus()));

            queryString += " WHERE _id=" + bean.getId();
            getWritableDatabase().execSQL(queryString, args.toArray());
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "update download header error", t);
        }
        return false;
    }

    /**
     * Soft delete: rows stay in the table with deleted=1 until purgeDeleted removes them.
     * queryDownloads can still return them when includeDeleted is set.
     */
    synchronized public boolean markDeleted(int[] ids) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String query =
                    "UPDATE downloads SET deleted=1 WHERE (" +
                            buildIdClause(ids) + "); ";
            db.execSQL(query);
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "delete download error", t);
        }
        return false;
    }

    /**
     * Hard-deletes every row flagged by markDeleted or trimDatabase.
     */
    synchronized public boolean purgeDeleted() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String query = "DELETE FROM downloads WHERE deleted>0; ";
            db.execSQL(query);
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "clear delete download error", t);
        }
        return false;
    }

    /**
     * Sets the given status on the listed ids regardless of their current status. Failures are
     * logged at info level, unlike the other error paths.
     */
    synchronized public boolean updateStatusByIds(int[] id, int status) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String query =
                    "UPDATE downloads SET status=" + status + " WHERE (" +
                            buildIdClause(id) + "); ";
            db.execSQL(query);
            return true;
        } catch (Exception t) {
            Log.i("DownloadDBHelper", "update status error", t);
        }
        return false;
    }

    /**
     * Restarts downloads from zero. It clears progress, size, etag, failure count, slice and m3u8
     * state, and sets status 191 with a fresh timestamp and network type.
     */
    synchronized public boolean resumeDownloads(int[] id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String query = "UPDATE downloads SET status=" + 191;
            query += ", current_bytes=" + 0;
            query += ", total_bytes=" + 0;
            query += ", etag= NULL";
            query += ", numfailed=" + 0;
            query += ", slice_status= NULL";
            query += ", m3u8_status= NULL";
            query += ", m3u8_info= NULL";
            query += ", has_notify_complete=0";
            //断点续下因为重新初始化，等于没下载过，所以更新网络类型
            int connectionType = DownloadActions.isWifiConnected() ? 2 :
                    (DownloadActions.isMobileConnected() ? 1 : 0);
            query += ", connection_type=" + connectionType;
            query += ", lastmod=" + System.currentTimeMillis();
            // Only rows at status 193 or at 200 and above are reset; other listed ids are left
            // unchanged without raising an error.
            query += " WHERE (" + buildIdClause(id) + ")"
                    + " AND (status=" + 193
                    + " OR status>=" + 200 + ")"
                    + "; ";
            db.execSQL(query);
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "resume download error", t);
        }
        return false;
    }

    /**
     * Unlike resumeDownloads, this keeps progress, etag and slice state and only sets status back
     * to 191. It matches only rows at status 193, 195 or 400.
     */
    synchronized public boolean resumeFailedDownloads(int[] id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String query = "UPDATE downloads SET status=" + 191;
            query += ", has_notify_complete=0";
            query += ", lastmod=" + System.currentTimeMillis();
            query += " WHERE (" + buildIdClause(id) + ")"
                    + " AND (status=" + 193
                    + " OR status=" + 195
                    + " OR status=" + 400 + ")"
                    + "; ";
            db.execSQL(query);
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "resume download error", t);
        }
        return false;
    }

    /**
     * Same shape as buildIdClause but over status values, e.g. {193, 195} gives "status=193 OR
     * status=195", and "" for null or empty input.
     */
    public String buildStatusClause(int[] status) {
        if (status == null || status.length == 0)
            return "";
        String clause = "status=" + status[0];
        for (int i = 1; i < status.length; i++) {
            clause += " OR status=" + status[i];
        }
        return clause;
    }

    /**
     * Sets status 193 on the listed ids except rows already at 200, so those keep their status.
     */
    synchronized public boolean pauseDownloads(int[] id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String query = "UPDATE downloads SET status=" + 193;
            query += ", lastmod=" + System.currentTimeMillis();
            query += " WHERE (" + buildIdClause(id) + ")"
                    + " AND status <> " + 200
                    + "; ";
            db.execSQL(query);
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "pause download error", t);
        }
        return false;
    }

    /**
     * Forces the listed rows to status 400 and records the given error code, whatever their
     * current status.
     */
    synchronized public boolean markRestartedWithError(int[] id, int error) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String query = "UPDATE downloads SET " +
                    "status=" + 400 +
                    ", error_code=" + error +
                    " WHERE (" + buildIdClause(id) + "); ";
            db.execSQL(query);
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "restart download error", t);
        }
        return false;
    }

    /**
     * Moves every row at status 196 back to 191, across the whole table rather than for given ids.
     */
    synchronized public boolean resetStatus196() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String query = "UPDATE downloads SET " +
                    "status=" + 191 +
                    " WHERE status = " + 196;
            db.execSQL(query);
            return true;
        } catch (Exception t) {
            Log.e("DownloadDBHelper", "restart download error", t);
        }
        return false;
    }

    /**
     * Converts each cursor row into a DownloadBean. The DownloadQuery builds the cursor itself
     * from this helper, and includeDeleted tells it whether to include soft-deleted rows. On any
     * exception, beans read so far are returned, so the result is never null but may be partial.
     */
    synchronized public List<DownloadBean> queryDownloads(DownloadQuery query,
                                                        boolean includeDeleted) {
        List<DownloadBean> list = new ArrayList<>();
        try {
            // The cursor must expose every column read below. getColumnIndex gives -1 for a
            // missing name, the following get call then throws, and the loop stops at that row.
            Cursor c = query.query(this, includeDeleted);
            while (c.moveToNext()) {
                DownloadBean d = new DownloadBean();
                d.setId(c.getInt(c.getColumnIndex("_id")));
                d.setTitle(c.getString(c.getColumnIndex("title")));
                d.setDownloadedBytes(c.getLong(c.getColumnIndex("current_bytes")));
                d.setTotalBytes(c.getLong(c.getColumnIndex("total_bytes")));
                // Boolean columns are stored as integers, so any value above 0 reads as true.
                d.setDeleted(c.getInt(c.getColumnIndex("deleted")) > 0);
                d.setHasNotifyComplete(c.getInt(c.getColumnIndex("has_notify_complete")) > 0);
                d.setErrorCode(c.getInt(c.getColumnIndex("error_code")));
                d.setStatus(c.getInt(c.getColumnIndex("status")));
                d.setEtag(c.getString(c.getColumnIndex("etag")));
                d.setReferer(c.getString(c.getColumnIndex("referer_v2")));
                d.setUri(c.getString(c.getColumnIndex("uri")));
                d.setLocalUri(c.getString(c.getColumnIndex("local_uri")));
                d.setLastModified(c.getLong(c.getColumnIndex("lastmod")));
                d.setNumFailed(c.getInt(c.getColumnIndex("numfailed")));
                d.setMimeType(c.getString(c.getColumnIndex("mimetype")));
                d.setConnectionType(c.getInt(c.getColumnIndex("connection_type")));
                d.setCanResume(c.getInt(c.getColumnIndex("can_resume")) > 0);
                d.setCookies(c.getString(c.getColumnIndex("cookie_v2")));
                d.setSliceStatus(c.getString(c.getColumnIndex("slice_status")));
                d.setM3u8Status(c.getString(c.getColumnIndex("m3u8_status")));
                d.setM3u8Info(c.getString(c.getColumnIndex("m3u8_info")));
                d.setExtra(c.getString(c.getColumnIndex("extra")));

                list.add(d);
            }
            c.close();
        } catch (Exception t) {
            Log.e(logTag, "query error", t);
        }
        return list;
    }

    /**
     * Keeps at most 1000 finished (status 200) rows by soft-deleting the oldest by lastmod. Rows
     * stay in the table until purgeDeleted runs.
     */
    public synchronized void trimDatabase() {
        try {
            Log.i("DownloadDBHelper", "trim database");
            // keep at most 1000 completed downloads, marking the oldest ones deleted
            SQLiteDatabase db = getReadableDatabase();
            String sql = "SELECT * FROM downloads WHERE " +
                    "status=" + 200 +
                    " ORDER BY lastmod asc";
            Cursor c = db.rawQuery(sql, null);
            if (c == null) {
                Log.e("DownloadDBHelper", "null cursor in trimdatabase");
            }
            if (c.moveToFirst()) {
                // Example: with 1003 rows at status 200, numDelete is 3 and the three oldest ids
                // are marked. With 1000 or fewer it is 0 or negative and the loop does nothing.
                int numDelete = c.getCount() - 1000;
                int columnId = c.getColumnIndex("_id");
                while (numDelete > 0) {
                    // markDeleted is synchronized on the same helper, and Java monitors are
                    // reentrant, so calling it here while holding the lock does not block.
                    markDeleted(new int[]{c.getInt(columnId)});
                    numDelete--;
                    if (!c.moveToNext()) {
                        break;
                    }
                }
            }
            c.close();
        } catch (Exception e) {
            Log.e("DownloadDBHelper", "trim database error", e);
        }
    }

    /**
     * The given string is compared against local_uri, the stored file Uri, not against the source
     * uri column, and only non-deleted rows count. It returns true when at least one such row
     * exists and false on any error.
     */
    public synchronized boolean isUrlDownloaded(String url) {
        Cursor c = null;
        try {
            StringBuilder builder = new StringBuilder("SELECT * FROM downloads WHERE ");
            builder.append("deleted" + "=0");
            builder.append(" AND ").append("local_uri")
                    .append("=?");

            // The value is passed as a bound argument, and String.valueOf turns a null url into
            // the text "null" before binding.
            c = getReadableDatabase().rawQuery(builder.toString(), new String[]{String.valueOf(url)});

            return (c.getCount() > 0);

        } catch (Exception e) {
            Log.e(logTag, "check url downloaded failed");
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }


}
