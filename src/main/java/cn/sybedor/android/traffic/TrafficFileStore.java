package cn.sybedor.android.traffic;

/**
 * A folder of traffic files.
 */
public class TrafficFileStore {
}
