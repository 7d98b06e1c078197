/*
 * Keeps a running byte total per string key behind the object lock, and offers a clock reading in
 * milliseconds since boot.
 */
package cn.sybedor.android.traffic;

import java.util.HashMap;
import java.util.Map;

/**
 * Bytes moved per key, added up over time.
 */
public class TrafficStats {

    private final Map<String, Long> bytes = new HashMap<String, Long>();

    public static long currentTime() {
        return android.os.SystemClock.elapsedRealtime();
    }

    public synchronized void addTraffic(String key, long start, long end, long byteN) {
        Long old = bytes.get(key);
        // A new key starts from zero, so adding 100 then 50 stores 150.
        bytes.put(key, Long.valueOf((old == null ? 0 : old.longValue()) + byteN));
    }
}
