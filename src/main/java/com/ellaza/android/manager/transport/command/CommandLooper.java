/*
 * Long-polls a command server over HTTP and hands each returned command to the handler registered
 * for its type. start sends a POST to /commands on a thread pool. LoopTask's callbacks dispatch
 * the commands, record any that have no handler, and immediately send the next request, so the
 * loop runs until stop sets the stopped flag and cancels the current request. Commands that found
 * no handler go back to the server in the next request body as missingCommands. A weakly held
 * listener is told when a request fails, and loopers for another server can share the handler map
 * through cloneForServer.
 */
package com.ellaza.android.manager.transport.command;

import com.ellaza.android.http.CancelHandle;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.JsonResponse;
import com.ellaza.android.http.JsonResponseHandler;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.json.JsonArrayBuilder;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.util.DebugToast;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandLooper {

	/**
	 * Cancel handle of the most recent request; it is replaced on every send, so stop cancels only
	 * the one in flight. It stays null until the first send.
	 */
	private CancelHandle httpRequest;

	/**
	 * 缺失的命令<br/>
	 * {
	 * 
	 * <pre>
	 *    [
	 *      {
	 *        "command":"confirm_connect",
	 *        "missionToken":"qwertyuiop564321"
	 *      }
	 *    ]
	 * }
	 * </pre>
	 */
	private final ArrayList<String[]> missingCommands = new ArrayList<String[]>();

	/**
	 * 是否已经启动了轮询.
	 */
	private boolean started = false;

	/**
	 * 是否已经停止了轮询.
	 */
	private boolean stopped = false;

	private final String host;

	private final int port;

	private final String appToken;

	/**
	 * Keyed by command type. The same map instance is handed to clones, so registering a handler
	 * on one looper registers it on all of them.
	 */
	private final HashMap<String, CommandHandler> handlers;

	/**
	 * Held weakly so the looper does not keep the listener alive; once the listener is collected
	 * it simply receives no events.
	 */
	private WeakReference<Listener.GenericListener<CommandLooperEvent>> listener;

	/**
	 * Created lazily and reused for every request; prepareRequest rebuilds the URL and body each
	 * time it is sent.
	 */
	private LoopTask loopTask;
	
	public CommandLooper(String host, int port, String appToken) {
		this(host, port, appToken, new HashMap<String, CommandHandler>());
	}

	/**
	 * Returns false only when no handler is registered for the command, which makes the caller
	 * record it as missing; exceptions thrown by a handler are not caught here.
	 */
	private boolean dispatchCommand(String command, String missionToken, JSONObject param) {
		// 分发命令,将服务器发过来的命令分发到相应的命令处理器
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, "客户端接收到服务器的命令,命令类型为: %s", command);
		}
		CommandHandler commandHandler = handlers.get(command);
		if (commandHandler != null) {
			// 有对应的命令处理器
			commandHandler.handle(missionToken, param);
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_CLIENT, "有此命令类型对应的处理器 %s", command);
			}
			return true;
		} else {
			// 客户端找不到相应类型的命令处理器
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_CLIENT, "没有此命令类型对应的处理器 %s", command);
			}
			return false;
		}
	}

	/**
	 * 构建缺失的命令的json
	 */
	private String buildMissingCommandsJson() {
		// Each pair is {command, missionToken}. For example, one unhandled pair
		// ("confirm_connect", "abc") yields
		// {"missingCommands":[{"command":"confirm_connect","missionToken":"abc"}]}, and an empty
		// list yields an empty array.
		JsonArrayBuilder arrayBuilder = JsonArrayBuilder.create();
		for (String[] lostCommand : missingCommands) {
			arrayBuilder.put(JsonObjectBuilder.create().put("command", lostCommand[0])
					.put("missionToken", lostCommand[1]));
		}
		JsonObjectBuilder objectBuilder = JsonObjectBuilder.create().put("missingCommands",
				arrayBuilder);
		return objectBuilder.build().toString();
	}

	private void sendLoopRequest() {
		// Checked before every send so that a stop takes effect at the next turn of the loop.
		if (isStopped()) {
			return;
		}
		if (loopTask == null) {
			loopTask = new LoopTask();
		}
		httpRequest = HttpClient.sendOnThreadPool(loopTask);
	}

	/**
	 * 返回此时服务时是否是停止状态,一旦服务停止立即返回true,否则返回false,此方法是同步的.
	 */
	public synchronized boolean isStopped() {
		// Seeing the stop also clears started, which lets a later start() send a fresh request
		// instead of returning early.
		if (stopped) {
			started = false;
			return true;
		}
		return false;
	}

	public boolean matches(String host, int port, String appToken) {
		// The host and appToken arguments must be non-null, since equals is called on them.
		return host.equals(this.host) && port == this.port && appToken.equals(this.appToken);
	}

	public CommandLooper cloneForServer(String host, int port, String appToken) {
		// The handler map is shared, not copied. The new looper begins neither started nor
		// stopped.
		CommandLooper ret = new CommandLooper(host, port, appToken, handlers);
		ret.listener = this.listener;
		return ret;
	}

	/**
	 * 注册一个命令处理器.
	 * 
	 * @param handler
	 *            命令处理器
	 */
	public void registerHandler(CommandHandler handler) {
		// A second handler with the same command type replaces the first.
		handlers.put(handler.getCommandType(), handler);
	}

	public void setListener(Listener.GenericListener<CommandLooperEvent> listener) {
		this.listener = new WeakReference<Listener.GenericListener<CommandLooperEvent>>(listener);
	}

	/**
	 * 开始轮询
	 */
	public void start() {
		// The flag check and set happen under the lock, so two concurrent start calls send only
		// one request. started is cleared only when isStopped sees a stop, so a start before that
		// returns here without sending.
		synchronized (this) {
			stopped = false;
			if (started) {
				return;
			}
			started = true;
		}
		sendLoopRequest();
		if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
			Log.i(LogTag.TRANSPORT_CLIENT, "现在要开启轮询,使用的 appToken 为:%s", appToken);
		}
	}

	/**
	 * 停止轮询.
	 */
	public synchronized void stop() {
		stopped = true;
		if (httpRequest != null) {
			httpRequest.cancel();
		}
	}

	private CommandLooper(String host, int port, String appToken,
			HashMap<String, CommandHandler> handlers) {
		this.host = host;
		this.port = port;
		this.appToken = appToken;
		this.handlers = handlers;
	}

	private class LoopTask extends JsonResponseHandler {

		@Override
		public void prepareRequest(HttpRequest request) {
			// The missing-command list is read at this moment, so each request carries what the
			// previous response left in it.
			request.setUrl("http://" + host + ":" + port + "/commands");
			request.setMethod(HttpMethod.POST);
			request.addHeader("app_token", appToken);
			request.addParam("p", buildMissingCommandsJson());
			DebugToast.showDebugToast("现在发起 loop 请求");
		}

		@Override
		public void onFailure(HttpError error) {
			// After stop, callbacks neither notify nor schedule another request, which ends the
			// loop.
			if (isStopped()) {
				return;
			}
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
				String msg = " -->> loop error : " + error.getError().getMessage();
				Log.d(LogTag.TRANSPORT_CLIENT, msg);
				LogUtil.printConsole(msg);
			}
			notifyFailure();
			// Retries at once, with no delay, after notifying the listener.
			sendLoopRequest();
		}

		@Override
		public void onParsed(JsonResponse response) {
			if (isStopped()) {
				return;
			}
			if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_CLIENT,
						String.format("服务器响应了轮询操作,appToken为:%s", appToken));
			}
			// Any status other than 200 is reported to the listener as a failure, but polling
			// still continues at the end of this method.
			if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
				// 先清空原先缺失的命令,根据服务器返回的命令重新生成缺失的命令
				missingCommands.clear();
				JSONObject responseJson = response.getJson();
				JSONArray commands = responseJson.optJSONArray("commands");
				if (commands != null) {
					for (int i = 0; i < commands.length(); i++) {
						try {
							JSONObject jsonObject = commands.getJSONObject(i);
							String tempCommand = jsonObject.getString("command");
							String tempMissionToken = jsonObject.getString("missionToken");
							if (isStopped()) { // 如果此时stop掉了就不再继续了
								return;
							}
							// 命令处理失败,将命令记录到缺失列表中,下次循环到服务器时将带着它
							if (!dispatchCommand(tempCommand, tempMissionToken,
									jsonObject.optJSONObject("param"))) {
								missingCommands.add(new String[] { tempCommand, tempMissionToken });
							}
						} catch (JSONException e) {
							// A malformed entry is logged and skipped; it is neither dispatched
							// nor added to missingCommands.
							if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.WARN)) {
								Log.e(LogTag.TRANSPORT_CLIENT, " -->> ", e);
							}
						}
					}
				}
			} else {
				notifyFailure();
			}
			// Reached for both 200 and other responses, which keeps the poll going.
			sendLoopRequest();
		}

		private void notifyFailure() {
			// The field is read once into a local so the null check and get use the same
			// reference.
			WeakReference<Listener.GenericListener<CommandLooperEvent>> tempListener = listener;
			if (tempListener != null) {
				Listener.GenericListener<CommandLooperEvent> ls = tempListener.get();
				if (ls != null) {
					CommandLooperEvent event = new CommandLooperEvent();
					event.setEvent(CommandLooperEventType.EXCEPTION);
					ls.onEvent(event);
				}
			}
		}
	}

}
