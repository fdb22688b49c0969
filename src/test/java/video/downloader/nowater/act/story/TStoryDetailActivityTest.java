/*
 * Tests the viewer opened from My Files. A grid tap starts TStoryDetailActivity on the tapped
 * position. Its pager pages show either an image or a video, and the one VideoView returned by the
 * adapter is moved into the page that plays. The bottom bar's share and delete act on the current
 * item. addFinished rows appear newest first, so grid position 0 is the last one added.
 * ShadowMediaPlayer only opens sources registered through knowMedia, so STATE_PLAYING proves the
 * player opened that item's own file.
 */
package video.downloader.nowater.act.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.addFinished;
import static video.downloader.nowater.act.tiktok.TabTestSupport.click;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.confirm;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.idleFor;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.openMyFiles;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.rowCount;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.sharedIntent;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.tiktokvideo.bypass.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import video.downloader.nowater.act.TMainActivity;
import video.downloader.nowater.act.tiktok.myfile.FilesTestSupport;
import video.downloader.nowater.act.tiktok.myfile.MyFileFragment;

import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class TStoryDetailActivityTest {

    @After
    public void closeScreens() {
        FilesTestSupport.closeAll();
    }

    /** Taps a finished item on My Files and opens the viewer it asks for. */
    static TStoryDetailActivity openViewer(TMainActivity main, int position) throws Exception {
        GridView grid = main.getMyFilesFragment().lv_download_list;
        // The child view must exist at that position, so the grid has to be laid out first, which
        // openMyFiles waits for. The next started activity is then taken as the viewer's intent.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return FilesTestSupport.open(TStoryDetailActivity.class, intent);
    }

    /** The page the pager shows: the one at its scroll position. */
    static ViewGroup currentPage(TStoryDetailActivity viewer) {
        for (int i = 0; i < viewer.vp_gallery.getChildCount(); i++) {
            View page = viewer.vp_gallery.getChildAt(i);
            // The pager lays pages side by side; the page whose left edge equals the pager's
            // scroll offset is on screen, while kept neighbours have other left values.
            if (page.getLeft() == viewer.vp_gallery.getScrollX()) {
                return (ViewGroup) page;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Lets the media player open the item's file; it knows no other source. */
    static void knowMedia(TStoryDetailActivity viewer, int position) {
        // The item's local URI is registered with an empty MediaInfo; a play fails unless the
        // player opens exactly that URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(viewer.items.get(position).getLocalUri()),
                new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void viewerPagesFromTheTappedItemPlaysVideoShowsImageTogglesBarsAndShares() throws Exception {
        addFinished("clip", "clip.mp4");
        addFinished("photo", "photo.jpg");
        // Rows come newest first, so position 1 is "clip", added before "photo".
        TStoryDetailActivity viewer = openViewer(openMyFiles(), 1);
        assertEquals(1, viewer.vp_gallery.getCurrentItem());
        assertEquals("clip", viewer.tv_gallery_title.getText().toString());

        ViewGroup video = currentPage(viewer);
        assertEquals(View.GONE, video.findViewById(R.id.iv_photo).getVisibility());
        // The media player knows only the clip, so the player plays only from the clip's url.
        knowMedia(viewer, 1);
        click(video.findViewById(R.id.start_play));
        idleFor(20);
        VideoView player = viewer.adapter.getVideoView();
        assertEquals(VideoView.STATE_PLAYING, player.getCurrentPlayState());
        // The shared VideoView has been moved into the current page's player_container.
        assertSame(video.findViewById(R.id.player_container), player.getParent());
        assertEquals(View.GONE, video.findViewById(R.id.prepare_view).getVisibility());

        click(video.findViewById(R.id.player_container));
        // 300 ms lets the bars' hide animation finish: the toolbar slides up by its own height and
        // the bottom bar moves off by some nonzero amount. A second tap brings them back to 0.
        idleFor(300);
        assertNotEquals(0f, viewer.mBottomBar.getTranslationY());
        assertEquals(-viewer.mToolBar.getHeight(), viewer.mToolBar.getTranslationY(), 0.1);
        click(video.findViewById(R.id.player_container));
        idleFor(300);
        assertEquals(0f, viewer.mBottomBar.getTranslationY(), 0.1);

        click(viewer.findViewById(R.id.ll_share));
        Intent shared = sharedIntent(viewer);
        assertEquals("video/*", shared.getType());
        Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // Sharing gives a content URI from the app's FileProvider authority rather than a file
        // path.
        assertEquals("com.tiktokvideo.bypass.fileprovider", uri.getAuthority());

        viewer.vp_gallery.setCurrentItem(0, false);
        idleFor(20);
        // Paging away to the image page stops the player, back to STATE_IDLE.
        assertEquals(VideoView.STATE_IDLE, player.getCurrentPlayState());
        ViewGroup image = currentPage(viewer);
        assertEquals(View.VISIBLE, image.findViewById(R.id.iv_photo).getVisibility());
        // A non-null Glide tag on the ImageView shows an image load was bound to it.
        assertNotNull(image.findViewById(R.id.iv_photo).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        assertEquals(View.GONE, image.findViewById(R.id.prepare_view).getVisibility());
    }

    @Test
    public void deleteAsksThenRemovesTheDownloadAndItsFileAndClosesAfterTheLast() throws Exception {
        addFinished("first", "first.jpg");
        addFinished("second", "second.jpg");
        TMainActivity main = openMyFiles();
        MyFileFragment files = main.getMyFilesFragment();
        // Position 0 is "second", the newest row; deleting it leaves "first" shown.
        TStoryDetailActivity viewer = openViewer(main, 0);
        File shown = new File(Uri.parse(viewer.items.get(0).getLocalUri()).getPath());

        click(viewer.findViewById(R.id.ll_delete));
        confirm(viewer);
        // 600 ms covers the delete's service calls and the list refreshes that follow.
        idleFor(600);
        assertFalse(shown.exists());
        assertEquals(1, rowCount());
        assertEquals(1, viewer.adapter.getCount());
        assertEquals("first", viewer.tv_gallery_title.getText().toString());
        assertFalse(viewer.isFinishing());
        // The delete reaches the service's rows, the viewer's own adapter and the My Files grid
        // alike.
        assertEquals(1, files.lv_download_list.getCount());

        click(viewer.findViewById(R.id.ll_delete));
        confirm(viewer);
        idleFor(600);
        assertEquals(0, rowCount());
        // Deleting the last item finishes the viewer and makes My Files show its empty view.
        assertTrue(viewer.isFinishing());
        assertEquals(0, files.lv_download_list.getCount());
        assertEquals(View.VISIBLE, files.v_download_empty.getVisibility());
    }

    @Test
    public void afterDeletingAPlayedVideoTheImagePageShowsNoPlayCover() throws Exception {
        addFinished("last", "last.mp4");
        addFinished("photo", "photo.jpg");
        addFinished("clip", "clip.mp4");
        // Order is clip, photo, last, so position 2 is the video "last", which is played and then
        // deleted; "photo" then becomes the current page.
        TStoryDetailActivity viewer = openViewer(openMyFiles(), 2);
        knowMedia(viewer, 2);
        click(currentPage(viewer).findViewById(R.id.start_play));
        click(viewer.findViewById(R.id.ll_delete));
        confirm(viewer);
        idleFor(600);
        assertEquals("photo", viewer.tv_gallery_title.getText().toString());

        // Moving away and back rebinds the photo page, which must not keep the play cover of the
        // deleted video's page.
        viewer.vp_gallery.setCurrentItem(0, false);
        viewer.vp_gallery.setCurrentItem(1, false);
        idleFor(20);
        assertEquals(View.GONE, currentPage(viewer).findViewById(R.id.prepare_view).getVisibility());
    }

    @Test
    public void aPageSwipedFarAwayTakesThePlayerWithIt() throws Exception {
        addFinished("c", "c.jpg");
        addFinished("b", "b.jpg");
        addFinished("a", "a.jpg");
        addFinished("clip", "clip.mp4");
        // Rows come out as clip, a, b, c, so position 0 is the video.
        TStoryDetailActivity viewer = openViewer(openMyFiles(), 0);
        knowMedia(viewer, 0);
        click(currentPage(viewer).findViewById(R.id.start_play));
        // Jumping three pages moves far enough that the clip's page is removed; the player must
        // leave with it, so its parent becomes null.
        viewer.vp_gallery.setCurrentItem(3, false);
        idleFor(20);
        assertNull(viewer.adapter.getVideoView().getParent());
    }
}
