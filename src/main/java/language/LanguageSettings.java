/*
 * Reads and writes the chosen language through SPUtils preferences; TBaseActivity compares the
 * stored name with LanguageRepository's names to pick a locale.
 */
package language;

import android.text.TextUtils;

import com.nikita.utils.SPUtils;
import com.tiktokvideo.bypass.R;

import appcontext.AppContextHolder;

/**
 * The language the user picked, stored by its shown name under "language" (SPUtils); empty
 * means the device's language.
 */
public class LanguageSettings {
    public static final String KEY = "language";

    /** The stored language's name, or the device-language label when none is stored. */
    public static String getLanguage() {
        String language = SPUtils.getString(KEY, "");
        if (TextUtils.isEmpty(language)) {
            // With nothing stored, this returns the translated device-language label, which
            // matches no LanguageItem name, so TBaseActivity falls back to the system locale.
            return AppContextHolder.getInstance().getContext().getString(R.string.t_settings_language_device_language);
        }
        return language;
    }

    /** Stores the language by name; "" goes back to the device's language. */
    public static void setLanguage(String language) {
        // null is stored as "", the same as choosing the device's language.
        SPUtils.put(KEY, language == null ? "" : language);
    }
}
