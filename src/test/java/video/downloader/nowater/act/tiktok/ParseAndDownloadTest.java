/*
 * Runs the whole parse and download path against a local site. The test writes 300,000 random
 * bytes as abc123.mp4 and starts VideoSiteServer on a free port to serve that folder. It points
 * parse_server_2 at the site and opens the main screen with the real download service bound. Then
 * it pastes the link, parses through server 2 and clicks ll_no_mark in the check dialog. For the
 * missing page script, it fetches the loaded page itself and reports its video src through the
 * bridge. It ends by checking the saved bytes, the toast, the cleared field and task list, and the
 * MediaStore insert.
 */
package video.downloader.nowater.act.tiktok;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.await;
import static video.downloader.nowater.act.tiktok.myfile.FilesTestSupport.crossProcesses;
import static video.downloader.nowater.act.tiktok.TabTestSupport.click;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.MediaStore;
import android.widget.ListView;

import app.download.db.DownloadThreadManager;

import com.nikita.utils.SPUtils;
import com.tiktokvideo.bypass.R;
import com.tool.downloader.DownloadManager;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import parser.WebParser;
import video.downloader.nowater.act.TMainActivity;
import video.downloader.nowater.act.tiktok.myfile.FilesTestSupport;
import video.downloader.nowater.webcore.JsBridge;
import video.downloader.nowater.webcore.TWebView;
import videosite.VideoSiteServer;

/**
 * The tab's whole job as a user runs it: the stand-in video site and parse servers of
 * stubs/videosite on 127.0.0.1, the app's main screen and the real download service bound in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseAndDownloadTest {
    @After
    public void closeScreen() {
        FilesTestSupport.closeAll();
    }

    @Test
    public void aPastedLinkIsParsedAtTheChosenServerAndItsVideoDownloadedIntoMyFiles() throws Exception {
        File videos = Files.createTempDirectory("videos").toFile();
        byte[] video = new byte[300_000];
        // A fixed seed makes the content repeatable; comparing all 300,000 bytes catches any
        // truncated or reordered download.
        new Random(7).nextBytes(video);
        Files.write(new File(videos, "abc123.mp4").toPath(), video);
        int port;
        // Port 0 lets the OS pick a free port; the socket is closed again before the server binds
        // that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        VideoSiteServer.main(new String[]{String.valueOf(port), videos.getPath()});
        String site = "http://127.0.0.1:" + port;
        String link = site + "/v/abc123";
        // The stored value replaces server 2's base, so the parse loads the site's /s2 page with
        // the encoded link appended.
        SPUtils.put("parse_server_2", site + "/s2?url=");

        System.setProperty("robolectric.bindRealServices", "true");
        // Clearing the instance makes the bind create a fresh DownloadThreadManager for this
        // screen.
        DownloadThreadManager.instance = null;
        TMainActivity main = FilesTestSupport.open(TMainActivity.class, null);
        crossProcesses();
        shadowOf(main.getApplication()).clearStartedServices(); // Robolectric lists the bind as a start
        DownloadFragment tab = (DownloadFragment) main.adapter.getFragment(0);
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", link));
        click(main.findViewById(R.id.btn_parse));
        click(tab.tv_server_2);
        click(tab.btn_download);

        // Robolectric's web view runs no script: the test reads the page the parser loaded and
        // reports through the bridge what the parse script finds in it, the page's video.
        TWebView web = (TWebView) tab.fl_web_container.getChildAt(0);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(site + "/s2?url="));
        // Takes the src attribute of the first video tag. The page is read whole through the \A
        // delimiter.
        Matcher found = Pattern.compile("<video[^>]* src=\"([^\"]+)\"")
                .matcher(new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(found.find());
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(WebParser.FIND_VIDEO_SCRIPT, shadowOf(web).getLastEvaluatedJavascript());
        ((JsBridge) shadowOf(web).getJavascriptInterface("phoenix")).OnVideoFound("{\"url\":\"" + page
                + "\",\"video_no_mark_url\":\"" + found.group(1) + "\",\"referer\":\"" + page + "\"}");
        // Six seconds of looper time let the check dialog appear with its options before
        // ll_no_mark is clicked.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        click(tab.checkDialog.rootView.findViewById(R.id.ll_no_mark));

        // await pumps the looper and the service's starts until My Files lists the link.
        await(() -> main.getMyFilesFragment().containsUrl(link));
        // The file lands in the manager's savePath under the name taken from the video URL.
        File saved = new File(DownloadManager.requireInstance().config.savePath, "abc123.mp4");
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        assertEquals(main.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", tab.et_facebook_url.getText().toString());
        // The finished task has left the tab's task list.
        assertEquals(0, ((ListView) tab.download_task_view.findViewById(R.id.lv_task)).getAdapter().getCount());
        // The first insert is the copy into the external video collection, named after the file.
        ShadowContentResolver.InsertStatement copy = shadowOf(main.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, copy.getUri());
        assertEquals("abc123.mp4", copy.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }
}
