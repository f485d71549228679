package com.ellaza.mapdal;

/**
 * Provide interfaces for authorizing SDK
 */
public class SdkAuth {
	
	private static final String TAG = "[SdkAuth]";
	
	/**
	 * Define the errors for license
	 */
	public class ErrorCode {
		/** There is no error */
		public static final int none = 0;
		
		/** Product Key is mismatched */
		public static final int keyIsMismatch = 201;
		
		/** Network is unavailable */
		public static final int netWorkIsUnavailable = 301;
		
		/** License is expired */
		public static final int expired = 302;
		
		/** Product Key is invalid */
		public static final int keyIsInvalid = 303;
		
		/** No permission */
		public static final int noPermission = 304;
		
		/** License is missing */
		public static final int licenseMissing = 305;
		
		/** Failed to read Device ID */
		public static final int deviceIdReaderError = 306;
		
		/** Error on reading/writing license */
		public static final int licenseIoError = 307;
		
		/** The format of the license is error */
		public static final int licenseFormatError = 308;
		
		/** Device ID in license and Device ID of current device are mismatch */
		public static final int licenseDeviceIdMismatch = 309;
		
		/** Other error */
		public static final int otherError = 400;
		
		/** Content received from the network is erroneous */
		public static final int networkContentError = 401;
		
		/** Activation limit reached */
		public static final int keyUpLimit = 402;
	}
	
	/**
	 * Define the SDK Permissions
	 */
	public class Permission {
		/** Pemission for map querying */
		public static final int map = 1;
		
		/** Permission for querying POI */
		public static final int poiquery = 2;
		
		/** Permission for navigation */
		public static final int navi = 4;
		
		/** Permission for location services */
		public static final int location = 8;
		
		/** Permission for bus querying */
		public static final int bus = 16;
	}
	
	private static boolean mInited;
	
	/**
	 * Holder class: the instance is created on the first getInstance() call, and class
	 * initialization makes that thread-safe.
	 */
	private static class SingletonHolder {
		public static final SdkAuth instance = new SdkAuth();
	}
	
	/**
	 * Get the singleton instance of <tt>SdkAuth</tt> object
	 * 
	 * @return the singleton instance of <tt>SdkAuth</tt> object
	 */
	public static SdkAuth getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * Check to see whether the SDK is initialized successfully
	 * 
	 * @return true if SDK is successfully initialized, otherwise false
	 */
	public boolean isInited() {
		return mInited;
	}
	
	/**
	 * Get the expired time of the installed SDK
	 * 
	 * @return expired time
	 */
	public DateTime getExpiredTime() {
		if (NativeEnv.isInited()) {
			return nativeGetExpiredTime();
		}
		// Before the native environment is ready, an all-zero DateTime is returned rather than
		// null.
		return new DateTime((short)0, (short)0, (short)0, (short)0, (short)0, (short)0);
	}
	
	/**
	 * Get the permissions of the installed SDK
	 * 
	 * @return the permissions of the SDK
	 */
	public int getPermissions() {
		if (NativeEnv.isInited()) {
			return nativeGetPermissions();
		}
		// 0 means no permission bits are set.
		return 0;
	}
	
	/**
	 * Get the update time of the installed SDK
	 * 
	 * @return the update time of the installed SDK
	 */
	public DateTime getUpdateTime() { 
		if (NativeEnv.isInited()) {
			return nativeGetUpdateTime();
		}
		return new DateTime((short)0, (short)0, (short)0, (short)0, (short)0, (short)0);
	}
	
	/**
	 * Convert an error code to English message
	 * 
	 * @param errorCode The error code
	 * 
	 * @return the error message of <tt>errorCode</tt>
	 */
	public String errorCodeToString(int errorCode) {
		// Codes not listed below, e.g. 500, give "Unknown Error". Before native init, every code
		// gives "Uninitialized!".
		if (NativeEnv.isInited()) {
			StringBuilder msg = new StringBuilder();
			switch (errorCode) {
			case ErrorCode.none:
				msg.append("None");
				break;
				
			case ErrorCode.keyIsMismatch:
				msg.append("Key is mismatch");
				break;
				
			case ErrorCode.expired:
				msg.append("License is expired");
				break;
				
			case ErrorCode.keyIsInvalid:
				msg.append("Key is invalid");
				break;
				
			case ErrorCode.noPermission:
				msg.append("No permission");
				break;
				
			case ErrorCode.licenseMissing:
				msg.append("License is missing");
				break;
				
			case ErrorCode.deviceIdReaderError:
				msg.append("Error on reading device ID");
				break;
				
			case ErrorCode.netWorkIsUnavailable:
				msg.append("Network is unavaliable");
				break;
			
			case ErrorCode.keyUpLimit:
				msg.append("Activation limit reached");
				break;
				
			case ErrorCode.otherError:
				msg.append("Other error");
				break;
			
			case ErrorCode.licenseIoError:
				msg.append("Error on reading/writing license");
				break;
				
			case ErrorCode.licenseFormatError:
				msg.append("The format of license is error");
				break;
				
			case ErrorCode.licenseDeviceIdMismatch:
				msg.append("Device ID is mismatch");
				break;
				
			case ErrorCode.networkContentError:
				msg.append("Content from internet is error");
				break;
				
			default:
				msg.append("Unknown Error");
				break;
			}
			return msg.toString();
		}
		return "Uninitialized!";
	}
	
	/**
	 * Convert a permission object to English message
	 * 
	 * @param permissions The permission object
	 * 
	 * @return The permission message of <tt>permissions</tt>
	 */
	public String permissionsToString(int permissions) {
		// Permissions are bit flags (map 1, poiquery 2, navi 4, location 8, bus 16), and names
		// come out in a fixed order regardless of bit value. Example: 5 = map|navi gives
		// "Navigation,Map". Other bits are ignored, and 0 gives "No Permissions".
		if (NativeEnv.isInited()) {
			StringBuilder msg = new StringBuilder();
			if ((permissions & Permission.location) == Permission.location) {
				msg.append("LocationServices,");
			}
			if ((permissions & Permission.navi) == Permission.navi) {
				msg.append("Navigation,");
			}
			if ((permissions & Permission.map) == Permission.map) {
				msg.append("Map,");
			}
			if ((permissions & Permission.poiquery) == Permission.poiquery) {
				msg.append("POIQuery,");
			}
			if ((permissions & Permission.bus) == Permission.bus) {
				msg.append("BusQuery");
			}
			// Only bus is appended without a trailing comma, so the last comma is trimmed when bus
			// is not set.
			if (msg.length() > 1) {
				if (msg.charAt(msg.length()-1) == ',') {
					msg.setLength(msg.length()-1);
				}
			} else {
				msg.append("No Permissions");
			}
			return msg.toString();
		}
		// Returns an empty string before native init.
		return "";
	}
	
	/**
	 * Debug-only query; in this build it only logs a warning and returns true.
	 */
	@Internal
	public boolean isEnable() {
		Logger.w(TAG, "[isEnable] Use a debug API in release mode!");
		return true;
	}
	
	/**
	 * Debug-only switch for the authing service; in this build it only logs a warning.
	 * 
	 * @param enable ignored
	 */
	@Internal
	void enable(boolean enable) {
		Logger.w(TAG, "[enable] Use a debug API in release mode!");
	}

	/**
	 * Set the server URL base for the auth service.
	 * 
	 * @param serverUrlBase The server URL base for auth service
	 */
	@Internal
	void setServerUrlBase(String serverUrlBase) {
		// The URL is only forwarded when the native environment is ready; otherwise the call just
		// logs.
		if (NativeEnv.isInited()) {
			Logger.w(TAG, "[setServerUrlBase] url is " + serverUrlBase);
			
			nativeSetServerUrlBase(serverUrlBase);
		} else {
			Logger.w(TAG, "[setServerUrlBase] Use a debug API in release mode!");
		}
	}
	
	/**
	 * Set the server URL base for time service.
	 *  
	 * @param timeServerUrlBase The server URL base for time service
	 */
	@Internal
	void setTimeServerUrlBase(String timeServerUrlBase) {
		// Same rule as setServerUrlBase: the URL is forwarded only after native init.
		if (NativeEnv.isInited()) {
			Logger.w(TAG, "[setTimeServerUrlBase] url is " + timeServerUrlBase);
			
			nativeSetTimeServerUrlBase(timeServerUrlBase);
		} else {
			Logger.w(TAG, "[setTimeServerUrlBase] Use a debug API in release mode!");
		}
	}
	
	private SdkAuth() { }
	
	private static native DateTime nativeGetExpiredTime();
	
	private static native int nativeGetPermissions();
	
	private static native DateTime nativeGetUpdateTime();
	
	private static native boolean nativeIsEnable();
	
	private static native void nativeEnable(boolean enable);
	
	private static native void nativeSetServerUrlBase(String serverUrlBase);
	
	private static native void nativeSetTimeServerUrlBase(String timeServerUrlBase);
}
