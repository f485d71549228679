/*
 * One scanning worker of the Wi-Fi search. start builds it with IpScanStep and then
 * ServerConnectStep, and runs the first step. The scan step pulls addresses from
 * resolveHostAddress and calls onServerFound on a successful check. That stores the device and
 * passes this worker to the finder's addConnection, and connectToServer later hands the stored
 * device to the listener. The core worker takes addresses from the multicast finder, while the
 * others walk the finder's address range.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.manager.transport.TransportConstants;
import com.ellaza.android.manager.transport.connection.AppFinderStep;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

/**
 * Wifi 连接适配.
 */
public class WifiFinderWorker extends AppFinderStep<WifiFinderWorker> {

	/** Whether this worker is the core worker . */
	private final boolean coreWork;
	
	/** The acknowledged server . */
	private ServerDevice serverDevice;

	/**
	 * Creates an instance by a {@link WifiAppFinder} to share status.
	 * <p>
	 * The instance created is the first and the only instance
	 * if it is the core work.
	 * @param wifiFinder the app finder created this.
	 * @param coreWork whether this worker is a core worker.
	 */
	private WifiFinderWorker(WifiAppFinder wifiFinder, boolean coreWork) {
		super(wifiFinder);
		// The steps run in this order because scanning must set serverDevice before the connect
		// step reads it.
		addStep(new IpScanStep());
		addStep(new ServerConnectStep());
		this.wifiFinder = wifiFinder;
		this.coreWork = coreWork;
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			String msg = " -->> " + ", this = " + this + ", coreWork = " + coreWork;
			Log.d(LogTag.LINK, msg);
		}
	}
	
	/**
	 * Starts to work with the given app finder.
	 * @param wifiFinder the app finder.
	 * @param coreWork flag showing whether this worker is core.
	 */
	public static void start(WifiAppFinder wifiFinder, boolean coreWork) {
		new WifiFinderWorker(wifiFinder, coreWork).nextStep();
	}
	
	/** The app finder. */
	private final WifiAppFinder wifiFinder;

	/**
	 * 记录当前 IP 的尝试次数.
	 */
	void recordAttempt() {
		wifiFinder.countAttempt();
	}

	/**
	 * 验证成功之后连接;
	 * @param device 服务器设备
	 */
	protected void onServerFound(ServerDevice device) {
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			String msg = " -->> " + ", this = " + this + ", serverDevice = " + device;
			Log.d(LogTag.LINK, msg);
		}
		// Must be set before connectToServer runs, since that method reads it.
		serverDevice = device;
		wifiFinder.addConnection(this);
	}
	
	/**
	 * Returns whether this worker is a core one.
	 * @return {@code true} if so. {@code false} else.
	 */
	public boolean isCoreWork() {
		return coreWork;
	}
	
	/**
	 * 获取下一个 ip 地址.
	 * @return 获取到了的结果;没有可用的 ip 时返回 {@code null};
	 */
	String resolveHostAddress() {
		String newIp = null;
		if (isCoreWork()) {
			// The core worker returns null when the listeners are cleared or the range is
			// exhausted, which ends its scan loop in IpScanStep.
			if (wifiFinder.hasNoListener()) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_CLIENT, "ip 扫描主线程+++ >>> 客户端取消了 ip 扫描或者 ip已经耗尽了");
				}
			} else if (wifiFinder.isIpExhausted()) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_CLIENT, "ip 扫描主线程+++ >>> 客户端取消了 ip 扫描或者 ip已经耗尽了");
				}
			} else {
				newIp = MulticastIpFinder.getInstance().resolveServerAddress().getHostAddress();
				// The default address is exempt from the conflict check, so any worker may get it.
				// Any other address that a different worker has already claimed is replaced by the
				// default.
				if(!TransportConstants.resolveLocalAddress().equals(newIp)){
					// 进行 IP 冲突判断
					if(wifiFinder.isIpTaken(this, newIp)){
						// 当前 IP 被占用了
						newIp = TransportConstants.resolveLocalAddress();
						if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
							Log.i(LogTag.TRANSPORT_CLIENT, "ip 扫描主线程+++ >>>  继续使用默认扫描的的 ip:%s", newIp);
						}
					}
				}
			}
		} else {
			// Secondary workers get the next free suffix, or null when the range is used up or the
			// listeners are gone.
			newIp = wifiFinder.resolveNextIp(this);
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_CLIENT, "ip 扫描副线程--- >>>  扫描下一个 ip:%s", newIp);
			}
		}
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			String msg = " -->> " + ", this = " + this + ", newIp = " + newIp;
			Log.d(LogTag.LINK, msg);
		}
		return newIp;
	}

	/**
	 * 进行连接尝试(工作线程).
	 */
	void connectToServer() {
		// 进行连接
		listener.onDeviceFound(serverDevice);
	}

}
