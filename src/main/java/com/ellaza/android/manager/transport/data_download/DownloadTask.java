/*
 * Downloads the files listed in a server JSON description one after another and reports combined
 * progress to a single outer listener. start parses dataList entries into FileInfo records, queues
 * one DownloadRunnable per file, sums their sizes into totalSize and runs the first. Each file
 * goes to the DownloadManager dispatcher, whose events come back to innerListener. innerListener
 * adds up finished file sizes, feeds cumulative bytes to a TimeEstimator, and either starts the
 * next queued file or, when the queue is empty, tells the server the download finished and reports
 * OVER. cancel stops further files and asks the server to cancel.
 */
package com.ellaza.android.manager.transport.data_download;

import com.ellaza.android.http.HttpCallback;
import com.ellaza.android.http.HttpClient;
import com.ellaza.android.http.HttpError;
import com.ellaza.android.http.HttpMethod;
import com.ellaza.android.http.HttpRequest;
import com.ellaza.android.http.HttpResponse;
import com.ellaza.android.manager.transport.ServerAppManager;
import com.ellaza.android.manager.transport.command.TransportLinks;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.log.LogUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener.GenericListener;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DownloadTask {
	/**
	 * DataDownloadManager deletes leftovers by matching ".sending_<device id>_" against this
	 * layout.
	 */
	public static final String FILE_NAME_FORMAT = "%s.sending_%s_%s";
	private static final String KEY_ID = "key_id";
	private static final String KEY_MD5 = "md5";
	private static final String KEY_SIZE = "size";
	private static final String KEY_FILE_LIST = "fileList";
	private static final String KEY_DOWNLOAD_URL = "downloadUrl";
	private static final String KEY_SAVE_PATH = "savePath";
	private static final String KEY_RELEASE_DATE = "releaseDate";
	private String appToken;
	private String missionToken;
	private TimeEstimator estimator;
	/**
	 * Sentinel meaning start has not run. start sets totalSize to 0, which also marks the object
	 * as used.
	 */
	private static final long NO_ID = -1;
	private long totalSize = NO_ID;
	/**
	 * Bytes of files already completed. currentSize holds the finished count of the file in
	 * progress, so finishedSize + currentSize is the overall byte count.
	 */
	private long finishedSize = 0;
	private long currentSize = 0;
	private ServerAppManager transport = ServerAppManager.getInstance();
	/**
	 * Files still to run, in JSON order; startNext takes them from the head.
	 */
	private Queue<DownloadRunnable> pendingTasks = new LinkedList<DownloadRunnable>();
	/**
	 * Cleared by cancel so that the next startNext does nothing. It is volatile, so the write is
	 * visible to whichever thread delivers the next OVER.
	 */
	private volatile boolean running = true;
	private GenericListener<DownloadEventInfo> innerListener = new GenericListener<DownloadEventInfo>() {
		@Override
		public void onEvent(DownloadEventInfo event) {
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)) {
				Log.i(LogTag.TRANSPORT_DOWNLOAD,"ClientDataDownloadUtil 方法 中收到监听器》》》%s",event.getEvent().name());
			}
			switch (event.getEvent()) {
			case OVER:
				// Adds the finished file's own total size, not its last reported count. Example:
				// with files of 100 and 300 bytes, the first OVER makes finishedSize 100; a
				// DOADLOADING of 150 on the second then gives 250 of 400 overall.
				finishedSize = finishedSize + event.getTotalSize();
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
					String msg = " -->> overSize = " + finishedSize;
					Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
					LogUtil.printConsole(msg);
				}
				// Reset before the next file starts so that its bytes are not counted twice.
				currentSize = 0;
				if (pendingTasks.isEmpty()) {
					// The server is told about completion before OVER is reported, and only on
					// this path. An empty file list in start reports OVER without telling the
					// server.
					finishDownload();
					notifyState(DownloadEventInfo.DownloadState.OVER);
				}
				else {
					startNext();
				}
				break;
			case FAIL:
				// A failed file stops the sequence: the queue is left as it is and no next file
				// starts.
				notifyState(DownloadEventInfo.DownloadState.FAIL);
				break;
			case DOADLOADING:
				currentSize = event.getFinished();
				// The estimator takes cumulative bytes across all files. It always exists here,
				// because start creates it before the first startNext.
				timeListener
				.onSurplusTime(estimator
						.estimateRemaining(currentSize
								+ finishedSize));
 				notifyState(DownloadEventInfo.DownloadState.DOADLOADING);
 				break;
			default:
				break;
			}
		}
	};

	private DownloadManager dispatcher = DownloadManager.getInstance();
	private GenericListener<DownloadEventInfo> outerListener;
	/**
	 * The default only logs; DataDownloadManager replaces it to store estimates per task.
	 */
	private SurplusTimeListener timeListener = new SurplusTimeListener() {
		@Override
		public void onSurplusTime(long surplusTime) {
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
				String msg = " -->> surplusTime = " + surplusTime;
				Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
				LogUtil.printConsole(msg);
			}
		}
	};

	private static final String KEY_DATA_LIST			= "dataList";
	private static final String KEY_NAME				= "name";
	private static final String KEY_DATA_ID				= "dataId";
	private static final String KEY_VERSION				= "version";
	private static final String KEY_DESCRIPTION			= "description";
	private static final String KEY_RELEASE_NOTES		= "releaseNotes";

	/**
	 * One file to fetch. localFile is savePath resolved, and checked against the data directory,
	 * at parse time.
	 */
	private static class FileInfo {
		private long size;
		private String md5;
		private File localFile;
		private String savePath;
		private String downloadUrl;
		private String fileTag;
		private String keyId;

		@Override
		public String toString() {
			return "FileInfo{" + "size=" + size + ", md5='" + md5 + '\''
					+ ", savePath='" + savePath + '\'' + ", downloadUrl='"
					+ downloadUrl + '\'' + '}';
		}
	}

	/**
	 * Returns null rather than an empty list when dataList is absent or empty. start then queues
	 * nothing and reports START followed by OVER.
	 */
	private List<DataList> parseDataList(JSONObject response)
			throws JSONException {
		JSONArray dataListArray = response.optJSONArray("dataList");
		if (dataListArray == null || dataListArray.length() == 0) {
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
				String msg = /* -@formatter:off */	" -->> 没有dataList"/* -@formatter:on */;
				Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
				LogUtil.printConsole(msg);
			}
			return null;
		}
		List<DataList> dataList = new ArrayList<DataList>();
		for (int i = 0; i < dataListArray.length(); i++) {
			dataList.add(parseData(dataListArray.optJSONObject(i)));
		}
		return dataList;
	}

	/**
	 * Every report carries the overall totalSize and finishedSize + currentSize. setListener must
	 * be called before start, because start reports START through outerListener.
	 */
	private void notifyState(DownloadEventInfo.DownloadState state) {
		DownloadEventInfo response = new DownloadEventInfo();
		response.setEvent(state);
		response.setTotalSize(totalSize);
		response.setFinished(finishedSize + currentSize);
		outerListener.onEvent(response);
	}
	
	// 通知服务端下载结束，失败时重试
	private void notifyServerFinished() {
		// download_key is the dataId of the first data entry only, or an empty string when there
		// is no entry.
		String tmpStr = "";
		if (dataList != null && dataList.size() > 0) {
			tmpStr = dataList.get(0).dataId;
		}
		final String downloadKey = tmpStr;
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
			String msg = /* -@formatter:off */	" -->> 现在下载结束了,通知服务端"/* -@formatter:on */;
			Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
			LogUtil.printConsole(msg);
		}
		// Runs on the HTTP thread pool. A transport failure or any status other than 200 resends
		// the same request, with no limit on attempts.
		HttpClient.sendOnThreadPool(new HttpCallback() {
			@Override
			public void prepareRequest(HttpRequest request) {
				request.setUrl(TransportLinks
						.buildUrl(ServerAppManager.getInstance().getServerDevice(),
								/* -@formatter:off */	"/datastore/download_finish"/* -@formatter:on */));
				request.setMethod(HttpMethod.POST);
				request.addHeader(/* -@formatter:off */	"app_token"/* -@formatter:on */, appToken);
				request.addHeader(/* -@formatter:off */	"mission_token"/* -@formatter:on */, missionToken);
				// availableSize is read each time a request is prepared, so each retry sends the
				// current value.
				request.addParam(/* -@formatter:off */	"availableSize"/* -@formatter:on */,
						SdcardUtil.getSdcardAvailSize() + "");
				request.addParam("download_key", downloadKey);
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT_DOWNLOAD, Log.VERBOSE)) {
					Log.d(LogTag.TRANSPORT_CLIENT_DOWNLOAD, " -->> , this = " + this + ", download_key = " + downloadKey);
				}
			}

			@Override
			public void onFailure(HttpError error) {
				notifyServerFinished();
			}

			@Override
			public void onResponse(HttpResponse response) {
				if (response.getStatusCode() != 200) {
					notifyServerFinished();
				}
			}
		});
	}

	// 通知服务端取消下载，非200响应时重试
	private void cancelOnServer() {
		// A transport failure or a 200 response cancels the dispatcher and reports FAIL. Any other
		// status sends the cancel again, so FAIL waits until the server answers 200 or the request
		// fails outright.
		HttpClient.sendOnThreadPool(new HttpCallback() {
			@Override
			public void prepareRequest(HttpRequest request) {
				request.setUrl(TransportLinks
						.buildUrl(ServerAppManager.getInstance().getServerDevice(),
								/* -@formatter:off */	"/datastore/download_cancel"/* -@formatter:on */));
				request.setMethod(HttpMethod.POST);
				request.addHeader(/* -@formatter:off */	"app_token"/* -@formatter:on */, appToken);
				request.addHeader(/* -@formatter:off */	"mission_token"/* -@formatter:on */, missionToken);
			}

			@Override
			public void onFailure(HttpError error) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
					String msg = 
							"cancel -->> error = " + error.getError().getMessage();
					Log.d(LogTag.TRANSPORT_CLIENT, msg);
					LogUtil.printConsole(msg);
				}
				dispatcher.cancel();
				notifyState(DownloadEventInfo.DownloadState.FAIL);
			}

			@Override
			public void onResponse(HttpResponse response) {
				if (Log.isLoggable(LogTag.TRANSPORT_CLIENT, Log.VERBOSE)) {
					String msg = 
							"cancel -->> code = " + response.getStatusCode();
					Log.d(LogTag.TRANSPORT_CLIENT, msg);
					LogUtil.printConsole(msg);
				}
				switch (response.getStatusCode()) {
				case 200:
					dispatcher.cancel();
					notifyState(DownloadEventInfo.DownloadState.FAIL);
					break;
				default:
					cancelOnServer();
					break;
				}
			}
		});
	}

	/**
	 * Adds one runnable per file across all data entries and sums file sizes into totalSize, which
	 * start has just set to 0. parseData always gives a non-null fileInfoList, so entries without
	 * files add nothing.
	 */
	private void enqueueFiles(List<DataList> dataList) {
		Iterator<DataList> iterator = dataList.iterator();
		while (iterator.hasNext()) {
			List<FileInfo> files = iterator.next().fileInfoList;
			for (FileInfo file : files) {
				pendingTasks.add(new DownloadRunnable(file, innerListener));
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
					String msg = /* -@formatter:off */	" -->> upLoad task:"/* -@formatter:on */
							+ file;
					Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
					LogUtil.printConsole(msg);
				}
				totalSize += file.size;
			}
		}
	}

	/**
	 * Callers check that the queue is non-empty first, because remove throws
	 * NoSuchElementException on an empty queue. After cancel nothing more starts, and the
	 * remaining files stay queued.
	 */
	private void startNext() {
		if (running) {
			pendingTasks.remove().run();
		}
	}

	private String getSavePath(FileInfo file) {
		return file.savePath;
	}

	private String stripExtension(String name) {
		return name.substring(0, name.lastIndexOf("."));
	}

	private void finishDownload() {
		notifyServerFinished();
	}

	/**
	 * Missing keys fall back to the org.json defaults: an empty string for text fields and 0 for
	 * version.
	 */
	private DataList parseData(JSONObject data) {
		DataList dataList = new DataList();
		dataList.releaseDate = data.optString(KEY_RELEASE_DATE);
		dataList.releaseNotes = data.optString(KEY_RELEASE_NOTES);
		dataList.description = data.optString(KEY_DESCRIPTION);
		dataList.version = data.optInt(KEY_VERSION);
		dataList.dataId = data.optString(KEY_DATA_ID);
		dataList.name = data.optString(KEY_NAME);
		JSONArray fileList = data.optJSONArray(KEY_FILE_LIST);
		List<FileInfo> fileInfoList = dataList.fileInfoList = new ArrayList<FileInfo>();
		if (fileList == null || fileList.length() == 0) {
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
				String msg = " -->> 没有fileInfo";
				Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
				LogUtil.printConsole(msg);
			}
			return dataList;
		}
		for (int i = 0; i < fileList.length(); i++) {
			fileInfoList.add(parseFileInfo(fileList.optJSONObject(i)));
		}
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
			String msg = " -->> parser response = " + dataList;
			Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
			LogUtil.printConsole(msg);
		}
		return dataList;
	}

	/**
	 * A missing size reads as 0 and adds nothing to totalSize. resolveInDataDir may throw
	 * IllegalArgumentException, which ends start before START is reported.
	 */
	private FileInfo parseFileInfo(JSONObject data) {
		FileInfo fileInfo = new FileInfo();
		fileInfo.downloadUrl = data
				.optString(KEY_DOWNLOAD_URL);
		String savePath = data.optString(KEY_SAVE_PATH);
		fileInfo.size = data.optLong(KEY_SIZE);
		fileInfo.md5 = data.optString(KEY_MD5);
		fileInfo.keyId = data.optString(KEY_ID);
		fileInfo.savePath = savePath;
		fileInfo.localFile = resolveInDataDir(getSavePath(fileInfo));
		return fileInfo;
	}

	/**
	 * Canonicalizes both paths so that ".." segments and symlinks are resolved before comparing.
	 * The trailing separator keeps a sibling such as "/data/app2" from passing a prefix test
	 * against "/data/app". Example: data dir "/data/app" with savePath "../x" resolves to
	 * "/data/x", which lacks the "/data/app/" prefix, so it throws. An IOException is rethrown as
	 * IllegalArgumentException too.
	 */
	private static File resolveInDataDir(String savePath) {
		String dataDir = StoragePaths.getDataDir();
		File file = new File(dataDir + File.separator + savePath);
		try {
			String base = new File(dataDir + File.separator).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			if (!file.getCanonicalPath().startsWith(base)) {
				throw new IllegalArgumentException("savePath outside data dir: " + savePath);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("invalid savePath: " + savePath, e);
		}
		return file;
	}

	public void setListener(GenericListener<DownloadEventInfo> outerListener) {
		this.outerListener = outerListener;
	}

	public interface SurplusTimeListener {
		void onSurplusTime(long time);
	}

	public void setSurplusTimeListener(SurplusTimeListener listener) {
		this.timeListener = listener;
	}

	public void start(final JSONObject json, final String appToken,
			final String misstionToken) throws JSONException {
		// Single use: a second call finds totalSize no longer NO_ID and throws.
		if (totalSize != NO_ID) {
			throw new RuntimeException("该对象不能重复使用");
		}
		else {
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
				String msg = " -->> 开始下载：json = " + json.toString()
						+ ",appToken = " + appToken + ",misstionToken = "
						+ misstionToken;
				Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
				LogUtil.printConsole(msg);
			}
			// Order matters here. totalSize must be 0 before enqueueFiles adds to it, and the
			// tokens must be stored before any runnable reads them.
			totalSize = 0;
			this.appToken = appToken;
			missionToken = misstionToken;
			List<DataList> dataList = this.dataList = parseDataList(json);
			if (dataList != null) {
				enqueueFiles(dataList);
			}
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
				String msg = " -->> 下载总大小:" + totalSize;
				Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
				LogUtil.printConsole(msg);
			}
			notifyState(DownloadEventInfo.DownloadState.START);
			if (pendingTasks.isEmpty()) {
				if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
					String msg = " -->> 没有任何任务? json = " + json.toString();
					Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
					LogUtil.printConsole(msg);
				}
				notifyState(DownloadEventInfo.DownloadState.OVER);
				return;
			}
			// Built before the first file starts, since the first DOADLOADING event already calls
			// estimateRemaining.
			estimator = new TimeEstimator(System.currentTimeMillis(), totalSize);
			startNext();
		}
	}

	/**
	 * Here this only stops further files from starting. The dispatcher is cancelled, and FAIL is
	 * reported, from the cancelOnServer callbacks.
	 */
	public void cancel() {
		if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.VERBOSE)) {
			String msg = 
					" -->> cancel";
			Log.d(LogTag.TRANSPORT_DOWNLOAD, msg);
			LogUtil.printConsole(msg);
		}
		running = false;
		cancelOnServer();
	}

	/**
	 * Kept so that notifyServerFinished can read the first entry's dataId; it is null when the
	 * JSON had no dataList.
	 */
	private List<DataList>	dataList;

	private static class DataList {
		private String				dataId;
		private int					version;
		private List<FileInfo>		fileInfoList;
		private String				description;
		private String				releaseNotes;
		private String				releaseDate;
		private String				name;

		@Override
		public String toString() {
			return "DataList{" + "name='" + name + '\'' + ", dataId='" + dataId
					+ '\'' + ", version=" + version + ", description='"
					+ description + '\'' + ", releaseNotes='" + releaseNotes
					+ '\'' + ", ReleaseData='" + releaseDate + '\''
					+ ", fileInfoList=" + fileInfoList + '}';
		}
	}

	public String getAppToken() {
		return appToken;
	}

	public String getMissionToken() {
		return missionToken;
	}

	private class DownloadRunnable implements Runnable {
		private FileInfo	fileInfo;

		public DownloadRunnable(FileInfo file,
				GenericListener<DownloadEventInfo> listener) {
			this.fileInfo = file;
		}

		@Override
		public void run() {
			DownloadItem tmp = new DownloadItem();
			tmp.setAppToken(appToken);
			tmp.setFilePath(fileInfo.localFile.getAbsolutePath());
			tmp.setMd5(fileInfo.md5);
			tmp.setMissionToken(missionToken);
			tmp.setSize(fileInfo.size);
			tmp.setKeyId(fileInfo.keyId);
			String downloadUrl = TransportLinks.buildUrl(transport.getServerDevice(), fileInfo.downloadUrl);
			if (Log.isLoggable(LogTag.TRANSPORT_DOWNLOAD, Log.DEBUG)){
				Log.i(LogTag.TRANSPORT_DOWNLOAD, "DownLoadManager 待下载的 url 为:%s",downloadUrl);
			}
			tmp.setDownloadUrl(downloadUrl);
			dispatcher.download(tmp, innerListener);
		}
	}
}
