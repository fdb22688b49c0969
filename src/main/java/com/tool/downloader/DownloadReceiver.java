/*
 * Handles broadcasts whose extras carry an int under "action". Action 2 passes the DownloadBean
 * parcelled under "download_item" to DownloadActions.open, and action 1 starts this app's launcher
 * activity with a from_notification extra. Broadcasts with no extras or no "action" key are
 * ignored, other action values do nothing, and any exception is logged rather than thrown.
 */
package com.tool.downloader;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import app.download.db.DownloadActions;

public class DownloadReceiver extends BroadcastReceiver {

  public DownloadReceiver() {
  }

  public final String tag = "DownloadReceiver";

  @Override public void onReceive(Context context, Intent intent) {
    Bundle bundle = intent.getExtras();
    try {
      if (bundle == null || !bundle.containsKey("action")) {
        return;
      }

      Log.i(tag, "DownloadReceiver, action=" + bundle.getInt("action"));

      int action = bundle.getInt("action");

      if (action == 2) {
        // open
        DownloadBean downloadBean = bundle.getParcelable("download_item");
        // downloadBean is null when "download_item" is absent, and is passed on as it is.
        DownloadActions.open(context, downloadBean);
      } else if (action == 1) {
        // list
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setPackage(context.getPackageName());
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infoList = manager.queryIntentActivities(launch, 0);

        if (infoList == null || infoList.size() == 0) {
          Log.i(tag, "no launcher specify");
          return;
        }

        // The first launcher activity found in this package is started by explicit component.
        // CLEAR_TOP brings an existing instance forward, and NEW_TASK is needed because a
        // receiver's context is not an activity.
        ResolveInfo info = infoList.get(0);
        Intent downloadListActivity = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), info.activityInfo.name);
        downloadListActivity.setComponent(componentName);
        downloadListActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        downloadListActivity.putExtra("from_notification", true);
        context.startActivity(downloadListActivity);
      }
    } catch (Exception e) {
      Log.e(tag, "start download activity failed", e);
    }
  }
}
