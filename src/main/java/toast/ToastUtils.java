/*
 * Shows a short toast with the application context; unlike MessageUtils, it must be called on a
 * thread with a Looper.
 */
package toast;

import android.widget.Toast;

import appcontext.AppContextHolder;

public class ToastUtils {
    public static void show(int resId) {
        Toast.makeText(AppContextHolder.getInstance().getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
