/*
 * Tests the task list of DownloadTaskView. recordService records each call to the download service
 * as a string, such as "pauseTasks [[1]]". load hands beans to DownloadManager's serviceListener
 * as a query result and idles the main looper so the adapter updates. Rows are built straight from
 * the adapter, and the tests check row text and progress, what a tap sends, and what the per-row
 * menu does with its confirmation dialog.
 */
package video.downloader.nowater.act.tiktok.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static video.downloader.nowater.act.tiktok.TabTestSupport.click;
import static video.downloader.nowater.act.tiktok.TabTestSupport.idle;

import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.download.db.DownloadActions;

import com.tiktokvideo.bypass.R;
import com.tool.downloader.DownloadBean;
import com.tool.downloader.DownloadManager;
import com.tool.downloader.DownloadQuery;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

import video.downloader.nowater.act.tiktok.TabTestSupport;
import video.downloader.nowater.dialog.CustomDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskViewTest {
    TabTestSupport service;
    FragmentActivity activity;
    ListView list;

    /**
     * Builds a task with the given id, status and byte counts; the title "video <id>" identifies
     * the row.
     */
    static DownloadBean bean(int id, int status, long done, long total) {
        DownloadBean bean = new DownloadBean();
        bean.setId(id);
        bean.setStatus(status);
        bean.setDownloadedBytes(done);
        bean.setTotalBytes(total);
        bean.setTitle("video " + id);
        return bean;
    }

    @Before
    public void showList() {
        service = TabTestSupport.recordService();
        activity = Robolectric.setupActivity(FragmentActivity.class);
        DownloadTaskView view = new DownloadTaskView(activity);
        activity.setContentView(view);
        list = view.findViewById(R.id.lv_task);
    }

    /**
     * Passes the beans as the result of an empty DownloadQuery; idling lets the posted list update
     * reach the ListView.
     */
    void load(DownloadBean... beans) throws Exception {
        DownloadManager.requireInstance().serviceListener.onQueryResult(new DownloadQuery(), Arrays.asList(beans));
        idle();
    }

    /**
     * Asks the adapter for a new view with no recycled one, so each call reflects current data
     * even when the list is not laid out.
     */
    View row(int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    @Test
    public void aTapPausesARunningTaskAndResumesAPausedOrFailedOne() throws Exception {
        // The finished bean with status 200 is not listed, so only three rows remain.
        load(bean(1, 192, 400, 1000), bean(2, 193, 0, 0), bean(3, 400, 0, 0), bean(4, 200, 9, 9));
        assertEquals(3, list.getAdapter().getCount());
        View first = row(0);
        assertEquals("video 1", ((TextView) first.findViewById(R.id.tv_download_file)).getText().toString());
        // The bytes label joins formatSize of the downloaded and total counts with " | ".
        assertEquals(DownloadActions.formatSize(400) + " | " + DownloadActions.formatSize(1000),
                ((TextView) first.findViewById(R.id.tv_download_bytes)).getText().toString());
        ProgressBar bar = first.findViewById(R.id.pb_download);
        assertEquals(30, bar.getProgress());
        assertEquals(39, bar.getSecondaryProgress());

        // Tapping every row sends pauseTasks for the running task (192) and resumeTasks for the
        // paused task (193) and the failed one (400), each with its own id.
        for (int i = 0; i < 3; i++) {
            list.performItemClick(row(i), i, i);
        }
        List<String> calls = service.calls();
        assertTrue(calls.toString(), calls.contains("pauseTasks [[1]]"));
        assertTrue(calls.toString(), calls.contains("resumeTasks [[2]]"));
        assertTrue(calls.toString(), calls.contains("resumeTasks [[3]]"));
    }

    /**
     * Idles so the dialog's fragment transaction commits, then finds the CustomDialog tagged with
     * the activity's class name.
     */
    CustomDialog dialog() {
        idle();
        return (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(activity.getClass().getName());
    }

    @Test
    public void theMenuRedownloadsAndDeletesAfterConfirmOnlyTheRowAskedFor() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        DownloadBean failed = bean(5, 400, 10, 100);
        failed.setLocalUri(Uri.fromFile(file).toString());
        // The failed task points at a real temp file, so the delete can be checked to remove it
        // from disk.
        load(failed, bean(6, 192, 0, 0));

        row(0).findViewById(R.id.iv_download_more).performClick();
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        // Item 0 of a failed task's menu is redownload, which sends restartTasks with id 5.
        assertEquals(activity.getString(R.string.download_redownload), menu.getListView().getAdapter().getItem(0));
        menu.performItemClick(0);
        assertTrue(service.calls().toString(), service.calls().contains("restartTasks [[5]]"));

        // For the running task 6, item 0 opens a confirmation dialog; closing it once by cancel
        // and once by back must send nothing, as the later check for no deleteTasks [[6]] proves.
        row(1).findViewById(R.id.iv_download_more).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        click(dialog().rootView.findViewById(R.id.tv_dialog_cancel));
        row(1).findViewById(R.id.iv_download_more).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        dialog().getDialog().cancel(); // back
        idle();

        // For the failed row, delete is item 1; after the confirm and 500 ms, only task 5 is
        // deleted, its file is gone and the adapter holds task 6 alone.
        row(0).findViewById(R.id.iv_download_more).performClick();
        menu = ShadowListPopupWindow.getLatestListPopupWindow();
        assertEquals(activity.getString(R.string.t_base_delete), menu.getListView().getAdapter().getItem(1));
        menu.performItemClick(1);
        click(dialog().rootView.findViewById(R.id.tv_dialog_confirm));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertTrue(service.calls().toString(), service.calls().contains("deleteTasks [[5]]"));
        assertFalse(service.calls().toString(), service.calls().contains("deleteTasks [[6]]"));
        assertFalse(file.exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(6, ((DownloadBean) list.getAdapter().getItem(0)).getId());
    }
}
