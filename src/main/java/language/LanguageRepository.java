/*
 * Returns a new list on each call, so callers may change it; the names must match what
 * LanguageSettings stores, or TBaseActivity finds no locale for them.
 */
package language;

import java.util.ArrayList;
import java.util.List;

/** The languages the language screen offers. */
public class LanguageRepository {
    public static List<LanguageItem> getLanguages() {
        List<LanguageItem> languages = new ArrayList<>();
        languages.add(new LanguageItem("English", "en"));
        languages.add(new LanguageItem("Deutsch", "de"));
        languages.add(new LanguageItem("Français", "fr"));
        return languages;
    }
}
