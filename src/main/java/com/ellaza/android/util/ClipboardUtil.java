/*
 * Static helpers that copy plain text to, and read text from, the system clipboard. They share one
 * ClipboardManager, fetched from the global context when the class loads.
 */
package com.ellaza.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ellaza.android.mapbarmap.util.GlobalUtil;

public class ClipboardUtil {
	public static ClipboardManager clipboardManager = (ClipboardManager) GlobalUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
	
	/**
	 * 将给定文本参数复制到剪切板上
	 * 
	 * @param strText
	 *            被复制到剪切板上的文本参数
	 */
	public static void copyText(String strText) {
		ClipData clip = ClipData.newPlainText("text", strText);
		clipboardManager.setPrimaryClip(clip);
	}

	/**
	 * 从剪切板上获取文本 如果剪贴板上有数据，则返回剪贴板中的数据，否则返回空字符串""
	 * 
	 */
	public static String pasteText() {
		CharSequence text = null;
		if (clipboardManager.hasPrimaryClip()) {
			ClipData clip = clipboardManager.getPrimaryClip();
			// Only the first clip item is read. Its getText is null for non-text content, and the
			// return then turns that null into "".
			text = clip.getItemAt(0).getText();
		}
		return text == null ? "" : text.toString();
	}
}
