/*
 * Integer x/y coordinate pair with public mutable fields and no behaviour.
 */
package cn.com.mirarex.mapnavictrl;

public class Point {
	public int x;
	public int y;
}
