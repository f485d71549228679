package com.ellaza.android.util.codec;

import com.ellaza.android.bean.transport.Jsonable;
import com.ellaza.android.mapbarmap.util.json.JsonArrayBuilder;
import com.ellaza.android.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编码解码相关工具类
 */
public class CodecUtils {
	
	/**
	 * 将指定路径的文件交由 {@link Md5Util#fileMd5(File)} 处理, 发生IO异常时返回 null.
	 *
	 * @param file 文件路径
	 */
	public static String readFileText(String file) {
		try {
			return Md5Util.fileMd5(new File(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 对数据进行解码.
	 *
	 * @throws IllegalArgumentException if {@code UnsupportedEncodingException} is thrown.
	 */
	public static String urlDecode(String data) {
		try {
			// '+' decodes to a space. UTF-8 is a required charset on every Java platform, so the
			// catch is not expected to run.
			return URLDecoder.decode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("不支持的编码格式");
		}
	}

	/**
	 * 对数据进行编码.
	 *
	 * @throws IllegalArgumentException if {@code UnsupportedEncodingException} is thrown.
	 */
	public static String urlEncode(String data) {
		try {
			// Spaces become '+', not %20.
			return URLEncoder.encode(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("不支持的编码格式");
		}
	}

	/**
	 * 从{@link JSONObject}取出对应键的值.
	 * <li>如果 {@code JSONObject} 或 value 为 {@code null}, 则返回 {@literal ""}</li>
	 * <li>否则使用 {@link JSONObject#optString(String)} 方法取值</li>
	 *
	 * @param jsonObject {@link JSONObject}
	 * @param key        键
	 */
	public static String optStringOrEmpty(JSONObject jsonObject, String key) {
		if (jsonObject == null) {
			return "";
		}

		// isNull is true both for a missing key and for JSON null, so both give "". Other values
		// come back as strings, e.g. 5 as "5".
		if (jsonObject.isNull(key)) {
			return "";
		}

		return jsonObject.optString(key);
	}

	/**
	 * 将实现了 {@link Jsonable} 接口的对象集合转化为 {@link JSONArray}.
	 *
	 * @param jsonables 元素类型为实现 {@link Jsonable}接口的对象集合
	 * @param <T>       实现 {@link Jsonable}接口的类型
	 * @return 返回转化后的 {@link JSONArray}
	 * @see JsonArrayBuilder
	 */
	public static <T extends Jsonable> JSONArray toJsonArray(List<T> jsonables) {
		JsonArrayBuilder builder = JsonArrayBuilder.create();
		// Null or empty input gives an empty array. A null element throws NullPointerException
		// when parseToJson is called.
		if (jsonables != null && jsonables.size() > 0) {
			for (Jsonable jsonable : jsonables) {
				builder.put(jsonable.parseToJson());
			}
		}
		return builder.build();
	}
}
