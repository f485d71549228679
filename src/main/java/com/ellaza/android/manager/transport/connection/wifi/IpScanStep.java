package com.ellaza.android.manager.transport.connection.wifi;

import android.text.TextUtils;

import com.ellaza.android.manager.transport.TransportConstants;
import com.ellaza.android.manager.transport.ServerDevice;
import com.ellaza.android.manager.transport.connection.ConnectionCheck;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.mapbarmap.util.step.Step;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * 按照已有的端口列表依次进行 IP 连接尝试.
 * <p>
 * 自动根据方法 <code>resolveHostAddress()</code> 提供的 ip 组合进行
 * 端口连接尝试;
 */
class IpScanStep implements Step<WifiFinderWorker> {

	/**
	 * Starts at -1 because nextPort pre-increments, so the first call yields index 0.
	 */
	private int portIndex = -1;
	
	private String ip = null;

	/**
	 * 使用当前的 ip 尝试进行连接;
	 * @param worker 连接对象
	 */
	private void connectIp(final WifiFinderWorker worker) {
		// A null address means the worker has nothing more to scan, so the step finishes instead
		// of recursing forever.
		if (ip == null) {
			// NOTE 防止 ip 为空导致死循环的措施
			worker.notifyDone();
			return;
		}
		// This placeholder address is never probed. The step waits five seconds and asks again,
		// repeating until a different address or null comes back.
		if (TextUtils.equals(ip, "0.0.0.0")) {
			try {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_CLIENT,
							"收到了无效的 ip,也就是说当前是 WiFi 连接的,不再扫描 192.168.43.1 而是等待接收到组播");
				}
				TimeUnit.SECONDS.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				ip = worker.resolveHostAddress();
				connectIp(worker);
			}
			return;
		}
		final int port = nextPort();
		// Once every port has been tried, the index is reset only if a new address came back. A
		// null address reaches the check above and ends the scan.
		if (port == -1) {
			// 所有端口都尝试过了;
			String newIp = worker.resolveHostAddress();
			if(newIp!=null){
				portIndex = -1;
			}
			ip = newIp;
			connectIp(worker);
			return;
		}
		if (Log.isLoggable(LogTag.LINK, Log.VERBOSE)) {
			Log.d(LogTag.LINK, " -->> " + ", ip = " + ip + ", port = " + port);
		}
		worker.check(new ConnectionCheck() {
			ServerDevice device = null;

			/**
			 * Returns the server device of the valid channel, creating one as
			 * needed.
			 *
			 * @return the device.
			 */
			private ServerDevice getDevice() {
				if (device == null) {
					device = ServerDevice.createWifi(ip, port);
				}
				return device;
			}

			@Override
			public void setParam(String key, Object value) {
				getDevice().putExtra(key, value);
			}

			@Override
			public int getPort() {
				return port;
			}

			@Override
			public String getSerial() {
				return ip;
			}

			@Override
			public void onChecked(boolean valid) {
				final boolean coreWork = worker.isCoreWork();
				if (valid) {
					if (coreWork && Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
						Log.i(LogTag.TRANSPORT_CLIENT, "客户端 ip 扫描主线程 check 成功,现在连接");
					}
					worker.onServerFound(getDevice());
					return;
				}
				if (coreWork && Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_CLIENT, "客户端 ip 扫描主线程 check 失败,现在继续尝试扫描");
				}
				// A failed check re-enters connectIp, which tries the next port for the same
				// address.
				connectIp(worker);
			}

		});
	}

	/**
	 * 查询当前指定端口是否准备好了 tcp 连接的监听.
	 * 
	 * @param ip 域名或者 ip.
	 * @param port 端口.
	 * @return 若连接成功,则返回 <code>true</code>,否则
	 *         <code>false</code>.
	 */
	private boolean isPortOpen(String ip, int port) {
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), 2000);
			socket.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取一个下一个 port 端口.
	 * @return 下一个端口.无法获取时返回 <b>-1</b>
	 */
	private int nextPort() {
		if (++portIndex >= TransportConstants.ADB_PORTS.length) {
			return -1;
		}
		return TransportConstants.ADB_PORTS[portIndex];
	}

	@Override
	public void todo(final WifiFinderWorker worker) {
		worker.recordAttempt();
		GlobalThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ip = worker.resolveHostAddress();
				connectIp(worker);
			}
		});
	}
}
