package video.downloader.nowater.act.tiktok;

import utils.ClipboardUtils;

/**
 * Copies the typed URL into the parse result and shows it in the check dialog.
 */
public class FillDialogUrlTask implements Runnable {
    public final ParseResultTask task;

    public FillDialogUrlTask(ParseResultTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Overwrites the result's url with the typed text, then clears queued tasks and the
        // clipboard.
        if (task.owner.checkDialog != null) {
            task.result.url = task.owner.et_facebook_url.getText().toString();
            task.owner.checkDialog.showVideo(task.result);
            task.owner.cancelPendingTasks();
            ClipboardUtils.clear();
        }
    }
}
