package com.ellaza.android.ingest.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.ingest.ntp.NTPUtil;
import com.ellaza.android.ingest.proto.LogicalDataModelProtos;
import com.ellaza.android.ingest.util.LogUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MapbarIngestImpl {

	private static final String SERVER_URL = "http://data.ingest.example/info/pb/";
	private static final String TIME_OFFSET = "com.ellaza.android.clock.OFFSET";

	private static final String LOG_FILENAME = "ingest.log";

	/**
	 * Each constant carries the integer code that naConfig receives as its first argument; that
	 * number, not the enum ordinal, is what reaches native code.
	 */
	enum ConfigType {
		MBI_CONFIG_SERVER_URL(0), // Server URL
		MBI_CONFIG_DATAHOME(1), // Directory for cache data
		MBI_CONFIG_APPKEY(2), // Application key
		MBI_CONFIG_APPVERSION(3), // Application version
		MBI_CONFIG_APPNAME(4), // Application name
		MBI_CONFIG_ENGINE_VERSION(5), // Engine version
		MBI_CONFIG_GUID(6), // GUID
		MBI_CONFIG_LOG_FILENAME(7), // Log filename
		MBI_CONFIG_UPLOAD_DELAY(8), // Upload delay
		MBI_CONFIG_TIME_TO_LIVE(9), // Cached data time to live
		MBI_CONFIG_UPLOAD_INTERVAL(10), // Polling interval for upload check
		MBI_CONFIG_POST_INTERVAL(11), // Abort posting request after this time
		MBI_CONFIG_MEM_DATABASE(12);// Use memory database

		private int type;

		private ConfigType(int type) {
			this.type = type;
		}

		public int type() {
			return type;
		}

	}

	static {
		// Runs when the class is first loaded, so the library is bound before any na* method can
		// be invoked; if the library is missing, class initialisation fails.
		System.loadLibrary("mapbar_ingest");
	}

	public native static void naInit();

	public native static void naCleanup();

	public native static String naCreateSession();

	public native static void naSetSerialNumber(String serialNumber);

	public native static void naConfig(int type, String value);

	public native static void naUpdateNetworkTime(long time);

	public native static void naSavePositionEstimateEx(String msgName);

	public native static void naSavePositionEstimate(String msgName);

	public native static void naSavePathSegment(String msgName);

	public native static void naSavePathEvent(String msgName);

	/**
	 * Created during init and shared with the worker thread; it is null until then, which is why
	 * every enqueueing method checks initialized first.
	 */
	private static LinkedBlockingQueue<IngestData> dataQueue;
	private static Thread workThread;

	private static boolean initialized = false;

	private static String engineVersion = "";

	public static void init(Context context) {
		if (!initialized) {
			IngestConfig config = new IngestConfig();
			config.setServerUrl(SERVER_URL);
			// The default config carries the built-in URL, but initConfig only honours a config
			// URL in debug mode, so outside debug SERVER_URL is used either way.
			init(context, config);
		}
	}

	public static void init(Context context, IngestConfig config) {
		if (!initialized) {
			// Native init comes first because the later na* calls here go to the initialised
			// library; the flag is set last, after the queue and worker exist.
			naInit();

			Long time = getNetworkTime(context);
			naUpdateNetworkTime(time);

			initConfig(context, config);

			naCreateSession();

			dataQueue = new LinkedBlockingQueue<IngestData>();
			workThread = new Thread(new IngestWorker(dataQueue));
			workThread.start();

			initialized = true;
		}
	}

	private static void initConfig(Context context, IngestConfig config) {
		String serverURL = config.getServerUrl();
		// The custom server URL, and the TTL and upload-interval overrides below, apply only in
		// debug mode and only when the value is set (non-null or positive); otherwise native
		// defaults stay.
		if (config.isDebug() && serverURL != null) {
			naConfig(ConfigType.MBI_CONFIG_SERVER_URL.type(), serverURL);
		} else {
			naConfig(ConfigType.MBI_CONFIG_SERVER_URL.type(), SERVER_URL);
		}
		String dataHome = config.getDataHome();
		if (dataHome == null) {
			dataHome = getDataHome(context);
		}
		naConfig(ConfigType.MBI_CONFIG_DATAHOME.type(), dataHome);
		String appKey = getAppKey(context);
		naConfig(ConfigType.MBI_CONFIG_APPKEY.type(), appKey);
		String[] vers = getAppVer(context);
		naConfig(ConfigType.MBI_CONFIG_APPVERSION.type(), vers[1]);
		naConfig(ConfigType.MBI_CONFIG_APPNAME.type(), vers[0]);
		naConfig(ConfigType.MBI_CONFIG_ENGINE_VERSION.type(), engineVersion);
		String guid = GUIDController.getRandomGUID(context);
		LogUtil.i("GUID=" + guid);
		naConfig(ConfigType.MBI_CONFIG_GUID.type(), guid);
		int time = config.getTimeToLive();
		if (config.isDebug() && time > 0) {
			naConfig(ConfigType.MBI_CONFIG_TIME_TO_LIVE.type(), time + "");
		}
		int size = config.getUploadInterval();
		if (config.isDebug() && size > 0) {
			naConfig(ConfigType.MBI_CONFIG_UPLOAD_INTERVAL.type(), size + "");
		}

		if (LogUtil.isDebug()) {
			naConfig(ConfigType.MBI_CONFIG_LOG_FILENAME.type(), LOG_FILENAME);
		}
	}

	/**
	 * Returns null when the package lookup fails; otherwise a two-element array of versionName,
	 * then versionCode as text.
	 */
	private static String[] getAppVer(Context context) {
		String[] vers = null;
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pInfo != null) {
			vers = new String[] { pInfo.versionName, pInfo.versionCode + "" };
		}
		return vers;
	}

	/**
	 * Reads the app key from the application's manifest metadata; any failure, including absent
	 * metadata, is caught and leaves the initial default.
	 */
	private static String getAppKey(Context context) {
		String appKey = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			appKey = metaData.getString("MAPBAR_STAT_APPKEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appKey;
	}

	/**
	 * Prefers a pbdata folder on mounted external storage, else one in the app's private files
	 * directory; mkdir creates only that last folder level.
	 */
	private static String getDataHome(Context context) {
		String dir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "pbdata";
		} else {
			dir = context.getFilesDir().getPath() + File.separator + "pbdata";
		}
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		return dir;
	}

	/**
	 * Refreshes server time first, then reads the offset saved under the same key NTPTrustedTime
	 * uses; with a stored offset of 1000 ms and a wall clock of 999000, the result is 1000000.
	 */
	private static Long getNetworkTime(Context context) {
		NTPUtil.refresh(context);
		Long time;
		Long offset = NTPUtil.read(context, TIME_OFFSET);
		if (offset != null) {
			LogUtil.i("TIME_OFFSET=" + offset.toString());
			long currentTimeMillis = System.currentTimeMillis();
			time = currentTimeMillis + offset;
		} else {
			LogUtil.i("Failed to retrieve server time!");
			time = System.currentTimeMillis();
		}
		return time;
	}

	/**
	 * Clears the flag even if init never ran, so the next init performs the full sequence again,
	 * including a new queue and worker.
	 */
	public static void cleanup() {
		if (initialized) {
			naCleanup();
		}
		initialized = false;
	}

	/**
	 * After init the value goes straight to native code; before init it is kept in engineVersion
	 * for initConfig to forward.
	 */
	public static void setEngineVersion(String version) {
		if (initialized) {
			naConfig(ConfigType.MBI_CONFIG_ENGINE_VERSION.type(), version);
		} else {
			engineVersion = version;
		}
	}

	public static void setSerialNumber(String serialNumber) {
		if (initialized) {
			IngestData data = new IngestData(serialNumber,
					IngestData.IngestDataType.SERIAL_NUMBER);
			dataQueue.add(data);
		}
	}

	/**
	 * hasC0 selects the extended position-estimate form; either way the item is only enqueued for
	 * the worker.
	 */
	public static void onPositionEstimate(LogicalDataModelProtos.PositionEstimate positionEstimate,
			boolean hasC0) {
		if (initialized) {
			IngestData ingestData = new IngestData();
			if (hasC0) {
				ingestData.setPositionEstimateEx(positionEstimate);
			} else {
				ingestData.setPositionEstimate(positionEstimate);
			}
			dataQueue.add(ingestData);
		}
	}

	public static void onPathSegment(LogicalDataModelProtos.PathSegment pathSegment) {
		if (initialized) {
			IngestData data = new IngestData(pathSegment);
			dataQueue.add(data);
		}
	}

	public static void onPathEvent(List<LogicalDataModelProtos.NaviEvent> naviEventList) {
		if (initialized) {
			IngestData data = new IngestData(naviEventList);
			dataQueue.add(data);
		}
	}

}
