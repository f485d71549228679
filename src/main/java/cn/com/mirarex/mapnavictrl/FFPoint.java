package cn.com.mirarex.mapnavictrl;

/**
 * 画面坐标
 *
 */
public class FFPoint {
	/**
	 * x坐标
	 */
	float x;
	/**
	 * y坐标
	 */
	float y;
}
