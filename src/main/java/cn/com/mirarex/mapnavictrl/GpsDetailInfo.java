package cn.com.mirarex.mapnavictrl;

/**
 * Unlike GPSInfo, course runs 0 to 360 and speed is in m/s.
 */
public class GpsDetailInfo {
	/**
	 * 经度
	 */
	public double lon;
	/**
	 *纬度
	 */
	public double lat;
	/**
	 *正北方向顺时针为0- 360，dwCourse will be -1 when the api return°.
	 */
	public double course;
	/**
	 *m/s
	 */
	public double speed;
	/**
	 *after the robot update the dwAltitude will become-1
	 */
	public double altitude;
	/**
	 *m :the robot update the wPrecision to 5--meters
	 */
	public double radius;
}
