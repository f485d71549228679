/*
 * Callback contract whose single method hands a Position to its implementer.
 */
package cn.com.mirarex.android.navidog.frame;

import cn.com.mirarex.mapnavictrl.Position;

public interface HeadListInterface {
	/**
	 * 返回收藏点回调接口
	 * @param cPosData
	 */
	public void HeadListCallBack(Position cPosData);
	
}
