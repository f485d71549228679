/*
 * Declares the static native entry points behind Scheduler4WebNative. Each wrapper there passes
 * its arguments through unchanged, except Init, which also supplies the version array's length.
 * The library implementing these must be loaded before the first call, or the call throws
 * UnsatisfiedLinkError.
 */
package cn.com.mirarex.scheduler4webnative;

public class Scheduler4WebNativeJni {
	
	/**
	 * Returns the int that the wrapper stores as its handle.
	 */
	native public static int Scheduler4WebNativeCreate();

	/**
	 * When called through the wrapper, nVersionLen is always pVersion.length, so the two agree.
	 */
	native public static void Scheduler4WebNativeInit(int nImageDensity, 
													  byte[] pVersion, 
													  int nVersionLen, 
													  int nAppid, 
													  int nResetAppType);
	
	native public static void Scheduler4WebNativeDestroy();
	
	/**
	 * Receives the listener object itself; the adapter class offers static forwarders for calling
	 * such a listener.
	 */
	native public static void SchedulerRegisterEventCB(Scheduler4WebNativeFn pvUser);
	
	native public static void SchedulerNative2WebMessage(int dwMsgType, String strData);
	
	native public static void SchedulerUnZipLuaFile(int nCompressType);
	
	native public static void SchedulerUnZipLuaFinished();
	
	native public static void SchedulerUnZipWebresFile(int nCompressType,int gender);
	
	native public static void SchedulerUnZipWebresFinished(int gender);
	
	native public static void SchedulerGenderChange(int gender);
	
	native public static int SchedulerGetLuaState();

	native public static int SchedulerGetWebLib();

	/**
	 * The boolean result is returned to the wrapper, which passes it back unchanged.
	 */
	native public static boolean SchedulerSetCallBackQueueData(String pszJavaScript);
	
	native public static boolean SchedulerPopWebViewQueue(String id);

	native public static void SchedulerSetSpeechSpotCB(PfnSpeechSpotCB cb);
	
	native public static void SchedulerSpeechSpotResult(String strResult);
	
	native public static void SchedulerSpeechUpdateSucceed();
	
	native public static void SchedulerSpeechFirstStep();
	
	native public static void SchedulerSetAppBackGround(boolean bBackGround);

	native public static void SchedulerHasAliPayApp(boolean bHas);

	native public static void SchedulerSetDeviceToken(String strToken);
	
	native public static void SchedulerUnZipDynamicPageFile(int nCompressType,int gender);

	native public static void SchedulerRemoveWebres(int gender);

	native public static boolean SchedulerCleanWebViewQueue();
}
