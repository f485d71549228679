/*
 * Downloads an online configuration text and splits it into key-value pairs saved through the
 * OnlineSharedPreferencesWrapper base class. download sends a conditional GET with the recorded
 * online time as If-Modified-Since. Only a 200 reply reaches refresh, together with its
 * Last-Modified header. parser splits the content into items, splits each item into a key and a
 * value, and calls save with the supplied editor.
 */
package com.ellaza.android.config;

import android.content.SharedPreferences;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.preferences.OnlineSharedPreferencesWrapper;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.util.HttpHandlerHolder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 在线配置，下载的内容按 item 和 key-value 分隔后保存。
 * 如果想要重新下载，调用它的{@link OnlineConfigPreferences#download()}；
 * 解析在{@link #parser(android.content.SharedPreferences.Editor, String)}中进行。
 */
public abstract class OnlineConfigPreferences extends
									OnlineSharedPreferencesWrapper {

	/**
	 * 一个配置项的格式如下： item1key-value1 item2key-value2
	 * 注意：没有换行符，item1和item2的分界是 !---item---!，key与value的分界是 !---key-value---!
	 */
	/**
	 * OnlineConfigPreferences 中 item 的分隔符
	 */
	public static final String itemSeparator = "!---item---!";
	/**
	 * OnlineConfigPreferences 中 key 和 value 的分隔符
	 */
	public static final String keyValueSeparator = "!---key-value---!";

	public OnlineConfigPreferences(String onlineTimeKey, int mode,
									String downloadUrl) {
		super(onlineTimeKey, mode, downloadUrl);
	}

	@Override
	public void download() {
		final HttpHandler httpHandler = HttpHandlerHolder.getHttpHandler();
		httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
		httpHandler.setGzipEnabled(true);
		httpHandler.setRequest(downloadUrl, HttpHandler.HttpRequestType.GET);
		// When a time has been recorded, the server is asked to send the body only if it changed
		// since then.
		String ifModifiedSince = getRecordedOnlineTime();
		if (ifModifiedSince != null) {
			httpHandler.addHeader("If-Modified-Since", ifModifiedSince);
		}
		httpHandler.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int responseCode, String responseText,
									byte[] responseBytes) {
				if (Log.isLoggable(LogTag.ONLINE_CONFIG, Log.VERBOSE)) {
					String curThis = String.valueOf(this);
					Log.d(LogTag.ONLINE_CONFIG, " -->> , this = " + curThis
							+ ", responseCode = " + responseCode);
				}
				// Only 200 is handled; a 304 or an error code returns without saving anything.
				if (responseCode == 200) {
					HttpResponse httpResponse = httpHandler.getHttpResponse();
					String lastModified = null;
					if (httpResponse != null) {
						Header[] headers = httpResponse.getHeaders("Last-Modified");
						if (headers.length > 0) {
							// Only the first Last-Modified header is used. lastModified stays null
							// when there is no response object or no such header. The body below
							// is decoded from responseBytes with the platform default charset.
							lastModified = headers[0].getValue();
						}
					}
					// 解析并保存返回的内容
					refresh(new String(responseBytes), lastModified);
				}
			}
		});
		httpHandler.startRequest();
	}

	@Override
	public void parser(SharedPreferences.Editor editor, String content) {
		if (Log.isLoggable(LogTag.ONLINE_CONFIG, Log.VERBOSE)) {
			String curThis = String.valueOf(this);
			Log.d(LogTag.ONLINE_CONFIG, " -->> , this = " + curThis
					+ ", content = " + content);
		}
		// Null or empty content, as StringUtil.isNull judges it, saves nothing.
		if (StringUtil.isNull(content)) {
			return;
		}
		// 以 itemSeparator 分割
		String[] array = content.split(itemSeparator);
		// split treats both separators as regular expressions, and their ! and - characters match
		// literally there. For example, a!---key-value---!1!---item---!b!---key-value---!2 saves
		// a=1 and b=2.
		for (String object : array) {
			// Items without the key-value separator are skipped, including empty pieces.
			if (object.contains(keyValueSeparator)) {
				// 以 keyValueSeparator 分割
				String[] kv = object.split(keyValueSeparator, -1);
				// The -1 limit keeps an empty value, so k!---key-value---! saves k with an empty
				// string. Text after a second separator within one item is dropped.
				save(editor, kv[0], kv[1]);
			}
		}
	}
}
