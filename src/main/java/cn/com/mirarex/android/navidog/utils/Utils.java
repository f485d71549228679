package cn.com.mirarex.android.navidog.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.icu.text.Transliterator;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import cn.com.mirarex.api.Const;
import cn.com.mirarex.api.FileClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Common helpers of the navidog screens: pinyin, phone numbers, wake locks, device state, the
 * splash ad written by the native library and small cache files.
 */
public class Utils {
	private static final String TAG = "Utils";

	/** The splash ad that the native library downloads: a picture and its JSON description. */
	private static final String AD_PICTURE = "fs0:/addata/1/pic";
	private static final String AD_JSON = "fs0:/addata/1/json";

	/** Fields of the splash ad (id, clickurl, opentype, isclick, jbtype, dispaly ...), as text. */
	public static Map<String, String> mAdBitMapData;
	/** Picture of the splash ad. */
	public static Drawable mAdBitmapdDrawable;

	private static PowerManager.WakeLock mWakeLock;
	private static KeyguardManager.KeyguardLock mKeyguardLock;
	private static Transliterator mPinYin;

	/**
	 * Pinyin of a text in lower case without tones, syllables apart: "张三" gives "zhang san".
	 */
	public static synchronized String convertToPinYin(String text) {
		if (text == null) {
			return "";
		}
		if (mPinYin == null) {
			mPinYin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return mPinYin.transliterate(text).trim();
	}

	/**
	 * The index letter of a pinyin: its first letter in upper case, "#" when it starts otherwise.
	 */
	public static String getAlpha(String pinyin) {
		if (pinyin == null || pinyin.trim().length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(pinyin.trim().charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}

	/**
	 * True when a lower-case filter is in the pinyin (spaces aside) or starts its initials:
	 * "zs" and "zhangs" both match "zhang san".
	 */
	public static boolean matcher(String filter, String pinyin) {
		if (filter == null || pinyin == null) {
			return false;
		}
		StringBuilder initials = new StringBuilder();
		for (String syllable : pinyin.trim().split("\\s+")) {
			if (syllable.length() > 0) {
				initials.append(syllable.charAt(0));
			}
		}
		return pinyin.replace(" ", "").contains(filter) || initials.toString().startsWith(filter);
	}

	/**
	 * Drops the spaces, dashes and brackets of a phone number: "tel:010-1234 5678" gives
	 * "tel:01012345678".
	 */
	public static String getFormatPhoneNumber(String number) {
		if (number == null) {
			return null;
		}
		return number.replaceAll("[\\s\\-()]", "");
	}

	/**
	 * A time in seconds as hours and minutes: 3720 gives "1小时2分钟", 59 gives "59秒".
	 */
	public static String changeTime(int seconds) {
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		if (hours > 0) {
			return hours + "小时" + minutes + "分钟";
		}
		if (minutes > 0) {
			return minutes + "分钟";
		}
		return seconds + "秒";
	}

	/**
	 * A clock time such as "08:30:00" as a number that keeps its order (83000); 0 when it holds no
	 * number.
	 */
	public static long parse2Long(String time) {
		String digits = time == null ? "" : time.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	/** Keeps the screen on until releaseWakeLock. */
	@SuppressWarnings("deprecation")
	public static synchronized void acquireWakeLock(Context context) {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, TAG);
			mWakeLock.acquire();
		}
	}

	public static synchronized void releaseWakeLock() {
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			mWakeLock = null;
		}
	}

	/** Lights the screen once, for a moment. */
	@SuppressWarnings("deprecation")
	public static void acquireAndReleaseWakeLock(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
		lock.acquire(1000);
	}

	@SuppressWarnings("deprecation")
	public static synchronized void disableKeyguard(Context context) {
		if (mKeyguardLock == null) {
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			mKeyguardLock = km.newKeyguardLock(TAG);
		}
		mKeyguardLock.disableKeyguard();
	}

	@SuppressWarnings("deprecation")
	public static synchronized void reenableKeyguard() {
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isNetworkEnabled(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True while the app has a task with its activities. */
	public static boolean isAppRunning(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am != null && !am.getAppTasks().isEmpty();
	}

	/** Asks other players to pause while guidance speaks. */
	@SuppressWarnings("deprecation")
	public static void pauseMusic(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	public static boolean isHaveSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** True when the launcher holds a pinned shortcut of the app. */
	public static boolean hasShortcut(Context context) {
		ShortcutManager sm = context.getSystemService(ShortcutManager.class);
		return sm != null && !sm.getPinnedShortcuts().isEmpty();
	}

	/**
	 * A picture file scaled to height x width: cropped to fill when crop is set, else fitted
	 * inside. Null when the file cannot be read.
	 */
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		double scaleW = options.outWidth / (double) width;
		double scaleH = options.outHeight / (double) height;
		double scale = crop ? Math.min(scaleW, scaleH) : Math.max(scaleW, scaleH);
		options.inJustDecodeBounds = false;
		options.inSampleSize = Math.max(1, (int) scale);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int w = (int) Math.max(1, Math.round(scaleW * width / scale));
		int h = (int) Math.max(1, Math.round(scaleH * height / scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
		if (!crop) {
			return scaled;
		}
		int x = Math.max(0, (w - width) / 2);
		int y = Math.max(0, (h - height) / 2);
		return Bitmap.createBitmap(scaled, x, y, Math.min(width, w), Math.min(height, h));
	}

	/** True when the native library has left a splash ad picture and its description. */
	public static boolean getAdFileIsExist() {
		return new File(FileClass.libToJavaPath(AD_PICTURE)).exists()
				&& new File(FileClass.libToJavaPath(AD_JSON)).exists();
	}

	/** Loads the splash ad picture into mAdBitmapdDrawable. */
	public static void getBitmap() {
		Bitmap bitmap = BitmapFactory.decodeFile(FileClass.libToJavaPath(AD_PICTURE));
		mAdBitmapdDrawable = bitmap == null ? null
				: new BitmapDrawable(Const.getAppContext().getResources(), bitmap);
	}

	/** Loads the splash ad description into mAdBitMapData; null when it cannot be read. */
	public static void getJson(Context context) {
		try {
			JSONObject json = new JSONObject(readFile(new File(FileClass.libToJavaPath(AD_JSON))));
			Map<String, String> data = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				data.put(key, json.optString(key));
			}
			mAdBitMapData = data;
		} catch (IOException e) {
			mAdBitMapData = null;
		} catch (JSONException e) {
			Log.w(TAG, "getJson", e);
			mAdBitMapData = null;
		}
	}

	/** Text of the cache file dir/name; null when there is none. */
	public static String getDataFromCache(Context context, String dir, String name) {
		try {
			return readFile(cacheFile(context, dir, name));
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean saveData2Cache(Context context, String dir, String name, String data) {
		File file = cacheFile(context, dir, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			Log.w(TAG, "saveData2Cache " + name, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}

	public static boolean deleteCacheFile(Context context, String dir, String name) {
		return cacheFile(context, dir, name).delete();
	}

	private static File cacheFile(Context context, String dir, String name) {
		return new File(new File(context.getCacheDir(), dir), name);
	}

	private static String readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
