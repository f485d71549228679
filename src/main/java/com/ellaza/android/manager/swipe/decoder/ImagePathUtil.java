package com.ellaza.android.manager.swipe.decoder;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the uri of a picked image into the file path the image decoder reads.
 */
public class ImagePathUtil {

	/**
	 * A file uri gives its path, a content uri the file path the media store holds for it; null
	 * when there is none.
	 */
	public static String getRealPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
