package com.ellaza.android.mapbarmap.util;

public class ArrayUtil {
	/**
	 * 判断array中是否有原始值value
	 */

	public static boolean contains(int array[],int value) {
		for ( int element : array ) {
			if (element==value) {
				return true;
			}
		}
		return false;
	}

}
