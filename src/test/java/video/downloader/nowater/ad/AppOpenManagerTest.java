package video.downloader.nowater.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import video.downloader.nowater.TTApplication;
import video.downloader.nowater.act.THowToUseActivity;
import video.downloader.nowater.act.TSplashActivity;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    static AppOpenManager manager() {
        return ((TTApplication) RuntimeEnvironment.getApplication()).appOpenManager;
    }

    static long logged(String text) {
        return ShadowLog.getLogsForTag("Analytics").stream().filter(item -> item.msg.equals(text)).count();
    }

    @Test
    public void foregroundWithNoAdServedGoesOnAndIsCounted() {
        // The process lifecycle, as the manifest's startup provider starts it, tells the app of
        // the foreground.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.tiktokvideo.bypass.androidx-startup");
        Robolectric.buildActivity(THowToUseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager().isAdAvailable());
        assertEquals(1, logged("app_open_front"));
    }

    @Test
    public void loadStartedOnTheSplashIsTimedOnceAndNotCountedAsForeground() {
        Robolectric.buildActivity(TSplashActivity.class).setup();
        manager().onStart();
        manager().reportSplashRequireTime();
        manager().reportSplashRequireTime();
        assertEquals(1, logged("splash_ad_require_time value=0s-3s"));
        assertEquals(0, logged("app_open_front"));
    }
}
