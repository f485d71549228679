package com.ellaza.android.mapbarmap.util;

/**
 * <p>Description: 用于处理手势操作的工具类</p>
 */
public class InteractionUtils {
	
	/**
	 * 是否是低速的滑动速率
	 * @param velocity
	 * @return
	 */
	public static boolean isLowVelocity(float velocity) {
		
		// Sign only gives direction, so both checks compare speed magnitude; speeds from 500 to
		// 2500 count as neither low nor high.
		float abs = Math.abs(velocity);
		
		if(abs < 500) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 是否高速的滑动速率
	 * @param velocity
	 * @return
	 */
	public static boolean isHighVelocity(float velocity) {
		
		float abs = Math.abs(velocity);
		if(abs > 2500) {
			return true;
		}
		
		return false;
	}

}
