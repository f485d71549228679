package com.ellaza.android.statistics;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug output of the statistics: logcat lines while enabled, and the written records also in
 * a file of the app's files directory once enableFileLog was called.
 */
public class StatLogger {

    private static final String TAG = "MobStat";
    private static final String LOG_FILE = "mobstat_log.txt";

    private static boolean enabled;
    private static boolean fileLog;
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void enableFileLog() {
        fileLog = true;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void logPage(String msg) {
        info(msg);
    }

    /** A recorded statistic: logged, and appended to the log file when file logging is on. */
    public static synchronized void write(String record) {
        info(record);
        if (!fileLog || appContext == null) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(appContext.getFilesDir(), LOG_FILE), true);
            writer.write(record);
            writer.write('\n');
        } catch (IOException e) {
            Log.e(TAG, "write", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
