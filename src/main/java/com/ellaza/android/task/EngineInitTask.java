/*
 * Brings up the native map engine at startup. It sends the volume keys to the music stream and
 * initialises NativeEnv with the app storage path, app name and screen density. It then installs
 * an HTTP listener that adds signature headers to outgoing engine requests. After that it
 * initialises world data, deletes any old license.dat, initialises TTS and then the auth module,
 * and finishes. An auth failure is printed and does not stop the finish.
 */
package com.ellaza.android.task;

import android.media.AudioManager;
import android.util.DisplayMetrics;

import com.quatevik.nglp.core.NGLPApi;
import com.ellaza.android.AppConstants;
import com.ellaza.android.manager.ttsAudio.TTSAudioHelper;
import com.ellaza.android.mapbarmap.datastore.LicenseCheck;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.HttpRequest;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.WorldManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * <p>
 * <b>描述:</b><br>
 * 引擎初始化
 * </p>
 * ClassName EngineInitTask
 */
public class EngineInitTask extends TaskNode {

	/**
	 * The listener runs for each engine HTTP request. For URLs that start with either of two fixed
	 * prefixes it asks NGLPApi for signature headers, passing the body and Content-Type only for
	 * POST, and copies them onto the request. The request headers are always logged under verbose
	 * engine logging.
	 */
	private static void registerHttpListener() {
		NativeEnv.setHttpConnectionListener(new NativeEnv.HttpConnectionListener() {

			@Override
			public int onHttpConnectionWillSendRequest(HttpRequest request) {
				if (request.getUrl().startsWith("https://api.example/") || request.getUrl().startsWith("https://test-api.example/")) {
					try {
						Map<String, String> headerMap = null;
						if (request.getMethod(0).equalsIgnoreCase("POST")) {
							headerMap = NGLPApi.getAuthSignHeaders(request.getUrl(), request.getPostData(), request.getHeaderWithName("Content-Type"));
						} else {
							headerMap = NGLPApi.getAuthSignHeaders(request.getUrl(), null, null);
						}

						if (headerMap != null) {

							for (String key : headerMap.keySet()) {
								// User-Agent from the signing result is skipped, so the request
								// keeps whatever User-Agent it already had.
								if (key.equals("User-Agent")) {
									continue;
								}
								request.setHeaderWithName(key, headerMap.get(key));
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The header dump is built only under verbose engine logging, which avoids the
				// string work when that logging is off.
				if (Log.isLoggable(LogTag.ENGINE, Log.VERBOSE)) {
					int headerCount = request.getHeaderCount();
					StringBuilder headerSb = new StringBuilder();
					for (int index = 0; index < headerCount; index++) {
						String headerName = request.getHeaderNameAtIndex(index);
						String headerValue = request.getHeaderValueAtIndex(index);
						headerSb.append(headerName).append(":").append(headerValue).append("  ");
					}
					Log.d(LogTag.ENGINE, " -->> " + ", Http Request Method = " + request.getMethod(0) + ", Http Request url = " + request.getUrl() + ", Http Request Head = " + headerSb);

					if (request.getMethod(0).equalsIgnoreCase("POST")) {
						byte[] requestBytes = request.getPostData();
						if (Log.isLoggable(LogTag.ENGINE, Log.VERBOSE)) {
							Log.d(LogTag.ENGINE, " -->> " + ", Http Request postBody = " + new String(requestBytes));
						}

					}
				}
				return 0;
			}
		});
	}

	private void dumpEngineCrashLog() {
		try {
			// Writes a logcat dump into the crash folder under the app path. The file name carries
			// the current time formatted as year_month_day_hour_minute_second.
			String dirPath = StoragePaths.getAppPath() + "crash";
			String name = "/engine_crash_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(System.currentTimeMillis()) + ".log";
			Runtime.getRuntime().exec("logcat -v long -f" + dirPath + name);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doWork() {
		GlobalUtil.getMainActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		final DisplayMetrics dm = GlobalUtil.getResources().getDisplayMetrics();
		String appPath = StoragePaths.getAppPath();
		String appName = AppConstants.trinityAppName;
		NativeEnvParams params = new NativeEnvParams(appPath, appName, dm.densityDpi, 0, "", null);

		if (Log.isLoggable(LogTag.LAUNCH, Log.DEBUG)) {
			Log.i(LogTag.LAUNCH, " -->> " + ", appPath = " + appPath + ", appName = " + appName + ", dm.densityDpi = " + dm.densityDpi + ", packetLoc = 0" + ", key = ");
		}
		NativeEnv.init(GlobalUtil.getContext(), params);

		registerHttpListener();
		// The engine logger package is set only in debug mode.
		if (GlobalUtil.isDebugMode()) {
			Logger.setPackage(63);
		}
		// 初始化 world超级数据
		WorldManager.getInstance().init();

		// This runs before Auth.init, so any license.dat left in the app folder is already gone
		// when authorisation starts.
		deleteLicenseFile();
		// 初始化tts
		TTSAudioHelper.TTS_AUDIO_HELPER.initTTSAudioHelper();

		// 授权初始化
		try {
			// Any exception here is only printed, so finish still runs and the chain moves on.
			Auth.getInstance().init("<AUTH_KEY>", LicenseCheck.MODEL);
		} catch (Exception e) {
			e.printStackTrace();
		}

		finish();
	}

	/**
	 * Removes license.dat directly under the app storage path if the file exists.
	 */
	public void deleteLicenseFile() {
		File licenseFile = new File(StoragePaths.getAppPath() + "license.dat");
		if (licenseFile.exists()) {
			licenseFile.delete();
		}
	}
}
