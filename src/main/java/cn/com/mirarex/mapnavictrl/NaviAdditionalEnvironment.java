package cn.com.mirarex.mapnavictrl;

/**
 * 采用天使地图时传入的附加导航环境参数
 *
 */
public class NaviAdditionalEnvironment {
	
	/**
	 * 当使用固定路线规划，规划路线的方法，默认为0（不需设）
	 */
	public int iRouteType;
	
	/**
	 * 是否开启模拟，默认为0（不需设）
	 */
	public boolean bSimulation;
}
