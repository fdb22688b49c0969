/*
 * Tests two DownloadThreadManager rules without a service: mergeStatus folds the statuses of one
 * bean's slice workers into that bean, and slice files named after the target are copied into it
 * at their own offsets.
 */
package app.download.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.tool.downloader.DownloadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadThreadManagerTest {

    /**
     * A null argument suffices here, as no test reaches it.
     */
    final DownloadThreadManager manager = new DownloadThreadManager(null);

    int merged(int... statuses) {
        DownloadBean bean = new DownloadBean();
        bean.setStatus(190);
        List<ThreadWorker> workers = new ArrayList<>();
        for (int status : statuses) {
            DownloadTask task = new DownloadTask(bean, new FileSlice(workers.size(), 0, 0, 1));
            task.status = status;
            // errorReason equals the status, so the result shows which worker's reason was kept.
            task.errorReason = status;
            workers.add(new SimpleDownloadThread(task, manager));
        }
        manager.mergeStatus(bean, workers);
        // Status times 1000 plus error code: 192_195 is status 192 with code 195, taken from the
        // 195 worker.
        return bean.getStatus() * 1000 + bean.getErrorCode();
    }

    @Test
    public void mergeStatusKeepsTheHighestRankedStatus() {
        assertEquals(200_000, merged(200));
        // Worker order does not matter: 192 outranks 200 either way, 400 outranks everything and
        // 193 outranks 190.
        assertEquals(192_000, merged(192, 200));
        assertEquals(192_000, merged(200, 192));
        assertEquals(400_400, merged(200, 400));
        assertEquals(192_195, merged(195, 192));
        assertEquals(193_000, merged(193, 190));
        assertEquals(400_400, merged(400, 200, 193));
    }

    @Test
    public void slicesMergeIntoTheFinalFileAtTheirOffsets() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String uri = Uri.fromFile(new File(dir, "v.mp4")).toString();
        // Slice files are the target's name plus the slice index; -1 names the target itself.
        File second = manager.getSliceFile(uri, 1);
        Files.write(second.toPath(), "world".getBytes());
        File first = manager.getSliceFile(uri, 0);
        Files.write(first.toPath(), "hello ".getBytes());
        File target = manager.getSliceFile(uri, -1);
        assertEquals(Arrays.asList("v.mp4.1", "v.mp4.0", "v.mp4"), Arrays.asList(second.getName(), first.getName(), target.getName()));
        // The second slice is merged first yet lands at offset 6, so placement follows each
        // slice's start, not the merge order.
        assertTrue(manager.mergeSlice(target, second, new FileSlice(1, 6, 5, 5)));
        assertTrue(manager.mergeSlice(target, first, new FileSlice(0, 0, 6, 6)));
        assertEquals("hello world", new String(Files.readAllBytes(target.toPath())));
    }
}
