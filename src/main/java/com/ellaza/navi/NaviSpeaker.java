/*
 * Static front for native voice prompts: every public method passes its argument straight to a
 * native function, with no state or checks kept in Java, so the queue, playback state and guidance
 * mode all live in native code.
 */
package com.ellaza.navi;

/** 
 * 用来播报一些导航语音，如异常停车、偏航、闯红灯等等
 */
public class NaviSpeaker {
	private static final String TAG = "[NaviSpeaker]";

	public class GuidanceMode {
		/** 标准模式，默认模式，会有偏航、超速、重算、下一个转弯、> 100m播报转弯距离信息等等 */
		public static final int standard = 0;
		/** 简洁模式，只有下一个转弯、<100m时候播报转弯少量信息，偏航等其它不播报 */
		public static final int concise = 1;
	}
	
	public static void enqueue(String tts) {
		nativeEnqueue(tts);
	}
	
	public static boolean isPlaying() {
		return nativeIsPlaying();
	}
	
	public static void stop() {
		nativeStop();
	}
	
	public static void setStartVoice(String voiceId) {
		nativeSetStartVoice(voiceId);
	}
	
	/** 设置语音播报模式
	 * @param mode {@link NaviSpeaker.GuidanceMode}
	 */
	public static void setGuidanceMode(int mode) {
		nativeSetGuidanceMode(mode);
	}
	
	public static void forcePlay() {
	    nativeForcePlay();
	}
	
	private native static void nativeEnqueue(String tts);
	private native static boolean nativeIsPlaying();
	private native static void nativeStop();
	private native static void nativeSetStartVoice(String voiceId);
	private native static void nativeSetGuidanceMode(int mode);
	private native static void nativeForcePlay();
}
