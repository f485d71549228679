/*
 * Static switches for the en-route traffic-information speaker, each forwarded straight to native
 * code with no Java-side state, so every caller shares one setting.
 */
package com.ellaza.navi;

public class EnrouteTiSpeaker {
    private static final String TAG = "[EnrouteTiSpeaker]";
    
    private static native void nativeEnable(boolean enable);
    private static native void nativeEnableUnhinderedSpeaker(boolean enable);
    private static native boolean nativeIsEnabled();
    private static native boolean nativeUnhinderedSpeakerEnabled();
    
    public static void enable(boolean enable) {
        nativeEnable(enable);
    }
    
    /**
     * 设置无拥堵播报使能
     * 
     * @param enable
     */
    public static void enableUnhinderedSpeaker(boolean enable){
        nativeEnableUnhinderedSpeaker(enable);
    }
    
    /**
     * Reads the switch set by enable from native code.
     */
    public static boolean isEnabled(){
        return nativeIsEnabled();
    }
    
    /**
     * @return 返回是否打开了无拥堵播报
     */
    public static boolean unhinderedSpeakerEnabled(){
        return nativeUnhinderedSpeakerEnabled();
    }
}
