/*
 * Hands out local port numbers from 60000 upward through one shared instance. After each poll or
 * take, fillPorts adds the next number only if the queue is empty, so the queue grows one port at
 * a time.
 */
package com.ellaza.android.manager.transport.connection.adbusb;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

class PortPool {
	private final LinkedBlockingQueue<Integer> freePorts;
	private int nextPort;

	public static PortPool getInstance() {
		return InstanceHolder.instance;
	}

	private PortPool() {
		freePorts = new LinkedBlockingQueue<Integer>();
		nextPort = 60000;
		fillPorts();
	}

	/**
	 * 队列为空时补充一个新端口
	 */
	private void fillPorts() {
		if (freePorts.size() == 0) {
			// Past 65535 nothing new is added, so only released ports refill the queue, and
			// takePort then blocks until one arrives.
			if (nextPort < 65536) {
				freePorts.add(nextPort++);
			}
		}
	}

	void release(int port) {
		synchronized (freePorts) {
			// Releasing the same port twice still queues it once.
			if (!freePorts.contains(port)) {
				freePorts.add(port);
			}
		}
	}

	public int pollPort() {
		Integer poll = freePorts.poll();
		synchronized (freePorts) {
			fillPorts();
		}
		return poll;
	}

	int takePort() throws InterruptedException {
		Integer port = freePorts.take();
		synchronized (freePorts) {
			fillPorts();
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_ADB, Log.VERBOSE)) {
				String message = " -->> takeOrWait : port = " + port;
				Log.d(LogTag.TRANSPORT_CLIENT_ADB, message);
				LogUtil.printConsole(message);
			}
			return port;
		}
	}

	private static final class InstanceHolder {
		private final static PortPool instance = new PortPool();
	}
}
