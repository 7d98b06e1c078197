/*
 * Appends serialized reports to log files on a single lowest-priority HandlerThread that is
 * created lazily. The handler keeps one open append stream per account and closes them all at
 * local midnight. After ten minutes with no messages it closes its streams, clears the singleton,
 * quits its thread and prunes old files. Message codes: 2 writes a report, 3 only re-arms the idle
 * timer, 4 closes the streams at midnight, and 1 is the idle shutdown.
 */
package cn.sybedor.android.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class ReportWriter extends Handler {
    private static final ReentrantLock lock = new ReentrantLock();
    private final Context context;
    /**
     * Maps each account to its open stream; a null value records a failed open.
     */
    private HashMap<String, PrintStream> streams;
    private Date currentDate;
    private long nextRotateTime;
    private static volatile ReportWriter instance = null;
    
    private ReportWriter(Context context, Looper looper) {
        super(looper);
        streams = new HashMap<String, PrintStream>();
        this.context = context;
    }

    private static ReportWriter getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportWriter.class) {
                if (instance == null) {
                    HandlerThread thread = new HandlerThread("Report writer", Process.THREAD_PRIORITY_LOWEST);
                    thread.start();
                    instance = new ReportWriter(context, thread.getLooper());
                }
            }
        }
        return instance;
    }

    private PrintStream getStream(String account)
    {
        PrintStream result = null;
        
        long now = System.currentTimeMillis();
        // Rotation happens on the first call (nextRotateTime starts at 0), at or after midnight,
        // or when the clock has gone back by more than a day.
        if ((now >= nextRotateTime) || (now < nextRotateTime - 86400000L)) {
            closeStreams();
            currentDate = new Date(now);
            currentDate.setHours(0);
            currentDate.setMinutes(0);
            currentDate.setSeconds(0);
            // This is today's midnight plus one day, with milliseconds trimmed; at 15:30 it is the
            // coming midnight, and message 4 fires 8.5 hours later.
            nextRotateTime = currentDate.getTime() / 1000L * 1000L + 86400000L;
            
            sendEmptyMessageDelayed(4, nextRotateTime - now);
        }
        
        if (streams.containsKey(account)) {
            result = streams.get(account);
        } else {
            File logFile = null;
            
            try {
                logFile = ReportManager.getLogFile(context, currentDate, account);
                result = new PrintStream(new FileOutputStream(logFile, true), true);
                // A new or empty file gets an EnvReport line before its first report.
                if (logFile.length() <= 0L) {
                    writeReport(result, new EnvReport(context, account));
                }    
            }catch (Throwable e) {
                ReportLog.warn("ReportWriter", "Faied create log printer.", e);
            }finally {
                // The stream is stored even when it is null, so a failed open is not retried for
                // that account until the streams are closed, and writeReport ignores the null
                // stream.
                streams.put(account, result);
            }
        }
        return result;
    }

    private void closeStreams() {
        if (!streams.isEmpty()) {
            // The map is copied and cleared first, so it ends up empty even if a close throws.
            Map<String,PrintStream> source = new HashMap<String,PrintStream>(streams);
            streams.clear();
            
            Collection<PrintStream> ps = source.values();
            for (PrintStream printer : ps) {
                if (printer != null) {
                    try {
                        printer.close();
                    } catch (Throwable e) {
                        // ignore error
                    }
                }
            }

        }
    }

    public static void enqueueReport(Context context, AbsReport report) {
        // The lock pairs this with the idle shutdown's check. A posted write is either seen by
        // that check, which then backs off, or goes to a new writer created after instance was
        // cleared.
        lock.lock();
        try{
            getInstance(context).obtainMessage(2, report).sendToTarget();
        }finally {
            lock.unlock();
        }
    }

    private void writeReport(PrintStream stream, AbsReport report) {
        if (report != null && stream != null) {
            if (AbsReport.isReportEnabled()) {
                String result = ReportManager.serialize(report, context);
                if(!TextUtils.isEmpty(result)) {
                    stream.println(result);
                }
            }
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        this.closeStreams();
        super.finalize();
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 4:
            closeStreams();
            break;
        case 2:
            try{
                AbsReport report = (AbsReport) msg.obj;
                PrintStream stream = getStream(report.getAccount());
                writeReport(stream, report);
            } catch (Throwable e) {
                
            }
            // Each write, and each message 3, moves the idle shutdown to 600000 ms (ten minutes)
            // after the latest message.
            removeMessages(1);
            sendEmptyMessageDelayed(1, 600000L);
            return;
        case 3:
            try{
                AbsReport report = (AbsReport) msg.obj;
                if (report != null) {
                    AbsReport.shouldSkipWrite();
                }
            } catch(Throwable e) {
                
            }
            removeMessages(1);
            sendEmptyMessageDelayed(1, 600000L);
            return;
        case 1:
            lock.lock();
            
            try {
                // Shutdown goes ahead only when no message 2 or 3 is queued; otherwise those
                // messages re-arm the timer.
                if(!hasMessages(2) && !hasMessages(3)){
                    this.closeStreams();
                    ReportWriter.instance = null;
                } else{
                    return;
                }
            } finally {
                lock.unlock();
            }

            Looper loop = getLooper();
            if (loop != null) {
                loop.quit();
            }

            // This still runs on the quitting thread and deletes log files more than 14 days old;
            // the returned list is discarded.
            ReportManager.getInstance(context).getLogFiles();
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }
}
