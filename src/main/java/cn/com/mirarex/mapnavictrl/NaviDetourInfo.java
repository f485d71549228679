/*
 * Groups a detour's start and end Mercator points with its message and voice cue.
 */
package cn.com.mirarex.mapnavictrl;

public class NaviDetourInfo {
	public Mercator  stDetourStart;
	public Mercator  stDetourEnd;
	public String    pDetourMsg;
	public NaviCueVoicePoint    pDetourVoice;
}
