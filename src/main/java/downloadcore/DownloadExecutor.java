/*
 * Turns each DownloadBean update into a status-bar notification. updateBean picks the text from
 * the status, builds a tap broadcast to DownloadReceiver, and then does one of two things. A
 * running task gets a progress bar. Statuses 200 and 400 get a dismissable final notice, and the
 * database records that it was shown. A deleted bean only loses its notification.
 */
package downloadcore;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadReceiver;
import com.tool.downloader.R;

import app.download.db.DownloadDbHelper;

/**
 * The download notifier: one notification per task, with the task id as its id. A tap reaches
 * DownloadReceiver: a finished file opens (action 2, the bean in "download_item"), anything else
 * opens the app (action 1). A finished or failed task is announced once (has_notify_complete).
 */
public class DownloadExecutor {

    public static final String CHANNEL = "downloads";

    public final Context context;
    public final DownloadDbHelper database;
    public final NotificationManager manager;

    /**
     * The host is the service, whose context posts the notifications.
     */
    public DownloadExecutor(DownloadServiceHost host, DownloadDbHelper database) {
        // The host must itself be a Context, or this cast throws.
        this.context = (Context) host;
        this.database = database;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a notification shows only on an existing channel; creating one with the same
        // id again adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public void updateBean(DownloadBean bean) {
        int id = bean.getId();
        int status = bean.getStatus();
        if (bean.isDeleted()) {
            cancelTask(id);
            return;
        }
        boolean finished = status == 200 || status == 400;
        // Once the final notice has been recorded, later updates of a finished task post nothing.
        if (finished && bean.isHasNotifyComplete()) {
            return;
        }
        Intent tap = new Intent(context, DownloadReceiver.class);
        tap.putExtra("action", status == 200 ? 2 : 1);
        tap.putExtra("download_item", bean);
        // Using the task id as request code gives each task its own PendingIntent.
        // FLAG_UPDATE_CURRENT puts this bean's extras into it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.download_notification_icon)
                .setContentTitle(bean.getTitle())
                .setContentText(context.getString(statusText(status)))
                .setContentIntent(PendingIntent.getBroadcast(context, id, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (finished) {
            builder.setAutoCancel(true);
            // The flag is set on the bean and stored before posting, so the next update of this
            // bean returns early.
            bean.setHasNotifyComplete(true);
            database.updateNotifyComplete(bean);
        } else {
            long total = bean.getTotalBytes();
            // A paused task (193) can be swiped away. Progress is a percentage: 50 of 200 bytes
            // gives 25. A total of 0 or less gives an indeterminate bar at 0.
            builder.setOngoing(status != 193)
                    .setProgress(100, total > 0 ? (int) (bean.getDownloadedBytes() * 100 / total) : 0, total <= 0);
        }
        manager.notify(id, builder.build());
    }

    public void cancelTask(int id) {
        manager.cancel(id);
    }

    /**
     * Any status not listed reads as downloading.
     */
    public static int statusText(int status) {
        switch (status) {
            case 200:
                return R.string.download_status_complete;
            case 400:
                return R.string.download_error;
            case 193:
                return R.string.download_status_pause;
            case 191:
            case 195:
            case 196:
                return R.string.download_status_waiting;
            default:
                return R.string.download_status_downloading;
        }
    }
}
