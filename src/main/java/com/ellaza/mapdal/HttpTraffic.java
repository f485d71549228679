/*
 * Exposes native HTTP traffic statistics through static calls: total request and transfer sizes,
 * per-module reports, module names, and save and reset. Each method forwards to its native
 * counterpart and keeps no Java state.
 */
package com.ellaza.mapdal;

public class HttpTraffic {
    private static final String TAG = "[HttpTraffic]";
    //总请求大小
    public static long getTotalRequestSize(){
    	return nativeGetTotalRequestSize();
    }

    //总传输大小
    public static long getTotalTransferSize(){
    	return nativeGetTotalTransferSize();
    }

    public static void save(){
    	nativeSave();
    }

    public static void reset(){
    	nativeReset();
    }

  //根据模块名获取模块数据
    public static HttpTrafficModuleReport getModuleReportByName(String moduleName) {
        return nativeGetModuleReportByName(moduleName);
    }

    
    public static String[] getModules() {
        return nativeGetModules();
    }
    
    private static native long nativeGetTotalRequestSize();

    private static native long nativeGetTotalTransferSize();

    private static native void nativeSave();

    private static native void nativeReset();

    private static native HttpTrafficModuleReport nativeGetModuleReportByName(String moduleName);
    
    private static native String[] nativeGetModules();
}
