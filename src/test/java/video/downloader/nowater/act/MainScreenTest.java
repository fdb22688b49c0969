/*
 * Exercises the main screen: the launcher path from the splash screen to main, its two pages,
 * navigation to settings, exit and how-to, file selection on My Files, recreation, the home banner
 * switch and app-open ad reloading. Every main screen comes from startMainScreen, which records
 * service calls and opens the activity through FilesTestSupport so that the After hook can close
 * every screen a test opened. Tests check which activity a screen started rather than running it.
 */
package video.downloader.nowater.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.nikita.utils.SPUtils;
import com.tiktokvideo.bypass.R;
import com.tool.downloader.DownloadBean;

import config.RemoteConfig;

import helper.CacheUtils;


import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import video.downloader.nowater.TTApplication;
import video.downloader.nowater.act.settings.TSettingsActivity;
import video.downloader.nowater.act.tiktok.DownloadFragment;
import video.downloader.nowater.act.tiktok.TabTestSupport;
import video.downloader.nowater.act.tiktok.myfile.FilesTestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The main screen; the recorder of TabTestSupport stands in for the download service. */
    public static TMainActivity startMainScreen(Intent intent) {
        TabTestSupport.recordService();
        return FilesTestSupport.open(TMainActivity.class, intent);
    }

    @After
    public void close() {
        FilesTestSupport.closeAll();
    }

    public static TMainActivity startMainScreen() {
        return startMainScreen(null);
    }

    /**
     * Pops the next started intent; if the screen started nothing this throws
     * NullPointerException, which fails the test.
     */
    static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensMainScreenWithItsTwoPages() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(TSplashActivity.class.getName(), launch.getComponent().getClassName());

        TSplashActivity splash = Robolectric.buildActivity(TSplashActivity.class, launch).setup().get();
        // One second of main-looper time lets the splash screen's posted work run before its
        // started intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The splash screen's own intent is passed on, so the main screen starts the way the
        // launcher path would start it.
        TMainActivity main = startMainScreen(next);
        assertEquals("Download", main.adapter.getPageTitle(0));
        assertEquals("My Files", main.adapter.getPageTitle(1));
        // Page 0 is the one shown on start, and page 1 must be the very fragment the activity
        // hands out as My Files.
        assertTrue(main.adapter.getFragment(0).getView().isShown());
        assertSame(main.getMyFilesFragment(), main.adapter.getFragment(1));
    }

    @Test
    public void settingsButtonOpensSettings() {
        TMainActivity main = startMainScreen();
        main.findViewById(R.id.iv_main_settings).performClick();
        assertEquals(TSettingsActivity.class.getName(), startedClass(main));
    }

    @Test
    public void selectOnMyFilesShowsEditBarsAndBackLeavesThem() {
        TMainActivity main = startMainScreen();
        main.findViewById(R.id.tv_tab_files).performClick();
        View select = main.findViewById(R.id.tv_main_select);
        assertEquals(View.VISIBLE, select.getVisibility());
        // Adds one entry so the list is not empty when select is clicked.
        main.getMyFilesFragment().downloads.add(new DownloadBean());

        select.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_delete_top_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_download_bottom_bar).getVisibility());
        // No swipe turns the page while files are selected.
        assertFalse(main.viewPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // Back during selection leaves the edit bars instead of opening the exit screen, which
        // backOnDownloadPageOpensExit shows for the plain case.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.rl_delete_top_bar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_download_bottom_bar).getVisibility());
    }

    @Test
    public void backOnDownloadPageOpensExit() {
        TMainActivity main = startMainScreen();
        main.onBackPressed();
        assertEquals(TExitActivity.class.getName(), startedClass(main));
    }

    @Test
    public void aTurnedMainScreenKeepsItsPages() {
        startMainScreen();
        // Recreates the first opened controller, as a configuration change would, then checks that
        // the new activity still has My Files attached and still sends back to exit.
        TMainActivity main = (TMainActivity) FilesTestSupport.opened.get(0).recreate().get();
        assertTrue(main.getMyFilesFragment().isAdded());
        main.onBackPressed();
        assertEquals(TExitActivity.class.getName(), startedClass(main));
    }

    @Test
    public void homeBannerComesOnlyWithItsSwitchAndTheNoAdStandInLetsThePageGoOn() {
        // Resets the guide flag and the last home-ad time, so home_ad_switch is the only setting
        // that differs between the two screens opened below.
        SPUtils.put("download_guide", false);
        CacheUtils.clear("ad_home_show_time");
        RemoteConfig.getInstance().setValue("home_ad_switch", "false");
        assertEquals(0, ((DownloadFragment) startMainScreen().adapter.getFragment(0)).fl_ad_container.getChildCount());

        RemoteConfig.getInstance().setValue("home_ad_switch", "true");
        DownloadFragment download = (DownloadFragment) startMainScreen().adapter.getFragment(0);
        // With the switch on, an AdView becomes the container's first child, and the page is still
        // shown afterwards.
        assertTrue(download.fl_ad_container.getChildAt(0) instanceof AdView);
        assertTrue(download.getView().isShown());
    }

    @Test
    public void howToLinkOpensHowToScreenWhoseBackCloses() {
        TMainActivity main = startMainScreen();
        DownloadFragment download = (DownloadFragment) main.adapter.getFragment(0);
        // Calls onClick directly with the how-to view rather than going through performClick.
        download.onClick(download.tvHowToUse);
        assertEquals(THowToUseActivity.class.getName(), startedClass(main));

        // Built separately because the started intent is only recorded, not run.
        THowToUseActivity howTo = Robolectric.buildActivity(THowToUseActivity.class).setup().get();
        howTo.findViewById(R.id.iv_back).performClick();
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void anAppOpenAdIsAskedForAgainAfterALoadFailed() {
        ((TTApplication) RuntimeEnvironment.getApplication()).appOpenManager.loadAd();
        // Lets the first load's failure come back on the main looper before the log is cleared, so
        // only the second request is counted.
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();
        ((TTApplication) RuntimeEnvironment.getApplication()).appOpenManager.loadAd();
        // Exactly one log line under this tag shows that the second loadAd made a new request
        // after the failed one.
        assertEquals(1, ShadowLog.getLogsForTag("AdStandIn").size());
    }
}
