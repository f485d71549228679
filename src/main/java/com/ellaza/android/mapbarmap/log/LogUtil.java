package com.ellaza.android.mapbarmap.log;

/**
 * <br>类名：LogUtil<br>
 * <br>简述：打印控制台日志，同时写入运行时日志缓冲 {@link RuntimeLog}。<br>
 */
public class LogUtil {
	/**
	 * 打印到控制台并持久化到内存。
	 * @param msg <br>日志行<br>
	 */
	public static void printConsole(String msg) {
		System.out.println(msg);
		if (msg != null) {
			RuntimeLog.InstanceHolder.RUNTIME_LOG.println(msg);
		}
	}
}
