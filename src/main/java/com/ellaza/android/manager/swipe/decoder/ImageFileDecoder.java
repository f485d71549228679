/*
 * Decodes a barcode from an image file. It reads the image size, decodes a downsampled bitmap,
 * runs ZXing over the image, camera and extra format sets together, and reports through the
 * callback with hasNext false.
 */
package com.ellaza.android.manager.swipe.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;

import java.util.Hashtable;
import java.util.Vector;

public class ImageFileDecoder {
	public static void decodeFile(String file, DecodeCallback decodeCallback) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions, so no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		float cur = 400f; // 按高度400缩放采样
		// The sample size is the image height divided by 400, truncated, with a minimum of 1.
		// Example: height 1700 gives 4.25, so 4; any height under 800 gives 1.
		float multiple = options.outHeight / cur;
		int size = (int) multiple;
		options.inSampleSize = size > 0 ? size : 1;

		Bitmap bitmap = BitmapFactory.decodeFile(file, options);

		MultiFormatReader multiFormatReader = new MultiFormatReader();
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
		Vector<Object> decodeFormats = new Vector<Object>();
		if (decodeFormats.isEmpty()) {
			decodeFormats = new Vector<Object>();

			decodeFormats.addAll(BarcodeFormats.imageFormats);
			decodeFormats.addAll(BarcodeFormats.cameraFormats);
			decodeFormats.addAll(BarcodeFormats.extraImageFormats);
		}

		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

		multiFormatReader.setHints(hints);
		Result rawResult = null;
		// Catching Exception turns both decode failures and an unreadable file (where decodeFile
		// gives a null bitmap) into a null result reported as failure.
		try {
			BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new BitmapLuminanceSource(bitmap)));
			rawResult = multiFormatReader.decodeWithState(binaryBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (decodeCallback != null) {
			decodeCallback.onDecodeResult(rawResult, rawResult != null, false);
		}
	}
}
