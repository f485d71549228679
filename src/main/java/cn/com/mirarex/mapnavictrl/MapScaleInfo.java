package cn.com.mirarex.mapnavictrl;

/**
 * 地图比例尺
 */
public class MapScaleInfo {

	/**
	 * 比例尺当前的索引
	 */
	public byte scaleid;
	/**
	 * 比例尺级数
	 */
	public byte scalecount;
	
	/**
	 * 比例尺像素长度
	 */
	public byte scalePixels;
	
	/**
	 * 比例尺代表的米数
	 */
	public int scaleMeters;
}
