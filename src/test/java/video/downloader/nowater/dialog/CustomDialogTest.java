/*
 * Tests CustomDialog as built by its Builder. show() creates the dialog, calls showWithContextTag
 * and idles the looper so the fragment is added. The tests check that confirm goes to its listener
 * and a cancel with no listener closes, that a dialog set not cancelable survives dismiss() but
 * closes through its close icon, and that the close icon shows even without a custom view.
 */
package video.downloader.nowater.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.tiktokvideo.bypass.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    static CustomDialog show(CustomDialog.Builder builder) {
        CustomDialog dialog = builder.create();
        dialog.showWithContextTag();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void confirmGoesToItsListenerAndCancelWithoutOneCloses() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        AtomicReference<CustomDialog> confirmed = new AtomicReference<>();
        CustomDialog dialog = show(new CustomDialog.Builder(activity).setTitle("Title")
                .setConfirmButton("Yes", confirmed::set).setCancelButton("No", null));

        // Confirm passes the dialog itself to the listener and leaves it showing.
        dialog.rootView.findViewById(R.id.tv_dialog_confirm).performClick();
        assertSame(dialog, confirmed.get());
        assertTrue(dialog.getDialog().isShowing());

        // The cancel button has a null listener, yet clicking it still removes the dialog.
        dialog.onClick(dialog.rootView.findViewById(R.id.tv_dialog_cancel));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void notCancelableStaysOnDismissButTheGuideCloseIconCloses() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        AtomicReference<Boolean> dismissed = new AtomicReference<>(false);
        CustomDialog dialog = show(new CustomDialog.Builder(activity).setType(1).showCloseIcon()
                .setCancelable(false).setCustomView(new android.widget.TextView(activity)).setDismissListener(() -> dismissed.set(true)));

        // With setCancelable(false), the dialog is still showing after dismiss() and an idle.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());

        android.view.ViewGroup container = dialog.rootView.findViewById(R.id.fl_dialog_container);
        // The close icon is the container's last child, placed after the custom view; clicking it
        // removes the dialog and runs the dismiss listener.
        container.getChildAt(container.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
        assertTrue(dismissed.get());
    }

    @Test
    public void aGuideCloseIconShowsWithoutACustomView() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CustomDialog dialog = show(new CustomDialog.Builder(activity).setType(1).showCloseIcon().setMessage("Hi"));
        android.view.ViewGroup container = dialog.rootView.findViewById(R.id.fl_dialog_container);
        // With no custom view, the close icon is the container's first child and is shown.
        assertTrue(container.getChildAt(0).isShown());
    }
}
