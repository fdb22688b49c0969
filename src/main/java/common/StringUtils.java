package common;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
