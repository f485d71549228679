package cn.com.mirarex.android.navidog.frame;

/**
 * Reports the distance and estimated time between two friends, tagged by type.
 */
public interface Meet2DistanceInterface {
	/**
	 * 两个好友距离和预估时间回调
	 * @param type
	 * @param distance
	 * @param time
	 */
	public void Meet2DistanceCallBack(int type,int distance,int time);
}
