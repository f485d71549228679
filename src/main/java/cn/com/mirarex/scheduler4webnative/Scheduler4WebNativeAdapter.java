/*
 * Static forwarders that pass a scheduler event to a Scheduler4WebNativeFn, one overload for a
 * string payload and one for an int library value; a null listener makes either call do nothing.
 */
package cn.com.mirarex.scheduler4webnative;

public class Scheduler4WebNativeAdapter {
	public static void Scheduler4WebNativeCallBack(Scheduler4WebNativeFn pvUser,
			int event, int nRet, String strMsg) {
		if (pvUser != null) {
			pvUser.Scheduler4WebNativeCallBack(event, nRet, strMsg);
		}

	}
	public static void Scheduler4WebNativeCallBack(Scheduler4WebNativeFn pvUser,
			int event, int nRet, int webresLibrary) {
		if (pvUser != null) {
			pvUser.Scheduler4WebNativeCallBack(event, nRet, webresLibrary);
		}

	}
}
