/*
 * Keeps per-key counters in two static maps, always used under the class lock, so callers can cap
 * how often something happens in a run and see when counting began.
 */
package helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Counters kept in memory for this run: each key counts increments and remembers when its first
 * increment since the last clear happened.
 */
public class CacheUtils {
    /**
     * counts and times always change together: a key has a time exactly when it has a count, since
     * increment adds both and clear removes both.
     */
    private static final Map<String, Integer> counts = new HashMap<>();
    private static final Map<String, Long> times = new HashMap<>();

    /** When the key's count started, in ms since the epoch; 0 when it has none. */
    public static synchronized long getTime(String key) {
        Long time = times.get(key);
        return time == null ? 0 : time;
    }

    public static synchronized void increment(String key) {
        Integer count = counts.get(key);
        if (count == null) {
            count = 0;
            // The start time is set only on the first increment after a clear, so later increments
            // keep the original time.
            times.put(key, System.currentTimeMillis());
        }
        counts.put(key, count + 1);
    }

    /** True once the key has been incremented limit times or more. */
    public static synchronized boolean isOverLimit(String key, int limit) {
        Integer count = counts.get(key);
        return count != null && count >= limit;
    }

    public static synchronized void clear(String key) {
        counts.remove(key);
        times.remove(key);
    }
}
