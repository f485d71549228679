/*
 * Uncaught-exception handler that writes the stored broadcast action, the exception message, then
 * each stack frame on a CRLF-terminated line to the ActivityRecognizer log.
 */
package com.ellaza.android.ingest.ntp;

/**
 * 异常捕获类，捕获异常日志并将其写入异常日志文件中
 * 
 * 
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private String mAction = "";

	public DefaultExceptionHandler(String action) {
		this.mAction = action;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringBuffer sb = new StringBuffer();
		sb.append(mAction + "\r\n");
		sb.append(ex.getMessage());
		StackTraceElement[] stackTrace = ex.getStackTrace();

		for (int i = 0; i < stackTrace.length; i++) {
			sb.append(stackTrace[i].toString() + "\r\n");
		}

		/*
		 * 写入日志文件中的内容可以在此添加
		 */
		ActivityRecognizer.writeLog(sb.toString() + "\r\n");
	}
}
