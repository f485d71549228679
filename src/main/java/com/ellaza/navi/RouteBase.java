/*
 * Wraps a native route handle and passes each query to a static native function, with the handle
 * as the first argument. Each query method checks the handle first; when it is 0, the method
 * returns a fixed fallback (false, 0, -1, 8, null, Type.offline or TmcStyle.normal) and does not
 * reach native code. The constructor gives a nonzero handle an extra native reference and records
 * the object through a weak reference in a shared static list. release, finalize or releaseAll
 * later drop that reference and set the handle to 0. equals compares handles only.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ellaza.mapdal.DateTime;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class RouteBase {
	private static final String TAG = "[RouteBase]";
	
	// 不适用相对起点的距离 的常量值
	public static final int NO_USE_CURRENT_DISTANCE = Integer.MAX_VALUE;

	/**
	 * Native route handle. A value of 0 means there is no route or it has been released, and every
	 * native call below runs only while it is nonzero.
	 */
	private long mRouteBase = 0;
	
	// 保存需释放的RouteBase对象的弱引用对象
	private static ArrayList<WeakReference<RouteBase>> mNeedReleasedRouteBases = new ArrayList<WeakReference<RouteBase>>();
	/**
	 * This lock guards the static list: the constructor's addRef and registration happen under it,
	 * and so does the drain in releaseAll.
	 */
	private static Object mSynObject = new Object();

	/**
	 * A handle of 0 is stored but gets no reference and is not registered, so such an object
	 * returns fallbacks from every query.
	 */
	public RouteBase (long routeBase) {
		mRouteBase = routeBase;
		if(routeBase != 0){
			// The native addRef and the registration happen under one lock, so releaseAll cannot
			// run between them and miss a handle that already holds a reference.
			synchronized(mSynObject){
				nativeAddRef(mRouteBase);
				// A weak reference keeps the list from holding the route alive; if the object is
				// collected, finalize releases its handle instead.
				mNeedReleasedRouteBases.add(new WeakReference<RouteBase>(this));
			}
		}
	}
	
	/** 释放所有需要被释放的对象*/
	public static void releaseAll() {
		// The whole drain runs under the lock, so constructors on other threads wait until it
		// finishes.
		synchronized(mSynObject){
			ArrayList<RouteBase> needReleasedRouteBases = new ArrayList<RouteBase>();
			// Strong references to the objects still alive are collected first; entries whose
			// referent was already collected are dropped here, because finalize covers those.
			for(WeakReference<RouteBase> wr : mNeedReleasedRouteBases){
				if(wr.get() != null)
					needReleasedRouteBases.add(wr.get());	
			}

			// 先清空mNeedReleasedRouteBases，再逐个释放收集到的对象
			mNeedReleasedRouteBases.clear();
			
			// The list has already been cleared before anything is released, so objects built
			// afterwards start a fresh list. Calling release on an object that is already released
			// does nothing, because release checks the handle.
			Iterator<RouteBase> iter = needReleasedRouteBases.iterator();
			while(iter.hasNext()){
				RouteBase rb = iter.next();
				// Skips any null that was copied in the loop above.
				if(rb != null){
					rb.release();
					iter.remove();
				}
			}
		}	
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Releases only while a handle is still held, so an object already freed by release or
		// releaseAll is not released twice. super.finalize runs even if release throws.
		try {
			if(mRouteBase != 0){
				release();
			}
		} finally {
			super.finalize();
		}

	}
	
	/** The route type of a route */
	public class Type {
		/**
		 * getType returns these values and falls back to offline when there is no handle.
		 */
		public static final int offline     = 0x0001;	/**< Offline route type. */
		public static final int online      = 0x0002;	/**< Online route type. */
	}
	
	/**
	 * 路况信息的显示类型
	 */
	public class TmcStyle {
		/**
		 * getTmcStyle and setTmcStyle use these values, and normal is the fallback when there is
		 * no handle.
		 */
		public static final int normal = 1;
		public static final int weaker = 2;
	}

	/** 获取RouteBase对象的native句柄
	 * 
	 * @return native句柄
	 */
	public long getRouteBase() {
		// Returns the raw handle without checking it, so a caller gets 0 after release.
		return mRouteBase;
	}

	/** 释放RouteBase对象*/
	public void release() {
		// The handle is set to 0 after the native release, so a second call, finalize or
		// releaseAll does not drop the same reference again.
		if(mRouteBase != 0){
			nativeRelease(mRouteBase);
			mRouteBase = 0;
		}
	}

	/** 判断路线是否经过某点<br>
	 * <br><b>NOTE:</b></br> <br/>
	 * 如果是比例尺小于14的路线，测试点的工作量是9（包含周围8点）。 <br/>
	 * 如果是比例尺大于14的路线，测试点的工作量是225 （包含周围112点）。 <br/>
	 * 
	 * @param point 经纬度坐标
	 * @param scale 名字是scale，可是是根据工作量将传的值
	 * @return true : 路线经过该点
	 *         false: 路线不经过该点
	 */
	public boolean testPoint(Point point, int scale) {
		// point is dereferenced only while a handle exists, so a null point with no handle returns
		// false instead of throwing.
		if (mRouteBase != 0) {
			return nativeTestPoint(mRouteBase, point.x, point.y, scale);
		}
		return false;
	}

	/** 获得路线所有相关NaviInfo信息在NaviInfoProvider中的id*/
	public long[] getNaviInfoIds() {
		if (mRouteBase != 0) {
			return nativeGetNavInfoIds(mRouteBase);
		}
		// Returns null, not an empty array, when there is no handle.
		return null;
	}

	/** 获得某个指定路线分段在NaviInfoProvider中的id*/
	public long getNavInfoId(int segmentIndex) {
		if (mRouteBase != 0) {
			return nativeGetNavInfoId(mRouteBase, segmentIndex);
		}
		return 0;
	}

	/** 判断路线是否包含高速路<br>
     * return: YES 包含, NO 不包含*/
	public boolean hasHighWay() {
		if (mRouteBase != 0) {
			return nativeHasHighway(mRouteBase);
		}
		return false;
	}

	/** 判断路线是否包含收费路段段<br>
	 * return: YES 包含, NO 不包含
	 */
	public boolean hasToll() {
		if (mRouteBase != 0) {
			return nativeHasToll(mRouteBase);
		}
		return false;
	}

	/** 判断路线是否包含轮渡 */
	public boolean hasSailingRoute() {
		if (mRouteBase != 0) {
			return nativeHasSailingRoute(mRouteBase);
		}
		return false;	
	}

	/** 判断在路线计算中是否利用了预测路况信息 */
	public boolean usePredictedTi() {
		if (mRouteBase != 0) {
			return nativeUsePredictedTi(mRouteBase);
		}
		return false;
	}

	/** 判断路线是否违反了限制信息 */
	public boolean hasBrokenRestrictions() {
		if (mRouteBase != 0) {
			return nativeHasBrokenRestrictions(mRouteBase);
		}
		return false;
	}

	/** 判断出发时间是否为节假日，如果是返回YES */
	public boolean departOnHolidays() {
		if (mRouteBase != 0) {
			return nativeDepartOnHolidays(mRouteBase);
		}
		return false;
	}

	/**
	 *  判断路线是否明显差于平常日
	 * @return
	 */
	public boolean isObviouslyWorseThanCommonDays() {
		if (mRouteBase != 0) {
			return nativeIsObviouslyWorseThanCommonDays(mRouteBase);
		}
		return false;		
	}

	/** 获取路线中的收费站*/
	public TollStation[] getTollStations() {
		if (mRouteBase != 0) {
			return nativeGetTollStations(mRouteBase);
		}
		return null;
	}

	/**
	 * Get the total toll in the road.
	 */
	public int getTollCharge() {
		if (mRouteBase != 0) {
			return nativeGetTollCharge(mRouteBase);
		}
		return 0;
	}


	/**
	 * 获取避让失败的道路名称
	 */
	public String[] getAvoidFailedRoadNames() {
		if (mRouteBase != 0) {
			return nativeGetAvoidFailedRoadNames(mRouteBase);
		}
		return null;	
	}

	public String getRouteTrait(int traitIndex) {
		// traitIndex goes to native code unchecked; with no handle the result is null.
		if (mRouteBase != 0) {
			return nativeGetRouteTrait(mRouteBase, traitIndex);
		}
		return null;	
	}

	/**
	 * Get the start direction of route
	 * @return The direction in degree
	 */
	public int getStartDirection() {
		if (mRouteBase != 0) {
			return nativeGetStartDirection(mRouteBase);
		}
		return 0;
	}
	
	/** 从起点开始到指定分段为止的子路线距离*/
	public int getSegmentEndDistance(int segIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentEndDistance(mRouteBase, segIndex);
		}
		return 0;			
	}

	/** 获取指定分段的Tmc信息*/
	public int getSegmentTmc(int segIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentTmc(mRouteBase, segIndex);
		}
		return 0;
	}


	/** 从给定的子路线下标对应的分段开始的子路线距离 */
	public int getSegmentStartDistance(int segIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentStartDistance(mRouteBase, segIndex);
		}
		return 0;
	}

	/** 分段长度*/
	public int getSegmentLength(int segIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentLength(mRouteBase, segIndex);			
		}
		return 0;
	}

	/** 分段存储的详细点 */
	public Point[] getSegmentFinePoints(int segIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentFinePoints(mRouteBase, segIndex);
		}
		return null;
	}

	/** 子路线分段对应的外地图兼容码，无效时返回-1 */
	public long getDSegmentIdByIndex(int segIndex) {
		if (mRouteBase != 0) {
			return nativeGetDSegmentIdByIndex(mRouteBase, segIndex);
		}
		// With no handle this returns -1 rather than 0, the same value that is documented as
		// invalid.
		return -1;
	}

	/** 计算指定距离范围内的红绿灯个数
	 * 
	 * @param distance  
	 * 要统计的子路线的起点到参照起点的距离，该值必须大于0。
	 * @param statSize  
	 * 要统计的子路线的长度。
	 */
	public int calculateTrafficLightCountInDistanceRange(int distance, int statSize) {
		// Both arguments go to native code unchecked; the Java side does not enforce the rule that
		// distance must be positive.
		if (mRouteBase != 0) {
			return nativeCalculateTrafficLightCountInDistanceRange(mRouteBase, distance, statSize);
		}
		return 0;
	}

	/** 获取离路线起点一定距离的子路线，并返回该子路线的Tmc信息
	 * 
	 * @param distance  
	 * 要统计的子路线的起点到参照起点的距离，该值必须大于0。
	 * 
	 * @param backwardDistance  
	 * 要获取统计信息的子路线的长度。
	 * 
	 * @param defaultTmcCode  
	 * 当路线某些部分没有路况信息时使用的ode码。
	 * 
	 * @return null:路线不存在
	 */
	public TmcSections getTmcBarForLinksInRange(int distance,
			int backwardDistance, int defaultTmcCode) {
		// Neither distance is checked here, and the null result also covers the no-handle case.
		if (mRouteBase != 0) {
			return nativeGetTmcBarForLinksInRange(mRouteBase, distance,
					backwardDistance, defaultTmcCode);
		}
		return null;

	}

	/** 根据分段索引获取子路线的Tmc信息*/
	public TmcSections getTmcSections(int segIndex) {
		if (mRouteBase != 0) {
			return nativeGetTmcSections(mRouteBase, segIndex);
		}
		return null;
	}

	/** 获取路线的外包矩形*/
	public Rect getBoundingBox() {
		if (mRouteBase != 0) {
			return nativeGetBoundingBox(mRouteBase);
		}
		return null;
	}


	/** 第一段形状点的坐标*/
	public Point getFirstShapePoint() {
		if (mRouteBase != 0) {
			return nativeGetFirstShapePoint(mRouteBase);
		}
		return null;
	}

	/** 最后一段形状点的坐标*/
	public Point getLastShapePoint() {
		if (mRouteBase != 0) {
			return nativeGetLastShapePoint(mRouteBase);
		}
		return null;
	}

	/** 获得分段内所有的adas点
	 * @param segmentIndex
	 * @return
	 */
	public AdasPoint[] getSegmentAdasPoints(int segmentIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentAdasPoints(mRouteBase, segmentIndex);
		}
		return null;
	}

	public TransitionAdas getSegmentTransitionAdasPoint(int segmentIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentTransitionAdasPoint(mRouteBase, segmentIndex);
		}		
		return null;
	}

	/**
	 * 获取某分段拑制属性:收费，限速，红绿灯，电子眼，汇车，道路状态 <br>
	 * segmentIndex 路线分段索引
	 */
	public SegmentAttributes getSegmentAttributes(int segmentIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentAttributes(mRouteBase, segmentIndex);
		}
		return null;
	}

	/**
	 * 根据距离获取路线段id
	 */
	public int _getSegmentIndexByDistance(int distanceFromStart) {
		// With no handle this returns 0, which is also a valid first-segment index, so the result
		// alone cannot tell the two cases apart.
		if (mRouteBase != 0) {
			return nativeGetSegmentIndexByDistance(mRouteBase, distanceFromStart);
		}
		return 0;
	}

	/**
	 * 获取路线规划信息
	 * @return
	 */
	public RoutePlan getPlan() {
		if (mRouteBase != 0) {
			return nativeGetPlan(mRouteBase);
		}
		return null;
	}
	
	/**
	 * 获取路线长度 <br>
	 * @return 返回路线长度，单位米
	 */
	public int getLength() {
		if (mRouteBase != 0) {
			return nativeGetLength(mRouteBase);
		}
		return 0;
	}

	/**
	 * 获取路线在线或离线方法,默认为离线 <br>
	 * @return Type::offline  离线方法<br>
	 *         Type::online   在线方法<br>
	 */
	public int getType() {
		if (mRouteBase != 0) {
			return nativeGetType(mRouteBase);
		}
		// With no handle this returns offline, matching the documented default.
		return Type.offline;
	}

	/**
	 * 获取路线的预计时间 <br>
	 * @return 路线行驶时间，单位秒<br>
	 */
	public int getEstimatedTime() {
		if (mRouteBase != 0) {
			return nativeGetEstimatedTime(mRouteBase);
		}
		return 0;
	}

	/**
	 * 获取在线路线的预计时间 <br>
	 * @return 路线行驶时间，单位秒<br>
	 */
	public int getOnlineEta() {
		if (mRouteBase != 0) {
			return nativeGetOnlineEta(mRouteBase);
		}
		return 0;
	}

	/**
	 * 获取描述信息
	 * 
	 * @return 描述信息, 描述信息为空时返回null
	 */
	public String getDescription() {
		if (mRouteBase != 0) {
			String textDesc = nativeGetDescription(mRouteBase);
			// An empty native description becomes null, so callers see the same value for no route
			// and for no text.
			if (!TextUtils.isEmpty(textDesc)){
				return textDesc;
			}
		}
		return null;
	}
	
	/**
	 * @param	index
	 *
	 * @note 根据当前分段获取所处的描述信息位置
	 */
	public int getCurrentIndexInDescriptions(int index) {
		if (mRouteBase != 0) {
			return nativeGetCurrentIndexInDescriptions(mRouteBase, index);
		}
		return 0;
	}

	/**
	 * @return 路线的红绿灯数目
	 */
	public int getTrafficLightNumber() {
		if (mRouteBase != 0) {
			return nativeGetTrafficLightNumber(mRouteBase);
		}
		return 0;
	}

	/** 
	 * return 获取路线Tmc路况视图整体风格
	 */
	public int getTmcStyle() {
		if (mRouteBase != 0){
			return nativeGetTmcStyle(mRouteBase);
		}
		return TmcStyle.normal;
	}
	
	/**
	 * @param index 传入描述信息的索引值
	 *
	 * @note 根据描述信息索引获取该描述信息下路线的Tmc数据
	 *
	 * @return 该描述信息下的Tmc数据，路线不存在或索引小于0时返回null
	 */
	public TmcSections getDescriptionItemTmcSection(int descIndex) {
		// A negative index is rejected before native code is reached; for example, -1 gives null
		// even with a live handle.
		if (mRouteBase != 0 && descIndex >= 0) {
			return nativeGetDescriptionItemTmcSection(mRouteBase, descIndex);
		}
		return null;
	}
	
	/**
	 * @param tmcStyle 传入路况视图整体风格
	 *
	 * @note 设置路线Tmc路况视图整体风格
	 */	
	public void setTmcStyle(int tmcStyle) {
		// Without a handle the style change is dropped, and getTmcStyle then reports normal.
		if (mRouteBase != 0){
			nativeSetTmcStyle(mRouteBase, tmcStyle);
		}
	}
	
	/**
	 * @return 获取路线关联DateTime
	 */
	public DateTime getTmcTime() {
		if (mRouteBase != 0){
			return nativeGetTmcTime(mRouteBase);
		}
		return null;
	}
	
	/**
	 * @param[in] tmcState
	 * @return 当前状态下的路线的长度
	 */
	public int getLengthByTmcState(int tmcState) {
		// tmcState goes to native code unchecked, and the result is 0 when there is no handle.
		if (mRouteBase != 0){
			return nativeGetLengthByTmcState(mRouteBase, tmcState);
		}
		return 0;
	}
	
	/**
	 * 是否对Tmc颜色进行优化处理
	 * @return 是否开启对Tmc数据的颜色处理
	 */
	public boolean isTmcColorsEnabled() {
		if (mRouteBase != 0){
			return nativeIsTmcColorsEnabled(mRouteBase);
		}
		return false;
	}
	
	/**
	 * @param	isEnable
	 * 
	 * @note 是否对Tmc颜色进行优化处理
	 */
	public void enableTmcColors(boolean isEnable) {
		if (mRouteBase != 0){
			 nativeEnableTmcColors(mRouteBase,isEnable);
		}
	}

	/**
	 * @return 所有分段的Tmc所拼接成的新Tmc数组
	 */
	public byte[] getTmcStates() {
		if (mRouteBase != 0){
			// Returns the native byte array, or null when there is no handle, so callers must
			// check for null before indexing.
			return nativeGetTmcStates(mRouteBase);
		}
		return null;
	}

	/**
	 * This getter and the segment getters after it pass the segment index to native code unchecked
	 * and return null when there is no handle.
	 */
	public Point getSegmentFirstPoint(int segIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentFirstPoint(mRouteBase, segIndex);
		}
		return null;
	}

	public Point getSegmentLastPoint(int segIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentLastPoint(mRouteBase, segIndex);
		}
		return null;	
	}

	public Rect getSegmentBox(int segIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentBox(mRouteBase, segIndex);
		}
		return null;
	}

	/**
	 * Returns 0 when there is no handle, so a loop over segment indices runs zero times after
	 * release.
	 */
	public int getSegmentNumber() {
		if (mRouteBase != 0) {
			return nativeGetSegmentNumber(mRouteBase);
		}
		return 0;
	}

	/**
	 * @return 分段的道路等级，路线不存在时返回8
	 */
	public int getSegmentPriority(int segIndex) {
		if (mRouteBase != 0) {
			return nativeGetSegmentPriority(mRouteBase, segIndex);
		}
		// 8 is the documented road-level fallback when there is no route.
		return 8;
	}
	
	/**
	 * @param index
	 *
	 * @note 获取路线限制点信息
	 */
	public RestrictionInfo getRestrictionInfo(int index) {
		if (mRouteBase != 0) {
			return nativeGetRestrictionInfo(mRouteBase, index);
		}
		return null;
	}
	
	/**
	 * @param index
	 *
	 * @note 根据限制点索引值获取该限制点在路线中对应的形状点
	 */
	public Point[] getRestrictionSegmentPoint(int index) {
		if (mRouteBase != 0) {
			return nativeGetRestrictionSegmentPoint(mRouteBase, index);
		}
		return null;
	}
	
	/**
	 * @param index
	 *
	 * @note 根据限制点获取该限制点所属分段的索引
	 * @return 分段索引
	 */
	public int[] getRestrictionSegmentIndex(int index) {
		if (mRouteBase != 0) {
			return nativeGetRestrictionSegmentIndex(mRouteBase, index);
		}
		return null;
	}

	/**
	 * @return 路线标签个数
	 */
	public int getTraitNumber() {
		if (mRouteBase != 0){
			return nativeGetTraitNumber(mRouteBase);
		}
		return 0;
	}
	
	/** 
	 * @note 去除路线中指定的路段
	 *
	 */
	public boolean avoidSegmentsByDescription(int descIndex) {
		if (mRouteBase != 0) {
			// descIndex is passed unchecked here, unlike getDescriptionItemTmcSection, which
			// rejects negative values.
			return nativeAvoidSegmentsByDescription(mRouteBase, descIndex);
		}
		return false;
	}

	public Point getWayPointPositionWithIndex(int index) {
		if (mRouteBase != 0) {
			return nativeGetWayPointPositionWithIndex(mRouteBase, index);
		}
		return null;
	}
	
	/**
	 * 获取end point前面的步行路线段个数
	 * @return
	 */
	public int getEndPedestrianSegmentCount() {
		if (mRouteBase != 0) {
			return nativeEndPedestrianSegmentCount(mRouteBase);
		}
		return 0;
	}
	
	@Override
	public String toString() {
		// Appends the handle, so log lines show which native route an object wraps, or 0 once it
		// is released.
		return super.toString() + "(handle is " + mRouteBase + ")";
	}
	
	/**
	 *	判断路线对象是否与other对象相等(native句柄相等)
	 *
	 *	@param obj 另一个对象
	 *
	 *	@return 是否相等
	 */
	@Override
	public boolean equals(Object obj) {
		// Two wrappers of the same handle are equal, and so are any two released objects, since
		// both hold 0. A subclass instance never equals a RouteBase, because the classes must
		// match exactly.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (RouteBase.class != obj.getClass())
			return false;
		RouteBase other = (RouteBase) obj;
		if (mRouteBase != other.mRouteBase)
			return false;
		return true;
	}
	
	public byte[] toJson() {
		if (mRouteBase != 0) {
			return nativeToJson(mRouteBase);
		}
		return null;
	}

	/*
	 * native 函数
	 */
	private static native void nativeRelease(long routeBase);

	private static native boolean nativeTestPoint(long routeBase,int x, int y, int scale);

	private static native long[] nativeGetNavInfoIds(long routeBase);

	private static native long nativeGetNavInfoId(long routeBase,
			int segmentIndex);

	private static native boolean nativeHasHighway(long routeBase);

	private static native boolean nativeHasToll(long routeBase);

	private static native TollStation[] nativeGetTollStations(long routeBase);

	private static native int nativeGetTollCharge(long routeBase);

	private static native String[] nativeGetAvoidFailedRoadNames(long routeBase);

	private static native String nativeGetRouteTrait(long routeBase, int index);

	private static native int nativeGetEstimatedTime(long routeBase);

	private static native int nativeGetStartDirection(long routeBase);

	private static native int nativeGetSegmentEndDistance(long routeBase, int segIndex);

	private static native int nativeGetSegmentTmc(long routeBase, int segIndex);

	private static native int nativeGetSegmentStartDistance(long routeBase, int segIndex);

	private static native int nativeGetSegmentLength(long routeBase, int segIndex);

	private static native Point[] nativeGetSegmentFinePoints(long routeBase, int segIndex);

	private static native long nativeGetDSegmentIdByIndex(long routeBase, int segIndex);

	private static native int nativeCalculateTrafficLightCountInDistanceRange(
			long routeBase, int distance, int statSize);

	private static native TmcSections nativeGetTmcBarForLinksInRange(
			long routeBase, int distance, int backwardDistance,
			int defaultTmcCode);

	private static native TmcSections nativeGetTmcSections(long routeBase, int segIndex);

	private static native Rect nativeGetBoundingBox(long routeBase);

	private static native Point nativeGetFirstShapePoint(long routeBase);

	private static native Point nativeGetLastShapePoint(long routeBase);

	private static native RoutePlan nativeGetPlan(long routeBase);

	private static native int nativeGetLength(long routeBase);

	private static native int nativeGetType(long routeBase);

	private static native int nativeGetOnlineEta(long routeBase);

	private static native String nativeGetDescription(long routeBase);

	private static native int nativeGetCurrentIndexInDescriptions(long routeBase, int segIndex);

	private static native int nativeGetTrafficLightNumber(long routeBase);

	private static native int nativeGetTmcStyle(long routeBase);
	
	private static native boolean nativeHasSailingRoute(long routeBase);
	
	private static native boolean nativeDepartOnHolidays(long routeBase);
	
	private static native boolean nativeIsObviouslyWorseThanCommonDays(long routeBase);
	
	private static native TmcSections nativeGetDescriptionItemTmcSection(long routeBase,
           int descIndex);
	
	private static native void nativeSetTmcStyle(long routeBase,int tmcStyle);
	
	private static native boolean nativeUsePredictedTi(long routeBase);
	
	private static native boolean nativeHasBrokenRestrictions(long routeBase);
	
	private static native Rect nativeGetSegmentBox(long routeBase,int segIndex);

	private static native Point nativeGetSegmentFirstPoint(long routeBase, int segIndex);

	private static native Point nativeGetSegmentLastPoint(long routeBase, int segIndex);

	private static native int nativeGetSegmentIndexByDistance(long routeBase,int distanceFromStart);

	private static native int nativeGetSegmentPriority(long routeBase, int segIndex);
	
	private static native DateTime nativeGetTmcTime(long routeBase);
	
	private static native int nativeGetLengthByTmcState(long routeBase, int tmcState);
	
	private static native RestrictionInfo nativeGetRestrictionInfo(long routeBase, int index);
	
	private static native AdasPoint[] nativeGetSegmentAdasPoints(long routeBase,int index);
	
	private static native TransitionAdas nativeGetSegmentTransitionAdasPoint(long routeBase,int index);
	
	private static native int nativeGetSegmentNumber(long routeBase);
	
	private static native SegmentAttributes nativeGetSegmentAttributes(long routeBase,int index);
	
	/**
	 * Pairs with nativeRelease: the constructor calls this once for each nonzero handle, and each
	 * object calls nativeRelease at most once because release sets the handle to 0.
	 */
	private static native void nativeAddRef(long routeBase);
	
	private static native Point[] nativeGetRestrictionSegmentPoint(long routeBase,int index);
	
	private static native int[] nativeGetRestrictionSegmentIndex(long routeBase,int index);
	
	private static native int nativeGetTraitNumber(long routeBase);
	
	private static native byte[] nativeGetTmcStates(long routeBase);
	
	private static native boolean nativeIsTmcColorsEnabled(long routeBase);
	
	private static native void nativeEnableTmcColors(long routeBase,boolean enabled);
	
	private static native boolean nativeAvoidSegmentsByDescription(long routeBase,int descIndex);
	
	private static native Point nativeGetWayPointPositionWithIndex(long routeBase,int index);
	
	private static native int nativeEndPedestrianSegmentCount(long routeBase);
	
	private static native void nativeSetDirectionsFlag(long routeBase, int flag);
	
	private static native byte[] nativeToJson(long routeBase);
}
