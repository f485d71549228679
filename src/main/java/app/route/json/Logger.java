/*
 * Static logging front end. Each log method first checks its enabled flag. The methods that locate
 * their caller build a "prefix:Class.method(L:n)" tag from a stack frame. The message then goes to
 * the replaceable sink, which by default prints to standard output or standard error. Setting sink
 * to null or clearing a flag silences that output.
 */
package app.route.json;

import java.util.Locale;

/**
 * 日志输出工具类
 *
 */
public class Logger {

    public static String prefix = "NGLP";

    public static boolean verboseEnabled = true;
    public static boolean errorEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean traceEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean assertEnabled = true;

    /**
     * Errors go to System.err, debug and info go to System.out, and errorWithCause prints only the
     * throwable's message, not its stack trace.
     */
    public static LogSink sink = new LogSink() {
        @Override
        public void error(String tag, String msg) {
            System.err.println(tag + "-->" + msg);
        }

        @Override
        public void debug(String tag, String msg) {
            System.out.println(tag + "-->" + msg);
        }

        @Override
        public void info(String tag, String msg) {
            System.out.println(tag + "-->" + msg);
        }

        @Override
        public void errorWithCause(String tag, String msg, Throwable tr) {
            System.err.println(tag + "-->" + msg + "\n" + tr.getMessage());
        }
    };

    /**
     * Takes a fixed depth of 4 in the current thread's stack. The frame it picks therefore depends
     * on being reached through the same chain of calls the log methods below use; called from
     * elsewhere, it names a different frame.
     */
    public static StackTraceElement callerFrame() {
        return Thread.currentThread().getStackTrace()[4];
    }

    public static String formatLocation(StackTraceElement frame) {
        String className = frame.getClassName();
        // Keeps only the simple class name, so a nested class keeps its outer part after the last
        // dot, e.g. "Logger$1".
        className = className.substring(className.lastIndexOf(".") + 1);
        String method = frame.getMethodName();
        int lineNum = frame.getLineNumber();
        String tag = String.format(Locale.getDefault(), "%s.%s(L:%d)", className, method, lineNum);
        if (prefix != null) {
            return prefix + ":" + tag;
        }
        return tag;
    }

    public interface LogSink {
        void error(String tag, String msg);

        void errorWithCause(String tag, String msg, Throwable tr);

        void debug(String tag, String msg);

        void info(String tag, String msg);
    }

    public static void logError(String msg) {
        if (!errorEnabled) return;
        String tag = formatLocation(callerFrame());
        if (sink != null) {
            sink.error(tag, msg);
        }
    }

    /**
     * Uses the tag as given instead of a stack frame, and is gated by infoEnabled.
     */
    public static void logDebug(String tag, String msg) {
        if (!infoEnabled) return;
        if (sink != null) {
            sink.debug(tag, msg);
        }
    }

    public static void logException(String msg, Throwable e) {
        if (!errorEnabled) return;
        String tag = formatLocation(callerFrame());
        if (sink != null) {
            sink.errorWithCause(tag, msg, e);
        }
    }

    public static void logInfo(String msg) {
        if (!infoEnabled) return;
        String tag = formatLocation(callerFrame());
        if (sink != null) {
            sink.debug(tag, msg);
        }
    }

    /**
     * Warnings go through the sink's info channel, while logInfo uses its debug channel.
     */
    public static void logWarn(String msg) {
        if (!warnEnabled) return;
        String tag = formatLocation(callerFrame());
        if (sink != null) {
            sink.info(tag, msg);
        }
    }
}
