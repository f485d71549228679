package com.ellaza.android.statistics;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * One upload of the device statistics as a GET request to url, run once on AbController's
 * executor; the server's answer goes to callback.
 */
public final class UploadTask {

	public final ConnectivityManager connectivityManager;
	public String url;
	public UploadCallback callback;
	public volatile AbController.Status status = AbController.Status.PENDING;
	public final Worker worker = new Worker();
	public final FutureTask<String> future;

	private final Context context;
	private final int type;
	private final int version;

	public UploadTask(Context context, int type, int version) {
		this.context = context;
		this.type = type;
		this.version = version;
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		future = new FutureTask<String>(worker) {
			@Override
			protected void done() {
				status = AbController.Status.FINISHED;
				String answer = null;
				try {
					answer = get();
				} catch (Exception e) {
				}
				if (callback != null) {
					callback.onResult(answer);
				}
			}
		};
	}

	/**
	 * The type, version and upload header as URL-encoded JSON.
	 */
	public String getPayload() throws Exception {
		JSONObject payload = new JSONObject();
		payload.put("type", type);
		payload.put("version", version);
		payload.put("header", new JSONObject(new HeaderInfo(context).toJson()));
		return URLEncoder.encode(payload.toString(), "utf-8");
	}

	public final class Worker implements Callable<String> {
		public Object[] params;

		@Override
		public String call() throws Exception {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setConnectTimeout(30 * 1000);
				connection.setReadTimeout(30 * 1000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					answer.write(buffer, 0, read);
				}
				in.close();
				return answer.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		}
	}
}
