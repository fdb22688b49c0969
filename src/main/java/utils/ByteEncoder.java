/*
 * NO_WRAP keeps the text on one line, which IconDecoder's DEFAULT decoding still accepts.
 */
package utils;

import android.util.Base64;

/** Encodes bytes as text: Base64 without line breaks (IconDecoder reads it back). */
public class ByteEncoder {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
