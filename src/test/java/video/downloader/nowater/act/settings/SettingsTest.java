/*
 * Checks the settings screen: each SettingsItemView row's description text, the privacy row's
 * visibility following TTApplication.consentInformation, and what each row's click starts. desc
 * reads a row's last child as a TextView, so the description must stay the last view in a row's
 * layout. Clicks call onItemClick directly with the row view. Each intent is then popped from the
 * shadow activity in the order it was started.
 */
package video.downloader.nowater.act.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.ump.ConsentInformation;
import com.nikita.utils.SPUtils;
import com.tiktokvideo.bypass.R;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.downloader.nowater.TTApplication;
import video.downloader.nowater.view.settings.SettingsItemView;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static TSettingsActivity startSettings() {
        return Robolectric.buildActivity(TSettingsActivity.class).setup().get();
    }

    static String desc(SettingsItemView row) {
        return ((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString();
    }

    @Test
    public void privacyRowShowsWhenConsentRequiresIt() {
        // Any answer of this consent information is REQUIRED.
        TTApplication.consentInformation = (ConsentInformation) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConsentInformation.class}, (proxy, method, args) -> ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
        // The proxy is set before the screen is built, since the row's visibility is checked right
        // after setup.
        TSettingsActivity settings = startSettings();
        assertEquals(View.VISIBLE, settings.siv_privacy.getVisibility());
    }

    @Test
    public void rowsShowVersionAndLanguageAndRunTheirActions() {
        TSettingsActivity settings = startSettings();
        assertEquals("1.0.1", desc(settings.siv_about));
        assertEquals("Device language", desc(settings.siv_set_language));
        assertEquals(View.GONE, settings.siv_privacy.getVisibility());

        settings.onItemClick(settings.findViewById(R.id.ll_rate));
        assertTrue(SPUtils.getBoolean("has_5_star", false));
        // The rate row sets the has_5_star flag; clearing started activities here makes the next
        // pop return the share chooser rather than anything the rate click started.
        shadowOf(settings).clearNextStartedActivities();

        settings.onItemClick(settings.findViewById(R.id.siv_share));
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        settings.onItemClick(settings.findViewById(R.id.siv_feedback));
        // Feedback also goes through a chooser, so the mail intent is the chooser's EXTRA_INTENT,
        // with a bare mailto: URI.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());

        settings.onItemClick(settings.findViewById(R.id.siv_more_apps));
        // More apps opens a market: URI rather than a web page.
        assertEquals("market", shadowOf(settings).getNextStartedActivity().getData().getScheme());

        // The language row starts TSelectListActivity, the list LanguageTest drives.
        settings.onItemClick(settings.siv_set_language);
        assertEquals(TSelectListActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
