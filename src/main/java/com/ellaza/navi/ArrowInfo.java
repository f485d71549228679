/*
 * Wraps a native point buffer as a raw address and a point count; Java code never reads through
 * the address, but passes it with the count to native code that builds the Point objects.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class ArrowInfo
{
	private static final String TAG = "[ArrowInfo]";
	private long mPoints;
	private int mSize;
	private boolean mNeedUpdate;
	
	private ArrowInfo (long points, int size, boolean needUpdate)
	{
		this.mPoints = points;
		this.mSize = size;
		this.mNeedUpdate = needUpdate;
	}
	
	private void clearRef ()
	{
		mPoints = 0;
		mSize = 0;
	}
	
	/**
	 * 获取箭头点数组
	 */
	public Point[] getArrowPoints ()
	{
		Point[] pnt = new Point[0];
		// A zero count or a zero address skips the native call and yields an empty array, not
		// null; valid uses the same test.
		if (mSize != 0 && 0 != mPoints)
		{
			pnt = nativeGetArrowPoints(mPoints, mSize);
		}
		return pnt;
	}
	
	public int getPointNumber ()
	{
		return mSize;
	}
	
	public long getPoints ()
	{
		return mPoints;
	}
	
	public boolean needUpdate ()
	{
		return mNeedUpdate;
	}
	
	public boolean valid ()
	{
		if (mSize != 0 && mPoints != 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private static native Point[] nativeGetArrowPoints (long points, int size);
	
	private static native void nativeFreeNativeMemory (long points);
}
