package b8;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.nikita.utils.SPUtils;
import com.tiktokvideo.bypass.R;

import java.util.Locale;

import appcontext.AppContextHolder;
import d8.LanguageItem;
import f8.LanguageRepository;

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
            return AppContextHolder.getInstance().getContext().getString(R.string.t_settings_language_device_language);
        }
        return language;
    }

    /** Stores the language by name; "" goes back to the device's language. */
    public static void setLanguage(String language) {
        SPUtils.put(KEY, language == null ? "" : language);
    }

    /** The locale to run in: the stored language's, or the device's. */
    public static Locale getLocale() {
        LanguageItem item = LanguageRepository.findByName(SPUtils.getString(KEY, ""));
        if (item == null) {
            return Resources.getSystem().getConfiguration().locale;
        }
        return Locale.forLanguageTag(item.code);
    }

    /**
     * Makes the context's resources, and the default Locale, use getLocale(). Run it on the
     * Application and on each screen before it inflates its views.
     */
    @SuppressWarnings("deprecation")
    public static void apply(Context context) {
        Locale locale = getLocale();
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
