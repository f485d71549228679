/*
 * Keeps a map from each worker to the one IP it has claimed, so that two workers never probe the
 * same address. Both methods are synchronized on the tracker, which makes the check-then-put in
 * registerIp atomic.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.HashMap;

/**
 * Tracker助手.
 * <p>
 * 对各个 {@link WifiFinderWorker} 提供的 ip 地址进行追踪;
 * 如果某个地址已经给了某个 worker 就不再给另外一个了;
 */
public class IpAssignmentTracker {
	/** The ip 分配的列表 . */
	private HashMap<Object, String> ipByWorker = new HashMap<Object, String>();

	/**
	 * Removes every ip assigned to some worker.
	 */
	synchronized void clear() {
		ipByWorker.clear();
	}

	/**
	 * 尝试为某个 worker 和它提供的 ip 地址进行注册.
	 * @param callerObject 被分配 ip 的对象
	 * @param ip 被注册属于该对象的 ip
	 * @return 注册成功后返回 {@code false};已经被占用返回 {@code true};
	 */
	synchronized boolean registerIp(Object callerObject, String ip) {
		// Registering the same IP again for the same worker succeeds and changes nothing. A worker
		// claiming a new IP replaces its previous entry, which frees the old address for others.
		String work = ipByWorker.get(callerObject);
		boolean result;
		if (ip.equals(work)) {
			// the same
			result = false;
		} else {
			if (ipByWorker.containsValue(ip)) {
				result = true;
			} else {
				// do register
				ipByWorker.put(callerObject, ip);
				result = false;
			}
		}
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			String msg = " -->> " + ", worker = " + callerObject + ", result = " + result;
			Log.ds(LogTag.LINK, msg);
		}
		return result;
	}
	
}
