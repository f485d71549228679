package cn.com.mirarex.android.navidog.personal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import cn.com.mirarex.api.FileClass;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the head pictures of friends from their files (paths of the native library), keeping the
 * decoded pictures; the default picture stands where there is no file. While paused (a list
 * flinging) only kept pictures show, the others follow on resume.
 */
public class PhotoLoader {
	private static final int CACHE_SIZE = 64;

	private final int mDefaultResId;
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(CACHE_SIZE);
	private final Map<ImageView, String> mPending = new LinkedHashMap<ImageView, String>();
	private boolean mPaused;

	public PhotoLoader(int defaultResId) {
		mDefaultResId = defaultResId;
	}

	public void loadPhoto(ImageView view, String path) {
		mPending.remove(view);
		Bitmap bitmap = null;
		if (path != null && path.length() > 0) {
			bitmap = mCache.get(path);
			if (bitmap == null && mPaused) {
				mPending.put(view, path);
			} else if (bitmap == null) {
				bitmap = BitmapFactory.decodeFile(FileClass.libToJavaPath(path));
				if (bitmap != null) {
					mCache.put(path, bitmap);
				}
			}
		}
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(mDefaultResId);
		}
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
		Map<ImageView, String> pending = new LinkedHashMap<ImageView, String>(mPending);
		mPending.clear();
		for (Map.Entry<ImageView, String> entry : pending.entrySet()) {
			loadPhoto(entry.getKey(), entry.getValue());
		}
	}
}
