/*
 * Writes raw Android fixes as comma-separated lines to a file under the native root directory.
 * open creates the file and writes the header, write appends one flushed row per fix, and close
 * releases the stream. All state is static, and write does nothing unless both the file and stream
 * exist.
 */
package com.ellaza.mapdal;

import android.location.Location;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class GpsRecorder {

	private static final String		TAG		= "[GpsRecorder]";

	private static final String		SUFFIX	= ".orig";
	/**
	 * Column order matches the order in which write appends the fields.
	 */
	private static final String		FORMAT	= "time,longitude,latitude,"
													+ "hasAltitude,altitude,"
													+ "hasSpeed,speed,"
													+ "hasBearing,bearing,"
													+ "hasAccuracy,accuracy\n";

	private static File				mFile;
	private static FileOutputStream	mOutputStream;

	public static void close() {
		if (mFile != null && mOutputStream != null) {
			try {
				mOutputStream.close();
			} catch (IOException e) {
			} finally {
				mFile = null;
				mOutputStream = null;
			}
		}
	}

	public static void open() {
		if (mFile == null) {
			// A millisecond timestamp in the name gives a new file on each open after close.
			mFile = new File(NativeEnv.getRootDirectory() + "/mapbar_"
					+ System.currentTimeMillis() + SUFFIX);
			try {
				mOutputStream = new FileOutputStream(mFile);
				// Header written once at creation; I/O errors here and in write are swallowed.
				mOutputStream.write(FORMAT.getBytes());
			} catch (IOException e) {
			}
		}
	}

	public static void write(Location location) {
		if (location == null)
			return;

		if (mFile != null && mOutputStream != null) {
			StringBuffer log = new StringBuffer();
			log.append(location.getTime()).append(",");
			log.append(location.getLongitude()).append(",");
			log.append(location.getLatitude()).append(",");
			log.append(location.hasAltitude()).append(",");
			log.append(location.getAltitude()).append(",");
			log.append(location.hasSpeed()).append(",");
			log.append(location.getSpeed()).append(",");
			log.append(location.hasBearing()).append(",");
			log.append(location.getBearing()).append(",");
			log.append(location.hasAccuracy()).append(",");
			log.append(location.getAccuracy()).append("\n");

			try {
				mOutputStream.write(log.toString().getBytes());
				// Flushed after every row so written data reaches the file even if close is never
				// called.
				mOutputStream.flush();
			} catch (IOException e) {
			}
		}
	}

}
