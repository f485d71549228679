/*
 * Mark event carrying the Mark, the hit area as an int code, and a grabbed point. A copy
 * constructor and a code-to-name helper for toString support it.
 */
package com.ellaza.android.listener;

import android.graphics.Point;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.map.Mark;

/**
 * mark事件
 */
public class MarkEventInfo extends BaseEventInfo<MarkEventType> {
	private Mark mark;
	/**
	 * Codes 0 to 4 have names in areaName; the default 0 prints as "none".
	 */
	private int area;
	/**
	 * 抓取的点
	 */
	private Point grabbedPoint;

	public MarkEventInfo() {

	}

	public int getArea() {
		return area;
	}

	public Point getGrabbedPoint() {
		return grabbedPoint;
	}

	public Mark getMark() {
		return mark;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public void setGrabbedPoint(Point grabbedPoint) {
		this.grabbedPoint = grabbedPoint;
	}

	public void setMark(Mark mark) {
		this.mark = mark;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("MarkEventInfo{");
		result.append("mark=").append(mark);
		result.append(", area=").append(areaName(area));
		result.append(", grabbedPoint=").append(grabbedPoint);
		result.append('}');
		return result.toString();
	}

	/**
	 * Copies the event and the three fields by reference, so the copy shares the same Mark and
	 * Point objects as the source.
	 */
	public MarkEventInfo(MarkEventInfo info) {
		setEvent(info.getEvent());
		this.mark = info.mark;
		this.area = info.area;
		this.grabbedPoint = info.grabbedPoint;
	}

	/**
	 * Example: 3 returns "middleButton", while any code outside 0 to 4, such as -1 or 5, returns
	 * "Undefined".
	 */
	static public String areaName(int area) {
		switch (area) {
			case 0:
				return "none";
			case 1:
				return "icon";
			case 2:
				return "leftButton";
			case 3:
				return "middleButton";
			case 4:
				return "rightButton";
			default:
				return "Undefined";
		}
	}

}
