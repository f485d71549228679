/*
 * Singleton front for native license checks. initChecker picks a mode from the shape of the camera
 * GUID, then initializes native state and sets the static mInited flag. The check and query
 * methods call native code only while that flag is set. Otherwise they return fixed values: 1 for
 * the checks, 0 for province counts and codes, and null for the camera right. Device id, device
 * model, license header and mobile activation always go to native code.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NaviCoreUtil;

public class License {
	private static final String TAG = "[License]";

	public class RightType {
		public static final int invalid = 0;
		public static final int use = 1;
		public static final int update = 2;
	}
	
	public class Error {
		public static final int general = 100;
		public static final int baseDataVendorMismatch = 101;
		public static final int baseDataExpired = 102;
		public static final int ioError = 103;
		public static final int deviceAuthError = 104;
		public static final int baseDataReadError = 105;
		public static final int comeraDataReadError = 106;
		public static final int cameraDataVendorMismathc = 107;
		public static final int cameraDataExpired = 108;
		public static final int cameraDataAuthError = 109;
		public static final int baseDataAuthError = 110;
		public static final int licenseFileError = 111;
		public static final int deviceIdReadError = 112;
		public static final int cameraGuidMismatch = 113;
		public static final int appNameError = 114;
		public static final int expired = 115;
		public static final int none = 0;
	}

	public static License getInstance() {
		return SingletonHolder.instance;
	}
	
	/**
	 * 激活移动端授权码
	 * @param code: 移动端授权码
	 */
	public boolean activateMobile(String code) {
		return nativeActivateMobile(code);
	}

	public int checkBaseData() {
		if (mInited) {
			//状态1，4，8，16存在；2，可用；-1，可用，允许使用（不考虑不需升级授权在使用过程中过期）
			int state = NaviCoreUtil.getBaseDataState();
			if (state == 1) {
				return 16;
			}
			return nativeCheckerCheckBaseData();
		} else {
			return 1;
		}
	}
	
	public int checkCamera() {
		if (mInited) {
			return nativeCheckerCheckCamera();
		} else {
			return 1;
		}
	}
	
	public int checkProvince(int adminCode) {
		if (mInited) {
			return nativeCheckerCheckProvince(adminCode);
		} else {
			return 1;
		}
	}
	
	public void cleanupChecker() {
		if (mInited) {
			// Native cleanup runs only while initialized, and clearing the flag allows a later
			// initChecker.
			nativeCheckerCleanup();
			mInited = false;
		}
	}
	
	public LicenseRight getCameraRight() {
		if (mInited) {
			return nativeCheckerGetCameraRight();
		} else {
			return null;
		}
	}
	
	public String getDeviceId() {
		return nativeGetDeviceId();
	}

	public String getDeviceModel() {
		return nativeGetDeviceModel();
	}

	/**
	 * 从证书中获取限制编号
	 * @return 格式为“XY-Z1-Z2-...-D1-D2-...”，其中XY使用16进制数表示
	 */
	public String getLicenseHeader() {
		return nativeGetLicenseHeader();
	}

	public int getProvinceAdminCode(int index) {
		if (mInited) {
			return nativeCheckerGetProvinceAdminCode(index);
		} else {
			return 0;
		}
	}
	
	public int getProvinceNumber() {
		if (mInited) {
			return nativeCheckerGetProvinceNumber();
		} else {
			return 0;
		}		
	}
	
	public int initChecker(String cameraGuidString, String deviceId) {
		if (!mInited) {
			// The flag is set before native init runs. Any later call therefore returns
			// Error.general, whatever nativeCheckerInit returned, until cleanupChecker clears it.
			mInited = true;

			// Mode stays 1 unless the GUID splits on '-' into exactly three parts of 2, 6 and 6
			// characters. For example, "AB-123456-CDEF01" gives 3, while "AB-123456" or a null
			// GUID keeps 1.
			int mode = 1;
			if (cameraGuidString != null) {
				String[] temp = cameraGuidString.split("-");
				if (temp.length == 3 && temp[0].length() == 2 && temp[1].length() == 6 && temp[2].length() == 6) {
					mode = 3;
				}
			}
			nativeInit(cameraGuidString, mode, deviceId);
			return nativeCheckerInit();
		} else {
			return Error.general;
		}
	}

	private License() {
	}

	/**
	 * The holder class is initialized on the first getInstance, so the one License is created
	 * lazily and only once, through JVM class initialization.
	 */
	private static class SingletonHolder {
		public static final License instance = new License();
	}
	
	/**
	 * 激活移动端授权码
	 * @param code: 移动端授权码
	 */
	private static native boolean nativeActivateMobile(String code);

	private static native int nativeCheckerCheckBaseData();

	private static native int nativeCheckerCheckCamera();

	private static native int nativeCheckerCheckProvince(int adminCode);

	private static native void nativeCheckerCleanup();

	private static native LicenseRight nativeCheckerGetCameraRight();

	private static native int nativeCheckerGetProvinceAdminCode(int index);

	private static native int nativeCheckerGetProvinceNumber();

	private static native int nativeCheckerInit();
	
	private static native String nativeGetDeviceId();
	
	private static native String nativeGetDeviceModel();

	/**
	 * 从证书中获取限制编号
	 * @return 格式为“XY-Z1-Z2-...-D1-D2-...”，其中XY使用16进制数表示
	 */
	private static native String nativeGetLicenseHeader();

	private static native void nativeInit(String cameraGuidString, int mode,
			String deviceId);

	/**
	 * Static, so the initialized state belongs to the class rather than to an object.
	 */
	private static boolean mInited = false;
	
	public class NaviDataState {
		/**尚未准备好。*/
		public static final int ready = -1;
		/**导航数据是否存在，0不存在，1存在。*/
		public static final int exist = 1;
		/**导航数据是否可用，0不可用，1可用。*/
		public static final int valid = 2;
		/**导航数据是否在授权地区内，0不在，1在。*/
		public static final int vendorAuthorized = 4;
		/**导航数据是否使用版本授权，0没使用版本授权，1使用了版本授权。*/
		public static final int versionAuthorized = 8;
		/**导航数据是否使用了分省授权。*/
		public static final int districtAuthorized = 16; 
		/**
		 * ORs the five flags: 1|2|4|8|16 = 31. ready, which is -1, is not included.
		 */
		public static final int allDoNotUseIt = exist | valid | vendorAuthorized
				| versionAuthorized | districtAuthorized;
	}

}
