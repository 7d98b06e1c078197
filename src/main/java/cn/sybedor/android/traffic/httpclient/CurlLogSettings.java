/*
 * Holds a log tag and level; logging is enabled when the report log accepts that pair.
 */
package cn.sybedor.android.traffic.httpclient;

import cn.sybedor.android.report.ReportLog;

class CurlLogSettings {
    String tag;
    int level;

    final boolean isEnabled() {
        return ReportLog.isLoggable(tag, level);
    }
}
