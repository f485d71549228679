/*
 * Plain holder of a name string and three ints: speed limit, highway cost, route type.
 */
package cn.com.mirarex.mapnavictrl;

public class NaviShowInfo {
	public String holidayNmae;
	public int speedLimit;//限速
    public int highWaycost;
	public int routeType;
}
