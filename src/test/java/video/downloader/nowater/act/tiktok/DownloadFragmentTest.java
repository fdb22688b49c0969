/*
 * Exercises the Download tab with the download service replaced by TabTestSupport's recorder. The
 * flow is: paste a link from the clipboard, choose one of four parse servers, and start a parse.
 * The parse adds a TWebView to fl_web_container and loads the server's page; a bridge report then
 * opens TCheckVideoDialog. Further tests cover the 20-second timeout, rejected inputs, the home
 * banner and ADLoadingDialog's dismiss callback. Robolectric's web view runs no script, so tests
 * call onPageFinished and the "phoenix" JsBridge by hand. Each test builds a fresh main screen and
 * destroys it afterwards.
 */
package video.downloader.nowater.act.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static video.downloader.nowater.act.tiktok.TabTestSupport.click;
import static video.downloader.nowater.act.tiktok.TabTestSupport.idle;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.nikita.utils.SPUtils;
import com.tiktokvideo.bypass.R;
import com.tool.downloader.DownloadBean;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ads.InterstitialAdUtils;
import config.RemoteConfig;
import helper.CacheUtils;
import model.ParseResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import parser.WebParser;
import video.downloader.nowater.act.TMainActivity;
import video.downloader.nowater.dialog.ADLoadingDialog;
import video.downloader.nowater.dialog.TCheckVideoDialog;
import video.downloader.nowater.webcore.JsBridge;
import video.downloader.nowater.webcore.TWebView;

@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {
    /**
     * A link the paste button accepts; it is also the text every parse starts from.
     */
    static final String LINK = "https://vm.example.com/v/abc123/";
    ActivityController<TMainActivity> screen;
    TMainActivity main;
    DownloadFragment tab;

    @Before
    public void openTab() {
        // Must come before the screen is built, so the manager talks to the recorder from the
        // start.
        TabTestSupport.recordService();
        screen = Robolectric.buildActivity(TMainActivity.class).setup();
        main = screen.get();
        // The Download tab is the pager adapter's fragment at position 0.
        tab = (DownloadFragment) main.adapter.getFragment(0);
    }

    @After
    public void closeTab() {
        screen.pause().stop().destroy();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", text));
    }

    String field() {
        return tab.et_facebook_url.getText().toString();
    }

    /**
     * videoInfo is private, so reflection reads what the dialog was given to show.
     */
    static ParseResult info(TCheckVideoDialog dialog) throws Exception {
        Field field = TCheckVideoDialog.class.getDeclaredField("videoInfo");
        field.setAccessible(true);
        return (ParseResult) field.get(dialog);
    }

    TWebView parse(String link) {
        tab.et_facebook_url.setText(link);
        click(tab.btn_download);
        // Returns the web view the parse added, or null when none was added, which is how a
        // rejected link shows.
        return (TWebView) tab.fl_web_container.getChildAt(0);
    }

    @Test
    public void pasteTakesOnlyAValidLinkAndTheClearIconEmptiesTheField() {
        copy("no link here");
        click(main.findViewById(R.id.btn_parse));
        // Text with no valid link leaves the field empty and the clear icon hidden.
        assertEquals("", field());
        assertEquals(View.GONE, tab.iv_clear.getVisibility());

        copy(LINK);
        click(main.findViewById(R.id.btn_parse));
        assertEquals(LINK, field());
        assertEquals(View.VISIBLE, tab.iv_clear.getVisibility());

        click(tab.iv_clear);
        assertEquals("", field());
        assertEquals(View.GONE, tab.iv_clear.getVisibility());
    }

    @Test
    public void exactlyOneServerIsSelectedAndTheParserLoadsItsDefaultPage() {
        assertTrue(tab.tv_server_1.isSelected());
        click(tab.tv_server_3);
        View[] servers = {tab.tv_server_1, tab.tv_server_2, tab.tv_server_3, tab.tv_server_4};
        for (int i = 0; i < 4; i++) {
            // Only index 2, tv_server_3, stays selected after the click; the others are
            // deselected.
            assertEquals(i == 2, servers[i].isSelected());
        }
        TWebView web = parse(LINK);
        assertEquals("http://localhost:8080/s3?url=" + Uri.encode(LINK), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFoundVideoOpensTheCheckDialogAndHidesTheGuide() throws Exception {
        TWebView web = parse(LINK);
        // The download button is hidden while a parse runs, so no second parse can be started.
        assertEquals(View.GONE, tab.btn_download.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // The find-video script is evaluated only after half a second past onPageFinished.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(WebParser.FIND_VIDEO_SCRIPT, shadowOf(web).getLastEvaluatedJavascript());

        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("phoenix");
        // The reported url is the server page, but the dialog keeps the user's link as its url, as
        // checked below.
        bridge.OnVideoFound("{\"url\":\"http://localhost:8080/s1\",\"video_no_mark_url\":\"http://localhost:8080/video/abc123.mp4\",\"referer\":\"http://localhost:8080/s1\"}");
        idle();

        TCheckVideoDialog dialog = (TCheckVideoDialog) tab.getChildFragmentManager().findFragmentByTag("CheckVideoDialog");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(LINK, info(dialog).url);
        assertEquals("http://localhost:8080/video/abc123.mp4", info(dialog).video_no_mark_url);
        assertEquals(View.GONE, tab.ll_download_guide.getVisibility());
        assertEquals(View.VISIBLE, tab.btn_download.getVisibility());
        // Once a video is found, the web view is removed from the container.
        assertEquals(0, tab.fl_web_container.getChildCount());

        // A second report while the dialog shows is dropped; the timeout was cancelled.
        bridge.OnVideoFound("{\"video_no_mark_url\":\"http://other/b.mp4\"}");
        // Waiting the full 20 seconds shows the cancelled timeout no longer fires: no error toast
        // appears.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertSame(dialog, tab.checkDialog);
        assertEquals("http://localhost:8080/video/abc123.mp4", info(dialog).video_no_mark_url);
        assertNull(ShadowToast.getTextOfLatestToast());

        // A rewarded ad used up (event 351) makes the open dialog show the ad state anew.
        RemoteConfig.getInstance().setValue("ad_reward_switch", "true");
        Field ad = InterstitialAdUtils.class.getDeclaredField("rewardedAd");
        ad.setAccessible(true);
        // An anonymous RewardedAd whose show does nothing is placed in InterstitialAdUtils'
        // private static field, so showRewardedAd finds an ad ready.
        ad.set(null, new RewardedAd() {
            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
            }
        });
        InterstitialAdUtils.showRewardedAd(tab.getActivity(), null);
        // The watch-ad button hides at once and shows again only after 1.5 s of looper time.
        assertEquals(View.GONE, dialog.rootView.findViewById(R.id.tv_watch_ad).getVisibility());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, dialog.rootView.findViewById(R.id.tv_watch_ad).getVisibility());
    }

    @Test
    public void noVideoWithinTwentySecondsShowsTheError() {
        parse(LINK);
        // At 19 s nothing has happened; the 20th second fires the timeout, which restores the
        // button and toasts msg_error.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertEquals(View.GONE, tab.btn_download.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, tab.btn_download.getVisibility());
        assertEquals(string(R.string.msg_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyOrKnownLinksOnlySayWhyAndInvalidOnesDoNothing() {
        parse("");
        // Empty input only toasts input_cannot_null.
        assertEquals(string(R.string.input_cannot_null), ShadowToast.getTextOfLatestToast());

        DownloadBean known = new DownloadBean();
        known.setExtra("{\"url\":\"" + LINK + "\"}");
        // A download whose extra JSON carries this link in url marks it as known. Parsing it then
        // toasts has_downloaded and clears the field.
        main.getMyFilesFragment().downloads.add(known);
        parse(LINK);
        assertEquals(string(R.string.has_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals("", field());

        // Text that is not a link adds no web view and creates no parser, and the button stays
        // shown.
        assertNull(parse("not a link"));
        assertNull(tab.webParser);
        assertEquals(View.VISIBLE, tab.btn_download.getVisibility());
    }

    @Test
    public void theHomeBannerRequestsItsAd() {
        // Guide off, the last home-ad time cleared and the switch on are set so that reloadViews
        // requests the banner; one log entry under that tag counts one request.
        SPUtils.put("download_guide", false);
        CacheUtils.clear("ad_home_show_time");
        RemoteConfig.getInstance().setValue("home_ad_switch", "true");
        ShadowLog.clear();
        DownloadFragment.reloadViews(tab);
        assertEquals(1, ShadowLog.getLogsForTag("AdStandIn").size());
    }

    @Test
    public void theLoadingDialogTellsOfItsClosingOnceAndClosesAfterAStop() {
        AtomicInteger closed = new AtomicInteger();
        ADLoadingDialog loading = new ADLoadingDialog().setDismissListener(closed::incrementAndGet);
        loading.showDialog(main, "loading");
        idle();
        loading.dismiss();
        // A plain dismiss calls the listener exactly once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, closed.get());

        loading = new ADLoadingDialog().setDismissListener(closed::incrementAndGet);
        loading.showDialog(main, "loading");
        idle();
        // Stopping the screen while the dialog shows closes it. After restart and resume it is no
        // longer added, and the listener has run once more, for a total of 2.
        screen.pause().stop();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.restart().resume();
        idle();
        assertEquals(2, closed.get());
        assertFalse(loading.isAdded());
    }
}
