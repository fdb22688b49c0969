/*
 * Describes a query over the downloads table: optional id and status filters plus a sort column
 * and direction. query() turns these into raw SQL through DownloadDbHelper, joining filters with
 * AND and dropping any filter whose array is null or empty. The query can be parcelled; each array
 * is written as a length followed by its contents.
 */
package com.tool.downloader;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.download.db.DownloadDbHelper;

/**
 * build a query used to find objects that match all the given filters.
 *
 */
public class DownloadQuery implements Parcelable {

  /**
   * Null means no id filter. After unparcelling, a null becomes an empty array, which query()
   * treats the same way.
   */
  public int[] ids = null;

  public int[] statusFilter = null;

  public String orderColumn = "lastmod";

  // 2 means descending order, anything else ascending
  public int orderDirection = 2;

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The length is always written, but the contents only when non-empty, so the reader can allocate
   * by length and skip reading when it is 0.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(ids == null ? 0 : ids.length);
    if (ids != null && ids.length != 0) {
      dest.writeIntArray(ids);
    }
    dest.writeInt(statusFilter != null ? statusFilter.length : 0);
    if (statusFilter != null && statusFilter.length != 0) {
      dest.writeIntArray(statusFilter);
    }
    dest.writeString(orderColumn);
    dest.writeInt(orderDirection);
  }

  public static final Creator<DownloadQuery> CREATOR = new Creator<DownloadQuery>() {
    @Override public DownloadQuery createFromParcel(Parcel in) {
      return new DownloadQuery(in);
    }

    @Override public DownloadQuery[] newArray(int size) {
      return new DownloadQuery[size];
    }
  };

  public DownloadQuery(Parcel parcel) {
    int length = parcel.readInt();
    ids = new int[length];
    if (ids.length > 0) {
      parcel.readIntArray(ids);
    }
    length = parcel.readInt();
    statusFilter = new int[length];
    if (statusFilter.length > 0) {
      parcel.readIntArray(statusFilter);
    }
    orderColumn = parcel.readString();
    orderDirection = parcel.readInt();
  }

  public DownloadQuery() { }

  /**
   * column is appended as-is after ORDER BY, so it must be a column name of the downloads table.
   */
  public DownloadQuery orderBy(String column, int direction) {
    orderColumn = column;
    orderDirection = direction;

    return this;
  }

  /**
   * Example: deleted false, ids {3, 5} and the default order give "SELECT * FROM downloads WHERE
   * deleted=0 AND (id clause) ORDER BY lastmod desc". With deleted true, >=0 also admits rows
   * whose deleted value is positive. The caller owns the returned Cursor and must close it.
   */
  public Cursor query(DownloadDbHelper dbHelper, boolean deleted) {
    StringBuilder builder = new StringBuilder();
    builder.append("SELECT * FROM downloads")
        .append(" WHERE ")
        .append("deleted");
    if (deleted) {
      builder.append(">=");
    } else {
      builder.append("=");
    }
    builder.append(0);

    if (ids != null && ids.length > 0) {
      builder.append(" AND (").append(dbHelper.buildIdClause(ids)).append(")");
    }

    if (statusFilter != null && statusFilter.length > 0) {
      builder.append(" AND (").append(dbHelper.buildStatusClause(statusFilter)).append(")");
    }

    builder.append(" ORDER BY ")
        .append(orderColumn)
        .append(" ")
        .append(orderDirection == 2 ? "desc" : "asc");

    return dbHelper.getReadableDatabase().rawQuery(builder.toString(), null);
  }

  /**
   * Stores the varargs array itself; a later change to that array changes this query.
   */
  public DownloadQuery withIds(int... ids) {
    this.ids = ids;

    return this;
  }

  public DownloadQuery withStatuses(int... statuses) {
    statusFilter = statuses;

    return this;
  }
}
