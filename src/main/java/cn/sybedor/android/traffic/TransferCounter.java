/*
 * Records byte counts under one key into traffic stats, each count tagged with a time span. The
 * span for recordBytes runs from the previous record to now, so the first span starts at
 * construction. When stats is null, both methods do nothing.
 */
package cn.sybedor.android.traffic;

public class TransferCounter {
    
    private final TrafficStats stats;
    private final String key;
    private long lastTime;
    
    public TransferCounter(TrafficStats stats, String key) {
        this.stats = stats;
        this.key = key;
        lastTime = TrafficStats.currentTime();
        
    }
    
    public String getKey() {
        return key;
    }
    
    public void recordBytes(long bytes) {
        if (stats == null) {
            return;
        }
        long now = TrafficStats.currentTime();
        stats.addTraffic(key, lastTime, now, bytes);
        lastTime = now;
    }
    
    public void record(long start, long end, long bytes) {
        if (stats == null)
            return;
        stats.addTraffic(key, start, end, bytes);
        // Keeps lastTime from moving backwards when an older span is recorded.
        if (end > lastTime)
            lastTime = end;
    }
}
