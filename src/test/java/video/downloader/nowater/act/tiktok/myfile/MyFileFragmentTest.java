/*
 * Robolectric tests for the My Files grid in MyFileFragment. The main-screen tests open the screen
 * through FilesTestSupport helpers, seed finished downloads into the download database and then
 * check the grid contents, cell sizing, multi-select, share and delete, and the way back out. The
 * plain-object tests call sortList and containsUrl on a fragment that is never attached, filling
 * its downloads list directly. closeScreens runs FilesTestSupport.closeAll after every test.
 * titles and tap read and drive the fragment's own list and grid, so the assertions see exactly
 * what the fragment holds.
 */
package video.downloader.nowater.act.tiktok.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.addFinished;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.await;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.confirm;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.idleFor;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.openMyFiles;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.rowCount;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.settle;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.sharedIntent;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import app.download.db.DownloadDbHelper;
import app.download.db.DownloadPaths;

import com.sun.net.httpserver.HttpServer;
import com.tiktokvideo.bypass.R;
import com.tool.downloader.DownloadBean;

import helper.DownloadHelper;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.downloader.nowater.act.TExitActivity;
import video.downloader.nowater.act.TMainActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFileFragmentTest {

    @After
    public void closeScreens() {
        FilesTestSupport.closeAll();
    }

    /**
     * Reads the fragment's downloads list in its current order, so one assertion on titles checks
     * both which beans are held and how they are sorted.
     */
    static List<String> titles(MyFileFragment files) {
        List<String> titles = new ArrayList<>();
        for (DownloadBean bean : files.downloads) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    /**
     * Clicks a grid cell through GridView.performItemClick and uses the position as the id too;
     * getChildAt needs the grid laid out, so callers settle the screen first.
     */
    static void tap(MyFileFragment files, int position) {
        GridView grid = files.lv_download_list;
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void gridShowsFinishedDownloadsNewestFirstAddsANewOneAndKeepsThemForANewStart() throws Exception {
        TMainActivity main = openMyFiles();
        MyFileFragment shown = main.getMyFilesFragment();
        // A fresh start has no finished downloads, so the empty view shows and the grid holds
        // nothing.
        assertEquals(View.VISIBLE, shown.v_download_empty.getVisibility());
        assertEquals(0, shown.lv_download_list.getCount());

        // A real download, as the download page starts it, from a server on this machine.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        DownloadHelper.startDownload(main, "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4",
                "clip", "video/mp4", "{\"url\":\"https://video.example/clip\"}", "");
        // await polls until the finished download reaches the fragment's list; the server is
        // stopped only after that, so the transfer is never cut off.
        await(() -> !shown.downloads.isEmpty());
        server.stop(0);
        settle();
        assertEquals(View.GONE, shown.v_download_empty.getVisibility());
        assertEquals(Arrays.asList("clip"), titles(shown));

        addFinished("photo", "photo.jpg");
        DownloadBean paused = addFinished("paused", "paused.mp4");
        // Status 193 keeps the "paused" row in the database but marks it unfinished, so the reload
        // below must leave it out, while "photo", added after "clip", comes first.
        new DownloadDbHelper(RuntimeEnvironment.getApplication()).updateStatusByIds(new int[]{paused.getId()}, 193);

        // A new start of the main screen reads the finished rows again from the service's database.
        MyFileFragment files = openMyFiles().getMyFilesFragment();
        assertEquals(Arrays.asList("photo", "clip"), titles(files));
        // Position 1 is "clip"; its image view is a square of the fragment's itemSize and carries
        // Glide's target tag, which shows a thumbnail load was started on it.
        View cell = files.lv_download_list.getChildAt(1).findViewById(R.id.iv_download_item);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cell.getLayoutParams();
        assertEquals(files.itemSize, params.width);
        assertEquals(files.itemSize, params.height);
        assertNotNull(cell.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    @Test
    public void multiSelectTogglesSharesDeletesAndCancelOrBackLeavesIt() throws Exception {
        addFinished("a", "a.mp4");
        addFinished("b", "b.mp4");
        addFinished("c", "c.mp4");
        TMainActivity main = openMyFiles();
        MyFileFragment files = main.getMyFilesFragment();
        // The select button turns on edit mode, which brings up the delete top bar.
        main.findViewById(R.id.tv_main_select).performClick();
        settle();
        assertTrue(files.editMode);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_delete_top_bar).getVisibility());

        // Tapping the same cell twice selects and then unselects it; select-all also toggles, with
        // three selected after the first press and none after the second.
        tap(files, 0);
        tap(files, 0);
        assertEquals(0, files.getSelectedItems().size());
        View selectAll = main.findViewById(R.id.tv_select_top_bar);
        selectAll.performClick();
        assertEquals(3, files.getSelectedItems().size());
        selectAll.performClick();
        assertEquals(0, files.getSelectedItems().size());

        // With one file selected, share sends ACTION_SEND with a single content Uri; after a
        // second tap, EXTRA_STREAM holds a list of two.
        tap(files, 1);
        assertTrue(files.lv_download_list.getChildAt(1).findViewById(R.id.iv_checkbox).isSelected());
        main.findViewById(R.id.rl_download_bottom_share).performClick();
        Intent one = sharedIntent(main);
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("content", one.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        tap(files, 2);
        main.findViewById(R.id.rl_download_bottom_share).performClick();
        assertEquals(2, sharedIntent(main).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // In newest-first order, positions 1 and 2 are "b" and "a". After the confirm and 600 ms,
        // only "c" remains, with one database row, a.mp4 is gone from disk, edit mode is off and
        // the bottom bar is hidden.
        main.findViewById(R.id.rl_download_bottom_delete).performClick();
        confirm(main);
        idleFor(600);
        assertEquals(Arrays.asList("c"), titles(files));
        assertEquals(1, rowCount());
        assertFalse(new File(DownloadPaths.DEFAULT_SAVE_DIR, "a.mp4").exists());
        assertFalse(files.editMode);
        assertEquals(View.GONE, main.findViewById(R.id.ll_download_bottom_bar).getVisibility());

        idleFor(1000);
        main.findViewById(R.id.tv_main_select).performClick();
        tap(files, 0);
        // Cancel leaves edit mode and drops the selection; with edit mode off, back on the main
        // screen starts TExitActivity.
        main.findViewById(R.id.tv_cancel_top_bar).performClick();
        assertFalse(files.editMode);
        assertEquals(0, files.getSelectedItems().size());
        main.onBackPressed();
        assertEquals(TExitActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Sets only status, lastModified and title, which is all that sortList and titles read here.
     */
    static DownloadBean bean(int status, long lastModified, String title) {
        DownloadBean bean = new DownloadBean();
        bean.setStatus(status);
        bean.setLastModified(lastModified);
        bean.setTitle(title);
        return bean;
    }

    @Test
    public void sortListPutsUnfinishedFirstOldestFirstAndLeavesFinishedInPlace() {
        MyFileFragment files = new MyFileFragment();
        files.downloads.addAll(Arrays.asList(bean(200, 1, "done1"), bean(192, 9, "running"),
                bean(193, 3, "paused"), bean(200, 7, "done2")));
        // Unfinished beans (192, 193) move ahead, oldest first: paused at 3 comes before running
        // at 9. Finished beans with status 200 keep their given order, done1 then done2.
        files.sortList();
        assertEquals(Arrays.asList("paused", "running", "done1", "done2"), titles(files));
    }

    @Test
    public void containsUrlMatchesThePageUrlOfAFinishedDownload() throws Exception {
        MyFileFragment files = new MyFileFragment();
        // The bean comes from addFinished and is added by hand; containsUrl must match the exact
        // page URL, and a longer URL that shares the prefix does not count.
        files.downloads.add(addFinished("clip", "clip.mp4"));
        assertTrue(files.containsUrl("https://video.example/clip"));
        assertFalse(files.containsUrl("https://video.example/clip2"));
    }

    @Test
    public void afterMultiSelectThePagesSwipeAgain() throws Exception {
        addFinished("a", "a.mp4");
        TMainActivity main = openMyFiles();
        main.findViewById(R.id.tv_main_select).performClick();
        // Back ends multi-select, after which the view pager consumes a touch again, so
        // onTouchEvent returns true.
        main.onBackPressed();
        assertTrue(main.viewPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }
}
