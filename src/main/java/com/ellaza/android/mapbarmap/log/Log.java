package com.ellaza.android.mapbarmap.log;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <br>类名：Log<br>
 * <br>简述：日志输出。debug 包输出全部级别，其余只输出 WARN 及以上。
 * 以 s 结尾的方法在消息后附加调用位置。<br>
 */
public class Log {
	public static final int VERBOSE = android.util.Log.VERBOSE;
	public static final int DEBUG = android.util.Log.DEBUG;
	public static final int INFO = android.util.Log.INFO;
	public static final int WARN = android.util.Log.WARN;
	public static final int ERROR = android.util.Log.ERROR;

	/** 主线程无响应的判定时间（毫秒） */
	static final long ANR_TIMEOUT = 5000;

	/**
	 * 主线程无响应监听。
	 */
	public interface ANRListener {
		/**
		 * @param anr <br>无响应时主线程的调用栈<br>
		 */
		void goBack(String anr);
	}

	/**
	 * 能输出到控制台的最低级别。
	 */
	static int minLevel() {
		return GlobalUtil.isDebugMode() ? VERBOSE : WARN;
	}

	public static boolean isLoggable(String tag, int level) {
		return level >= minLevel();
	}

	/**
	 * @return <br>是否输出任何级别的日志<br>
	 */
	public static boolean isLoggable() {
		return isLoggable(null, VERBOSE);
	}

	/**
	 * 设置了日志文件时，能输出到控制台的日志也写入文件。
	 */
	public static boolean isFileLoggable(String tag, int level) {
		return LogManager.getInstance().getLogFile() != null && isLoggable(tag, level);
	}

	public static int println(int priority, String tag, String msg) {
		if (!isLoggable(tag, priority)) {
			return 0;
		}
		return android.util.Log.println(priority, tag, msg == null ? "null" : msg);
	}

	private static void print(int priority, String tag, String msg, Throwable tr) {
		if (tr != null) {
			msg = msg + '\n' + toString(tr);
		}
		println(priority, tag, msg);
	}

	private static String format(String format, Object... args) {
		return args == null || args.length == 0 ? format : String.format(format, args);
	}

	/**
	 * 在消息后附加调用 Log 的位置。
	 */
	private static String withSource(String msg) {
		StackTraceElement[] stack = new Throwable().getStackTrace();
		for (StackTraceElement element : stack) {
			if (!Log.class.getName().equals(element.getClassName())) {
				return msg + " (" + element + ")";
			}
		}
		return msg;
	}

	public static void v(String tag, String msg) {
		print(VERBOSE, tag, msg, null);
	}

	public static void v(String tag, String msg, Throwable tr) {
		print(VERBOSE, tag, msg, tr);
	}

	public static void v(String tag, String format, Object... args) {
		print(VERBOSE, tag, format(format, args), null);
	}

	public static void d(String tag, String msg) {
		print(DEBUG, tag, msg, null);
	}

	public static void d(String tag, String msg, Throwable tr) {
		print(DEBUG, tag, msg, tr);
	}

	public static void d(String tag, String format, Object... args) {
		print(DEBUG, tag, format(format, args), null);
	}

	public static void i(String tag, String msg) {
		print(INFO, tag, msg, null);
	}

	public static void i(String tag, String msg, Throwable tr) {
		print(INFO, tag, msg, tr);
	}

	public static void i(String tag, String format, Object... args) {
		print(INFO, tag, format(format, args), null);
	}

	public static void w(String tag, String msg) {
		print(WARN, tag, msg, null);
	}

	public static void w(String tag, String msg, Throwable tr) {
		print(WARN, tag, msg, tr);
	}

	public static void w(String tag, String format, Object... args) {
		print(WARN, tag, format(format, args), null);
	}

	public static void e(String tag, String msg) {
		print(ERROR, tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		print(ERROR, tag, msg, tr);
	}

	public static void e(String tag, String format, Object... args) {
		print(ERROR, tag, format(format, args), null);
	}

	public static void vs(String tag, String format, Object... args) {
		if (isLoggable(tag, VERBOSE)) {
			print(VERBOSE, tag, withSource(format(format, args)), null);
		}
	}

	public static void ds(String tag, String format, Object... args) {
		if (isLoggable(tag, DEBUG)) {
			print(DEBUG, tag, withSource(format(format, args)), null);
		}
	}

	public static void is(String tag, String format, Object... args) {
		if (isLoggable(tag, INFO)) {
			print(INFO, tag, withSource(format(format, args)), null);
		}
	}

	public static void ws(String tag, String format, Object... args) {
		if (isLoggable(tag, WARN)) {
			print(WARN, tag, withSource(format(format, args)), null);
		}
	}

	public static void es(String tag, String format, Object... args) {
		if (isLoggable(tag, ERROR)) {
			print(ERROR, tag, withSource(format(format, args)), null);
		}
	}

	/**
	 * 输出日志，并在 {@link #isFileLoggable} 时追加到 {@link LogManager} 的日志文件中。
	 */
	public static void filePrint(int level, String tag, String msg, Throwable tr) {
		print(level, tag, msg, tr);
		if (!isFileLoggable(tag, level)) {
			return;
		}
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + tag + ": " + msg;
		if (tr != null) {
			line = line + '\n' + toString(tr);
		}
		LogManager.getInstance().append(line);
	}

	/**
	 * @return <br>异常及其调用栈的文本<br>
	 */
	public static String toString(Throwable tr) {
		StringWriter writer = new StringWriter();
		tr.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * 未捕获的异常先输出到日志，再交给原有的处理者。
	 */
	public static void registerUncaughtExceptionHandler() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				android.util.Log.e(LogTag.GLOBAL, "uncaught exception in " + thread.getName(), ex);
				if (previous != null) {
					previous.uncaughtException(thread, ex);
				}
			}
		});
	}

	/**
	 * 启动守护线程，每隔 {@link #ANR_TIMEOUT} 向 handler 投递一个任务；任务在此期间未执行时，
	 * 把 handler 所在线程的调用栈交给 listener。一次无响应只报告一次。
	 */
	public static void registerANRHandler(final Handler handler, final ANRListener listener) {
		Thread watchdog = new Thread("ANR-watchdog") {
			private volatile long tick;

			@Override
			public void run() {
				boolean reported = false;
				while (true) {
					final long expected = tick + 1;
					handler.post(new Runnable() {
						@Override
						public void run() {
							tick = expected;
						}
					});
					try {
						Thread.sleep(ANR_TIMEOUT);
					} catch (InterruptedException e) {
						return;
					}
					if (tick >= expected) {
						reported = false;
					} else if (!reported) {
						reported = true;
						listener.goBack(stackOf(handler.getLooper()));
					}
				}
			}
		};
		watchdog.setDaemon(true);
		watchdog.start();
	}

	private static String stackOf(Looper looper) {
		Thread thread = looper.getThread();
		StringBuilder sb = new StringBuilder(thread.getName()).append(" not responding\n");
		for (StackTraceElement element : thread.getStackTrace()) {
			sb.append("\tat ").append(element).append('\n');
		}
		return sb.toString();
	}
}
