/*
 * Tests TCheckVideoDialog, which presents a parsed video and starts its download. Each test begins
 * with a fresh dialog over a new activity and a service that records calls. The tests cover the
 * delayed reveal of the content, the no-watermark download request and its single confirmation,
 * the cancel and close paths, the rewarded-ad gate and the remote "progress_time" delay. Calling
 * showDialog again mid-test replaces the dialog field with a new one.
 */
package video.downloader.nowater.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static video.downloader.nowater.act.tiktok.TabTestSupport.click;
import static video.downloader.nowater.act.tiktok.TabTestSupport.idle;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import ads.InterstitialAdUtils;
import app.download.db.DownloadListener2;
import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.tiktokvideo.bypass.R;
import com.tool.downloader.DownloadAddConfirmResult;
import com.tool.downloader.DownloadManager;
import com.tool.downloader.DownloadRequest;

import config.RemoteConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import model.ParseResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import video.downloader.nowater.act.tiktok.TabTestSupport;

@RunWith(RobolectricTestRunner.class)
public class TCheckVideoDialogTest {
    /**
     * The last path segment, "abc123.mp4", becomes the saved file's name.
     */
    static final String VIDEO = "http://localhost:8080/video/abc123.mp4";
    TabTestSupport service;
    TCheckVideoDialog dialog;

    @Before
    public void showDialog() {
        service = TabTestSupport.recordService();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        dialog = new TCheckVideoDialog();
        dialog.show(activity.getSupportFragmentManager(), "check");
        idle();
    }

    /**
     * The request is checked against this page URL, no-watermark URL and referer.
     */
    static ParseResult video() {
        ParseResult result = new ParseResult();
        result.url = "https://vm.example.com/v/abc123";
        result.video_no_mark_url = VIDEO;
        result.referer = "http://localhost:8080/s1?url=x";
        return result;
    }

    @Test
    public void noWatermarkDownloadsTheVideoIntoTheSaveDirectoryConfirmedOnce() throws Exception {
        dialog.showVideo(video());
        // By default the content stays hidden for 6000 ms: still gone at 5999 ms, visible after
        // one more.
        ShadowLooper.idleMainLooper(5999, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, dialog.ll_dialog_content.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, dialog.ll_dialog_content.getVisibility());

        click(dialog.rootView.findViewById(R.id.ll_no_mark));
        // The last recorded call is startDownload, whose first argument is the DownloadRequest.
        // Its destination is savePath plus "abc123.mp4", its extra is this ParseResult as JSON,
        // the referer is copied, and the dialog closes.
        assertTrue(service.calls().get(service.calls().size() - 1).startsWith("startDownload"));
        DownloadRequest request = (DownloadRequest) service.args.get(service.args.size() - 1)[0];
        DownloadManager manager = DownloadManager.requireInstance();
        assertEquals(VIDEO, request.getUrl());
        assertEquals(new File(manager.config.savePath, "abc123.mp4").getAbsolutePath(), request.getDestinationPath());
        assertEquals("video/mp4", request.getMimeType());
        assertEquals(VIDEO, JSON.parseObject(request.getExtra(), ParseResult.class).video_no_mark_url);
        assertEquals(video().referer, request.getReferer());
        assertFalse(dialog.isAdded());

        // The added listener would add 100 if called, and the confirm stub adds 1; ending at
        // exactly 1 shows the request was confirmed once and the listener was not handed it.
        AtomicInteger confirmed = new AtomicInteger();
        manager.addListener(new DownloadListener2() {
            @Override
            public void onRequestAccepted(DownloadRequest accepted, DownloadAddConfirmResult result) {
                confirmed.addAndGet(100);
            }
        });
        manager.serviceListener.onRequestAccepted(request, new DownloadAddConfirmResult.Stub() {
            @Override
            public int confirm(DownloadRequest accepted) {
                return confirmed.incrementAndGet();
            }

            @Override
            public void cancel() {
            }
        });
        idle();
        assertEquals(1, confirmed.get());
    }

    @Test
    public void cancelAndCloseDismissWithoutDownloading() throws Exception {
        dialog.showVideo(video());
        // Cancel closes the dialog, then a new dialog closes by its close icon; neither path
        // records a startDownload.
        click(dialog.rootView.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isAdded());

        showDialog();
        click(dialog.rootView.findViewById(R.id.iv_adx_close));
        assertFalse(dialog.isAdded());
        for (String call : service.calls()) {
            assertFalse(call, call.startsWith("startDownload"));
        }
    }

    @Test
    public void withRewardsOnTheHintShowsOnRefreshAndTheDownloadWaitsForTheReward() throws Exception {
        // The hint is hidden by default. With "ad_reward_switch" on and a RewardedAd put into
        // InterstitialAdUtils's static field by reflection, refresh shows it. That ad only keeps
        // the reward listener.
        assertEquals(View.GONE, dialog.tv_watch_ad.getVisibility());
        RemoteConfig.getInstance().setValue("ad_reward_switch", "true");
        AtomicReference<OnUserEarnedRewardListener> shown = new AtomicReference<>();
        Field ready = InterstitialAdUtils.class.getDeclaredField("rewardedAd");
        ready.setAccessible(true);
        ready.set(null, new RewardedAd() {
            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                shown.set(listener);
            }
        });
        dialog.refresh();
        assertEquals(View.VISIBLE, dialog.tv_watch_ad.getVisibility());

        dialog.showVideo(video());
        // With rewards on, the click shows the ad instead: the dialog stays and nothing downloads
        // until the reward listener fires, after which the download starts and the dialog closes.
        click(dialog.rootView.findViewById(R.id.ll_no_mark));
        assertTrue(dialog.isAdded());
        assertFalse(service.calls().toString().contains("startDownload"));
        shown.get().onUserEarnedReward(new RewardItem() {
            @Override
            public int getAmount() {
                return 1;
            }

            @Override
            public String getType() {
                return "download";
            }
        });
        idle();
        assertTrue(service.calls().toString().contains("startDownload"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void theProgressDelayIsTheRemoteSecondsFromOneToTwentyElseSix() {
        // "progress_time" of "2" gives a 2000 ms delay, while "25" falls back to 6000 ms.
        RemoteConfig.getInstance().setValue("progress_time", "2");
        dialog.showVideo(video());
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, dialog.ll_dialog_content.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, dialog.ll_dialog_content.getVisibility());

        RemoteConfig.getInstance().setValue("progress_time", "25");
        // A new dialog is needed because the first one has already revealed its content.
        showDialog();
        dialog.showVideo(video());
        ShadowLooper.idleMainLooper(5999, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, dialog.ll_dialog_content.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, dialog.ll_dialog_content.getVisibility());
    }
}
