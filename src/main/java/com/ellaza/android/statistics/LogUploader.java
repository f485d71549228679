/*
 * Sends stored statistics to the log server. uploadLogs decides whether an upload may start and
 * runs it on a new thread, which calls uploadPendingLogs repeatedly. Each call reads the current
 * session's pending records, builds a header plus body JSON document, compresses and signs it, and
 * posts it. It deletes the sent records only when the server answers with code 0. The static
 * fields hold the last batch and the query values of the last request, shared by all callers.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ellaza.android.guid.GUIDController;
import com.ellaza.android.statistics.api.MapbarStatistic;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传
 */
public final class LogUploader {
	/**
	 * Holds the batch last read from storage, so that exactly those records are deleted after the
	 * server accepts them.
	 */
	private static ArrayList<LogRecord> pendingLogs;
	/**
	 * 访问日志服务器地址的host
	 */
	private static String host = "http://logs.example";
	/**
	 * 日志posted 到服务器的路径
	 */
	private static String path = "/logs/app/user/";
	/**
	 * base url = host + path
	 */
	private static String baseUrl = host + path;
	/**
	 * 是否启用
	 */
	public static boolean enabled = true;
	/**
	 * dataLength='data_length'
	 */
	private static String dataLength;
	private static String signature;
	/**
	 * 发送数据时的时间戳
	 */
	private static String timestamp;
	/**
	 * 应用的标识
	 */
	private static String apk;

	// ------------------------------------------------------------------------------------------------
	/**
	 * 
	 * @param context
	 *            上下文
	 * @return int 服务器返回的 code，失败时为 -1
	 */
	private static int uploadPendingLogs(final Context context) {
		if (StatLogger.isEnabled()) {
			StatLogger.log("调用了 uploadLogsFromDB" + " 方法");
		}
		// Stays -1 unless the server replies with a readable code. An empty batch, an empty reply
		// or any exception also yields -1.
		int result = -1;
		String str_result;
		try {
			long begin = System.currentTimeMillis();
			if (StatLogger.isEnabled()) {
				StatLogger.log("获取要上传的内容resume id>>>" + MapbarStatistic.sessionId);
			}

			// 从数据库中读取待上传的日志
			pendingLogs = StatisticsHelper.queryLogs(MapbarStatistic.sessionId);
			UploadPacket content = null;
			if (pendingLogs != null && pendingLogs.size() > 0) {
				content = new UploadPacket();
				content.header = new HeaderInfo(context);
				StatisticsHelper helper = new StatisticsHelper();
				content.body = helper;

				// 加载日志列表到 body 中
				for (LogRecord log : pendingLogs) {
					helper.addToList(log);
				}
			}
			if (content != null) {
				if (StatLogger.isEnabled()) {
					StatLogger.log("content != null");
				}
				// Header and body are already JSON text, so they are joined by hand into
				// {"header":...,"body":...} rather than parsed again.
				StringBuilder sb = new StringBuilder();
				sb.append("{");
				sb.append("\"header\":");// 拼接字符串 "\"header\":"
				sb.append(content.header.toJson());
				sb.append(",");
				sb.append("\"body\":");// 字符串"\"body\":"
				sb.append(content.body.toJson());
				sb.append("}");

				String str_content = sb.toString();
				if (StatLogger.isEnabled()) {
					StatLogger.log("待上传的内容 str_content 为>>>>" + str_content);
				}
				if (!TextUtils.isEmpty(str_content)) {
					byte[] payload = StatisticsHelper
							.compressToBytes(str_content);
					StatisticsHelper.compressToString(str_content);

					// The length and signature describe the compressed bytes actually posted, not
					// the JSON text.
					dataLength = "" + payload.length;
					signature = StatisticsHelper.signPayload(payload);
					timestamp = "" + System.currentTimeMillis();
					// apk
					apk = MapbarStatistic.appKey;

					// 整个 http://host/path + ?type&version&data_length&signature&ts&apk
					StringBuilder urlBuilder = new StringBuilder();
					urlBuilder.append(baseUrl).append(
							"?type=TYPE&version=VERSION");
					urlBuilder.append("&data_length=").append(dataLength);
					urlBuilder.append("&signature=").append(signature);
					urlBuilder.append("&ts=").append(timestamp);
					urlBuilder.append("&apk=").append(apk);

					// 发送请求
					str_result = HttpPoster.post(context,
							urlBuilder.toString(), payload, null, "UTF-8");
					if (StatLogger.isEnabled()) {
						StatLogger.log("上传数据结束，获得服务器返回结果，result=" + str_result);
					}
					if (!TextUtils.isEmpty(str_result)) {
						try {
							JSONObject re_json = new JSONObject(str_result);
							result = re_json.getInt("code");
							// Code 0 means the batch was accepted, and only then are the records
							// removed. A failed post therefore leaves them stored to be sent on a
							// later attempt.
							if (result == 0) {
								if (StatLogger.isEnabled()) {
									StatLogger.debug(str_content);
								}
								boolean deleted = StatisticsHelper
										.deleteLogs(pendingLogs);
								if (!deleted) {
									// A failed delete turns success into -1, which ends the loop
									// in uploadLogs instead of posting the same records again.
									result = -1;
								}
								if (StatLogger.isEnabled()) {
									if (deleted) {
										if (StatLogger.isEnabled()) {
											StatLogger.log("数据上传成功后，清理数据库成功");
										}
										StatLogger.error("上传成功，清理数据库成功");
									} else {
										if (StatLogger.isEnabled()) {
											StatLogger.log("数据上传成功后，清理数据库失败");
										}
										StatLogger.error("上传成功，清理数据库失败");
									}
								}

								// 更新上次上传时间及本次请求耗时
								long end = System.currentTimeMillis();
								SharedPreferences.Editor editor = StatisticsHelper
										.getPreferences(context).edit();
								editor.putLong("lastUploadTime", end);
								// req_time is the time from the start of this call to the reply,
								// and HeaderInfo reports it in the next header.
								editor.putLong("req_time",
										end - begin);
								editor.commit();
								if (GUIDController.isFirstUsed(context,
										"mobstat")) {
									GUIDController.firstUse(context,
											"mobstat");
								}
							} else if (StatLogger.isEnabled()) {
								StatLogger.log("上传失败，暂无逻辑--上传之后返回的结果中 code != 0");
							}
						} catch (JSONException e) {
							if (StatLogger.isEnabled()) {
								StatLogger.log("解析上传后的返回结果失败>>>"
										+ e.getMessage());
							}
						}
					} else if (StatLogger.isEnabled()) {
						StatLogger.log("上传之后返回的 result 为空");
					}
				} else if (StatLogger.isEnabled()) {
					StatLogger.log("要上传的内容 json 串为空");
				}
			} else if (StatLogger.isEnabled()) {
				StatLogger.log("暂无需要上传的日志");
				StatLogger.error("暂无需要上传的日志");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (StatLogger.isEnabled()) {
				StatLogger.log("暂无需要上传的日志");
			}
		}
		return result;
	}

	/**
	 * 执行日志上传
	 * 
	 * @param context
	 *            上下文
	 * @param isTimingTask
	 *            为 true 时不检查网络类型和上传间隔
	 */
	public static void uploadLogs(final Context context,
			final boolean isTimingTask) {
		long lastUpload = StatisticsHelper.getPreferences(context).getLong(
				"lastUploadTime", 0);
		// An upload starts only when none is running and either the caller is the timed task, or
		// the device is on WIFI and more than 600000 ms (ten minutes) have passed since the last
		// success. For example, on WIFI with the last upload five minutes ago, nothing happens.
		if (!MapbarStatistic.uploading
				&& (isTimingTask
					|| (StatisticsHelper.getNetworkType(context).equals("WIFI") && System
							.currentTimeMillis() - lastUpload > 600000L))) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (StatLogger.isEnabled()) {
						StatLogger.log("满足上传条件，开始上传....");
					}
					// The flag stays raised while the loop runs, so later calls to uploadLogs skip
					// starting another upload.
					MapbarStatistic.uploading = true;
					int result = uploadPendingLogs(context);
					// Each accepted batch is followed by another call, so pending records go out
					// batch by batch until a call returns non-zero, for example when none remain.
					while (result == 0) {
						// 上传
						result = uploadPendingLogs(context);
					}
					MapbarStatistic.uploading = false;
				}
			}).start();
		}
	}

	/**
	 * 设置host
	 * 
	 * @param s
	 *            host
	 */
	public static void setHost(String s) {
		host = s;
		// baseUrl is rebuilt here because it was concatenated once, and a new host alone would not
		// change the URL used.
		baseUrl = host + path;
	}

}
