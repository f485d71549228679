/*
 * Static entry point that forwards a speech-spot callback to the given listener, doing nothing
 * when that listener is null.
 */
package cn.com.mirarex.scheduler4webnative;

public class PfnSpeechSpotCBAdapter {

	public static void SpeechSpotCallBack(PfnSpeechSpotCB pvUser,
			int spot, String grammarID) {
		if (pvUser != null) {
			pvUser.SpeechSpotCallBack(spot, grammarID);
		}

	}
}
