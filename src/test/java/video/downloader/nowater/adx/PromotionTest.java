/*
 * Tests the app promotions. AdxDialog on the main screen is filled from the remote config key
 * "adx_dialog_content". AdxBanner rotates through the ads it holds, and AdxListView builds one row
 * per ad. ad() makes an AdItem from a package and title, with dec derived from the title. Store
 * links are checked by the "com.android.vending" package and the "id" query parameter.
 */
package video.downloader.nowater.adx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tiktokvideo.bypass.R;
import com.tool.adx.AdxBanner;
import com.tool.adx.AdxListView;

import config.RemoteConfig;

import ads.AdItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.downloader.nowater.act.MainScreenTest;
import video.downloader.nowater.act.TMainActivity;
import video.downloader.nowater.act.tiktok.myfile.FilesTestSupport;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @After
    public void close() {
        FilesTestSupport.closeAll();
    }

    static AdItem ad(String packageName, String title) {
        AdItem item = new AdItem();
        item.packageName = packageName;
        item.title = title;
        item.dec = title + " description";
        return item;
    }

    /**
     * Idles the main looper so pending fragment transactions run, then looks the dialog up by its
     * "AdxDialog" tag; the result is null when nothing is shown.
     */
    static AdxDialog shownDialog(TMainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return (AdxDialog) main.getSupportFragmentManager().findFragmentByTag("AdxDialog");
    }

    @Test
    public void mainScreenShowsConfiguredAppsWhoseButtonOpensTheStoreAndCloseDismisses() {
        // Without the config value no dialog appears; with two entries set, a newly started main
        // screen lists one row per entry.
        assertNull(shownDialog(MainScreenTest.startMainScreen()));
        RemoteConfig.getInstance().setValue("adx_dialog_content", "{\"array\":["
                + "{\"title\":\"App One\",\"dec\":\"First\",\"icon\":\"\",\"packageName\":\"com.example.one\"},"
                + "{\"title\":\"App Two\",\"dec\":\"Second\",\"icon\":\"\",\"packageName\":\"com.example.two\"}]}");
        TMainActivity main = MainScreenTest.startMainScreen();
        AdxDialog dialog = shownDialog(main);
        assertEquals(2, dialog.lv_adx.getAdapter().getCount());
        View row = dialog.adapter.getView(1, null, dialog.lv_adx);
        assertEquals("App Two", ((TextView) row.findViewById(R.id.native_ad_title)).getText().toString());

        // The call-to-action button opens the store page for that row's package, then the dialog
        // closes.
        row.findViewById(R.id.native_ad_call_to_action).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("com.example.two", store.getData().getQueryParameter("id"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        new AdxDialog().showDialog(main, "AdxDialog");
        AdxDialog again = shownDialog(main);
        // A dialog shown by hand closes through its close icon.
        again.onClick(again.rootView.findViewById(R.id.iv_adx_close));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isAdded());
    }

    @Test
    public void bannerRotatesTheAdsItHoldsSkippingThisAppAndHidesWithNone() {
        Application app = RuntimeEnvironment.getApplication();
        AdxBanner banner = new AdxBanner(app);
        // With no ads held, show hides the banner.
        banner.show();
        assertEquals(View.GONE, banner.getVisibility());

        // The first ad is this app's own package, so show skips it; the first call displays "One"
        // and the next moves on to "Two".
        banner.ads = new ArrayList<>(Arrays.asList(ad(app.getPackageName(), "This app"), ad("com.example.one", "One"), ad("com.example.two", "Two")));
        banner.show();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("One", banner.titleView.getText().toString());
        banner.show();
        assertEquals("Two", banner.titleView.getText().toString());

        banner.callToActionButton.performClick();
        assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getPackage());
    }

    @Test
    public void listShowsARowPerAdAndMarksTheFirst() {
        Application app = RuntimeEnvironment.getApplication();
        AdxListView list = new AdxListView(app);
        // populate leaves out this app's own package, giving two rows; only the first row shows
        // iv_ad_files, and the second row is "Two".
        list.ads = new ArrayList<>(Arrays.asList(ad("com.example.one", "One"), ad(app.getPackageName(), "This app"), ad("com.example.two", "Two")));
        list.populate();
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_ad_files).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_ad_files).getVisibility());
        assertEquals("Two", ((TextView) list.getChildAt(1).findViewById(R.id.native_ad_title)).getText().toString());
    }
}
