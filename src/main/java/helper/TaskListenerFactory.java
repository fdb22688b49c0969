/*
 * Creates a new anonymous DownloadListener2 on each call; the screen context's hash becomes both
 * the log prefix and the listener's key.
 */
package helper;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadConfirmResult;

import app.download.db.DownloadListener2;

/**
 * Task listeners for one screen. A listener carries the key of the screen's context (the key the
 * screen's own listeners use), so DownloadManager.removeListenersForTag drops it with them when
 * the screen goes; it logs the task's changes of status. The screens set it just before they pause
 * or resume a task, so it confirms a resume that would go on over mobile data: that tap is the
 * user's go-ahead.
 */
public class TaskListenerFactory {
    public static DownloadListener2 create(Context context) {
        // The key is the context's hashCode as text, e.g. a hash of 12345 gives "12345"; it must
        // equal the key the screen's own listeners use, or removeListenersForTag will not drop
        // this one with them.
        final String key = String.valueOf(context.hashCode());
        DownloadListener2 listener = new DownloadListener2() {
            @Override
            public void onStatusChanged(DownloadBean bean) {
                // The superclass handling runs first, so logging adds to it rather than replacing
                // it.
                super.onStatusChanged(bean);
                Log.i("TaskListener", key + ": task " + bean.getId() + " status " + bean.getStatus());
            }

            @Override
            public void onBeanChanged(DownloadBean bean, DownloadConfirmResult result) {
                // Every bean change is confirmed without asking, a resume over mobile data
                // included; a RemoteException is logged and not retried.
                try {
                    result.onConfirmed();
                } catch (RemoteException e) {
                    Log.e("TaskListener", "confirm error", e);
                }
            }
        };
        // The key is set before the listener is returned, so it is already tagged when the screen
        // adds it.
        listener.setKey(key);
        return listener;
    }
}
