/*
 * Plain mutable holder for one cue's linked event ID and its two distances, with no behaviour.
 */
package cn.com.mirarex.mapnavictrl;

public class NaviCueOtherPoint {
	public int	        iCueType;			/// 提示语音的关联引导点事件ID
	public int	        dwCueValueDistance;	/// 关联的事件点离当前投影点的距离（包括引导点）
	public int	        dwCueDistance;		/// 提示的距离
}
