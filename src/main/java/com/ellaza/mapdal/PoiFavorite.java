package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * A place as the route plan keeps it: a display point, a navigation point and its description.
 */
public class PoiFavorite {

	public int type;
	/** The navigation (entry) point. */
	public Point pos;
	/** The point shown on the map. */
	public Point displayPos;
	public long poiId;
	public int childPoiNum;
	public String name;
	public String address;
	public String phoneNumber;
	public String regionName;
	public String typeName;

	/** Both points are the given one. */
	public PoiFavorite(Point point, String name) {
		this.pos = new Point(point);
		this.displayPos = new Point(point);
		this.name = name;
	}

	public PoiFavorite(int type, int displayX, int displayY, int x, int y, long poiId,
			int childPoiNum, String name, String address, String phoneNumber, String regionName,
			String typeName) {
		this.type = type;
		this.displayPos = new Point(displayX, displayY);
		this.pos = new Point(x, y);
		this.poiId = poiId;
		this.childPoiNum = childPoiNum;
		this.name = name;
		this.address = address;
		this.phoneNumber = phoneNumber;
		this.regionName = regionName;
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		return "PoiFavorite [type=" + type + ", pos=" + pos + ", displayPos=" + displayPos
				+ ", name=" + name + ", address=" + address + ", regionName=" + regionName + "]";
	}
}
