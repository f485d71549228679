package com.ellaza.android.statistics;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts an upload body and returns the server's answer as text.
 */
public final class HttpPoster {

	private static final int TIMEOUT = 30 * 1000;

	/**
	 * null when the request fails or the server answers other than 200.
	 */
	public static String post(Context context, String url, byte[] body, Map<String, String> headers, String charset) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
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
			return answer.toString(charset);
		} catch (Exception e) {
			if (StatLogger.isEnabled()) {
				StatLogger.error("post " + url + " : " + e);
			}
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
