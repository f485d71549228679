/*
 * Adapts an Android Bitmap to a ZXing luminance source by copying its pixels into one byte per
 * pixel, row-major, width times height bytes. getMatrix returns that array and getRow slices it.
 */
package com.ellaza.android.manager.swipe.decoder;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 将bitmap数据转换为byte[]数据
 */
public class BitmapLuminanceSource extends LuminanceSource {

	private byte bitmapPixels[];

	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());

		// 首先，要取得该图片的像素数组内容
		int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
		this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(data, 0, this.getWidth(), 0, 0, this.getWidth(), this.getHeight());

		// 将int数组转换为byte数组，也就是取像素值中蓝色值部分作为辨析内容
		for (int i = 0; i < data.length; i++) {
			this.bitmapPixels[i] = (byte) data[i];
		}
	}

	@Override
	public byte[] getMatrix() {
		return bitmapPixels;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		// Row y starts at y times width; the caller's row array must hold at least one full row.
		System.arraycopy(bitmapPixels, y * this.getWidth(), row, 0, this.getWidth());
		return row;
	}

}
