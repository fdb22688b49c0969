/*
 * Turns an ad's Base64 icon field back into bytes, returning null instead of throwing for empty or
 * malformed input.
 */
package utils;

import android.text.TextUtils;
import android.util.Base64;

/** Reads back the icon bytes of an ad's icon field, which is Base64 as ByteEncoder writes it. */
public class IconDecoder {
    /** The bytes, or null when the field is empty or not in that encoding. */
    public static byte[] decode(String icon) {
        if (TextUtils.isEmpty(icon)) {
            return null;
        }
        try {
            // DEFAULT also accepts line breaks, so both wrapped text and ByteEncoder's single-line
            // output decode.
            return Base64.decode(icon, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
