package com.ellaza.android.util;

import android.graphics.Bitmap;

import com.ellaza.android.mapbarmap.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files as PNG.
 */
public class BitmapSaver {

	/**
	 * Writes the bitmap as PNG to path, creating the parent directory when missing.
	 */
	public static void save(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				throw new IOException("bitmap not written: " + path);
			}
		} finally {
			IOUtils.closeStream(out);
		}
	}
}
