/*
 * Holds navigation progress values (distances, remaining time, road names, heading to the end
 * point and a status code) as public fields with no logic.
 */
package cn.com.mirarex.mapnavictrl;

/**
 * 导航基础数据
 */
public class NaviBasicData {
	
	public int    dwOnceDistance;//下一路口的距离
	public int  	dwSumDistance;  //所有的距离
	public int  	dwSurplusDistance;  //剩余的距离
	public int   dwSurplusTime;
	public String      pNextRouteName;
	public String      pRouteName;
	public double dDirectionToEnd; // 终点相对车头的方向角度 0~360
	public int iNaviStatus;
}
