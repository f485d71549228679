package com.ellaza.navi;

import android.graphics.Point;

/**
 * A car service place (sales, parts, repair, information) found by {@link FourServices}.
 */
public class FourServicesInfo {

	public String name;
	public String address;
	public String phone;
	public Point position;
	public int distance;
}
