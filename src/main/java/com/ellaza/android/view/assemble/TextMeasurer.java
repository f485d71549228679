package com.ellaza.android.view.assemble;

import android.graphics.Paint;

/**
 * 测量文本宽度
 * 
 */
public class TextMeasurer {
	/**
	 * 测量文本长度
	 * 
	 * @param text 文本
	 * @param textSize 文本字体大小(px)
	 * @return 文本宽度(px)
	 */
	public static float measureText(String text, int textSize) {
		// A new Paint with the default typeface is made on each call; only the text size is set.
		Paint mPaint = new Paint();
		mPaint.setTextSize(textSize);
		return mPaint.measureText(text);
	}
}
