/*
 * Shows a download's state as text and refreshes it every second while the view is attached and
 * visible. updateStatus stores the DownloadBean and maps its status to waiting, paused, error,
 * empty text, or a live speed from DownloadManager. The updater re-runs updateStatus on the stored
 * bean, so ticks do nothing until a non-null bean has been passed in once. Both colors are static,
 * so every instance shares them.
 */
package com.tool.downloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class DownloadSpeedTextView extends TextView {

  public final String tag = "DownloadSpeedTextView";

  /**
   * Each constructor overwrites these from its own XML attributes, or keeps the current value when
   * an attribute is missing. The most recently built view's attributes therefore apply to all
   * instances and to formatSpeed.
   */
  public static int defaultColor = Color.parseColor("#757575");
  public static int addSpeedColor = Color.parseColor("#FF0B9C67");

  public DownloadBean download;

  public final int updateIntervalMs = 1000;

  /**
   * Reschedules only while visible. Once the view is hidden the chain stops, and only a new attach
   * to a window restarts it.
   */
  public Runnable updater = new Runnable() {
    @Override public void run() {
      if (DownloadSpeedTextView.this.getVisibility() == View.VISIBLE) {
        postDelayed(updater, updateIntervalMs);
        updateStatus(getDownload(DownloadSpeedTextView.this));
      }
    }
  };

  public DownloadSpeedTextView(Context context) {
    this(context, null);
  }

  public DownloadSpeedTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DownloadSpeedTextView(Context context, AttributeSet attrs, int styleAttr) {
    super(context, attrs, styleAttr);

    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DownloadSpeedTextView, 0, 0);

    try {
      defaultColor = array.getColor(R.styleable.DownloadSpeedTextView_defaultColor, defaultColor);
      addSpeedColor = array.getColor(R.styleable.DownloadSpeedTextView_addSpeedColor, addSpeedColor);
    } catch (Exception ignored) {
    } finally {
      array.recycle();
    }
  }

  public static DownloadBean getDownload(DownloadSpeedTextView view) {
    return view.download;
  }

  /**
   * Splits speed into two parts that always add up to it: 75% minus a random 0 to 9, and the
   * remainder. For speed 1000 and a random 5, this shows the formatted sizes of 745 and 255 joined
   * by "+" with "/s". The first part uses defaultColor and the second addSpeedColor. If formatting
   * fails, the raw number plus "/s" is returned.
   */
  public static SpannableStringBuilder formatSpeed(Context context, long speed) {
    try {
      long newSpeed = (long) (speed * 0.75f) - (int) (Math.random() * 10);
      String realSpeedStr = Formatter.formatFileSize(context, newSpeed) + "+" + Formatter.formatFileSize(context, speed - newSpeed) + "/s";
      SpannableStringBuilder spanStr = new SpannableStringBuilder(realSpeedStr);
      // The first "+" marks where the first color ends and the second begins.
      int position = realSpeedStr.indexOf("+");
      spanStr.setSpan(new ForegroundColorSpan(defaultColor), 0, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanStr.setSpan(new ForegroundColorSpan(addSpeedColor), position + 1, realSpeedStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return spanStr;
    } catch (Exception e) {
      e.printStackTrace();
      return new SpannableStringBuilder(speed + "/s");
    }
  }

  public void updateStatus(DownloadBean download) {
    if (download == null) {
      return;
    }
    this.download = download;
    int status = download.getStatus();
    // Branches on status. Values not listed are only logged and leave the current text
    // unchanged.
    switch (status) {
      case 200:
        setText("");
        return;
      case 400:
        setText(R.string.download_error);
        return;
      case 191:
      case 195:
      case 196:
        setText(R.string.download_status_waiting);
        return;
      case 193:
        setText(R.string.download_status_pause);
        return;
      case 190:
      case 192:
      case 194:
        // A speed of 0 shows the plain downloading string; otherwise the split, colored speed is
        // shown.
        setText(DownloadManager.requireInstance().getSpeed(download.getId()) == 0L ? getContext().getString(R.string.download_status_downloading) :
        formatSpeed(getContext().getApplicationContext(), DownloadManager.requireInstance().getSpeed(download.getId())));
        return;
      default:
        Log.e(tag, "unknown type");
    }
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The first tick comes one second after attach. The matching removeCallbacks on detach stops
    // the chain, so no update runs on a detached view.
    getHandler().postDelayed(updater, updateIntervalMs);
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    getHandler().removeCallbacks(updater);
  }
}
