package cn.com.mirarex.mapnavictrl;

public class NaviRouteInfo {

	/**
	 * Values 0, 100, 300-500 and 900 fall in none of the listed ranges.
	 */
	public int	        iRouteType;				/// 路线的类别，从DLG里面读到的
											/// 001-099，预留给IMAP
											/// 101-299，预留给路书，g_iRoadBookCount是已用的路书条数
											/// 501-899，预留给车机电召
											/// 901-999，预留给App
	public int	        dwDistance;				/// 总的路程
	public int	        dwTotalDuration;	/// 总的时间								
}
