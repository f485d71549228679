/*
 * Static helpers for local network discovery and Wi-Fi hotspot tracking. The address helpers turn
 * the packed ints from WifiManager and DhcpInfo into dotted strings. splitIp and joinIp break an
 * IPv4 string into octets and rebuild it with a new last octet. scanLanHosts uses both to probe
 * sibling addresses on a port through a five-thread pool, with each probe a timed TCP connect from
 * probeHost. Hotspot state is read by reflection, and a single static receiver forwards hotspot on
 * and off broadcasts to the one registered listener.
 */
package com.ellaza.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NetworkUtils {

	/*
	 * 可检测端口的下限
	 */
	public static final int MIN_PORT = 1100;

	/*
	 * 可检测端口的上限
	 */
	public static final int MAX_PORT = 49151;

	public static final boolean PING_ENABLED = false;

	// 手机开启热点状态改变
	// 以下这些不完全正确，不敢确定
	/**
	 * 正在关闭热点
	 */
	public static final int WIFI_AP_STATE_DISABLING = 10;
	/**
	 * 已经关闭热点
	 */
	public static final int WIFI_AP_STATE_DISABLED = 11;
	/**
	 * 正在开启热点
	 */
	public static final int WIFI_AP_STATE_ENABLING = 12;
	/**
	 * 已经开启 热点
	 */
	public static final int WIFI_AP_STATE_ENABLED = 13;
	/**
	 * 状态未知
	 */
	public static final int WIFI_AP_STATE_FAILED = 14;

	/**
	 * A port counts as free only if both a TCP server socket and a UDP socket can bind it, and
	 * ports outside 1100 to 49151 are rejected without trying. Both sockets are closed before
	 * returning, so true only describes that moment.
	 */
	public static boolean isPortAvailable(int port) {
		if (port < MIN_PORT || port > MAX_PORT) {
			return false;
		}
		ServerSocket ss = null;
		DatagramSocket ds = null;
		try {
			ss = new ServerSocket(port);
			ss.setReuseAddress(true);
			ds = new DatagramSocket(port);
			ds.setReuseAddress(true);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (ds != null) {
				ds.close();
			}
			if (ss != null) {
				try {
					ss.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Blocks until every probe finishes, each connect bounded by timeout milliseconds, and returns
	 * the reachable addresses in ascending octet order. Throws IllegalArgumentException unless ip
	 * splits into exactly four parts.
	 */
	public static List<String> scanLanHosts(String ip, final int port, final int timeout) {
		ExecutorService threadPool = Executors.newFixedThreadPool(5);
		List<Future<Boolean>> futureList = new ArrayList<Future<Boolean>>();
		// 先分组
		int[] ipSplit = splitIp(ip);
		// ip 必须分为 4 段
		if (ipSplit.length != 4) {
			throw new IllegalArgumentException(String.format("当前 IP 地址为: %s,使用逗号分隔之后长度竟然不为 4", ip));
		}
		int selfIpLastPart = ipSplit[3];
		for (int i = 0; i < 256 + 9; i++) {
			if (selfIpLastPart == i) {
				continue;
			}
			String subNodeIp = joinIp(ipSplit, i);
			// 检测端口是否可连接
			Future<Boolean> future = probeHost(threadPool, subNodeIp, port, timeout);
			futureList.add(future);
		}
		// shutdown stops new submissions but lets queued probes run, so the futures below still
		// complete.
		threadPool.shutdown();
		List<String> retList = new ArrayList<String>();
		for (int i = 0; i < futureList.size(); i++) {
			Future<Boolean> future = futureList.get(i);
			try {
				boolean reachable;
				reachable = future.get();
				if (reachable) {
					String subNodeIp;
					// futureList has no entry for this host's own octet, so from that index on
					// each entry sits one below its octet. With own octet 5, entry 4 is x.x.x.4
					// and entry 5 is x.x.x.6.
					if (i >= selfIpLastPart) {
						subNodeIp = joinIp(ipSplit, i + 1);
					} else {
						subNodeIp = joinIp(ipSplit, i);
					}
					retList.add(subNodeIp);
				}
			} catch (Exception e) {
				// A future that fails or is interrupted is logged and left out of the result, and
				// the loop continues.
				e.printStackTrace();
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_CLIENT, "");
				}
			}
		}
		return retList;
	}

	/**
	 * 根据 DHCP 信息获取服务器 IP 地址
	 */
	public static String getDhcpServerIp(WifiManager wm) {
		final DhcpInfo dhcpInfo = wm.getDhcpInfo();
		// intToInetAddress treats the lowest byte of the int as the first octet.
		return intToInetAddress(dhcpInfo.serverAddress).getHostAddress();
	}

	/**
	 * 根据 /proc/net/arp路由表读取IP缓存表
	 * 
	 * @return 返回 arp 表里缓存的 IP 地址集合
	 */
	public static ArrayList<String> readArpTableIps() {
		String line;
		BufferedReader br = null;
		final ArrayList<String> retArp = new ArrayList<String>();
		try {
			// Rows in /proc/net/arp are space-aligned with the IP address in the first column.
			// Rows that split into fewer than four fields are skipped.
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			// 第一行是表头，跳过
			br.readLine();
			while ((line = br.readLine()) != null) {
				if (Log.isLoggable(LogTag.NETWORK, Log.DEBUG)) {
					Log.i(LogTag.NETWORK, "line info :%s", line);
				}
				// 有可能会有多个空格
				String[] splitted = line.split(" +");
				if (splitted.length >= 4) {
					String ip = splitted[0];
					retArp.add(ip);
				}
			}
		} catch (Exception e) {
			// Any error ends the scan early, and the method returns the addresses gathered so far,
			// possibly none.
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return retArp;
	}

	/**
	 * 获得当前 IP 地址
	 * 
	 */
	public static String getLocalIpAddress() {
		// Walks every interface and address, skipping loopback and any text containing "::", and
		// keeps the last match. Returns an empty string when nothing matches or enumeration
		// throws.
		String ipString = "";
		try {
			for (Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces(); nis.hasMoreElements();) {
				NetworkInterface ni = nis.nextElement();
				for (Enumeration<InetAddress> ias = ni.getInetAddresses(); ias.hasMoreElements();) {
					InetAddress ia = ias.nextElement();
					if (!ia.isLoopbackAddress() && !ia.getHostAddress().toString().contains("::")) {
						ipString = ia.getHostAddress().toString();
					}
				}
			}
		} catch (Exception e) {

		}
		return ipString;

	}

	/**
	 * 获取当前 WiFi 网络 IP 地址
	 * 
	 * @param wm
	 *            WifiManager
	 * @return WiFi 网络 IP 地址
	 */
	public static String getWifiIpAddress(WifiManager wm) {
		final WifiInfo ci = wm.getConnectionInfo();
		// getIpAddress packs the address with the first octet in the lowest byte; an int of 0
		// yields 0.0.0.0.
		return intToInetAddress(ci.getIpAddress()).getHostAddress();
	}

	/**
	 * 获取热点状态
	 */
	public static int getWifiApState(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int state;
		try {
			// getWifiApState is looked up by name on the runtime WifiManager object. Any failure,
			// including a missing method, maps to WIFI_AP_STATE_FAILED.
			state = (Integer) wm.getClass().getMethod("getWifiApState").invoke(wm);
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_SERVER, "wifi state value: %s", state);
			}
		} catch (Exception e) {
			state = WIFI_AP_STATE_FAILED;
		}
		return state;
	}

	public static InetAddress intToInetAddress(int hostAddress) {
		byte[] addressBytes = { (byte) (0xff & hostAddress), (byte) (0xff & (hostAddress >> 8)), (byte) (0xff & (hostAddress >> 16)), (byte) (0xff & (hostAddress >> 24)) };
		try {
			return InetAddress.getByAddress(addressBytes);
		} catch (UnknownHostException e) {
			// getByAddress throws only for an illegal array length, and a four-byte array always
			// has a legal one, so this branch cannot be reached.
			throw new AssertionError();
		}
	}

	/**
	 * Returns at once. The task yields true only if a TCP connect to host:port completes within
	 * timeout milliseconds, and false on refusal, timeout or an unresolvable host.
	 */
	public static Future<Boolean> probeHost(ExecutorService threadPool, final String host, final int port, final int timeout) {
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, "要判断的 IP 地址为: %s, 端口号为: %s", host, port);
		}
		Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try {
					Socket client = new Socket();
					client.connect(new InetSocketAddress(host, port), timeout);
					client.close();
				} catch (Exception e) {
					return false;
				}
				return true;

			}
		});
		return future;
	}

	/**
	 * ap 是否开启
	 * 
	 * @param context
	 *            上下文
	 * @return true 开启 false 关闭
	 */
	public static boolean isWifiApEnabled(Context context) {
		return getWifiApState(context) == WIFI_AP_STATE_ENABLED;
	}

	/**
	 * Keeps all but the last element of ipTemp and puts last in its place, so {192,168,0,7} with
	 * 42 gives 192.168.0.42. An empty array yields an empty string.
	 */
	public static String joinIp(int[] ipTemp, int last) {
		int size = ipTemp.length;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++) {
			if (i < size - 1) {
				sb.append(ipTemp[i]).append(".");
			} else {
				sb.append(last);
			}
		}
		return sb.toString();
	}

	public static class WifiAPReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The new state arrives in the wifi_state extra. Other values, such as the enabling
			// and disabling steps, are ignored.
			if (TextUtils.equals("android.net.wifi.WIFI_AP_STATE_CHANGED", intent.getAction())) {
				int state = intent.getIntExtra("wifi_state", 0);
				if (state == WIFI_AP_STATE_ENABLED) {
					if (apStateListener != null) {
						apStateListener.onApEnabled();
					}
				} else if (state == WIFI_AP_STATE_DISABLED) {
					if (apStateListener != null) {
						apStateListener.onApDisabled();
					}
				}
			}
		}
	}

	public interface ApStateListener {
		void onApEnabled();

		void onApDisabled();
	}

	/**
	 * Shared by every receiver instance. While it is null, broadcasts still arrive but are
	 * dropped.
	 */
	private static ApStateListener apStateListener;
	private static BroadcastReceiver wifiApReceiver;

	/**
	 * The first call registers the one receiver on the application context; each call replaces
	 * the single static listener that it notifies.
	 */
	public static void registerWifiApReceiver(Context context, final ApStateListener apStateListener) {
		if (wifiApReceiver == null) {
			wifiApReceiver = new WifiAPReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
			// Registering on the application context means the receiver is not bound to the
			// lifetime of the caller's context.
			context.getApplicationContext().registerReceiver(wifiApReceiver, filter);
		}
		NetworkUtils.apStateListener = apStateListener;
	}

	public static int[] splitIp(String ip) {
		// Splits on literal dots. A non-numeric part makes parseInt throw NumberFormatException,
		// and "10.0.0" yields three ints, which scanLanHosts rejects.
		String[] ipTemp = ip.split("\\.");
		int[] ints = new int[ipTemp.length];
		for (int i = 0; i < ipTemp.length; i++) {
			String str = ipTemp[i];
			if (Log.isLoggable(LogTag.NETWORK, Log.DEBUG)) {
				Log.i(LogTag.NETWORK, "ip第 %s 位: %s", i, str);
			}
			ints[i] = Integer.parseInt(str);
		}
		return ints;
	}

}
