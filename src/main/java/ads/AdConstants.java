/*
 * Holds the shared empty ad list, which is immutable, so a view must be given its own list rather
 * than add to this one.
 */
package ads;

import java.util.Collections;
import java.util.List;

public class AdConstants {
    /** The ads of a promotion view that holds none yet; views get their own list assigned. */
    public static final List<AdItem> EMPTY_ADS = Collections.emptyList();
}
