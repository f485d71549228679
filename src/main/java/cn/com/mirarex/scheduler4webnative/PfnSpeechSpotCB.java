/*
 * Callback interface receiving a speech-spot int and a grammar ID string, registered through
 * Scheduler4WebNative.SchedulerSetSpeechSpotCB.
 */
package cn.com.mirarex.scheduler4webnative;

public interface PfnSpeechSpotCB {
	
	void SpeechSpotCallBack(int spot, String grammarID);
}
