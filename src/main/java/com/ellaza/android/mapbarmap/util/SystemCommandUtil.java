/*
 * Runs a system command through the process-wide Runtime and delivers its output to a listener
 * from background threads. execute starts the process, pairs it with the listener in an Executor
 * and submits three tasks to GlobalThreadManager: two StreamReaders that send one ERR or IN event
 * per line of stderr and stdout, and an ExitWaiter. Each reader reports to the Executor when its
 * stream ends; the ExitWaiter waits for the process and then for both readers before sending an
 * EXIT event with the exit value. Because the readers run in parallel, IN and ERR events may
 * interleave, and SimpleListener gathers them into two strings.
 */
package com.ellaza.android.mapbarmap.util;

import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemCommandUtil {

	private Runtime runtime = Runtime.getRuntime();

	/**
	 * The holder class is only loaded on the first call, so the single instance is created lazily
	 * and without explicit locking.
	 */
	public static SystemCommandUtil getInstance() {
		return InstanceHolder.instance;
	}

	private SystemCommandUtil() {
	}

	/**
	 * Returns null only when starting the process throws IOException; otherwise the returned
	 * Executor can be used to destroy the process while events keep arriving on worker threads.
	 */
	public @Nullable Executor execute(String command, GenericListener<SystemCommandEventInfo> listener) {
		try {
			Process process = runtime.exec(command);
			Executor executor = new Executor(process, listener);
			GlobalThreadManager globalThread = GlobalThreadManager.getInstance();
			// Both streams are drained at the same time, so a full buffer on one of them cannot
			// stall the process while the other is being read.
			globalThread.execute(new StreamReader(executor, process.getErrorStream(), SystemCommandEventType.ERR));
			globalThread.execute(new StreamReader(executor, process.getInputStream(), SystemCommandEventType.IN));
			globalThread.execute(new ExitWaiter(executor, process));
			return executor;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public enum SystemCommandEventType {
		IN, ERR, EXIT,
	}

	public static class SystemCommandEventInfo extends BaseEventInfo<SystemCommandEventType> {
		private static final int COMPLETE = 0;
		/**
		 * Equals 143, the value isDestroy compares the exit value against.
		 */
		private static final int DESTROY = 128 + 15;
		private String line;
		/**
		 * Stays 0 on IN and ERR events, so isComplete is also true for them; only EXIT events
		 * carry a real exit value.
		 */
		private int exitValue = 0;

		public SystemCommandEventInfo(SystemCommandEventType event) {
			setEvent(event);
		}

		public int getExitValue() {
			return exitValue;
		}

		public String getLine() {
			return line;
		}

		public boolean isComplete() {
			return getExitValue() == COMPLETE;
		}

		public boolean isDestroy() {
			return getExitValue() == DESTROY;
		}

		public void setExitValue(int exitValue) {
			this.exitValue = exitValue;
		}

		public void setLine(String line) {
			this.line = line;
		}

		@Override
		public String toString() {
			return "SystemCommandEventInfo{" +
					"line='" + line + '\'' +
					", exitValue=" + exitValue +
					", getEvent()=" + getEvent() +
					'}';
		}
	}
	
	/**
	 * Reads one output stream of the process line by line and forwards each line to the listener.
	 */
	private static class StreamReader implements Runnable {

		private final Executor executor;
		private final InputStream stream;
		private final SystemCommandEventType type;

		public StreamReader(Executor executor, InputStream stream, SystemCommandEventType type) {
			this.executor = executor;
			this.stream = stream;
			this.type = type;
		}

		@Override
		public void run() {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(stream), 1024);

				// One event object is reused for every line of this stream, so a listener that
				// keeps the reference will later see its line overwritten.
				SystemCommandEventInfo eventInfo = new SystemCommandEventInfo(type);
				String line = null;
				while ((line = reader.readLine()) != null) {
					eventInfo.setLine(line);
					if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
						Log.d(LogTag.SYSTEM_ANDROID, " -->> , eventInfo = " + eventInfo);
					}
					executor.getListener().onEvent(eventInfo);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Placed in finally so that the count still reaches two after an IOException and
				// the ExitWaiter is not left waiting.
				executor.inputFinish();
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
	
	/**
	 * Waits for the process and both output streams to finish, then reports the exit value.
	 */
	private static class ExitWaiter implements Runnable {

		private final Process process;
		private final Executor executor;

		public ExitWaiter(Executor executor, Process process) {
			this.executor = executor;
			this.process = process;
		}

		@Override
		public void run() {
			try {
				process.waitFor();
				// Holds the EXIT event back until both readers have delivered their last line.
				executor.waitAllInputted();
				SystemCommandEventInfo eventInfo = new SystemCommandEventInfo(SystemCommandEventType.EXIT);
				eventInfo.setExitValue(process.exitValue());
				if (Log.isLoggable(LogTag.SYSTEM_ANDROID, Log.VERBOSE)) {
					Log.d(LogTag.SYSTEM_ANDROID, " -->> , eventInfo = " + eventInfo);
				}
				executor.getListener().onEvent(eventInfo);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	public static class SimpleListener implements GenericListener<SystemCommandEventInfo> {

		private StringBuilder inSb;
		private StringBuilder errSb;

		@Override
		public void onEvent(SystemCommandEventInfo eventInfo) {
			// EXIT events are ignored; only output lines are collected.
			switch (eventInfo.getEvent()) {
			case IN :
				inSb = append(inSb, eventInfo.getLine());
				break;
			case ERR:
				errSb = append(errSb, eventInfo.getLine());
				break;
			}
		}
		/**
		 * The first line starts the buffer without a separator; later lines are joined with '\n'.
		 */
		private StringBuilder append(StringBuilder sb, String line) {
			if (sb == null) {
				sb = new StringBuilder();
				sb.append(line);
			} else {
				sb.append('\n');
				sb.append(line);
			}
			return sb;
		}
		/**
		 * Null, not empty, when the stream produced no line.
		 */
		public @Nullable String getIn() {
			return inSb != null ? inSb.toString() : null;
		}
		public @Nullable String getErr() {
			return errSb != null ? errSb.toString() : null;
		}
	}

	private static class InstanceHolder {
		private static final SystemCommandUtil instance = new SystemCommandUtil();
	}

	public static class Executor {
		/**
		 * Matches the two StreamReaders that execute starts for each process.
		 */
		private static final int INPUT_COUNT = 2;
		private int inputFinishNum = 0;
		private final Process process;
		private final GenericListener<SystemCommandEventInfo> listener;

		public Executor(Process process, GenericListener<SystemCommandEventInfo> listener) {
			this.process = process;
			this.listener = listener;
		}

		private GenericListener<SystemCommandEventInfo> getListener() {
			return listener;
		}

		private synchronized void inputFinish() {
			inputFinishNum++;
			if (inputFinishNum >= INPUT_COUNT) {
				notifyAll();
			}
		}

		/**
		 * Returns at once when both readers are already done; otherwise blocks on this Executor's
		 * monitor until inputFinish calls notifyAll.
		 */
		private synchronized void waitAllInputted() {
			if (inputFinishNum < INPUT_COUNT) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The resulting exit is still reported to the listener through the ExitWaiter's EXIT
		 * event.
		 */
		public void destroy() {
			process.destroy();
		}

	}
	
}
