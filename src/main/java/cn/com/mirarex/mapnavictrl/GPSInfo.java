package cn.com.mirarex.mapnavictrl;

/**
 * 计价器和ETA模块GPS点
 */
public class GPSInfo {
	/**
	 * 经度
	 */
	public double lon;
	/**
	 *纬度
	 */
	public double lat;
	/**
	 *deg  正北方向顺时针为0-180， 逆时针- –180。-180<course<180;
	 */
	public double course;
	/**
	 *km/h
	 */
	public double speed;
}
