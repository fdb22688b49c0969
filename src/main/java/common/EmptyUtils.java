/*
 * Null-or-empty checks; the CharSequence forms treat null and "" alike.
 */
package common;

import android.text.TextUtils;

import java.util.Collection;

public class EmptyUtils {
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmptyList(Collection<?> list) {
        // A null collection counts as empty, so callers need no separate null check.
        return list == null || list.isEmpty();
    }
}
