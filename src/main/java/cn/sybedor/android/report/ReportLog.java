/*
 * A thin static wrapper over android.util.Log: each method forwards to Log.println,
 * Log.getStackTraceString or Log.isLoggable, and the print paths return the result of Log.println.
 */
package cn.sybedor.android.report;

import android.util.Log;

public final class ReportLog {
    public static int print(int priority, String tag, String message){
        return print(priority, tag, message, null);
    }

    /**
     * A null message becomes empty text, and a throwable appends its stack trace after a newline,
     * so warn(tag, tr) logs a line that starts with that newline.
     */
    private static int print(int priority, String tag, String message, Throwable tr) {
        String msg = (message == null) ? "" : message;
        if(tr != null) {
            msg = msg + '\n' + getStackTrace(tr);
        }
        return Log.println(priority, tag, msg);
    }
    
    public static int info(String tag, String message){
        return print(Log.INFO, tag, message);
    }
    
    public static int warn(String tag, String msg) {
        return print(Log.WARN, tag, msg);
    }

    public static int warn(String tag, String msg, Throwable tr) {
        return print(Log.WARN, tag, msg, tr);
    }

    public static int warn(String tag, Throwable tr) {
        return print(Log.WARN, tag, null, tr);
    }

    public static int debug(String tag, String message) {
        return print(Log.DEBUG, tag, message);
    }

    public static int error(String tag, String message, Throwable tr) {
        return print(Log.ERROR, tag, message, tr);
    }

    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static boolean isLoggable(String tag, int priority) {
        return Log.isLoggable(tag, priority);
    }
    
    /**
     * Does nothing.
     */
    public static void noOp() {
    }

}
