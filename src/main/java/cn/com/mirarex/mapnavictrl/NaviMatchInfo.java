/*
 * Aggregates basic, cue, draw-point, route, detour, start/end and share records in one public
 * holder whose references stay null until assigned.
 */
package cn.com.mirarex.mapnavictrl;

public class NaviMatchInfo {
	public NaviBasicData stBasicData;
	public NaviCueData stCueData;
	public NaviDrawPoint stNaviDrawPoint;
	public NaviRouteData pRouteData;
	public NaviDetourInfo pNaviDetour;
	public NaviStartEndInfo pNaviStartEndInfo;
	public NaviShareInfo stNaviShareInfo;
}
