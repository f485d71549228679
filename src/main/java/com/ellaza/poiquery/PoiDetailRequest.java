/*
 * Describes one POI detail lookup, stored as a native object whose handle reaches
 * PoiDetailFetcher.query through getHandle(). Each accessor calls native code only while the
 * handle is nonzero; when it is zero, setters do nothing and getters return 0 or null. Points go
 * to native code as separate x and y ints and come back as Objects that are cast to Point. The
 * nested Builder fills one instance through chained setters.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

/**
 * 查询POI详细信息的请求类，设置具体的搜索参数，进行POI详细信息的查询
 * <p/>
 * 
 */
public class PoiDetailRequest {
	private static final String TAG = "[PoiDetailRequest]";

	private long mHandle = 0;

	public PoiDetailRequest() {
		mHandle = 0;
		mHandle = nativeCreate();
	}
	
	/**
	 * Raw native handle passed to PoiDetailFetcher.query. It is 0 when nativeCreate produced no
	 * object.
	 */
	public long getHandle() {
		return mHandle;
	}
	
	public int getChildrenPoiSearchDepth() {
		if (mHandle != 0) {
			return nativeGetChildrenPoiSearchDepth(mHandle);
		} else {
			return 0;
		}
	}

	public Point getEntryPoint() {
		if (mHandle != 0) {
			// The native getter returns an Object, so a returned value that is not a Point would
			// fail here with ClassCastException.
			return (Point) nativeGetEntryPoint(mHandle);
		} else {
			return null;
		}
	}

	public int getPoiLabelType() {
		if (mHandle != 0) {
			return nativeGetPoiLabelType(mHandle);
		} else {
			return 0;
		}
	}

	public String getPoiName() {
		if (mHandle != 0) {
			return nativeGetPoiName(mHandle);
		} else {
			return null;
		}
	}

	public int getPoiTypeId() {
		if (mHandle != 0) {
			return nativeGetPoiTypeId(mHandle);
		} else {
			return 0;
		}
	}

	public Point getPosition() {
		if (mHandle != 0) {
			return (Point) nativeGetPosition(mHandle);
		} else {
			return null;
		}
	}

	public void setChildrenPoiSearchDepth(int childrenPoiSearchDepth) {
		if (mHandle != 0) {
			nativeSetChildrenPoiSearchDepth(mHandle, childrenPoiSearchDepth);
		}
	}

	public void setEntryPoint(Point entryPoint) {
		if (mHandle != 0) {
			// The Point is split into x and y before the native call. A null point throws
			// NullPointerException, but only when the handle is nonzero.
			nativeSetEntryPoint(mHandle, entryPoint.x, entryPoint.y);
		}
	}

	public void setPoiLabelType(int poiLableType) {
		if (mHandle != 0) {
			nativeSetPoiLabelType(mHandle, poiLableType);
		}
	}

	public void setPoiName(String poiName) {
		if (mHandle != 0) {
			nativeSetPoiName(mHandle, poiName);
		}
	}

	public void setPoiTypeId(int poiTypeId) {
		if (mHandle != 0) {
			nativeSetPoiTypeId(mHandle, poiTypeId);
		}
	}

	public void setPosition(Point position) {
		if (mHandle != 0) {
			nativeSetPosition(mHandle, position.x, position.y);
		}
	}

	private static native long nativeCreate();

	private static native int nativeGetChildrenPoiSearchDepth(long handle);

	private static native Object nativeGetEntryPoint(long handle);

	private static native int nativeGetPoiLabelType(long handle);

	private static native String nativeGetPoiName(long handle);

	private static native int nativeGetPoiTypeId(long handle);

	private static native Object nativeGetPosition(long handle);

	private static native void nativeSetChildrenPoiSearchDepth(long handle,
			int depth);

	private static native void nativeSetEntryPoint(long handle, int x, int y);

	private static native void nativeSetPoiLabelType(long handle, int type);

	private static native void nativeSetPoiName(long handle, String poiName);

	private static native void nativeSetPoiTypeId(long handle, int typeId);

	private static native void nativeSetPosition(long handle, int x, int y);

	/**
	 * POI查询的Builder模式构造器类
	 * 
	 */
	public static class Builder {
		private PoiDetailRequest mPoiDetailRequest;

		/**
		 * The request and its native handle are made once here, and every setter below writes into
		 * that same object.
		 */
		public Builder() {
			mPoiDetailRequest = new PoiDetailRequest();
		}

		/**
		 * Hands out the builder's single instance, so later builder calls keep changing the
		 * request already returned.
		 */
		public PoiDetailRequest build() {
			return mPoiDetailRequest;
		}

		public Builder setEntryPoint(Point point) {
			mPoiDetailRequest.setEntryPoint(point);
			return this;
		}

		public Builder setPoiLabelType(int poiLabelType) {
			mPoiDetailRequest.setPoiLabelType(poiLabelType);
			return this;
		}

		public Builder setPoiName(String poiName) {
			mPoiDetailRequest.setPoiName(poiName);
			return this;
		}

		public Builder setPoiTypeId(int poiTypeId) {
			mPoiDetailRequest.setPoiTypeId(poiTypeId);
			return this;
		}

		public Builder setPosition(Point point) {
			mPoiDetailRequest.setPosition(point);
			return this;
		}
	}

}
