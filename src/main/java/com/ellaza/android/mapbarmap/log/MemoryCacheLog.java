package com.ellaza.android.mapbarmap.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <br>类名：MemoryCacheLog<br>
 * <br>简述：打印控制台日志持久化内存缓冲工具类。
 * 缓存占通过构造方法指定。
 * <br>
 */
public class MemoryCacheLog {
	/** 换行字符 */
	private static final char LINE_BREAK_CHAR = '\n';
	/** 缓存 */
	private char[] cache;
	/** 当前写入位置 */
	private int index = 0;
	/** 超出缓存范围，会重头开始写入数据 */
	private boolean exceed = false;
	/** 最大缓冲大小 */
	private final int maxSize;
	
	/**
	 * 构造函数，初始化缓存大小。
	 * @param maxSize <br>最大缓冲大小，小于等于0时表示禁用缓存。<br>
	 */
	public MemoryCacheLog(int maxSize) {
		this.maxSize = maxSize;
		if (maxSize <= 0) return;
		this.cache = new char[maxSize];
	}
	/**
	 * 添加字符到缓冲中
	 * @param ch <br>字符<br>
	 */
	private void addChar(char ch){
		check();
		cache[index++] = ch;
	}
	/**
	 * 检查缓冲大小，写满后从头开始覆盖。
	 */
	private void check() {
		if (index >= cache.length) {
			index = 0;
			exceed = true;
		}
	}
	/**
	 * 添加日志行。<br>
	 * <br><b>注意：</b>默认添加到新行开头，否则无法解析多行日志内容。<br>
	 * @param log <br>日记行，不能为null。这里不支持多行添加，有换行符也是原样输出。<br>
	 */
	public synchronized void println(@NonNull String log){
		if (maxSize <= 0 || TextUtils.isEmpty(log)) return;
		addChar(LINE_BREAK_CHAR);
		for (int index = 0; index < log.length() ; index++) {
			addChar(log.charAt(index));
		}
	}
	/**
	 * 获得缓冲内容。
	 * @return <br>返回缓冲日志内容，缓存禁用或没有内容时返回null<br>
	 */
	@Override
	@Nullable
	public synchronized String toString() {
		if (maxSize <= 0) return null;
		int fromIndex = 1;
		int toIndex = index-1;
		if (exceed) {
			toIndex = cache.length;
			fromIndex = index;
		}
		if (toIndex <= 0) return null;
		char[] dst = new char[toIndex];
		for (int i = 0; i < dst.length; i++) {
			dst[i] = cache[(i+fromIndex)%cache.length];
		}
		return new String(dst);
	}

}
