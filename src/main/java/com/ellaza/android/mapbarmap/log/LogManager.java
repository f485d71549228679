package com.ellaza.android.mapbarmap.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <br>类名：LogManager<br>
 * <br>简述：文件日志。设置日志文件之后，{@link Log#filePrint} 的内容追加到该文件。<br>
 */
public class LogManager {
	private static final LogManager INSTANCE = new LogManager();

	private File logFile;

	private LogManager() {
	}

	public static LogManager getInstance() {
		return INSTANCE;
	}

	public synchronized void setLogFile(File logFile) {
		this.logFile = logFile;
	}

	synchronized File getLogFile() {
		return logFile;
	}

	/**
	 * 追加一行；没有日志文件时不写。目录不存在时先创建。
	 */
	synchronized void append(String line) {
		if (logFile == null) {
			return;
		}
		FileWriter writer = null;
		try {
			File dir = logFile.getParentFile();
			if (dir != null) {
				dir.mkdirs();
			}
			writer = new FileWriter(logFile, true);
			writer.write(line);
			writer.write('\n');
		} catch (IOException e) {
			android.util.Log.w(LogTag.GLOBAL, "log file not written: " + logFile, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
