/*
 * Holds download settings: a save directory, resume and Wi-Fi-only flags, a thread count and a
 * connection limit, and can be parcelled. Builder collects values, and build() fills the unset
 * ones: a null save path becomes DownloadPaths.DEFAULT_SAVE_DIR, a thread count of 0 becomes 3,
 * and maxConnections of 0 becomes 4.
 */
package com.tool.downloader;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import app.download.db.DownloadPaths;

/**
 * download manager configs
 *
 */
public class DownloadConfig implements Parcelable {

  public String savePath;

  public boolean resumable;

  public boolean wifiOnly;

  /**
   * This default of 3 applies only to the no-argument constructor; the Parcel constructor
   * overwrites it with the parcelled value.
   */
  public int threadCount = 3;

  public int maxConnections;

  public DownloadConfig() { }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Must match the Parcel constructor's read order; the two booleans go as 1 or 0.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(savePath);
    dest.writeInt(resumable ? 1 : 0);
    dest.writeInt(wifiOnly ? 1 : 0);
    dest.writeInt(threadCount);
    dest.writeInt(maxConnections);
  }

  public static final Creator<DownloadConfig> CREATOR = new Creator<DownloadConfig>() {
    @Override public DownloadConfig createFromParcel(Parcel in) {
      return new DownloadConfig(in);
    }

    @Override public DownloadConfig[] newArray(int size) {
      return new DownloadConfig[size];
    }
  };

  public DownloadConfig(Parcel parcel) {
    savePath = parcel.readString();
    resumable = parcel.readInt() > 0;
    wifiOnly = parcel.readInt() > 0;
    threadCount = parcel.readInt();
    maxConnections = parcel.readInt();
  }

  public String getSavePath() {
    return savePath;
  }

  public boolean isResumable() {
    return resumable;
  }

  public boolean isWifiOnly() {
    return wifiOnly;
  }

  public static class Builder {
    public String savePath;

    public boolean resumable = true;

    public boolean wifiOnly = false;

    /**
     * 0 means unset, and build() turns it into 3, so 0 threads cannot be requested. Negative
     * values pass through unchanged.
     */
    public int threadCount = 0;

    /**
     * Builder has no setter for this, so unless the public field is set directly, build() gives 4.
     */
    public int maxConnections = 0;

    public Builder() { }

    /**
     * path must not be null, since getAbsolutePath is called on it at once.
     */
    public Builder savePath(File path) {
      savePath = path.getAbsolutePath();
      return this;
    }

    public Builder threadCount(int count) {
      threadCount = count;
      return this;
    }

    public Builder resumable(boolean enabled) {
      resumable = enabled;

      return this;
    }

    public Builder wifiOnly(boolean only) {
      wifiOnly = only;

      return this;
    }

    /**
     * Example: new Builder().build() gives the default save directory, resumable true, wifiOnly
     * false, 3 threads and 4 connections.
     */
    public DownloadConfig build() {
      DownloadConfig config = new DownloadConfig();
      config.savePath = savePath;
      config.resumable = resumable;
      config.wifiOnly = wifiOnly;
      config.threadCount = threadCount;
      config.maxConnections = maxConnections;
      if (config.savePath == null) {
        config.savePath = DownloadPaths.DEFAULT_SAVE_DIR.getAbsolutePath();
      }
      if (config.threadCount == 0) {
        config.threadCount = 3;
      }
      if (config.maxConnections == 0) {
        config.maxConnections = 4;
      }
      return config;
    }
  }
}
