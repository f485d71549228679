/*
 * Saves a view's rendered drawing cache as a PNG file and reports success as a boolean.
 * captureView names the file after the current time in milliseconds under /sdcard.
 */
package com.ellaza.android.util;

import android.graphics.Bitmap;
import android.view.View;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenCapture {

	public static boolean captureView(View view) {
		return saveBitmap(view, "/sdcard/" + System.currentTimeMillis() + ".png");
	}

	public static boolean saveBitmap(View view, String filePath) {
		boolean res = true;
		// The cache is enabled and built before it is read, then destroyed and disabled on every
		// path, so the view always ends up uncached.
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filePath);
				// The quality value 100 does not affect PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} catch (Exception e) {
				// Any failure to open or write the file yields false, and the stream is still
				// closed in finally.
				res = false;
				e.printStackTrace();
				if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
					Log.d(LogTag.DRAW, " -->> 截图时打开文件异常" );
				}
			}finally {
				 if(fos!=null){
				      try {
				       fos.close();
				      } catch (IOException e) {
						e.printStackTrace();
				      }
				    }
			}
		} else {
			if (Log.isLoggable(LogTag.DRAW, Log.VERBOSE)) {
				Log.d(LogTag.DRAW, " -->> 没有取到截图");
			}
			res = false;
		}
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(false);
		return res;
	}

}
