package f8;

import java.util.ArrayList;
import java.util.List;

import d8.LanguageItem;

/** The languages the language screen offers. */
public class LanguageRepository {
    public static List<LanguageItem> getLanguages() {
        List<LanguageItem> languages = new ArrayList<>();
        languages.add(new LanguageItem("English", "en"));
        languages.add(new LanguageItem("Deutsch", "de"));
        languages.add(new LanguageItem("Español", "es"));
        languages.add(new LanguageItem("Français", "fr"));
        languages.add(new LanguageItem("Italiano", "it"));
        languages.add(new LanguageItem("Português", "pt"));
        languages.add(new LanguageItem("Русский", "ru"));
        languages.add(new LanguageItem("Türkçe", "tr"));
        languages.add(new LanguageItem("Bahasa Indonesia", "in"));
        languages.add(new LanguageItem("日本語", "ja"));
        return languages;
    }
}
