package cn.com.mirarex.mapnavictrl;

public class NaviCueGuidePoint {
	/**
	 * Example: uType 0x00020003 holds arrow type 3 and back type 2. Read the high half with >>> 16
	 * so a set top bit does not sign-extend.
	 */
	public int	        uType;				/// 【0-15】:arrow type			
											/// 【16-31】:back type
	public int	        uScale;				/// scale : 绘制引导点离散化小图的小图比例尺
	public int	        dwArrowID;			/// 引导点小图箭头离散化ID
	public int	        dwBackID;			/// 引导点小图背景离散化ID
	public int	        dwCityID;			/// 引导点小图城市离散化ID
	public int	        dwDistance;			/// 引导点到误差圆距离
}
