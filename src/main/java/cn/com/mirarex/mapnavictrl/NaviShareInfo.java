/*
 * Holds a byte off-route flag plus a share distance and time as ints.
 */
package cn.com.mirarex.mapnavictrl;

public class NaviShareInfo{
		public byte	 uOffRoute;		    /// 投影点是否偏离主路，【0-主路，1-非主路】
		public int	 dwDistance;	    /// 分享距离
		public int	 dwTime;			/// 分享时间
}
