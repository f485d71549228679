package com.ellaza.mapdal;

import android.media.AudioManager;

/**
 * The settings {@link NativeEnv#init} starts the engine with.
 */
public class NativeEnvParams {

	/** The engine's working directory. */
	public String appPath;
	public String appName;
	public int dpi;
	/** One of {@link NativeEnv.PacketLocation}. */
	public int packetLoc;
	/** The licence key; empty for none. */
	public String key;
	public NativeEnv.AuthCallback callback;
	/** A font file for the map's text, or null for the system font. */
	public String fontFilePath;
	/** Set to use the gyroscope for dead reckoning. */
	public GyroscopeManager.GyroscopeInformation gyroscopeInformation;
	public boolean useAccelerometer;
	public boolean useCarSensor;
	public int audioStreamType = AudioManager.STREAM_MUSIC;
	public boolean sdkAuthOfflineOnly;

	public NativeEnvParams(String appPath, String appName, int dpi, int packetLoc, String key,
			NativeEnv.AuthCallback callback) {
		this.appPath = appPath;
		this.appName = appName;
		this.dpi = dpi;
		this.packetLoc = packetLoc;
		this.key = key;
		this.callback = callback;
	}
}
