/*
 * Checks the exit screen against a running main screen: choosing exit in its dialog finishes both
 * activities, while cancelling the dialog finishes only the exit screen. Screens are opened
 * through the shared helpers and closed after every test.
 */
package video.downloader.nowater.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tiktokvideo.bypass.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.downloader.nowater.act.tiktok.myfile.FilesTestSupport;
import video.downloader.nowater.dialog.ExitDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @After
    public void close() {
        FilesTestSupport.closeAll();
    }

    /**
     * Idles the main looper first because the dialog fragment is committed asynchronously; until
     * that happens the lookup by the ExitDialog tag returns null.
     */
    static ExitDialog exitDialog(TExitActivity exit) {
        shadowOf(Looper.getMainLooper()).idle();
        return (ExitDialog) exit.getSupportFragmentManager().findFragmentByTag("ExitDialog");
    }

    @Test
    public void exitClosesEveryScreen() {
        TMainActivity main = MainScreenTest.startMainScreen();
        TExitActivity exit = Robolectric.buildActivity(TExitActivity.class).setup().get();
        ExitDialog dialog = exitDialog(exit);
        assertTrue(dialog.getDialog().isShowing());
        // The banner holds no ads, so it hides.
        assertEquals(View.GONE, ((ViewGroup) dialog.rootView.findViewById(R.id.fl_ad_container)).getChildAt(0).getVisibility());

        dialog.onClick(dialog.rootView.findViewById(R.id.tv_exit));
        assertTrue(exit.isFinishing());
        // The main screen was not started by the exit screen, yet it finishes too, so exit reaches
        // beyond its own activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void cancellingTheDialogReturnsToTheMainScreen() {
        TMainActivity main = MainScreenTest.startMainScreen();
        TExitActivity exit = Robolectric.buildActivity(TExitActivity.class).setup().get();
        exitDialog(exit).getDialog().cancel();
        // Idles again because the dialog delivers its cancel through a posted message, so the exit
        // screen only finishes after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());
    }
}
