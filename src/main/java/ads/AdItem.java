/*
 * Plain holder of one promoted app's fields; it has no methods or checks, so callers fill and read
 * the public fields directly.
 */
package ads;

/**
 * One promoted app of the cross-promotion ads: its title, description (dec), icon (encoded
 * bytes, see utils.IconDecoder), package name, and optionally an inline Base64 icon (icon64).
 */
public class AdItem {
    public String title;
    public String dec;
    public String icon;
    public String packageName;
    public String icon64;
}
