/*
 * Holds the parameters of an online search for POIs along a route, kept in a native object reached
 * through the handle mHandle, which this class uses but does not declare. Each getter and setter
 * calls native code only when mHandle is nonzero. Otherwise setters do nothing and getters return
 * 0, which cannot be told apart from a stored 0. The nested Builder fills one instance through
 * chained setters, including keyword and maximum count setters that come from the parent request
 * type.
 */
package com.ellaza.poiquery;

import com.ellaza.navi.RouteBase;

/**
 * 在线沿途搜索参数描述类
 */
public class OnlineEnroutePoiSearchRequest extends EnroutePoiSearchRequest {
	private static final String TAG = "[OnlineEnroutePoiSearchRequest]";

	/**
	 * Returns 0 both when the stored value is 0 and when there is no native object, so callers
	 * cannot use 0 to detect a missing handle.
	 */
	public int getDiffusionDistance() {
		if (mHandle != 0) {
			return nativeGetDiffusionDistance(mHandle);
		} else {
			return 0;
		}
	}

	public int getSearchDistanceOnHighway() {
		if (mHandle != 0) {
			return nativeGetSearchDistanceOnHighway(mHandle);
		} else {
			return 0;
		}
	}

	public int getSearchDistanceOnNonhighway() {
		if (mHandle != 0) {
			return nativeGetSearchDistanceOnNonhighway(mHandle);
		} else {
			return 0;
		}
	}

	public int getStartDistance() {
		if (mHandle != 0) {
			return nativeGetStartDistance(mHandle);
		} else {
			return 0;
		}
	}

	/**
	 * 设置在线搜索的扩散半径，单位（米）
	 * 
	 * @param diffusionDistance
	 */
	public void setDiffusionDistance(int diffusionDistance) {
		if (mHandle != 0) {
			nativeSetDiffusionDistance(mHandle, diffusionDistance);
		}
	}

	/**
	 * 设置当前导航引导的路径的点串
	 * 
	 * @param points
	 */
	public void setRouteLinks(int[] points) {
		if (mHandle != 0) {
			nativeSetRouteLinks(mHandle, points);
		}
	}
	/**
	 * 设置当前导航引导的路况上下文
	 * 
	 * @param route
	 */
	public void setRouteLinksWithRouteBase(RouteBase route) {
		if (mHandle != 0) {
			// The route is passed to native code as its own handle from getRouteBase(). A null
			// route throws NullPointerException here, but only when mHandle is nonzero.
			nativeSetRouteLinksWithRouteBase(mHandle, route.getRouteBase());
		}
	}

	/**
	 * 设置路线上搜索POI高速公路上的位置,参数为距当前位置的距离，单位（米）
	 * 
	 * @param searchDistance
	 */
	public void setSearchDistanceOnHighway(int searchDistance) {
		if (mHandle != 0) {
			nativeSetSearchDistanceOnHighway(mHandle, searchDistance);
		}
	}

	/**
	 * 设置路线上搜索非高速公路上的距离，单位（米）
	 * 
	 * @param searchDistance
	 */
	public void setSearchDistanceOnNonhighway(int searchDistance) {
		if (mHandle != 0) {
			nativeSetSearchDistanceOnNonhighway(mHandle, searchDistance);
		}
	}

	/**
	 * 设置起始点距离，单位（米）
	 * 
	 * @param startDistance
	 */
	public void setStartDistance(int startDistance) {
		if (mHandle != 0) {
			nativeSetStartDistance(mHandle, startDistance);
		}
	}

	public static class Builder {
		private OnlineEnroutePoiSearchRequest mOnlineEnroutePoiSearchRequest;

		/**
		 * The request is created at once, so its native handle exists before any chained setter
		 * forwards to it.
		 */
		public Builder() {
			mOnlineEnroutePoiSearchRequest = new OnlineEnroutePoiSearchRequest();
		}

		/**
		 * Returns the same instance every time rather than a copy, so setters called on the
		 * builder after build() still change the request already handed out.
		 */
		public OnlineEnroutePoiSearchRequest build() {
			return mOnlineEnroutePoiSearchRequest;
		}

		public Builder setDiffusionDistance(int diffusionDistance) {
			mOnlineEnroutePoiSearchRequest
					.setDiffusionDistance(diffusionDistance);
			return this;
		}
		public Builder setKeyword(String keyword) {
			mOnlineEnroutePoiSearchRequest
					.setKeyword(keyword);
			return this;
		}

		public Builder setMaxPoiCount(int maxPoiCount) {
			mOnlineEnroutePoiSearchRequest
					.setMaxPoiCount(maxPoiCount);
			return this;
		}

		public Builder setRouteLinks(int[] points) {
			mOnlineEnroutePoiSearchRequest.setRouteLinks(points);
			return this;
		}
		public Builder setRouteLinksWithRouteBase(RouteBase route) {
			mOnlineEnroutePoiSearchRequest.setRouteLinksWithRouteBase(route);
			return this;
		}

		public Builder setSearchDistanceOnHighway(int searchDistance) {
			mOnlineEnroutePoiSearchRequest
					.setSearchDistanceOnHighway(searchDistance);
			return this;
		}

		public Builder setSearchDistanceOnNonhighway(int searchDistance) {
			mOnlineEnroutePoiSearchRequest
					.setSearchDistanceOnNonhighway(searchDistance);
			return this;
		}

		public Builder setStartDistance(int startDistance) {
			mOnlineEnroutePoiSearchRequest.setStartDistance(startDistance);
			return this;
		}
	}
}
