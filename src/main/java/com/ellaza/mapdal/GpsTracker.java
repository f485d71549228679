/*
 * Public singleton facade over the native GPS tracker and GPSManager. init needs NativeEnv to be
 * ready and wires up GPSManager and the native side; afterwards calls forward either to native
 * methods or to GPSManager. Before init or after cleanup most methods do nothing or return false,
 * null or SwitchChoice.none. Callers that own their location listeners push fixes and satellite
 * status through the on... methods, which are ignored while the GPS log is in use.
 */
package com.ellaza.mapdal;

import android.location.GpsSatellite;
import android.location.Location;

import java.util.ArrayList;

public final class GpsTracker {

	private static final String		TAG						= "[GpsTracker]";

	public class GPSEvent {
		public static final int	connected			= 0;
		public static final int	disconnected		= 1;
		public static final int	infoupdated			= 2;
		public static final int	switchBegin			= 5;
		public static final int	switchEnd			= 6;
		public static final int	connectedForDisplay			= 13;
		public static final int	disconnectedForDisplay		= 14;
	}

	/**
	 * Bit flags: combine with OR, e.g. toMainRoad | toUpBridge is 5, and pass the result to
	 * setSwitchChoice.
	 */
	public class SwitchChoice {
		public static final int	none		= 0;
		public static final int	toMainRoad	= 1;		// 允许上主路
		public static final int	toSideRoad	= 1 << 1;	// 允许上辅路
		public static final int	toUpBridge	= 1 << 2;	// 允许上高架桥
		public static final int	toDownBridge	= 1 << 3;	// 允许下桥
	}

	public interface GPSEventHandler {

		public void onGPSEvent(int event, Object obj);

	}

	/**
	 * Mirrors the flag given to GPSManager; isGpsProviderEnabled checks it before asking
	 * GPSManager.
	 */
	private static boolean		mUseJNaviCoreImp		= false;

	private static boolean		mInited					= false;

	private native static void nativeInit(boolean useGpsLog);

	private native static void nativeCleanup();

	private native static void nativeRegisterGpsTrackerListener(GPSEventHandler eventHandle,
			Object userData);

	private native static void nativeUnregisterGpsTrackerListener();

	private native static int nativeGetSwtichChoice();

	private native static boolean nativeSetSwitchChoice(int choice);

	private native static boolean nativeStartLogging(String logFilePath);

	private native static boolean nativeStopLogging();

	private native static MapbarGpsInfo	nativeGetGpsInfo();

	/**
	 * Holder idiom: the instance is created once, when getInstance first loads this class.
	 */
	private static class SingletonHolder {

		public static final GpsTracker	instance	= new GpsTracker();
	}

	public static GpsTracker getInstance() {
		return SingletonHolder.instance;
	}

	private GpsTracker() {
	}

	/**
	 * mInited is cleared first, then native state is released, then GPSManager is closed and torn
	 * down.
	 */
	public void cleanup() {
		if (mInited) {
			mInited = false;
			nativeCleanup();
			GPSManager.cleanup();
		}
	}

	public void enableCorrectGpsSpeed(boolean enabled) {
		GPSManager.enableCorrectSpeed(enabled);
	}

	/**
	 * Opens or closes GPSManager's listeners and watchdog; ignored before init.
	 */
	public void enableGps(boolean enable) {
		if (mInited) {
			if (enable) {
				GPSManager.open();
			} else {
				GPSManager.close();
			}
		}
	}
	
	/**
	 * Unlike most methods here, this takes effect before init too.
	 */
	public void enableGpsDebugMode(boolean yes){
		GPSManager.useGpsLog(yes);
	}
	
	public void enableSpeedZeroPolicy(boolean enabled)
	{
		if (mInited) {
			GPSManager.enableSpeedZeroPolicy(enabled);
		}
	}
	
	
	/**
	 * Reads the native side's copy, not GPSManager's shared record.
	 */
	public MapbarGpsInfo getGpsInfo()
	{
		if (mInited) {
			return nativeGetGpsInfo();
		}else {
			return null;
		}
	}
	
	
	public int getSwitchChoice()
	{
		if (mInited) {
			return nativeGetSwtichChoice();
		}else{
			return SwitchChoice.none;
		}
	}
	

	/**
	 * Throws InitializationException when NativeEnv is not ready. GPSManager is initialised before
	 * the implementation flag is set, and a false useGpsLog leaves any earlier log setting in
	 * place. A second call is ignored even with different arguments.
	 */
	public void init(android.location.LocationManager locationManager, boolean useJNaviCoreImp, boolean useGpsLog)
			throws Exception {
		if (!NativeEnv.isInited()) {
			throw new InitializationException(
					"NativeEnv is not initialized, so that GpsTracker cann't be initialized!");
		}
		

		if (!mInited) {
			GPSManager.init(locationManager);
			mUseJNaviCoreImp = useJNaviCoreImp;
			GPSManager.useJNaviCoreImp(useJNaviCoreImp);
			if (useGpsLog) {
				GPSManager.useGpsLog(true);
			}
			nativeInit(useGpsLog);
			mInited = true;
		}
	}

	public boolean isEnableGpsDebugMode(){
		return GPSManager.isUsingGpsLog();
	}
	
	public boolean isGpsEnabled() {
		if (mInited) {
			return GPSManager.isOpened();
		} else {
			return false;
		}
	}

	public boolean isGpsProviderEnabled() {
		if (mInited && mUseJNaviCoreImp) {
			return GPSManager.isEnabled();
		} else {
			return false;
		}
	}

	public boolean isSpeedZeroPolicyEnabled()
	{
		if (mInited) {
			return GPSManager.isSpeedZeroPolicyEnabled();
		} else {
			return false;
		}
	}
	
	public boolean isUsingExperienceAccuracy(){
		if (mInited) {
			return GPSManager.isUsingExperienceAccuracy();
		}else {
			return false;
		}
	}
	
	/**
	 * Feeds an externally received fix; dropped while GPSManager reports the GPS log in use.
	 */
	public void onLocationChanged(Location location) {
		if (mInited && !GPSManager.isUsingGpsLog()) {
			GPSManager.updateGPSInfo(location);
		}
	}

	/**
	 * Same gating as onLocationChanged, for satellite status from the system listener.
	 */
	public void onSatelliteStatusChanged(Iterable<GpsSatellite> satellites) {
		if (mInited && !GPSManager.isUsingGpsLog()) {
			GPSManager.updateSatelliteStatus(satellites);
		}
	}

	public void onSatelliteStatusChanged(ArrayList<MapbarGpsSatellite> listSatellite) {
		if (mInited && !GPSManager.isUsingGpsLog()) {
			GPSManager.updateSatelliteStatus(listSatellite);
		}
	}
	
	/**
	 * Ignored before init, without any error.
	 */
	public void registerGpsTrackerListener(GPSEventHandler eventHandler, Object obj) {
		if (mInited) {
			nativeRegisterGpsTrackerListener(eventHandler, obj);
		}
	}

	public void setSignalLostDelay(int seconds) {
		if (mInited) {
			GPSManager.setSignalLostDelay(seconds);
		}
	}
	
	public boolean setSwitchChoice(int choice)
	{
		if (mInited) {
			return nativeSetSwitchChoice(choice);
		}else {
			return false;
		}
	}

	public boolean startLogging(String logFilePath) {
		if (mInited) {
			return nativeStartLogging(logFilePath);
		} else {
			return false;
		}
	}

	public boolean stopLogging() {
		if (mInited) {
			return nativeStopLogging();
		} else {
			return false;
		}
	}

	public void unregisterGpsTrackerListener() {
		if (mInited) {
			nativeUnregisterGpsTrackerListener();
		}
	}

	/**
	 * Ignored before init, so it must be called after init to take effect.
	 */
	public void useExperienceAccuracy(boolean yes) {
		if (mInited) {
			GPSManager.useExperienceAccuracy(yes);
		}
	}

}
