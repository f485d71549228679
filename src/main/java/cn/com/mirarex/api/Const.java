package cn.com.mirarex.api;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The application context and the asset files of the package.
 */
public class Const {
	private static final String TAG = "Const";
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppContext(Context context) {
		appContext = context;
	}

	/**
	 * Reads a whole asset file; null when it cannot be read.
	 */
	public static byte[] readAssertsFile(String name) {
		InputStream in = null;
		try {
			in = appContext.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} catch (IOException e) {
			Log.w(TAG, "readAssertsFile " + name, e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Copies an asset file to a file path, making its folder; false when it fails.
	 */
	public static boolean copyAssetFile(String assetName, String toPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File to = new File(toPath);
			File parent = to.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = appContext.getAssets().open(assetName);
			out = new FileOutputStream(to);
			copy(in, out);
			return true;
		} catch (IOException e) {
			Log.w(TAG, "copyAssetFile " + assetName, e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
