package cn.com.mirarex.android.navidog.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

import cn.com.mirarex.android.navidog.R;

/**
 * Prompt sounds: 1 a new invitation or message, 2 recording starts, 3 recording ends. Longer
 * sounds play through a MediaPlayer, one at a time.
 */
public class SoundUtil {
	private static SoundPool mSoundPool;
	private static final SparseIntArray mSoundIds = new SparseIntArray();
	private static MediaPlayer mMediaPlayer;

	@SuppressWarnings("deprecation")
	public static synchronized void initSoundPool(Context context) {
		if (mSoundPool == null) {
			mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
			mSoundIds.put(1, mSoundPool.load(context, R.raw.beep, 1));
			mSoundIds.put(2, mSoundPool.load(context, R.raw.alarm_start, 1));
			mSoundIds.put(3, mSoundPool.load(context, R.raw.beep, 1));
		}
	}

	public static void playSound(Context context, int sound) {
		initSoundPool(context);
		int soundId = mSoundIds.get(sound);
		if (soundId != 0) {
			mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}

	/**
	 * Plays a raw sound, stopping the one before.
	 */
	public static synchronized void mediaPlayerSound(int rawResId, Context context) {
		stopSound();
		mMediaPlayer = MediaPlayer.create(context, rawResId);
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
		}
	}

	public static synchronized void stopSound() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
