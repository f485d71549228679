/*
 * Decodes one camera frame with a freshly configured ZXing reader limited to the camera barcode
 * formats. It reports every outcome through the callback with hasNext true, so scanning can
 * continue.
 */
package com.ellaza.android.manager.swipe.decoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 这个类对应的线程是解扫描线程
 */
public class BarcodeDecoder {

	public static void decodeAndNotify(PlanarYUVLuminanceSource source, DecodeCallback decodeCallback) {
		final List<Object> vector = new ArrayList<Object>();
		vector.addAll(BarcodeFormats.cameraFormats);
		final MultiFormatReader multiFormatReader = new MultiFormatReader();
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, vector); // 返回的结果类型是多样化的
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8"); // 设置返回的字符集为UTF-8
		multiFormatReader.setHints(hints);

		Result rawResult = null;
		// A null source skips decoding and reports a null result with success false.
		if (source != null) {
			BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
			try {
				long startTime = System.currentTimeMillis();
				rawResult = multiFormatReader.decodeWithState(bitmap);
				if (Log.isLoggable(LogTag.SWIPE_CODE, Log.DEBUG)) {
					String msg = "解码耗时--------->" + (System.currentTimeMillis() - startTime);
					Log.i(LogTag.SWIPE_CODE, " -->> ,  = " + msg);
				}
			} catch (ReaderException re) {
				if (Log.isLoggable(LogTag.SWIPE_CODE, Log.DEBUG)) {
					String msg = "解码失败信息--------->" + re.getMessage();
					Log.i(LogTag.SWIPE_CODE, " -->> ,  = " + msg);
				}
				re.printStackTrace();
			} finally {
				// Reset clears the reader's state after each attempt, even when decoding threw.
				multiFormatReader.reset();
			}
		}

		if (decodeCallback != null) {
			decodeCallback.onDecodeResult(rawResult, rawResult != null, true);
		}
	}
}
