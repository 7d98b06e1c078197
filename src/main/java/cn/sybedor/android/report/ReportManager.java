/*
 * Entry point and file housekeeping for the report log store in the app-private "log_store"
 * directory. saveReport passes a report through the AbsReport gates to ReportWriter's queue.
 * getLogFile names the per-day, per-account, per-process file that the writer appends to.
 * getLogFiles prunes old files and lists finished days, and serialize turns a report into one JSON
 * text line.
 */
package cn.sybedor.android.report;

import android.content.Context;
import android.text.TextUtils;

import cn.sybedor.android.util.DeviceInfo;
import cn.sybedor.android.util.DeviceInfoKey;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ReportManager {
    private static final SimpleDateFormat dateFormat;
    static {
        dateFormat = new SimpleDateFormat("yyyyMMdd");
    }

    /**
     * One thread at a time: a new writer thread names its log file while the idle writer's thread
     * may still clean up old ones, and SimpleDateFormat is not thread-safe.
     */
    private static synchronized String formatDay(Date date) {
        return dateFormat.format(date);
    }

    private static volatile ReportManager instance = null;
    private final Context context;
    private final Comparator fileComparator;

    private ReportManager(Context context) {
        this.fileComparator = new FileComparator();
        this.context = context;
    }

    /**
     * Double-checked lazy singleton; it keeps the Context from the first call and ignores the
     * contexts of later calls.
     */
    public static ReportManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager(context);
                }
            }
        }
        return instance;
    }

    public final void saveReport(AbsReport report) {
        if (AbsReport.shouldSkipWrite()) {
            return;
        }
        
        if (AbsReport.shouldSkipUpload()) {
            return;
        }
        
        if (!AbsReport.isReportEnabled()) {
            return;
        }
        ReportWriter.enqueueReport(context, report);
    }

    /**
     * Returns null when the directory is missing or empty; otherwise it returns a list, possibly
     * empty, in name order because the files were sorted first.
     */
    public final List getLogFiles() {
        File logDir = this.context.getDir("log_store", Context.MODE_PRIVATE);
        File[] files = logDir == null ? null : logDir.listFiles();
        if (files == null || files.length <= 0) {
            return null;
        }
        Arrays.sort(files, fileComparator);

        long now = System.currentTimeMillis();
        Date daytime = new Date(now);
        String today = formatDay(daytime);

        // log files older than 14 days are deleted
        long tooOld = System.currentTimeMillis() - 1209600000L;
        daytime = new Date(tooOld);
        String thatDay = formatDay(daytime);
        List result = new ArrayList<File>();
        for (File file : files) {
            if (file == null || !file.isFile()) {
                continue;
            }
            String fileName = file.getName();
            // Names begin with the yyyyMMdd day, so string order is day order. A name whose day
            // sorts before thatDay is deleted, while a name starting with thatDay itself is longer
            // than thatDay and sorts after it, so it is kept.
            if (thatDay.compareTo(fileName) > 0) {
                file.delete();
            } else if (today.compareTo(fileName) > 0 && fileName.endsWith(".log")) {
                result.add(file);
            }
        }
        return result;
    }

    /**
     * The file name is day_user.log or day_user_process.log, using "no_user" for an empty account.
     */
    static File getLogFile(Context context, Date date, String account) {
        File logDir = context.getDir("log_store", Context.MODE_PRIVATE);
        String user = TextUtils.isEmpty(account) ? "no_user" : account;
        String day = formatDay(date);
        String processName = DeviceInfo.getInfo(context, DeviceInfoKey.PROCESS_NAME);
        String pkgName = DeviceInfo.getInfo(context, DeviceInfoKey.APP_PACKAGE);
        int index = pkgName == null ? 0 : pkgName.length();
        // The package and one separator character are stripped from the process name, so package
        // "com.app" with process "com.app:push" gives "push"; a process name no longer than the
        // package gives no suffix.
        String processSavName = 
                processName == null || processName.length() <= index ? "" : processName.substring(index + 1);
        
        String logFileName;
        if (TextUtils.isEmpty(processSavName)) {
            logFileName = String.format("%s_%s", day, user);
        } else {
            logFileName = String.format("%s_%s_%s", day, user, processSavName);
        }
        
        return new File(logDir, logFileName + ".log");
    }

    /**
     * Returns null for a null report or a JSON failure, and the writer skips empty results.
     */
    protected static String serialize(AbsReport report, Context context) {
        String result = null;
        try {
            if (report != null) {
                result = report.toJson(context).toString();
                result.replaceAll("\n", "\u001b");
                result.replaceAll("\r", "\u001b");
            }
        } catch (JSONException e) {
            ReportLog.warn("ReportFactory", "Failed save report. type:"
                            + report.type, e);
        }
        
        return result;
    }
}
