/*
 * Immutable pair that links a language's stored name to the locale tag TBaseActivity applies.
 */
package language;

/** A language the app can run in: its name as shown (in that language) and its locale tag. */
public class LanguageItem {
    public final String name;
    public final String code;

    public LanguageItem(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
