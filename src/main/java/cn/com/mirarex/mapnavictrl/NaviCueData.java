/*
 * Bundles one guide-point, one voice-cue and one other-cue record with a cue message string.
 */
package cn.com.mirarex.mapnavictrl;

public class NaviCueData {
	public NaviCueGuidePoint	    pNaviCueGuidePoint;		/// 引导点信息
	public NaviCueVoicePoint	    pVoiceCuePoint;			/// 语音提示点信息
	public NaviCueOtherPoint	    pOtherCuePoint;			/// 其他提示点信息
	public String pCueMsg;
}
