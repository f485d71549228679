/*
 * Learns the server's address from incoming datagrams. Two pool threads, one joined to a multicast
 * group and one on a plain UDP socket, store the sender of each packet they receive in the shared
 * volatile receivedAddress. resolveServerAddress starts these threads on first use, hands out and
 * clears the latest stored address, and otherwise falls back to
 * TransportConstants.resolveLocalAddress. stopReceivers ends both threads, and a later
 * resolveServerAddress starts a new pair.
 */
package com.ellaza.android.manager.transport.connection.wifi;

import com.ellaza.android.manager.transport.TransportConstants;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalThreadManager;
import com.ellaza.android.util.DebugToast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

/**
 * 查找组播 IP 的工具类.
 */
class MulticastIpFinder {

	/** The received server IP address . */
	private volatile InetAddress receivedAddress = null;

	private MulticastIpFinder() {
	}

	/**
	 * 单例的 Holder.
	 */
	private static final class MulticastIpFinderHolder {
		/**
		 * Built lazily on the first getInstance call through the holder-class idiom, which the
		 * class-loading rules make thread-safe without locking.
		 */
		private static final MulticastIpFinder INSTANCE
				= new MulticastIpFinder();	}

	/**
	 * 获取实例.
	 * @return {@code MulticastIpFinder} 的单例
	 */
	public static MulticastIpFinder getInstance() {
		return MulticastIpFinderHolder.INSTANCE;
	}
	
	private MulticastReceiver multicastReceiver = null;
	private UdpReceiver udpReceiver = null;
	
	/**
	 * 启动查找 IP 的系列线程.
	 * <p>
	 * 主线程的是组播的接收线程.<br>
	 * 副线程是查询的 UDP 的数据包;<br>
	 * 需要在 {@link #stopReceivers()} 结束.
	 */
	private synchronized void startReceivers() {
		// Only multicastReceiver is tested because both receivers are created together here and
		// cleared together in stopReceivers.
		if (multicastReceiver == null) {
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_CLIENT, "现在将要执行接收组播的线程");
			}
			GlobalThreadManager.getInstance().execute(multicastReceiver = new MulticastReceiver());
			GlobalThreadManager.getInstance().execute(udpReceiver = new UdpReceiver());
		}
	}
	
	/**
	 * 结束查找线程.
	 * <p>
	 * {@link #startReceivers()} 开启的线程需要在此处停止线程的继续执行;
	 */
	synchronized void stopReceivers() {
		// The fields are cleared before stopping, so the next startReceivers sees null and
		// launches fresh threads instead of keeping stopped ones.
		final MulticastReceiver receiver1 = multicastReceiver;
		multicastReceiver = null;
		if (receiver1 != null) {
			receiver1.stop();
		}
		final UdpReceiver receiver2 = udpReceiver;
		udpReceiver = null;
		if (receiver2 != null) {
			receiver2.stop();
		}
	}

	/**
	 * 获取请求获得的 ip. 调用此方法之前调用 {@link #startReceivers() 启动} 扫描器.
	 * @return 得出的 IP 地址. 如果没有收到有效的 IP 地址,则使用默认的 IP,
	 * 		如果默认的 IP 也未解析到,返回 {@code null}
	 */
	InetAddress resolveServerAddress() {
		startReceivers();
		InetAddress result = receivedAddress;
		// Clearing consumes the address, so each received sender is returned at most once. Later
		// calls fall back to the default until another packet arrives.
		receivedAddress = null;
		if (result == null) {
			try {
				// If the default name cannot be resolved, the exception is only printed and null
				// is returned.
				result = InetAddress.getByName(TransportConstants.resolveLocalAddress());
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_CLIENT, "ip 扫描主线程+++ >>>  继续使用默认扫描的的 ip:%s", result);
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		} else {
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_CLIENT, "ip 扫描主线程+++ >>>  获取到了组播传来的 ip:%s", result);
			}
		}
		return result;
	}

	/**
	 * 进行响应数据报的接收的线程.
	 * <p>
	 * 将数据接收到,然后需要通过 {@link MulticastIpFinder#receivedAddress} 将之提供给 {@link #resolveServerAddress()}.
	 */
	private class MulticastReceiver implements Runnable {

		private volatile boolean stopped = false;

		private volatile MulticastSocket activeSocket = null;

		/**
		 * Closing the socket makes a blocked receive throw, which lets the loop see stopped
		 * without waiting for another packet.
		 */
		private void stop() {
			stopped = true;
			final MulticastSocket s = activeSocket;
			if (s != null) {
				s.close();
			}
		}

		@Override
		public void run() {
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_CLIENT, "组播接收器线程跑起来了");
			}
			MulticastSocket socket = null;
			InetAddress group = null;
			try {
				// 获取对象和加入组播组
				socket = new MulticastSocket(6284);
				// Published so that stop, running on another thread, can close this socket.
				activeSocket = socket;
				group = InetAddress.getByName("230.0.0.1");
				socket.joinGroup(group);
				
				// 准备进行接收
				final byte[] bytes = new byte[1024];
				// The packet and its 1024-byte buffer are reused for every receive. Only the
				// sender address is read, never the payload.
				DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
				while (!stopped) {
					// An error from a single receive is logged and the loop goes on. After stop
					// closes the socket, the next check of stopped ends the loop.
					try {
						// 等待接收服务器端的数据包
						socket.receive(packet);
						// 提取数据
						receivedAddress = packet.getAddress();
						DebugToast.showDebugToast(String.format("组播接收到 ip:%s", receivedAddress));
						if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
							Log.i(LogTag.LINK, " -->> " + ", ip = " + receivedAddress);
						}
					} catch (IOException e) {
						if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
							Log.i(LogTag.LINK, " -->> ", e);
						}
					}
				}
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
					Log.i(LogTag.TRANSPORT_CLIENT, "接收组播的线程异常退出了;cause:%s;msg:%s", e.getCause(), e.getMessage());
				}
				if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
					Log.i(LogTag.LINK, " -->> ", e);
				}
			} finally {
				// Cleanup runs on both normal exit and failure. Leaving the group is attempted
				// only if the group name was resolved.
				if (socket != null) {
					// 离开组
					if (group != null) {
						try {
							socket.leaveGroup(group);
						} catch (IOException e) {
							if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
								Log.i(LogTag.LINK, " -->> ", e);
							}
						}
					}
					// 此 API 不会抛出异常
					socket.disconnect();

					socket.close();
				}
			}
		}
	}

	/**
	 * 进行 udp 模式的请求数据包的接收.
	 * <p>
	 * 接收出错时线程结束.
	 */
	private class UdpReceiver implements Runnable {

		/** Whether this finder has stopped .*/
		private volatile boolean stopped = false;

		private volatile DatagramSocket activeSocket = null;

		/**
		 * 请求停止接收.
		 */
		private void stop() {
			stopped = true;
			final DatagramSocket s = activeSocket;
			if (s != null) {
				s.close();
			}
		}

		@Override
		public void run() {
			DatagramSocket socket = null;
			try {
				// Bound to a fixed local port, so the constructor throws and the thread ends at
				// once if that port is already in use.
				socket = new DatagramSocket(6283);
				activeSocket = socket;

				// 准备进行接收
				final byte[] bytes = new byte[1024];
				DatagramPacket packet = new DatagramPacket(bytes, bytes.length);
				// Unlike the multicast loop, any IOException here, including the one caused by
				// stop closing the socket, leaves the loop and ends the thread.
				while (!stopped) {
					// 等待接收服务器端的数据包
					socket.receive(packet);
					// 提取数据
					receivedAddress = packet.getAddress();
					if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
						Log.i(LogTag.LINK, " -->> " + ", ip = " + receivedAddress);
					}
				}
			} catch (IOException e) {
				if (Log.isLoggable(LogTag.LINK, Log.DEBUG)) {
					Log.i(LogTag.LINK, " -->> ", e);
				}
			} finally {
				if (socket != null) {
					// 此 API 不会抛出异常
					socket.disconnect();

					socket.close();
				}
			}
		}
	}

}
