/*
 * Singleton that coordinates the Wi-Fi search. Its steps check for Wi-Fi and then launch workers,
 * which draw candidate addresses from it. It varies only the last of the four local octets from 1
 * to 255 through nextIpSuffix, and records every address it hands out in an IpAssignmentTracker
 * shared with the core worker. reset restores the suffix, the attempt count and the tracker, so a
 * new search starts again at suffix 1.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ellaza.android.manager.transport.TransportConstants;
import com.ellaza.android.manager.transport.connection.AppFinder;
import com.ellaza.android.manager.transport.connection.AppFinderEvent;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.net.NetworkUtils;

/**
 * Component trying to find all available wi-fi-connectible devices.
 */
public class WifiAppFinder
		extends AppFinder<WifiAppFinder, WifiAppFinderEventType> {

	/**
	 * 获取实例.
	 * @return {@code WifiAppFinder} 的单例
	 */
	public static WifiAppFinder getInstance() {
		return WifiAppFinderHolder.INSTANCE;
	}

	/** The next pos of the ip to be resolved . */
	private int nextIpSuffix = 1;

	/** The attempt count record . */
	private int attemptCount = 0;
	
	/**
	 * 单例的 Holder.
	 */
	private static final class WifiAppFinderHolder {
		private static final WifiAppFinder INSTANCE = new WifiAppFinder();
	}

	/**
	 * 创建实例.
	 * <p>
	 * 依次添加网络检查和开始扫描的步骤;
	 */
	private WifiAppFinder() {
		super();
		// The order matters: the Wi-Fi check must pass before any workers are launched.
		addStep(new NetworkCheckStep());
		addStep(new WifiScanStartStep());
	}

	/**
	 * 获取一个 IP. 此方法是一个同步方法;
	 * <p>
	 * 当 IP 段尝试完成了将不再提供 ip 地址;
	 * <em>同步判断完成后需要立即打上 ip 已经占用的标记</em>
	 * @param callerObject 调用对象的
	 * @return 下一个未被占用的 ip 地址; ip 段已经耗尽时返回 null
	 */
	private synchronized String nextCandidateIp(WifiFinderWorker callerObject) {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, "获取本地 ip 地址,开始时间:%s", System.currentTimeMillis());
		}
		String localIp = NetworkUtils.getWifiIpAddress(((WifiManager) GlobalUtil
				.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)));
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, "获取本地 ip 地址,结束时间:%s", System.currentTimeMillis());
		}
		
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, "客户端本地 ip 地址为:%s", localIp);
		}
		
		// The local address must split into exactly four numbers. Anything else throws rather than
		// yielding a malformed candidate.
		final int[] ips = NetworkUtils.splitIp(localIp);
		if (ips.length != 4) {
			throw new IllegalArgumentException(String.format(
					"当前 IP 地址为: %s,使用逗号分隔之后长度竟然不为 4",
					localIp));
		}
		// 每次扫描只扫描最后一段地址.
		final int localIpSuffix = ips[3];
		
		if (this.isIpExhausted()) {
			return null;
		}
		// For example, with a local last octet of 20 and nextIpSuffix at 20, the device's own
		// address is skipped. The suffix becomes 21 and the recursive call tries 21.
		if (nextIpSuffix != localIpSuffix) {
			final String newIp = NetworkUtils.joinIp(ips, nextIpSuffix);
			// isIpTaken also registers the address for the caller when it is free, so the check
			// and the claim happen together under this method's lock.
			if(!TransportConstants.resolveLocalAddress().equals(newIp)&&!isIpTaken(callerObject, newIp)){
				// 当前 IP 没有被占用
				nextIpSuffix += 1;
				// 获取一个当前不被占用的 ip
				return newIp;
			}
		}
		
		nextIpSuffix += 1;
		// Each skipped address costs one recursive call, until a free address is found or the
		// suffix passes 255.
		return nextCandidateIp(callerObject);
	}

	@Override
	public void clearListener() {
		super.clearListener();
		// Stopping the multicast receivers here ends their threads once nobody is listening.
		MulticastIpFinder.getInstance().stopReceivers();
	}

	@Override
	protected int expectedCount() {
		return attemptCount;
	}
	
	/**
	 * 记录当前 IP 的尝试次数.
	 */
	void countAttempt() {
		attemptCount += 1;
	}

	boolean isIpExhausted() {
		// Suffixes 1 to 255 are usable; 256 or more means the range is used up.
		boolean flag = (nextIpSuffix > 255);
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			Log.d(LogTag.LINK, " -->> " + flag);
		}
		return flag;
	}

	String resolveNextIp(WifiFinderWorker callerObject) {
		// Returns null once the listeners are cleared, which makes a secondary worker's IpScanStep
		// end its loop.
		if (hasNoListener()) {
			return null;
		}
		return nextCandidateIp(callerObject);
	}

	/**
	 * Notifies that now there is no wi-fi connection.
	 */
	void onNoWifi() {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
			Log.ds(LogTag.TRANSPORT_CLIENT, " -->> " + "noWifi");
		}
		Listener.GenericListener<AppFinderEvent<WifiAppFinderEventType>> currentListener = listener;
		if (currentListener != null) {
			currentListener.onEvent(new AppFinderEvent<WifiAppFinderEventType>(
					WifiAppFinderEventType.WIFI_DISCONNECT));
		}
		runPending();
	}

	/** The ip register tracked by this app finder . */
	private IpAssignmentTracker ipTracker = new IpAssignmentTracker();

	boolean isIpTaken(WifiFinderWorker callerObject, String ip) {
		return ipTracker.registerIp(callerObject, ip);
	}
	
	@Override
	public void reset() {
		super.reset();
		attemptCount = 0;
		nextIpSuffix = 1;
		ipTracker.clear();
	}
	
}
