/*
 * Describes a download to start: URL, file name, destinations, MIME type, title, description,
 * cookies, extra and referer, plus a listener. The URL constructor stamps createdAt with the
 * current time and reads that URL's cookies from the WebView CookieManager. createdAt also serves
 * as the request's identity. Parcelling carries the descriptive fields, but not listener,
 * priority, silent or id.
 */
package com.tool.downloader;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.CookieManager;

import app.download.db.DownloadListener2;

/**
 * builder class to configure your download
 *
 */
public class DownloadRequest implements Parcelable {

  public String url;

  public String mimeType;

  public boolean hidden;

  public String fileName;

  public String destinationPath;

  public String description;

  public String cookies;

  public String title;

  public long createdAt;

  public String destination;

  public int priority;

  /**
   * Not parcelled, so it is null on any copy rebuilt from a Parcel.
   */
  public DownloadListener2 listener;

  public boolean silent = false;

  /**
   * Stored as the row's extra (the parse result JSON) and its HTTP referer.
   */
  public String extra;

  public String referer;

  /**
   * The row id insertRequest gives it in the download process; not in the parcel.
   */
  public int id;

  /**
   * Reads in the same order writeToParcel writes; both sides must change together.
   */
  public DownloadRequest(Parcel parcel) {
    url = parcel.readString();
    mimeType = parcel.readString();
    destinationPath = parcel.readString();
    title = parcel.readString();
    description = parcel.readString();
    createdAt = parcel.readLong();
    fileName = parcel.readString();
    hidden = parcel.readInt() > 0;
    cookies = parcel.readString();
    destination = parcel.readString();
    extra = parcel.readString();
    referer = parcel.readString();
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Two requests are equal only when created in the same millisecond. No other field is compared,
   * and the hash is taken from the same field.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof DownloadRequest) {
      DownloadRequest request = (DownloadRequest)obj;
      return createdAt == request.createdAt;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit time into 32 bits, as Long.hashCode does. For example, createdAt
    // 0x1_00000002 gives 2 ^ 1 = 3.
    return (int) (createdAt ^ (createdAt >>> 32));
  }

  /**
   * Must stay in step with the Parcel constructor; hidden travels as 1 or 0.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    dest.writeString(mimeType);
    dest.writeString(destinationPath);
    dest.writeString(title);
    dest.writeString(description);
    dest.writeLong(createdAt);
    dest.writeString(fileName);
    dest.writeInt(hidden ? 1 : 0);
    dest.writeString(cookies);
    dest.writeString(destination);
    dest.writeString(extra);
    dest.writeString(referer);
  }

  public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
    @Override public DownloadRequest createFromParcel(Parcel in) {
      return new DownloadRequest(in);
    }

    @Override public DownloadRequest[] newArray(int size) {
      return new DownloadRequest[size];
    }
  };

  public String getCookies() {
    return cookies;
  }

  public String getDescription() {
    return description;
  }

  /**
   * createdAt is in milliseconds, so two requests built in the same millisecond compare equal.
   * cookies is null when CookieManager holds none for the URL.
   */
  public DownloadRequest(String url) {
    this.url = url;
    createdAt = System.currentTimeMillis();
    cookies = CookieManager.getInstance().getCookie(url);
  }

  public String getDestinationPath() {
    return destinationPath;
  }

  public String getDestination() {
    return destination;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getFileName() {
    return fileName;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public boolean isHidden() {
    return hidden;
  }

  public DownloadRequest setDestinationPath(String destinationPath) {
    this.destinationPath = destinationPath;
    return this;
  }

  public DownloadRequest setListener(DownloadListener2 listener) {
    this.listener = listener;
    return this;
  }

  public void setDestination(String dest) {
    destination = dest;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public DownloadRequest setMimeType(String mimeType) {
    this.mimeType = mimeType;
    return this;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public DownloadRequest setFileName(String fileName) {
    this.fileName = fileName;
    return this;
  }

  public DownloadRequest setTitle(String title) {
    this.title = title;
    return this;
  }

  public String getExtra() {
    return extra;
  }

  public DownloadRequest setExtra(String extra) {
    this.extra = extra;
    return this;
  }

  public String getReferer() {
    return referer;
  }

  public DownloadRequest setReferer(String referer) {
    this.referer = referer;
    return this;
  }
}
