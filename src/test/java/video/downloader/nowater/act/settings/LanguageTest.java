/*
 * Drives the language picker list. A row click opens a confirmation dialog, found under the list's
 * class name. Cancel leaves the stored choice alone; confirm stores it in LanguageSettings and
 * starts TSplashActivity with FLAG_ACTIVITY_CLEAR_TASK. The first test builds the splash from that
 * restart intent and checks that both the activity's and the application's resources carry the
 * chosen locale. It then follows on to the main screen to see a translated tab. pick and press
 * each idle the main looper, so the dialog's show and dismiss have run before the next step looks.
 */
package video.downloader.nowater.act.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import language.LanguageSettings;

import com.tiktokvideo.bypass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import video.downloader.nowater.act.MainScreenTest;
import video.downloader.nowater.act.TMainActivity;
import video.downloader.nowater.act.TSplashActivity;
import video.downloader.nowater.act.tiktok.myfile.FilesTestSupport;
import video.downloader.nowater.dialog.CustomDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    static CustomDialog pick(TSelectListActivity list, int row) {
        // The row index serves as both position and id, and no row view is passed. The lookup
        // returns null if the click added no dialog under that tag.
        list.onItemClick(list.lv_select, null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return (CustomDialog) list.getSupportFragmentManager().findFragmentByTag(TSelectListActivity.class.getName());
    }

    static void press(CustomDialog dialog, int button) {
        // onClick gets the button found in the dialog's own root view, so the id must exist in the
        // dialog's layout.
        dialog.onClick(dialog.rootView.findViewById(button));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingAskToRestartCancelKeepsAndConfirmStoresRestartsInThatLocale() {
        TSelectListActivity list = Robolectric.buildActivity(TSelectListActivity.class).setup().get();
        assertEquals("Device language", list.adapter.getItem(0));
        assertEquals("Deutsch", list.adapter.getItem(2));

        // Row 2 is Deutsch here; cancelling must leave the stored value at the default "Device
        // language".
        press(pick(list, 2), R.id.tv_dialog_cancel);
        assertEquals("Device language", LanguageSettings.getLanguage());

        press(pick(list, 2), R.id.tv_dialog_confirm);
        assertEquals("Deutsch", LanguageSettings.getLanguage());
        Intent restart = shadowOf(list).getNextStartedActivity();
        assertEquals(TSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        TSplashActivity splash = Robolectric.buildActivity(TSplashActivity.class, restart).setup().get();
        assertEquals("de", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", splash.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The splash starts the main screen within this second of looper time, and that next
        // started intent is what MainScreenTest opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TMainActivity main = MainScreenTest.startMainScreen(shadowOf(splash).getNextStartedActivity());
        assertEquals("Herunterladen", main.tabs[0].getText().toString());
        // Destroys the screens FilesTestSupport recorded as opened, so they take no events from
        // later tests.
        FilesTestSupport.closeAll();
    }

    @Test
    public void deviceLanguageRowClearsTheStoredLanguage() {
        LanguageSettings.setLanguage("Deutsch");
        TSelectListActivity list = Robolectric.buildActivity(TSelectListActivity.class).setup().get();
        // With Deutsch stored before the list is built, it moves to row 1 under the device row and
        // is the selected row; without a stored choice it sat at row 2.
        assertEquals("Deutsch", list.adapter.getItem(1));
        assertEquals(1, list.selectedIndex);

        // The device row's own label follows the stored language, so it reads in German now.
        assertEquals("Gerätesprache", list.adapter.getItem(0));

        press(pick(list, 0), R.id.tv_dialog_confirm);
        // The cleared choice is read back only after the restart intent has been run through the
        // splash.
        Robolectric.buildActivity(TSplashActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        assertEquals("Device language", LanguageSettings.getLanguage());
    }
}
