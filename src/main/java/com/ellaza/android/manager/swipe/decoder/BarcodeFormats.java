package com.ellaza.android.manager.swipe.decoder;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * The barcode formats the decoders hand to zxing: camera frames look for QR codes only, a picked
 * image file also tries the product and other one-dimensional codes.
 */
final class BarcodeFormats {

	static final Collection<BarcodeFormat> cameraFormats = Collections.singletonList(BarcodeFormat.QR_CODE);

	static final Collection<BarcodeFormat> imageFormats = Arrays.asList(BarcodeFormat.EAN_13,
			BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);

	static final Collection<BarcodeFormat> extraImageFormats = Arrays.asList(BarcodeFormat.CODE_39,
			BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR,
			BarcodeFormat.DATA_MATRIX);

	private BarcodeFormats() {
	}
}
