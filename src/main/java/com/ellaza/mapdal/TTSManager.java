package com.ellaza.mapdal;

import android.media.AudioManager;

/**
 * The speech output of the engine: its voice, its volume and the pauses around each sentence.
 * The speech synthesizer itself is native and not part of this build.
 */
public class TTSManager {

	/** The voice used when no other is set. */
	private static final TTSRoleDescription DEFAULT_ROLE = new TTSRoleDescription("普通话女");

	private static AudioManager sAudioManager;
	private static int sStreamType;
	private static TTSRoleDescription sRole = DEFAULT_ROLE;
	private static long sDelayBefore;
	private static long sDelayAfter;
	private static float sLeftVolume = 1f;
	private static float sRightVolume = 1f;
	private static int sDurationHint;
	private static boolean sRequestAudioFocus = true;
	private static TTSTextChangeListener sTextChangeListener;

	/** Told the text of each sentence when it starts to play. */
	public interface TTSTextChangeListener {
		void onTTSTextChange(String text);
	}

	private TTSManager() {
	}

	static void init(AudioManager audioManager, int streamType) {
		sAudioManager = audioManager;
		sStreamType = streamType;
	}

	static void cleanup() {
		sAudioManager = null;
		sRole = DEFAULT_ROLE;
	}

	/** The voices that are installed. */
	public static TTSRoleDescription[] enumTTSRoles() {
		return new TTSRoleDescription[] { DEFAULT_ROLE };
	}

	public static TTSRoleDescription getRole() {
		return sRole;
	}

	public static void setRole(TTSRoleDescription role) {
		sRole = role == null ? DEFAULT_ROLE : role;
	}

	public static void resetRole() {
		sRole = DEFAULT_ROLE;
	}

	/** In milliseconds. */
	public static void setDelayedDurationBeforePlayTTS(long before) {
		sDelayBefore = before;
	}

	/** In milliseconds. */
	public static void setDelayedDurationAfterPlayTTS(long after) {
		sDelayAfter = after;
	}

	public static void setPlayerVolume(float left, float right) {
		sLeftVolume = left;
		sRightVolume = right;
	}

	/** The audio focus duration hint (AudioManager.AUDIOFOCUS_GAIN_TRANSIENT and the like). */
	public static void setDurationHint(int hint) {
		sDurationHint = hint;
	}

	public static void enableRequestAudioFocus(boolean enable) {
		sRequestAudioFocus = enable;
	}

	public static void setTTSTextChangeListener(TTSTextChangeListener listener) {
		sTextChangeListener = listener;
	}
}
