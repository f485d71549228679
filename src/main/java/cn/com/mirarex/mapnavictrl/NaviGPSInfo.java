/*
 * Carries one position fix: a Position plus its direction and speed as doubles.
 */
package cn.com.mirarex.mapnavictrl;

public class NaviGPSInfo {

	public Position	    pst;			/// 投影点
	public double	dDirection;		    /// GPS/基站方向
	public double		dSpeed;				/// 速度
}
