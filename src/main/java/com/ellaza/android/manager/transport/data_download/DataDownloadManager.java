/*
 * Keeps one registry of data download jobs, each under an integer id, and connects each job to
 * outside listeners and to the server. startDownload builds a DownloadTask with createTask,
 * registers it in tasks and starts it with the server's JSON description. Each task event is
 * copied with the manager's id and passed to the registered listeners. Progress events are also
 * stored in pendingInfo and handed to progressReducer, whose lowFrequency callback sends the
 * latest stored progress to the server's download_progress endpoint. A task leaves tasks and
 * surplusTimes on OVER, FAIL or cancel, and an OVER that empties tasks deletes leftover sending
 * files.
 */
package com.ellaza.android.manager.transport.data_download;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.http.HttpCallback;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.command.TransportLinks;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.mapbarmap.util.reducer.ContinuousFrequencyReducer;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class DataDownloadManager {
	/**
	 * Counts progress reports, but it is only incremented inside the verbose-log branch of
	 * reportProgress, so it serves only that log message.
	 */
	private int						requestCount	= 0;
	/**
	 * Live tasks by manager id. Hashtable makes each get, put and remove synchronized, and entries
	 * are removed on OVER, FAIL, cancelTask and cancelAll.
	 */
	private Map<Integer, DownloadTask>	tasks	= new Hashtable<Integer, DownloadTask>();
	/**
	 * Latest remaining-time estimate per task id. Each task's surplus-time callback writes it, and
	 * it is cleared together with the tasks entry.
	 */
	private Map<Integer, Long>		surplusTimes	= new HashMap<Integer, Long>();
	private WeakGenericListeners<DownloadEventInfo> listeners = new WeakGenericListeners<DownloadEventInfo>();
	/**
	 * Static counter for startDownload. Ids start at 0 and go up by one per call, including calls
	 * whose task then fails to start.
	 */
	private static int				sNextTaskId		= 0;
	/**
	 * Most recent DOADLOADING event, tagged with its task id. lowFrequency reads whichever event
	 * was stored last, so an event overwritten before it runs is never reported on its own.
	 */
	private DownloadEventInfo pendingInfo;
	private ContinuousFrequencyReducer	progressReducer	= new ContinuousFrequencyReducer(1000) {
															
		@Override
		protected void lowFrequency() {
			// Nothing is reported until a progress event has arrived. The task may already be gone
			// from tasks, and then reportProgress sends empty token headers.
			if (pendingInfo != null) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_DOWNLOAD,
						Log.VERBOSE)) {
					Log.d(LogTag.TRANSPORT_CLIENT_DOWNLOAD,
							/* -@formatter:off */	" -->> updateRomoteProgress "/* -@formatter:on */);
				}
				DownloadTask task = tasks.get(pendingInfo.getId());
				reportProgress(task,
						pendingInfo.getProgress(),
						getRemainingTime(pendingInfo.getId()));
			}
		}
	};

	/**
	 * Holder-class singleton: INSTANCE is built once, when getInstance first touches
	 * SingletonHolder, and class initialization guarantees a single construction.
	 */
	private static final class SingletonHolder {
		private static final DataDownloadManager INSTANCE = new DataDownloadManager();
	}

	/**
	 * The task's callbacks close over taskId, so every event and estimate is filed under the
	 * manager's id without the task knowing that id.
	 */
	private DownloadTask createTask(final int taskId) {
		DownloadTask task = new DownloadTask();
		task.setSurplusTimeListener(new DownloadTask.SurplusTimeListener() {
			@Override
			public void onSurplusTime(long surplusTime) {
				surplusTimes.put(taskId, surplusTime);
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
					String msg = " -->> id = " + taskId + ",surplusTime = "
							+ surplusTime;
					Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
					LogUtil.printConsole(msg);
				}
			}
		});
		task.setListener(new Listener.GenericListener<DownloadEventInfo>() {
			@Override
			public void onEvent(DownloadEventInfo event) {
				// Listeners get a copy that carries only finished, totalSize, the state and the
				// manager id. They therefore see the id even though the task's own event has none
				// set at this point.
				relay(event);
				switch (event.getEvent()) {
				case START:
					break;
				case OVER:
					// The task is dropped before deleteStaleFiles, which deletes only when the map
					// is empty. Example: with tasks 3 and 4 running, the OVER of 3 leaves 4 and
					// nothing is deleted; the OVER of 4 then removes the sending files.
					tasks.remove(taskId);
					surplusTimes.remove(taskId);
					deleteStaleFiles();
					break;
				case FAIL:
					// A failure deletes no files; cleanup waits for a later OVER that empties the
					// map.
					tasks.remove(taskId);
					surplusTimes.remove(taskId);
					break;
				case DOADLOADING:
					if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD,
							Log.VERBOSE)) {
						String msg = " -->> progress = "
								+ event.getProgress();
						Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
						LogUtil.printConsole(msg);
					}
					// The id is stored on the event so that lowFrequency can look up the task and
					// its remaining time.
					event.setId(taskId);
					pendingInfo = event;
					progressReducer.highFrequency();
					break;
				default:
					break;
				}
			}
			
			private void relay(DownloadEventInfo event) {
				DownloadEventInfo temp = new DownloadEventInfo();
				temp.setFinished(event.getFinished());
				temp.setTotalSize(event.getTotalSize());
				temp.setEvent(event.getEvent());
				temp.setId(taskId);
				listeners.conveyEvent(temp);
			}
		});
		return task;
	}

	// 所有任务结束后删除残留的发送中文件
	private void deleteStaleFiles() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
			String msg = " -->> tasks num = " + tasks.size();
			Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
			LogUtil.printConsole(msg);
		}
		if (!tasks.isEmpty()) {
			return;
		}
		// Scans the same data directory that DownloadTask resolves save paths against.
		File file = new File(StoragePaths.getDataDir());
		File[] files = file.listFiles();
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
			String msg = " -->> files = " + Arrays.toString(files);
			Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
			LogUtil.printConsole(msg);
		}
		for (File f : files) {
			// Matches the ".sending_<GUID>_" middle of FILE_NAME_FORMAT using this device's random
			// GUID, so only files tagged with this device's GUID are removed.
			if (f.getName().contains(
					".sending_" + GUIDController.getRandomGUID(GlobalUtil.getContext()) + "_")) {
				f.delete();
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD,
						Log.VERBOSE)) {
					String msg = " -->> delete : " + f.getName();
					Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
					LogUtil.printConsole(msg);
				}
			}
		}
	}

	// 向服务端上报下载进度
	private void reportProgress(final DownloadTask task,
			final double progress, final long remainingTime) {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
			String msg = " -->> " + "第" + (requestCount++) + "次请求";
			Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
			LogUtil.printConsole(msg);
		}
		// Sent on the HTTP thread pool and returns at once. Either outcome is only logged, so a
		// failed progress report is not retried.
		HttpClient.sendOnThreadPool(new HttpCallback() {
			@Override
			public void prepareRequest(HttpRequest request) {
				request.setUrl(TransportLinks
						.buildUrl(ServerAppManager.getInstance().getServerDevice(),
								/* -@formatter:off */	"/datastore/download_progress"/* -@formatter:on */));
				request.setMethod(HttpMethod.GET);
				// When the task is already gone (null), empty app_token and mission_token headers
				// are sent.
				request.addHeader(/* -@formatter:off */	"app_token"/* -@formatter:on */, task != null ? task.getAppToken() : "");
				request.addHeader(/* -@formatter:off */	"mission_token"/* -@formatter:on */,
						task != null ? task.getMissionToken() : "");
				// progress is the fraction finished/total, e.g. 250 of 400 bytes is sent as
				// "0.625". remainingTime is the last estimate, or 0 when there is none.
				request.addParam(/* -@formatter:off */	"progress"/* -@formatter:on */, progress + "");
				request.addParam(/* -@formatter:off */	"remainingTime"/* -@formatter:on */,
						remainingTime + "");
			}
			
			@Override
			public void onFailure(HttpError error) {
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
					String msg = /* -@formatter:off */	" -->> 服务端更新进度失败"/* -@formatter:on */;
					Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
					LogUtil.printConsole(msg);
				}
			}
			
			@Override
			public void onResponse(HttpResponse response) {
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
					String msg = /* -@formatter:off */	" -->> 服务端更新进度成功"/* -@formatter:on */;
					Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
					LogUtil.printConsole(msg);
				}
			}
		});
	}

	public void addListener(
			Listener.GenericListener<DownloadEventInfo> listener) {
		listeners.add(listener);
	}

	/**
	 * Cancels one task and forgets it immediately; an unknown or already finished id throws
	 * RuntimeException. The task's FAIL event, sent once the server answers the cancel, still
	 * reaches listeners.
	 */
	public void cancelTask(int id) {
		DownloadTask task = tasks.get(id);
		if (task == null) {
			throw new RuntimeException("未找到任务");
		}
		else {
			task.cancel();
			tasks.remove(id);
			surplusTimes.remove(id);
		}
	}

	/**
	 * Cancels every registered task and then empties both maps. Each task's later FAIL event still
	 * reaches listeners.
	 */
	public synchronized void cancelAll() {
		for (DownloadTask task : tasks.values()) {
			task.cancel();
		}
		tasks.clear();
		surplusTimes.clear();
	}

	public int startDownload(final JSONObject json, final String appToken,
			final String misstionToken) {
		int taskId = sNextTaskId++;
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
			String msg = " -->> task id = " + taskId;
			Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
			LogUtil.printConsole(msg);
		}
		DownloadTask task = createTask(taskId);
		// The task is registered before it is started because start reports START, and OVER for an
		// empty file list, synchronously, and the OVER handler must find and remove this entry.
		tasks.put(taskId, task);
		try {
			task.start(json, appToken, misstionToken);
		} catch (Exception e) {
			tasks.remove(taskId);
			surplusTimes.remove(taskId);
			DownloadEventInfo event = new DownloadEventInfo();
			event.setEvent(DownloadEventInfo.DownloadState.FAIL);
			event.setId(taskId);
			listeners.conveyEvent(event);
		}
		return taskId;
	}

	/**
	 * Returns 0 until the task has reported an estimate, and again after the task is removed.
	 */
	public long getRemainingTime(int taskId) {
		return surplusTimes.get(taskId) == null ? 0 : surplusTimes.get(taskId);
	}

	private DataDownloadManager() {
	}

	public static DataDownloadManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
}
