/*
 * Longitude/latitude pair stored as ints in the scaled units noted on each field.
 */
package cn.com.mirarex.mapnavictrl;

public class Position  {
	public int lon; // 单位：10-5度
    public int lat;	// 单位：10-5度
}
