/*
 * Wraps a native route plan that is reached through the long handle mRoutePlan. Each method
 * forwards to a static native function and passes that handle first. When the handle is 0, the
 * method returns 0, null or false, or does nothing. The destinations form one ordered list: index
 * 0 is the start, the last index is the end, and any entries between them are waypoints. The
 * waypoint helpers translate a 0-based waypoint index into a destination index. mCreated records
 * whether this instance owns the native object, and only owned handles are released in finalize.
 * Equality and hashing depend only on the handle value.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.PoiFavorite;

public class RoutePlan {
	private static final String TAG = "[RoutePlan]";
	/**
	 * Native handle of the plan. A value of 0 means there is no plan, and every forwarding method
	 * checks for it before calling native code.
	 */
	private long mRoutePlan = 0L;
	/**
	 * True only after a public constructor allocates or copies the native plan. This flag decides
	 * whether finalize calls nativeCleanup.
	 */
	private boolean mCreated = false;

	/**
	 * Wraps an existing handle without taking ownership. finalize will zero the field but will
	 * never free the native object.
	 */
	private RoutePlan(long routePlan) {
		this.mRoutePlan = routePlan;
		this.mCreated = false;
	}

	public RoutePlan() {
		this.mRoutePlan = nativeCreate();
		this.mCreated = true;
	}

	/**
	 * other must be non-null. The handle returned by nativeCopy for other's plan is owned by this
	 * instance and freed in its finalize.
	 */
	public RoutePlan(RoutePlan other) {
		this.mRoutePlan = nativeCopy(other.getRoutePlan());
		this.mCreated = true;
	}

	/**
	 * If the native call returns 0, the instance is created with no plan, and every later call
	 * falls back to its default result.
	 */
	public RoutePlan(String sdcardPath) {
		this.mRoutePlan = nativeCreateWithFile(sdcardPath);
		this.mCreated = true;
	}

	/**
	 * Inserts at index getDestinationNum(), which is one past the current last entry. For example,
	 * with 2 entries the new point goes in at index 2.
	 */
	public void addDestination(PoiFavorite poiInfo) {
		if (this.mRoutePlan != 0L) {
			insertDestination(getDestinationNum(), poiInfo);
		}
	}

	/**
	 * Returns the native call's int result unchanged, or 0 when there is no plan.
	 */
	public int addRoutePreference(int routePreference) {
		if (this.mRoutePlan != 0L) {
			return nativeAddRoutePreference(this.mRoutePlan, routePreference);
		}
		return 0;
	}

	/**
	 * Needs at least a start and an end. The point is inserted just before the end, at index
	 * destinationNum - 1. With 3 entries (start, via, end) it goes in at index 2, and the end
	 * moves to index 3. The call is refused when the count is below 2 or exactly 5.
	 */
	public boolean addWayPoint(PoiFavorite poi) {
		int destinationNum = getDestinationNum();
		if (destinationNum < 2 || destinationNum == 5) {
			return false;
		}
		insertDestination(destinationNum - 1, poi);
		return true;
	}

	public void clearDestinations() {
		if (this.mRoutePlan != 0L) {
			nativeClearDestination(this.mRoutePlan);
		}
	}

	public void enablePhysicalRestriction(boolean enable) {
		if (this.mRoutePlan != 0L) {
			nativeEnablePhysicalRestriction(this.mRoutePlan, enable);
		}
	}

	public void enableRegulationCondition(boolean enable) {
		if (this.mRoutePlan != 0L) {
			nativeEnableRegulationCondition(this.mRoutePlan, enable);
		}
	}

	public void enableTimeCondition(boolean enable) {
		if (this.mRoutePlan != 0L) {
			nativeEnableTimeCondition(this.mRoutePlan, enable);
		}
	}

	/**
	 * Two instances are equal only when they are the exact same class and hold the same handle
	 * value. Separate handles with identical content are therefore unequal.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (RoutePlan.class != obj.getClass()) {
			return false;
		}
		RoutePlan other = (RoutePlan) obj;
		if (this.mRoutePlan != other.mRoutePlan) {
			return false;
		}
		return true;
	}

	/**
	 * Frees the native plan only when this instance owns it. It then zeroes the handle so that a
	 * repeated call cannot reach nativeCleanup again.
	 */
	protected void finalize() throws Throwable {
		try {
			if (this.mRoutePlan != 0L) {
				if (this.mCreated) {
					nativeCleanup(this.mRoutePlan);
					this.mCreated = false;
				}
				this.mRoutePlan = 0L;
			}
		} finally {
			super.finalize();
		}
	}

	public PoiFavorite getDestination(int index) {
		if (this.mRoutePlan != 0L) {
			return nativeGetDestination(this.mRoutePlan, index);
		}
		return null;
	}

	public int getDestinationNum() {
		if (this.mRoutePlan != 0L) {
			return nativeGetDestinationNum(this.mRoutePlan);
		}
		return 0;
	}

	public int getFamiliarRouteType() {
		if (this.mRoutePlan != 0L) {
			return nativeGetFamiliarRouteType(this.mRoutePlan);
		}
		return 0;
	}

	/**
	 * The native side returns a short, which is widened to int here.
	 */
	public int getOrigionOrientation() {
		if (this.mRoutePlan != 0L) {
			return nativeGetOrigionOrientation(this.mRoutePlan);
		}
		return 0;
	}

	/**
	 * Returns the raw handle, which may be 0. The copy constructor reads it from the source plan.
	 */
	public long getRoutePlan() {
		return this.mRoutePlan;
	}

	public int getRoutePreference() {
		if (this.mRoutePlan != 0L) {
			return nativeGetRoutePreference(this.mRoutePlan);
		}
		return 0;
	}

	/**
	 * The plan's routing rule: the route method (NaviSession.RouteMethod) it was planned with.
	 */
	public int getType() {
		if (this.mRoutePlan != 0L) {
			return nativeGetRule(this.mRoutePlan);
		}
		return 0;
	}

	public int getTransportationType() {
		if (this.mRoutePlan != 0L) {
			return nativeGetTransportationType(this.mRoutePlan);
		}
		return 0;
	}

	public VehicleInfo getVehicleInfo() {
		if (this.mRoutePlan != 0L) {
			return nativeGetVehicleInfo(this.mRoutePlan);
		}
		return null;
	}

	/**
	 * Counts the entries between the start and the end. For example, 4 entries give 2 waypoints,
	 * while 0, 1 or 2 entries give 0.
	 */
	public int getWayPointNumber() {
		int destinationNum = getDestinationNum();
		if (destinationNum <= 2) {
			return 0;
		}
		return destinationNum - 2;
	}

	/**
	 * True once both a start and an end exist, which means at least 2 entries.
	 */
	public boolean hasDestinationPoint() {
		return getDestinationNum() >= 2;
	}

	public boolean hasStartPoint() {
		return getDestinationNum() >= 1;
	}

	/**
	 * Folds the 64-bit handle into an int by XOR-ing its high and low halves, then adds 31. This
	 * matches equals, because both use only the handle.
	 */
	public int hashCode() {
		int prime = 31;
		int result = prime + (int) (this.mRoutePlan ^ this.mRoutePlan >>> 32);
		return result;
	}

	/**
	 * Flattens the PoiFavorite into primitive arguments. When a plan exists, poiInfo and its pos
	 * and displayPos must be non-null, or a NullPointerException is thrown.
	 */
	public void insertDestination(int index, PoiFavorite poiInfo) {
		if (this.mRoutePlan != 0L) {
			nativeInsertDestination(this.mRoutePlan, index, poiInfo.type,
					poiInfo.pos.x, poiInfo.pos.y, poiInfo.displayPos.x,
					poiInfo.displayPos.y, poiInfo.poiId, poiInfo.childPoiNum,
					poiInfo.name, poiInfo.address, poiInfo.phoneNumber,
					poiInfo.regionName, poiInfo.typeName);
		}
	}

	public boolean isPhysicalRestrictionEnabled() {
		if (this.mRoutePlan != 0L) {
			return nativeIsPhysicalRestrictionEnabled(this.mRoutePlan);
		}
		// Logs at level 4 and reports the feature as disabled when there is no plan.
		Logger.d(4, "[RoutePlan]",
				"isConditionRestrictionEnabled mRoutePlan is 0L");
		return false;
	}

	public boolean isRegulationConditionEnabled() {
		if (this.mRoutePlan != 0L) {
			return nativeIsRegulationConditionEnabled(this.mRoutePlan);
		}
		Logger.d(4, "[RoutePlan]",
				"isRegulationConditionEnabled mRoutePlan is 0L");
		return false;
	}

	public boolean isTimeConditionEnabled() {
		if (this.mRoutePlan != 0L) {
			return nativeIsTimeConditionEnabled(this.mRoutePlan);
		}
		Logger.d(4, "[RoutePlan]", "isTimeConditionEnabled mRoutePlan is 0L");
		return false;
	}

	/**
	 * Works only on an existing plan. It replaces the handle with whatever nativeLoadWithFile
	 * returns, and mCreated is left unchanged. A result of 0 makes this method return false and
	 * leaves the instance without a plan.
	 */
	public boolean load(String filename) {
		if (this.mRoutePlan != 0L) {
			this.mRoutePlan = nativeLoadWithFile(this.mRoutePlan, filename);
			return this.mRoutePlan != 0L;
		}

		return false;
	}

	/**
	 * Always removes index 1, because each removal shifts the later entries down by one. The loop
	 * runs destinationNum - 2 times. For example, 5 entries lead to 3 removals, which leaves only
	 * the start and the end.
	 */
	public void removeAllWayPoint() {
		int destinationNum = getDestinationNum();
		if (destinationNum > 2) {
			for (int i = 1; i < destinationNum - 1; i++) {
				removeDestination(1);
			}
		}
	}

	public void removeDestination(int index) {
		if (this.mRoutePlan != 0L) {
			nativeRemoveDestination(this.mRoutePlan, index);
		}
	}

	/**
	 * A waypoint index is valid when 0 <= index < destinationNum - 2 and index <= 2. It maps to
	 * destination index + 1. For example, with 4 entries, index 1 removes destination 2.
	 */
	public boolean removeWayPoint(int index) {
		int destinationNum = getDestinationNum();
		if (index < 0 || destinationNum <= 2 || index > 2
				|| index >= destinationNum - 2) {
			return false;
		}
		removeDestination(index + 1);
		return true;
	}

	public boolean save(String fileName) {
		if (this.mRoutePlan != 0L) {
			return nativeSave(this.mRoutePlan, fileName);
		}
		return false;
	}

	public void setDepartInFuture(boolean isInFuture) {
		if (this.mRoutePlan != 0L) {
			nativeSetDepartInFuture(this.mRoutePlan, isInFuture);
		}
	}

	/**
	 * dateTime must be non-null when a plan exists. Its fields are passed in the order hours,
	 * minutes, seconds, year, month, day.
	 */
	public void setDepartureTime(DateTime dateTime) {
		if (this.mRoutePlan != 0L) {
			nativeSetDepartureTime(this.mRoutePlan, dateTime.hours,
					dateTime.minutes, dateTime.seconds, dateTime.year,
					dateTime.month, dateTime.day);
		}
	}

	/**
	 * Overwrites the entry at index. The non-null requirements are the same as for
	 * insertDestination.
	 */
	public void setDestination(int index, PoiFavorite poiInfo) {
		if (this.mRoutePlan != 0L) {
			nativeSetDestination(this.mRoutePlan, index, poiInfo.type,
					poiInfo.pos.x, poiInfo.pos.y, poiInfo.displayPos.x,
					poiInfo.displayPos.y, poiInfo.poiId, poiInfo.childPoiNum,
					poiInfo.name, poiInfo.address, poiInfo.phoneNumber,
					poiInfo.regionName, poiInfo.typeName);
		}
	}

	/**
	 * Fails when there is no start yet. With only a start, the point is appended as the end.
	 * Otherwise the last entry is overwritten; for example, with 3 entries index 2 is replaced.
	 */
	public boolean setEndPoint(PoiFavorite poi) {
		int destinationNum = getDestinationNum();
		if (destinationNum < 1) {
			return false;
		}
		if (destinationNum == 1) {
			addDestination(poi);
		} else {
			setDestination(destinationNum - 1, poi);
		}
		return true;
	}

	public void setFamiliarRouteType(int familiarRouteType) {
		if (this.mRoutePlan != 0L) {
			nativeSetFamiliarRouteType(this.mRoutePlan, familiarRouteType);
		}
	}

	public void setOrigionOrientation(short origionOrientation) {
		if (this.mRoutePlan != 0L) {
			nativeSetOrigionOrientation(this.mRoutePlan, origionOrientation);
		}
	}

	public void setRoutePreference(int routePreference) {
		if (this.mRoutePlan != 0L) {
			nativeSetRoutePreference(this.mRoutePlan, routePreference);
		}
	}

	/**
	 * An empty list gets the point appended as index 0, and otherwise index 0 is replaced. With no
	 * plan, the count reads 0 and the append does nothing.
	 */
	public void setStartPoint(PoiFavorite POI) {
		if (getDestinationNum() == 0)
		{
			addDestination(POI);
		} else
			setDestination(0, POI);
	}

	public void setTransportationType(int transportationType) {
		if (this.mRoutePlan != 0L) {
			nativeSetTransportationType(this.mRoutePlan, transportationType);
		}
	}

	/**
	 * vi must be non-null when a plan exists. All of its fields are flattened into a single native
	 * call.
	 */
	public void setVehicleInfo(VehicleInfo vi) {
		if (this.mRoutePlan != 0L) {
			nativeSetVehicleInfo(this.mRoutePlan, vi.height, vi.width,
					vi.payload, vi.axelWeight, vi.axelCount, vi.purpose,
					vi.hasPassport, vi.seatNum, vi.truckLoadType,
					vi.truckType, vi.truckFunction, vi.energyType,
					vi.emissionStandard, vi.plateNumber, vi.plateColor,
					vi.isTemporaryPlate);
		}
	}

	/**
	 * Uses the same bounds and the same waypoint-to-destination mapping as removeWayPoint, but
	 * replaces the entry instead of removing it.
	 */
	public boolean setWayPoint(int index, PoiFavorite poi) {
		int destinationNum = getDestinationNum();
		if (index < 0 || destinationNum <= 2 || index > 2
				|| index >= destinationNum - 2) {
			return false;
		}
		setDestination(index + 1, poi);
		return true;
	}

	public void swapDestinations(int index1, int index2) {
		if (this.mRoutePlan != 0L) {
			nativeSwapDestinations(this.mRoutePlan, index1, index2);
		}
	}

	public void updateStartPointByGps() {
		if (this.mRoutePlan != 0L) {
			nativeUpdateStartPointByGps(this.mRoutePlan);
		}
	}

	/**
	 * Verifies the points of this route plan.
	 * 
	 * @param transportationType
	 * @return ErrorCode, or 0 if there is no route plan
	 */
	public int verify(int transportationType) {
		if (this.mRoutePlan != 0L) {
			return nativeVerify(this.mRoutePlan, transportationType);
		}
		return 0;
	}

	/**
	 * Result codes of verify, where 0 (none) means no error was reported.
	 */
	public class ErrorCode {
		public static final int none = 0;
		public static final int incomplete = 1;
		public static final int noRoadAroundStartPoint = 2;
		public static final int noRoadAroundEndPoint = 3;
		public static final int noRoadAroundViaPoint = 4;
		public static final int startEndTooNear = 5;
		public static final int startViaTooNear = 6;
		public static final int endStartTooNear = 7;
		public static final int endViaTooNear = 8;
		public static final int viaStartTooNear = 9;
		public static final int viaEndTooNear = 10;
		public static final int viaViaTooNear = 11;

		public ErrorCode() {
		}
	}

	public class FamiliarRouteType {
		public static final int none = 0;
		public static final int strict = 1;
	}

	public class TransportationType {
		public static final int car = 0;
		public static final int walk = 1;
	}

	/**
	 * The values from 256 upward are distinct powers of two. An OR of several of them therefore
	 * keeps each one recoverable; for example, avoidToll | avoidTunnel = 1280.
	 */
	public class RoutePreference {
		public static final int none = 0;
		public static final int preferShortRoute = 1;
		public static final int preferHighway = 2;
		public static final int avoidSailingRoute = 512;
		public static final int avoidToll = 256;
		public static final int avoidTunnel = 1024;
		public static final int avoidHighway = 2048;
		public static final int avoidElevatedRoad = 8192;
		public static final int avoidUrbanExpy = 4096;
		public static final int avoidUnpaved = 16384;
		public static final int avoidCongestion = 16777216;
		public static final int avoidEvents = 33554432;
		public static final int noTrafficLightCost = 67108864;

		public RoutePreference() {
		}
	}

	/**
	 * Each native function except the creation and load ones takes the plan handle as its first
	 * argument. nativeCreate, nativeCopy, nativeCreateWithFile and nativeLoadWithFile return a
	 * handle.
	 */
	private static native long nativeCreate();

	private static native long nativeCopy(long routePlan);

	private static native long nativeCreateWithFile(String sdcardPath);

	private static native void nativeCleanup(long routePlan);

	private static native void nativeEnablePhysicalRestriction(long routePlan,
			boolean enable);

	private static native void nativeEnableRegulationCondition(long routePlan,
			boolean enable);

	private static native void nativeEnableTimeCondition(long routePlan,
			boolean enable);

	private static native void nativeClearDestination(long routePlan);

	private static native PoiFavorite nativeGetDestination(long routePlan,
			int index);

	private static native int nativeGetDestinationNum(long route_plan);

	private static native int nativeGetFamiliarRouteType(long route_plan);

	private static native short nativeGetOrigionOrientation(long route_plan);

	private static native int nativeGetRoutePreference(long route_plan);

	private static native int nativeGetRule(long route_plan);

	private static native int nativeGetTransportationType(long route_plan);

	private static native VehicleInfo nativeGetVehicleInfo(long route_plan);

	private static native void nativeInsertDestination(long route_plan,
			int index, int type, int x, int y, int displayX, int displayY,
			long poiId, int childPoiNum, String name, String address,
			String phoneNumber, String regionName, String typeName);

	private static native boolean nativeIsFull(long route_plan);

	private static native boolean nativeIsPhysicalRestrictionEnabled(
			long route_plan);

	private static native boolean nativeIsRegulationConditionEnabled(
			long route_plan);

	private static native boolean nativeIsTimeConditionEnabled(long route_plan);

	private static native long nativeLoadWithFile(long rp, String fileName);

	private static native void nativeRemoveDestination(long route_plan,
			int index);

	private static native boolean nativeSave(long route_plan, String fileName);

	private static native void nativeSetDepartInFuture(long routePlan,
			boolean departInFuture);

	private static native void nativeSetDepartureTime(long route_plan,
			short hours, short minutes, short seconds, short year,
			short month, short day);

	private static native void nativeSetDestination(long route_plan, int index,
			int type, int x, int y, int displayX, int displayY, long poiId,
			int childPoiNum, String name, String address, String phoneNumber,
			String regionName, String typeName);

	private static native void nativeSetFamiliarRouteType(long routeplan,
			int familiarRouteType);

	private static native void nativeSetOrigionOrientation(long routeplan,
			short origionOrientation);

	private static native void nativeSetRoutePreference(long routeplan,
			int routePreference);

	private static native void nativeSetTransportationType(long routePlan,
			int transportationType);

	private static native void nativeSetVehicleInfo(long routePlan,
			float height, float width, int payload, int axelWeight,
			int axelCount, int purpose, boolean hasPassport, int seatNum,
			int truckLoadType, int truckType, int truckFunction,
			int energyType, int emissionStandard, String plateNumber,
			int plateColor, boolean isTemporaryPlate);

	private static native void nativeSwapDestinations(long routePlan,
			int index1, int index2);

	private static native void nativeUpdateStartPointByGps(long routePlan);

	private static native int nativeAddRoutePreference(long routePlan,
			int routePreference);

	private static native int nativeVerify(long routePlan,
			int transportationType);
}
