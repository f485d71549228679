package com.ellaza.android.mapbarmap.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.InputStream;

/**
 * Bitmap decoding and shaping. The decoders return null instead of failing when memory runs out.
 */
public class BitmapUtil {

	public static Bitmap decodeResourceWithHP(Resources resources, int id) {
		try {
			return BitmapFactory.decodeResource(resources, id);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decodeStreamWithHP(InputStream in) {
		try {
			return BitmapFactory.decodeStream(in);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap createScaleBitmap(Bitmap source, int width, int height, boolean filter) {
		return Bitmap.createScaledBitmap(source, width, height, filter);
	}

	/**
	 * Scales the source to cover a square diameter pixels across, centred, and cuts a circle out
	 * of it; outside the circle the result is transparent.
	 */
	public static Bitmap createCircleBitmap(Bitmap source, int diameter) {
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		float scale = Math.max(diameter / (float) source.getWidth(), diameter / (float) source.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((diameter - source.getWidth() * scale) / 2, (diameter - source.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(output).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		return output;
	}
}
