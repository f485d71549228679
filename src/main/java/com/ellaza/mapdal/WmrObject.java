/*
 * Represents one node of a native region hierarchy identified by an integer id; every query
 * forwards that id to a static native call and returns a sentinel (-1, 0 or null) when the id is
 * INVALID_ID. The public constructor hands this object to native code to fill its public fields.
 * Navigation works through ids: parent, first child and next sibling lookups return ids that
 * callers turn into objects by constructing new instances. The private constructor takes every
 * field value at once and stores them through set.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class WmrObject {
	/**
	 * An object holding this id has no backing node, and every native query is skipped for it.
	 */
	public static final int INVALID_ID = -1;
	public short level;
	public boolean specialAdmin;
	public Rect area;
	public Point pos;
	public String chsName;
	public String adminCode;
	public boolean isVirtualObj;
	public String pinyin;
	public boolean hasPed;

	// Attribute
	private int mWmrObjId = INVALID_ID;
	/**
	 * With INVALID_ID nothing native is called and the public fields keep their Java defaults
	 * (null, false, 0); otherwise the fields hold whatever nativeCreate writes into them, since
	 * its boolean result is not checked.
	 */
	public WmrObject(int id) {
		if (INVALID_ID != id) {
			mWmrObjId = id;
			nativeCreate(id, this);
		}
	}

	public AdminBorder getAdminBorder() {
		return (-1 != mWmrObjId) ? nativeGetBorderById(mWmrObjId) : null;
	}

	public int getAdminCode() {
		return -1 != mWmrObjId ? nativeGetAdminCodeByWmrId(mWmrObjId) : -1;
	}

	public int getChildIdByName(final String chsName) {
		return (-1 != mWmrObjId) ? nativeFindChild(mWmrObjId, chsName) : -1;
	}

	public WmrObject[] getChildren() {
		return (-1 != mWmrObjId) ? getChildrenWithVirtualNode(true) : null;
	}

	/**
	 * For an invalid object this returns 0 while getChildren returns null, so check the id before
	 * iterating a children array.
	 */
	public int getChildrenNumber() {
		return (-1 != mWmrObjId) ? nativeGetChildrenNumber(mWmrObjId) : 0;
	}

	public int getChildrenNumberWithVirtualNode(final boolean m_bAutoSkip) {
		return (-1 != mWmrObjId) ? nativeGetChildrenNumberWithVirtualNode(mWmrObjId, m_bAutoSkip) : 0;
	}

	public WmrObject[] getChildrenWithVirtualNode(boolean m_bAutoSkip) {
		return (-1 != mWmrObjId) ? nativeGetChildrenWithVirtualNode(mWmrObjId, m_bAutoSkip) : null;
	}

	public int getFirstChildId() {
		return (-1 != mWmrObjId) ? nativeGetFirstChild(mWmrObjId) : -1;
	}

	public int getFirstChildIdWithVirtualNode(final boolean m_bAutoSkip) {
		return (-1 != mWmrObjId) ? nativeGetFirstChildWithVirtualNode(mWmrObjId, m_bAutoSkip) : -1;
	}

	public int getId() {
		return mWmrObjId;
	}

	public int getNextSiblingId() {
		return (-1 != mWmrObjId) ? nativeGetNextSibling(mWmrObjId) : -1;
	}

	public int getParentId() {
		return (-1 != mWmrObjId) ? nativeGetParent(mWmrObjId) : -1;
	}

	public String getRegionName(int m_Level) {
		return (-1 != mWmrObjId) ? nativeGetRegionNameById(mWmrObjId, m_Level) : null;
	}

	@Override
	public String toString() {
		return "WmrObject [mWmrObjId=" + mWmrObjId + ", level=" + level + ", specialAdmin=" + specialAdmin + ", area=" + area
				+ ", pos=" + pos + ", chsName=" + chsName + ", adminCode=" + adminCode + ", isVirtualObj=" + isVirtualObj
				+ "]";
	}


	/********************* Native ********************/
	private static final String TAG = "[WmrObject]";
	private static native String nativeGetRegionNameById(int id, int m_Level);
	private static native int nativeGetParent(int id);
	private static native int nativeGetFirstChild(int id);
	private static native int nativeGetFirstChildWithVirtualNode(int id,
			boolean lookInVirtualOne);
	private static native int nativeGetNextSibling(int id);
	private static native int nativeGetChildrenNumber(int id);
	private static native int nativeGetChildrenNumberWithVirtualNode(int id, boolean lookInVirtualOne);
	private static native WmrObject[] nativeGetChildrenWithVirtualNode(int id, boolean lookInVirtualOne);
	private static native int nativeFindChild(int id, String adminName);
	private static native AdminBorder nativeGetBorderById(int id);
	private static native int nativeGetAdminCodeByWmrId(int id);
	private static native boolean nativeCreate(int wmrId, WmrObject obj);


	/********************* Constructor ********************/
	private WmrObject(int wmrId, short level2, boolean _admin, int left, int top,
		int right, int bottom, int x, int y, String chsName2,
		String adminCode2, boolean isVirtualObj, String pinyin, boolean hasPed) {
		set(wmrId, level2, _admin, left, top, right, bottom, x, y, chsName2, adminCode2, isVirtualObj, pinyin, hasPed);
	}

	/**
	 * Builds a new Rect and Point from the raw coordinates; for example left 10, top 20, right 30,
	 * bottom 40 gives an area 20 wide and 20 high, and x, y become pos.
	 */
	private void set(final int wmrId, final short level2, final boolean _admin,
		final int left, final int top, final int right, final int bottom, final int x, final int y,
		final String name, final String adminCode2, final boolean isVirtualObj, final String pinyin, final boolean hasPed) {
		this.mWmrObjId = wmrId;
		this.level = level2;
		this.specialAdmin = _admin;

		this.area = new Rect(left, top, right, bottom);
		this.pos = new Point(x, y);

		this.chsName = name;
		this.adminCode = adminCode2;
		this.isVirtualObj = isVirtualObj;
		this.pinyin = pinyin;
		this.hasPed = hasPed;
	}

}
