/*
 * Holds a byte type, start and end Positions, an int time and an int direction.
 */
package cn.com.mirarex.mapnavictrl;

public class NaviStartEndInfo {
	public byte  uType;
	public Position  stStartPosition;
	public int  dwTime;
	public Position  stEndPosition;
	public int  wDir;
}
