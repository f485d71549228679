/*
 * Singleton wrapper over native GPS track recording and the track archive. init requires NativeEnv
 * to be initialized and runs nativeInit once, setting the static mInited flag, and cleanup clears
 * it. Every other method checks mInited and returns a fallback before init: uninitialized, false
 * or null, or it does nothing. Only init and cleanup enforce the main thread.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

public class TrackManager {
	private static final String TAG = "[TrackManager]";

	/**
	 * Results of newTrack; uninitialized is produced on the Java side when init has not run.
	 */
	public static class ErrorCode {
		public static final int succ = 0;
		public static final int noGpsSignal = 1;
		public static final int archiveIsFull = 2;
		public static final int ioError = 3;
		public static final int uninitialized = 999;
	}

	/**
	 * Built by native code through the private constructor; when valid is false, all public fields
	 * stay null or zero and getTrackInfo returns null instead.
	 */
	public static class TrackInfo {
		protected boolean mValid;
		public DateTime startTime;
		public DateTime endTime;
		public Point startPos;
		public Point endPos;
		public Rect boundingBox;
		public int length;
		public float maxSpeed;

		private TrackInfo(boolean valid, int startPosX, int startPosY,
				int endPosX, int endPosY, int boundingBoxLeft,
				int boundingBoxTop, int boundingBoxRight, int boundingBoxBottom,
				int length, float maxSpeed, short startYear, short startMonth,
				short startDay, short startHour, short startMinute,
				short startSecond, short endYear, short endMonth,
				short endDay, short endHour, short endMinute, short endSecond) {
			mValid = valid;
			if (valid) {
				startTime = new DateTime(startYear, startMonth, startDay,
						startHour, startMinute, startSecond);
				endTime = new DateTime(endYear, endMonth, endDay, endHour,
						endMinute, endSecond);
				startPos = new Point(startPosX, startPosY);
				endPos = new Point(endPosX, endPosY);
				boundingBox = new Rect(boundingBoxLeft, boundingBoxTop,
						boundingBoxRight, boundingBoxBottom);

				this.length = length;
				this.maxSpeed = maxSpeed;
			}
		}

		@Override
		public String toString() {
			return "TrackInfo [startTime=" + startTime + ", endTime=" + endTime
					+ ", startPos=" + startPos + ", endPos=" + endPos
					+ ", boundingBox=" + boundingBox + ", length=" + length
					+ ", maxSpeed=" + maxSpeed + "]";
		}
	}

	/**
	 * Static and shared by every call; it gates every native call other than nativeInit.
	 */
	private static boolean mInited = false;

	/**
	 * Holder idiom: the instance is created by class initialization on the first getInstance call.
	 */
	private static class SingletonHolder {
		public static final TrackManager instance = new TrackManager();
	}

	private TrackManager() {
	}

	public static TrackManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Throws InitializationException unless NativeEnv is ready; once initialized, further calls do
	 * nothing.
	 */
	public void init() throws Exception {
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that "
							+ "TrackManager cann't be initialized!");
		}

		if (!mInited) {
			NativeEnv.enforceMainThread();
			nativeInit();
			mInited = true;
		}
	}

	public void cleanup() {
		if (mInited) {
			NativeEnv.enforceMainThread();
			// The flag is cleared before nativeCleanup, so later calls fall back instead of
			// reaching native code.
			mInited = false;
			nativeCleanup();
		}
	}

	public int newTrack() {
		if (mInited) {
			return nativeNewTrack();
		} else {
			return ErrorCode.uninitialized;
		}
	}

	public void stop() {
		if (mInited) {
			nativeStop();
		}
	}

	public boolean isRecording() {
		if (mInited) {
			return nativeIsRecording();
		} else {
			return false;
		}
	}

	public String getCurrentTrackName() {
		String trackName = null;
		if (mInited) {
			String trackName2 = nativeGetCurrentTrackName();
			// Native code signals no current track with the text "null" in any letter case, which
			// becomes a Java null here.
			if (!trackName2.equalsIgnoreCase("null")) {
				trackName = trackName2;
			}
		}
		return trackName;
	}

	public TrackInfo getTrackInfo(String trackName) {
		TrackInfo trackInfo = null;
		if (mInited) {
			TrackInfo trackInfo2 = nativeGetTrackInfo(trackName);
			// Invalid info is dropped, so callers get null both before init and when native code
			// marks the record invalid.
			if (trackInfo2.mValid) {
				trackInfo = trackInfo2;
			}
		}
		return trackInfo;
	}

	public String[] getAllTracks() {
		if (mInited) {
			return nativeGetAllTracks();
		} else {
			return null;
		}
	}

	public boolean deleteTrack(String trackName) {
		if (mInited) {
			return nativeDeleteTrack(trackName);
		} else {
			return false;
		}
	}

	public void deleteAllTracks() {
		if (mInited) {
			nativeDeleteAllTracks();
		}
	}

	/**
	 * Ignored before init, so the folder can only be set after init succeeds.
	 */
	public void setBaseFolder(String folder) {
		if (mInited) {
			nativeSetBaseFolder(folder);
		}
	}

	private static native void nativeInit();

	private static native void nativeCleanup();

	private static native int nativeNewTrack();

	private static native void nativeStop();

	private static native boolean nativeIsRecording();

	private static native String nativeGetCurrentTrackName();

	private static native TrackInfo nativeGetTrackInfo(String trackName);

	private static native String[] nativeGetAllTracks();

	private static native boolean nativeDeleteTrack(String trackName);

	private static native void nativeDeleteAllTracks();

	private static native void nativeSetBaseFolder(String folder);
}
