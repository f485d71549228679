package com.ellaza.mapdal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;

/**
 * The font the engine draws the map's text with: the given font file, or the system font.
 */
class GLFontImp {

	private static Paint sPaint;

	private GLFontImp() {
	}

	static void init(Context context, String fontFilePath) {
		Typeface typeface = Typeface.DEFAULT;
		if (fontFilePath != null && new File(fontFilePath).isFile()) {
			typeface = Typeface.createFromFile(fontFilePath);
		}
		sPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sPaint.setTypeface(typeface);
	}
}
