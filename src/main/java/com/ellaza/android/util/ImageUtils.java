package com.ellaza.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, rounding and saving.
 */
public class ImageUtils {

	/**
	 * Decodes the stream at the largest power-of-two reduction that still covers reqWidth by
	 * reqHeight. Returns null when the stream cannot be read or decoded.
	 */
	public static Bitmap decodeSampledBitmapFromStream(InputStream in, int reqWidth, int reqHeight) {
		byte[] data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			data = out.toByteArray();
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * @return <br>the bitmap cut to a circle size pixels across<br>
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int size) {
		return BitmapUtil.createCircleBitmap(bitmap, size);
	}

	public static Bitmap decodeBase64Bitmap(String base64) {
		byte[] data = Base64.decode(base64, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Writes the bitmap to dir/name, as PNG when the name ends in ".png" and as JPEG otherwise.
	 * The directory is created when missing.
	 *
	 * @return <br>whether the file was written<br>
	 */
	public static boolean saveBitmap(Bitmap bitmap, int quality, String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			return false;
		} finally {
			IOUtils.closeStream(out);
		}
	}
}
