/*
 * Reads and clears the primary clip through the clipboard service of the application context.
 */
package utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import appcontext.AppContextHolder;

/** The system clipboard's text. */
public class ClipboardUtils {

    /** The clipboard's first item as text, or "" when it holds none. */
    public static String getText() {
        ClipboardManager clipboard = clipboard();
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clipboard yields "" rather than null, so callers can test the result with
        // isEmpty alone.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns a Uri or Intent item into text, so the result may be a link or a
        // description rather than typed text.
        CharSequence text = clip.getItemAt(0).coerceToText(AppContextHolder.getInstance().getContext());
        return text == null ? "" : text.toString();
    }

    public static void clear() {
        ClipboardManager clipboard = clipboard();
        // clearPrimaryClip exists from Android 9 (API 28); before that, the clip is replaced by an
        // empty plain-text clip, which getText also reads as "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboard.clearPrimaryClip();
        } else {
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
        }
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) AppContextHolder.getInstance().getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
