/*
 * Pairs a route count with an array of NaviRouteInfo; the count is stored separately from the
 * array's length.
 */
package cn.com.mirarex.mapnavictrl;

public class NaviRouteData {
	public int	        uRouteCount;	/// 路线数
	public NaviRouteInfo[]	    pInfoArray;		/// 路线临时信息数组，不保存，用自己的数组保存，切换路线请用索引
}
