/*
 * Reads the ad slot from the remote settings, cutting the number to an int: 3.7 gives 3, and a
 * missing key gives 0.
 */
package common;

import config.RemoteConfig;

/** Ad placement settings. */
public class AdSettings {
    /** The position in the My Files list at which its ad goes: remote config "myfile_ad_index". */
    public static int getAdIndex() {
        return (int) RemoteConfig.getInstance().getNumber("myfile_ad_index");
    }
}
