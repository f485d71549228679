/*
 * Single-line text drawable: configureLayout caps the text at one line, and setText replaces the
 * text in the TextSettings object it shares with the base class.
 */
package com.ellaza.android.drawable;

import com.ellaza.android.util.AutoSizeTextLayout;
import com.ellaza.android.util.AutoSizeTextLayout.TextSettings;

/**
 * 文字基本Drawable，可以完成绘制文字的基本操作。<br>
 * 
 * 
 * 可通过调用{@link #setGravity(int)}设置不同的对齐方式。<br>
 * 
 */
public class TextDrawable extends BaseTextDrawable {
	private String text;
	private TextSettings layoutParams = getLayoutParams();

	
	@Override
	protected void configureLayout(TextSettings settings) {
		settings.setAlign(AutoSizeTextLayout.ALIGN_LEFT_CENTER);
		settings.setMaxLineCount(1);
	}
	
	public void setText(String text) {
		layoutParams.clear();
		layoutParams.appendText(text);
	}
}
