package cn.com.mirarex.mapnavictrl;

/**
 * 地图墨卡托像素坐标
 *
 */
public class Mercator {
	/**
	 * Whole pixels only; no fractional part can be held here.
	 */
	public int ix;//地图像素x
	public int iy;//地图像素y
}
