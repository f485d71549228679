/*
 * Wraps an OkHttp web socket in a state machine with automatic reconnection. connect moves from
 * CLOSED or RECONNECTING to CONNECTING, and OkHttp's open callback sets OPEN and stores the live
 * socket. Close and failure events go through scheduleReconnect, which posts a retry on the main
 * looper every ten seconds until retries run out, and then leaves the state CLOSED. Sends work
 * only while OPEN, and socket events go to one optional WebSocketListener. close turns
 * reconnection off until connect is called again.
 */
package com.ellaza.android.websocket;

import static com.ellaza.android.websocket.WebSocketConstants.STATE_CLOSED;
import static com.ellaza.android.websocket.WebSocketConstants.STATE_CONNECTING;
import static com.ellaza.android.websocket.WebSocketConstants.STATE_OPEN;
import static com.ellaza.android.websocket.WebSocketConstants.STATE_RECONNECTING;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

public class WebSocketClientImpl implements WebSocketClient {
	/**
	 * 断开重连时间: 10秒
	 */
	private static final int RECONNECT_DELAY_MS = 10 * 1000;

	private static final long IDLE_TIMEOUT_MS = 2 * 60 * 1000L;

	/**
	 * Retries are posted while retryCount is 0 through 9; the next scheduleReconnect finds 10 and
	 * sets CLOSED instead. Only an opened socket or a disconnect resets the count.
	 */
	private static final long MAX_RECONNECT_ATTEMPTS = 10;

	private WebSocket webSocket;

	private Request request;

	private OkHttpClient client;

	private Lock lock;

	private String url;

	private Context context;

	private int state = STATE_CLOSED;

	private WebSocketListener listener;

	private boolean autoReconnect = true;

	/**
	 * Bound to the main looper, so reconnectTask and its onReconnecting callback run on the main
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private int retryCount = 0;

	private Runnable reconnectTask = new Runnable() {
		@Override
		public void run() {
			if (null != listener) {
				listener.onReconnecting();
			}
			connectInternal();
			if (Log.isLoggable(LogTag.WEB_SOCKET, Log.DEBUG)) {
				Log.i(LogTag.WEB_SOCKET, "正在重连: " + retryCount);
			}
		}
	};
	/**
	 * 事件处理
	 */
	private okhttp3.WebSocketListener socketListener = new okhttp3.WebSocketListener() {

		@Override
		public void onClosed(WebSocket webSocket, int code, String reason) {
			if (Log.isLoggable(LogTag.WEB_SOCKET, Log.VERBOSE)) {
				Log.d(LogTag.WEB_SOCKET, "WebSocket 连接关闭");
			}
			if (null != listener) {
				listener.onClosing(code, reason);
			}
		}

		@Override
		public void onClosing(WebSocket webSocket, int code, String reason) {
			// Closes the stored socket with the same code and reason, schedules a reconnect (which
			// leaves state RECONNECTING or CLOSED), then notifies the listener.
			WebSocketClientImpl.this.webSocket.close(code, reason);
			scheduleReconnect();
			if (null != listener) {
				listener.onClosed(code, reason);
			}
		}

		@Override
		public void onFailure(WebSocket webSocket, Throwable t, Response response) {
			t.printStackTrace();
			if (Log.isLoggable(LogTag.WEB_SOCKET, Log.WARN)) {
				// If the response or its body is null, the exception is caught and the throwable's
				// message is logged instead.
				try {
					Log.e(LogTag.WEB_SOCKET,
							"WebSocket 连接失败:\n Response: "
									+ response.body().string());
				} catch (Exception e) {
					Log.e(LogTag.WEB_SOCKET, "WebSocket 连接失败:" + t.getMessage());
				}
			}
			// The state is already RECONNECTING or CLOSED by the time the listener hears of the
			// failure.
			scheduleReconnect();
			if (null != listener) {
				listener.onFailure(t, response);
			}
		}

		@Override
		public void onMessage(WebSocket webSocket, String text) {
			if (Log.isLoggable(LogTag.WEB_SOCKET, Log.VERBOSE)) {
				Log.d(LogTag.WEB_SOCKET, "WebSocket 长连接收到消息: \n" + text);
			}
			if (null != listener) {
				listener.onTextMessage(text);
			}
		}

		@Override
		public void onMessage(WebSocket webSocket, ByteString bytes) {
			if (Log.isLoggable(LogTag.WEB_SOCKET, Log.VERBOSE)) {
				Log.d(LogTag.WEB_SOCKET, "WebSocket 长连接收到二进制消息.. Size: "
						+ bytes.size());
			}
			if (null != listener) {
				listener.onBinaryMessage(bytes);
			}
		}

		@Override
		public void onOpen(WebSocket webSocket, Response response) {
			// The socket field is set only here, so sends work only after an open has succeeded.
			WebSocketClientImpl.this.webSocket = webSocket;
			state = STATE_OPEN;
			if (Log.isLoggable(LogTag.WEB_SOCKET, Log.DEBUG)) {
				Log.i(LogTag.WEB_SOCKET, "WebSocket 长连接连接成功");
			}
			// Resets the retry count so that a later drop gets the full ten attempts.
			cancelReconnect();
			if (null != listener) {
				listener.onOpen(response);
			}
		}
	};

	private void connectInternal() {
		boolean connected = state == STATE_OPEN;
		boolean connecting = state == STATE_CONNECTING;
		// A connect while OPEN or CONNECTING is ignored; RECONNECTING and CLOSED go ahead.
		if (connected | connecting) {
			if (Log.isLoggable(LogTag.WEB_SOCKET, Log.INFO)) {
				Log.w(LogTag.WEB_SOCKET, "已经存在连接! 此次连接自动放弃...");
			}
			return;
		}
		// Without a network no request is made and a retry is used up; a null context always
		// counts as no network.
		if (!isNetworkAvailable(context)) {
			scheduleReconnect();
			return;
		}
		state = STATE_CONNECTING;
		doConnect();
	}

	private void cancelReconnect() {
		handler.removeCallbacks(reconnectTask);
		retryCount = 0;
	}

	/**
	 * Cancels pending retries and in-flight OkHttp calls, then asks for a normal close. OkHttp
	 * returns false when the socket is already closing or closed, and the listener then gets the
	 * abnormal code and reason. The state always ends CLOSED, while the old socket stays stored.
	 */
	private void disconnect() {
		if (state == STATE_CLOSED) {
			return;
		}
		cancelReconnect();
		if (client != null) {
			client.dispatcher().cancelAll();
		}
		if (null != webSocket) {
			if (!webSocket.close(WebSocketConstants.CloseCode.NORMAL_CLOSE_CODE,
					WebSocketConstants.CloseReason.NORMAL_CLOSE_REASON)) {
				if (null != listener) {
					listener.onClosing(WebSocketConstants.CloseCode.ABNORMAL_CLOSE_CODE,
							WebSocketConstants.CloseReason.ABNORMAL_CLOSE_REASON);
				}
			}
		}
		state = STATE_CLOSED;
	}

	private void doConnect() {
		// The builder's client is used when given, otherwise one is built lazily; the request is
		// built once from url and reused for every retry.
		if (null == client) {
			client = new OkHttpClient.Builder()
					.retryOnConnectionFailure(true)
					.build();
		}
		if (null == request) {
			request = new Request.Builder().url(url).build();
		}
		if (Log.isLoggable(LogTag.WEB_SOCKET, Log.DEBUG)) {
			Log.i(LogTag.WEB_SOCKET, "正在发起 WebSocket 长连请求... : " + url);
		}
		try {
			// If the thread is interrupted before taking the lock, no socket is requested and the
			// state stays CONNECTING.
			lock.lockInterruptibly();
			try {
				client.newWebSocket(request, socketListener);
			} finally {
				lock.unlock();
			}
		} catch (InterruptedException e) {
			// 中断了，什么也不用干
		}
	}

	private boolean isNetworkAvailable(Context context) {
		if (null != context) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (null != info) {
				return info.isAvailable();
			}
		}
		return false;
	}

	private boolean sendMessage(Object message) {
		boolean success = false;
		if (webSocket != null && state == STATE_OPEN) {
			// Only String and ByteString are sent, and any other object returns false without a
			// reconnect; a send that OkHttp refuses starts the reconnect cycle.
			if (message instanceof String) {
				success = webSocket.send((String) message);
			} else if (message instanceof ByteString) {
				success = webSocket.send((ByteString) message);
			}
			if (!success) {
				scheduleReconnect();
			}
		}
		return success;
	}

	private void scheduleReconnect() {
		if (!autoReconnect) {
			state = STATE_CLOSED;
			return;
		}
		state = STATE_RECONNECTING;
		if (retryCount >= MAX_RECONNECT_ATTEMPTS) {
			state = STATE_CLOSED;
			return;
		}
		// Removing before posting keeps at most one retry pending.
		handler.removeCallbacks(reconnectTask);
		handler.postDelayed(reconnectTask, RECONNECT_DELAY_MS);
		retryCount++;
	}

	@Override
	public void connect() {
		autoReconnect = true;
		connectInternal();
	}

	@Override
	public boolean isConnected() {
		return state == STATE_OPEN;
	}

	@Override
	public boolean sendBytes(ByteString bytes) {
		return sendMessage(bytes);
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void close() {
		// Reconnection is turned off first, so close events raised afterwards set CLOSED instead
		// of scheduling a retry.
		autoReconnect = false;
		disconnect();
	}

	@Override
	public boolean sendText(String text) {
		return sendMessage(text);
	}

	@Override
	public WebSocket getWebSocket() {
		return webSocket;
	}

	public void setListener(WebSocketListener listener1) {
		this.listener = listener1;
	}

	public static final class WebSocketBuilder {

		private String url;

		private Context context;

		private OkHttpClient client;

		public WebSocketBuilder(Context context) {
			this.context = context;
		}

		public WebSocketClientImpl build() {
			return new WebSocketClientImpl(this);
		}

		public WebSocketBuilder setClient(
				OkHttpClient client) {
			this.client = client;
			return this;
		}

		public WebSocketBuilder setUrl(String url) {
			this.url = url;
			return this;
		}

	}

	private WebSocketClientImpl(
			WebSocketBuilder builder) {
		this.context = builder.context;
		this.url = builder.url;
		this.client = builder.client;
		// This lock serialises the newWebSocket calls in doConnect.
		this.lock = new ReentrantLock();
	}
}
