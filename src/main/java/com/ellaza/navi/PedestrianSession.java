/*
 * Process-wide pedestrian guidance control, created lazily on the first getInstance call through a
 * holder class. Its instance methods forward to static native functions, so the voice switch and
 * event handler are global native state, not per-object. The handler set here receives an event
 * code, named action or speak by PedestrianEvent, together with a text.
 */
package com.ellaza.navi;

/** 
 * 步行导航功能.
 * 只有一个设置项即语音，通过【PedestrianSession】管理就可以了.
 * 添加到【NaviManager】结构中
 */
public class PedestrianSession {
    public static final String TAG = "[PedestrianSession]";
    public class PedestrianEvent {
        public static final int action = 0;
        public static final int speak = 1;
    }
    
    public interface EventHandler {
        void onPedestrianGuide(int event, String tts);
    }
    
    //======Singleton===
    public static PedestrianSession getInstance() {
        return SingletonHolder.instance;
    }
    //======Singleton end===
    
    public void cleanUp() {
        PedestrianSession.nativeCleanUp();
    }
    
    public void enableVoice(boolean enabled) {
        PedestrianSession.nativeEnableVoice(enabled);
    }
    
    public boolean isVoiceEnabled() {
        return PedestrianSession.nativeIsVoiceEnabled();
    }
    
    public void setHandler(EventHandler handler) {
        PedestrianSession.nativeSetHandler(handler);
    }
    
    private PedestrianSession() {
    }

    //======Singleton==
    private static class SingletonHolder {
        public static final PedestrianSession instance = new PedestrianSession();
    }

    
    
    private static native void nativeCleanUp();
    
    private static native void nativeEnableVoice(boolean enable);
    
    private static native void nativeInit();
    
    private static native boolean nativeIsVoiceEnabled();
    
    private static native void nativeSetHandler(EventHandler user);
}
