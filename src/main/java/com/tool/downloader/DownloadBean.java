/*
 * Holds one download's state as plain fields with getters and setters, and carries it across
 * components as a Parcelable. writeToParcel and the Parcel constructor must list the same fields
 * in the same order and with the same types. Booleans travel as int 1 or 0 and read back true for
 * any positive value. contentUri and userAgent are neither written nor read, so they come back
 * null after unparcelling, as do the fields declared after the note further down.
 */
package com.tool.downloader;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadBean implements Parcelable {

  /**
   * The key of a request's listener in DownloadManager (a request's createdAt); nothing sets it, so
   * it stays 0.
   */
  public long requestId = 0;

  /**
   * Row id. DownloadSpeedTextView passes it to DownloadManager.getSpeed to fetch the live speed.
   */
  public int id;

  public String title;

  public String finalUri;

  public String mimeType;

  public long totalBytes;

  public long downloadedBytes;

  public long lastModified;

  public int errorCode;

  public boolean hidden;

  public String cookies;

  public String uri;

  /**
   * DownloadSpeedTextView shows 200 as empty text, 400 as download_error, 191, 195 and 196 as
   * waiting, 193 as paused, and 190, 192 and 194 as downloading or a live speed.
   */
  public int status;

  public boolean deleted;

  public String localUri;

  /**
   * Stored as given; nothing here derives it from downloadedBytes and totalBytes, so callers keep
   * the three consistent.
   */
  public int progress;

  public int connectionType;

  public String savePath;

  public String thumbnailUrl;

  public boolean canResume;

  public String sliceStatus;

  public String contentUri;

  public String userAgent;

  public String extra;

  public DownloadBean() { }

  /**
   * Reads fields in exactly the order writeToParcel writes them. A field added to only one side,
   * or at a different position, shifts every later read and scrambles the result.
   */
  public DownloadBean(Parcel parcel) {
    requestId = parcel.readLong();
    id = parcel.readInt();
    title = parcel.readString();
    finalUri = parcel.readString();
    mimeType = parcel.readString();
    totalBytes = parcel.readLong();
    downloadedBytes = parcel.readLong();
    lastModified = parcel.readLong();
    errorCode = parcel.readInt();
    // The same > 0 test turns each 1/0 int back into a boolean, here and for deleted and
    // canResume.
    hidden = parcel.readInt() > 0;
    cookies = parcel.readString();
    uri = parcel.readString();
    status = parcel.readInt();
    deleted = parcel.readInt() > 0;
    localUri = parcel.readString();
    progress = parcel.readInt();
    connectionType = parcel.readInt();
    savePath = parcel.readString();
    thumbnailUrl = parcel.readString();
    canResume = parcel.readInt() > 0;
    sliceStatus = parcel.readString();
    extra = parcel.readString();
  }

  /**
   * Android uses CREATOR to rebuild instances from a Parcel; newArray supplies typed arrays of the
   * requested size.
   */
  public static final Creator<DownloadBean> CREATOR = new Creator<DownloadBean>() {
    @Override public DownloadBean createFromParcel(Parcel in) {
      return new DownloadBean(in);
    }

    @Override public DownloadBean[] newArray(int size) {
      return new DownloadBean[size];
    }
  };

  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }

  public void setFinalUri(String finalUri) {
    this.finalUri = finalUri;
  }

  public void setProgress(int progress) {
    this.progress = progress;
  }

  public void setCookies(String cookies) {
    this.cookies = cookies;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }

  public void setLocalUri(String localUri) {
    this.localUri = localUri;
  }

  public void setContentUri(String contentUri) {
    this.contentUri = contentUri;
  }

  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setSavePath(String savePath) {
    this.savePath = savePath;
  }

  public void setSliceStatus(String sliceStatus) {
    this.sliceStatus = sliceStatus;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTotalBytes(long totalBytes) {
    this.totalBytes = totalBytes;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public int getConnectionType() {
    return connectionType;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public long getDownloadedBytes() {
    return downloadedBytes;
  }

  public int getProgress() {
    return progress;
  }

  @Override public int describeContents() {
    return 0;
  }

  public String getCookies() {
    return cookies;
  }

  public String getExtra() {
    return extra;
  }

  public int getId() {
    return id;
  }

  public long getLastModified() {
    return lastModified;
  }

  public String getLocalUri() {
    return localUri;
  }

  public String getContentUri() {
    return contentUri;
  }

  public String getUserAgent() {
    return userAgent;
  }

  public String getMimeType() {
    return mimeType;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getSavePath() {
    return savePath;
  }

  public String getSliceStatus() {
    return sliceStatus;
  }

  public int getStatus() {
    return status;
  }

  public String getTitle() {
    return title;
  }

  public long getTotalBytes() {
    return totalBytes;
  }

  public String getUri() {
    return uri;
  }

  public boolean isCanResume() {
    return canResume;
  }

  /**
   * The write order must match the Parcel constructor field for field. contentUri and userAgent
   * are skipped on both sides.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(requestId);
    dest.writeInt(id);
    dest.writeString(title);
    dest.writeString(finalUri);
    dest.writeString(mimeType);
    dest.writeLong(totalBytes);
    dest.writeLong(downloadedBytes);
    dest.writeLong(lastModified);
    dest.writeInt(errorCode);
    dest.writeInt(hidden ? 1 : 0);
    dest.writeString(cookies);
    dest.writeString(uri);
    dest.writeInt(status);
    dest.writeInt(deleted ? 1 : 0);
    dest.writeString(localUri);
    dest.writeInt(progress);
    dest.writeInt(connectionType);
    dest.writeString(savePath);
    dest.writeString(thumbnailUrl);
    dest.writeInt(canResume ? 1 : 0);
    dest.writeString(sliceStatus);
    dest.writeString(extra);
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public void setCanResume(boolean canResume) {
    this.canResume = canResume;
  }

  public void setConnectionType(int connectionType) {
    this.connectionType = connectionType;
  }

  public void setThumbnailUrl(String icon) {
    thumbnailUrl = icon;
  }

  public void setDownloadedBytes(long downloadedBytes) {
    this.downloadedBytes = downloadedBytes;
  }

  /**
   * The final URL after redirects.
   */
  public String getFinalUri() {
    return finalUri;
  }

  // Columns that no field above carries. They stay in the download process, out of the parcel.
  public String etag;

  public int numFailed;

  public boolean hasNotifyComplete;

  public String m3u8Info;

  public String m3u8Status;

  /**
   * The HTTP referer sent with each request.
   */
  public String referer;

  public String getEtag() {
    return etag;
  }

  public void setEtag(String etag) {
    this.etag = etag;
  }

  public void setNumFailed(int numFailed) {
    this.numFailed = numFailed;
  }

  public boolean isHasNotifyComplete() {
    return hasNotifyComplete;
  }

  public void setHasNotifyComplete(boolean hasNotifyComplete) {
    this.hasNotifyComplete = hasNotifyComplete;
  }

  public String getM3u8Info() {
    return m3u8Info;
  }

  public void setM3u8Info(String m3u8Info) {
    this.m3u8Info = m3u8Info;
  }

  public String getM3u8Status() {
    return m3u8Status;
  }

  public void setM3u8Status(String m3u8Status) {
    this.m3u8Status = m3u8Status;
  }

  public String getReferer() {
    return referer;
  }

  public void setReferer(String referer) {
    this.referer = referer;
  }
}
