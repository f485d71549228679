/*
 * Captures this app's log output and supplies the JSON configs that IEConfig loads.
 * initClientConfig prunes old log files and starts a logcat child process writing to a new
 * timestamped file. loadInternalConfigJsonString reads assets/config.json and records its tester
 * field. loadExternalConfigJsonString then passes that field, instead of today's date, to
 * NativeEnv.checkLogFlag. The single instance lives in InstanceHolder, and the running process is
 * kept so that stopLogcat or a later initClientConfig can end it.
 */
package com.ellaza.android;

import com.ellaza.android.mapbarmap.core.config.IEConfig;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.storage.StoragePaths;
import com.ellaza.mapdal.NativeEnv;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LogcatConfig extends IEConfig {
	/**
	 * INSTANCE is created the first time InstanceHolder is touched; the private constructor keeps
	 * outside code from making another.
	 */
	public static class InstanceHolder {
		public static final LogcatConfig INSTANCE = new LogcatConfig();
	}

	/**
	 * Stays "no" until loadInternalConfigJsonString reads the tester field.
	 */
	private String testerFlag = "no";
	private static final String logFileName = "mapbar.log";
	private Process logcatProcess;

	private LogcatConfig() {
	}

	public void stopLogcat() {
		if (logcatProcess != null) {
			logcatProcess.destroy();
		}
	}

	@Override
	protected void initClientConfig() {
		try {
			String logDir = StoragePaths.getLogDir();
			File[] listFiles = new File(logDir).listFiles();
			if (listFiles != null) {
				// 删除超过12小时的旧日志
				for (File file : listFiles) {
					// Deletes only mapbar_*.log files last modified more than 12*3600*1000 =
					// 43,200,000 ms ago; listFiles returns null for a missing directory, which
					// skips the cleanup.
					if (file.getName().startsWith("mapbar_") && file.getName().endsWith(".log") 
					        && System.currentTimeMillis() - file.lastModified() > 12*3600*1000L) {
						file.delete();
					}
				}
			}
			String logFile = logDir + "/mapbar_" + new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + ".log";
			// Any earlier logcat is destroyed first, so one child process writes at a time.
			if (logcatProcess != null) {
	            logcatProcess.destroy();
            }
			// Starts logcat in long format, limited to this app's pid, writing straight to the new
			// file; an IOException is only printed and no new process is recorded.
			logcatProcess = Runtime.getRuntime().exec(
					"logcat -v long --pid=" + android.os.Process.myPid()
							+ " -f " + logFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected JSONObject loadExternalConfigJsonString() throws JSONException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Gives the native check the tester value when it is anything but "no", and otherwise
		// today's date as yyyy-MM-dd; an empty result means there is no external config, and null
		// is returned.
		String learn = NativeEnv.checkLogFlag(!"no".equals(testerFlag) ? testerFlag
				.getBytes()
				: format.format(new Date()).getBytes());
		if (StringUtil.isEmpty(learn)) {
			return null;
		}
		JSONObject jsonObject = new JSONObject(learn);
		// getJSONObject throws JSONException when "3in1" is missing rather than returning null.
		JSONObject configJsonObject = jsonObject.getJSONObject("3in1");
		if (configJsonObject != null) {
			DebugToast.showDebugToastOnUi("加载外部配置文件成功!");
		}
		return configJsonObject;
	}

	@Override
	protected JSONObject loadInternalConfigJsonString() throws JSONException,
			IOException {
		// config.json must hold a string "tester" field; otherwise getString throws JSONException
		// and testerFlag keeps "no".
		String temp = GlobalUtil.getFromAssets(GlobalUtil.getContext(), "config.json");
		System.out.println("log: loadInternalConfigJsonString = " + temp);
		JSONObject jsonObject = new JSONObject(temp);
		testerFlag = jsonObject.getString("tester");

		return jsonObject;
	}
}
