/*
 * Holds two doubles, direction and speed, with no units or range enforced.
 */
package cn.com.mirarex.mapnavictrl;

public class NaviDrawPoint {
	public double dDirection;	 //方向
	public double  dSpeed;		//速度
}
