/*
 * Static facade over native highway guidance code: getItems, getMode and setMode pass straight to
 * their native counterparts. getNextServiceArea filters the native result before returning it.
 * Mode and Type hold plain int constants, and no mode is checked before it reaches native code.
 */
package com.ellaza.navi;

import android.text.TextUtils;

public class HighwayGuide {
	private static final String TAG = "[HighwayGuide]";

	public class Mode {
		/**
		 * 互联互通接口标准导航。
		 */
		public static final int stardard = 0;
		/**
		 * 无服务区的模式，结果中不再包含不必要服务区信息。
		 */
		public static final int excludeServiceArea = 1;
		/**
		 * 只与服务区连通。
		 */
		public static final int preferServiceArea = 2;
		/**
		 * 详细互联通，IC、JC、SA、PA、TG均通。
		 */
		public static final int complete = 3;
	}
	
	/**
	 * 数据项类型。
	 */
	public class Type {
		/**
		 * 无效信息。
		 */
		public static final int invalid = 0;

		/**
		 * 入口收费站。
		 */
		public static final int IC = 1;
		
		/**
		 * 出口收费站。
		 */
		public static final int JC = 2;
		
		/**
		 * 服务区。
		 */
		public static final int SA = 3;
		
		/**
		 * 停车区。
		 */
		public static final int PA = 4;
		
		/**
		 * 通过收费站。
		 */
		public static final int TG = 5;
	}
	
	/**
	 * 获取互联网导航列表。
	 */
	public static HighwayGuideItem[] getItems() {
		return nativeGetItems();
	}

	/**
	 * 获取互联网导航模式。
	 */
	public static int getMode() {
		return nativeGetMode();
	}

	/**
	 * 获取下一段服务区信息。
	 */
	public static HighwayGuideItem getNextServiceArea() {
		// The native result is read as an item. One whose name is null or empty and whose type is
		// Type.invalid counts as no next service area and becomes null; an item failing either
		// test is returned as is.
		HighwayGuideItem result = nativeGetNextServiceArea();
		if (TextUtils.isEmpty(result.name) && result.type == Type.invalid) {
			return null;
		}
		return result;
	}
	
	/**
	 * 设置互联网导航模式。
	 */
	public static void setMode(int mode) {
		nativeSetMode(mode);
	}

	private static native HighwayGuideItem[] nativeGetItems();

	private static native int nativeGetMode();

	private static native HighwayGuideItem nativeGetNextServiceArea();

	private static native void nativeSetMode(int mode);
}
