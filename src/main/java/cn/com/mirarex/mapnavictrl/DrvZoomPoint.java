package cn.com.mirarex.mapnavictrl;

/**
 * 拐点放大图数据结构
 *
 */
public class DrvZoomPoint {

	/**
	 * 拐点位置
	 */
	public Position pst;
	
	/**为实时规划路径的索引
	 */
	public int wZoom;
	
	/**    到地点当前位置的距离
	 */
	public int dwDistance;
	/**
	 * 当前点、前一个点位置的距离
	 */
	public int wBeforeDistance;
	
	/**当前点、下一个点位置的距离
	 */
	public int wLatterDistance;
}
