/*
 * Builds protobuf messages from plain values through the generated LogicalDataModelProtos
 * builders. Both PositionEstimate factories wrap lon and lat through getMapPoint2D. They also
 * stamp the message with the device clock at build time, alongside the GPS time the caller passes
 * in. The longer factory also fills altitude, heading, speed, slope, their accuracies and their
 * detection types. toPathSegment gathers points and link ids into a route message, and toNaviEvent
 * records an event type with the current time; no method keeps state, and each call returns a new
 * message.
 */
package com.ellaza.android.ingest.util;

import android.text.TextUtils;

import com.ellaza.android.ingest.proto.LogicalDataModelProtos;

import java.nio.charset.Charset;
import java.util.List;

/**
 * @des: 生成Pb对象
 */

public class PbUtil {
    /**
     * Pb协议版本号：1
     */
	public static final int PB_VERSION = 1;

	public final static Charset	UTF_8	= Charset.forName("UTF-8");

	/**
	 * 生成位置点对象
	 */
	public static LogicalDataModelProtos.PositionEstimate toPositionEstimate(
			LogicalDataModelProtos.PositionEstimate.PositionTypeEnum positionEstimateType, int lon, int lat,
			float horizontalAccuracy,long timestampGPS) {
		LogicalDataModelProtos.PositionEstimate.Builder pb = LogicalDataModelProtos.PositionEstimate
				.newBuilder();
		// Creation time comes from System.currentTimeMillis() when this runs; the GPS time below
		// is stored as given.
		pb.setTimestampUTC(System.currentTimeMillis());
		pb.setTimestampGPS(timestampGPS);
		pb.setPositionType(positionEstimateType);
		// Coordinates stay ints as passed; no scaling is applied here.
		pb.setPointSegments(getMapPoint2D(lon, lat));
		pb.setHorizontalAccuracy(horizontalAccuracy);
		return pb.build();
	}

	/**
	 *
	 * PositionEstimate
	 *  @param lon 经度
	 *  @param lat 纬度
	 *  @param altitude  海拔
	 *  @param altitudeAccuracy  高度精度
	 *  @param headingAccuracyDeg  航向的角度精度
	 */
	public static LogicalDataModelProtos.PositionEstimate toPositionEstimate(
            LogicalDataModelProtos.PositionEstimate.PositionTypeEnum positionEstimateType, int lon,
            int lat, float horizontalAccuracy, float altitude, float altitudeAccuracy, float heading,
            float speed, int satelliteNumber, int slope,float headingAccuracyDeg,float speedAccuracyMps,float slopeAccuracyDeg,
            LogicalDataModelProtos.PositionEstimate.HeadingDetectionEnum headingType,
            LogicalDataModelProtos.PositionEstimate.SpeedDetectionEnum speedType,
            LogicalDataModelProtos.PositionEstimate.SlopeDetectionEnum slopeType,
            long timestampGPS) {
		// Sets the same base fields as the short overload, then every extra value with no checks,
		// so callers must supply all of them.
		LogicalDataModelProtos.PositionEstimate.Builder pb =
                LogicalDataModelProtos.PositionEstimate.newBuilder();
		pb.setTimestampUTC(System.currentTimeMillis());
		pb.setTimestampGPS(timestampGPS);
		pb.setPositionType(positionEstimateType);
		pb.setPointSegments(getMapPoint2D(lon, lat));
		pb.setHorizontalAccuracy(horizontalAccuracy);
		pb.setAltitude(altitude);
		pb.setAltitudeAccuracy(altitudeAccuracy);
		pb.setHeading(heading);
		pb.setSpeed(speed);
		pb.setSatelliteNumber(satelliteNumber);
		pb.setSlope(slope);
        pb.setHeadingAccuracyDeg(headingAccuracyDeg);
        pb.setSpeedAccuracyMps(speedAccuracyMps);
        pb.setSlopeAccuracyDeg(slopeAccuracyDeg);
        pb.setHeadingDetectionType(headingType);
        pb.setSpeedDetectionType(speedType);
        pb.setSlopeDetectionType(slopeType);
		return pb.build();
	}

	/**
	 * 生成点集合的轨迹对象
	 *
	 */
	public static LogicalDataModelProtos.PathSegment toPathSegment(
            List<LogicalDataModelProtos.MapPoint2D> points, List<Long> navinfoIds,
            LogicalDataModelProtos.PathSegment.RouteBaseTypeEnum navinfoSrcDataSourceType,
            String navinfoDataVer) {
		LogicalDataModelProtos.PathSegment.Builder pb = LogicalDataModelProtos.PathSegment
				.newBuilder();
		pb.setTimestampUTC(System.currentTimeMillis());
		// Null or empty lists are skipped, which leaves the repeated field empty instead of
		// calling addAll.
		if (points != null && points.size() != 0) {
			pb.addAllPointSegments(points);
		}
		if (navinfoIds != null && !navinfoIds.isEmpty()) {
			pb.addAllNavinfoIds(navinfoIds);
		}
		// The route base type is always set, unlike the optional list and version fields around
		// it.
		pb.setRouteBaseType(navinfoSrcDataSourceType);
        // TextUtils.isEmpty treats null and "" alike, so the version field stays unset for either.
        if(!TextUtils.isEmpty(navinfoDataVer)){
            pb.setNavinfoDataVer(navinfoDataVer);
        }
		return pb.build();
	}

	/**
	 * 创建位置点对象
	 *
	 * @param lon 经度
	 * @param lat 纬度
	 */
	public static LogicalDataModelProtos.MapPoint2D getMapPoint2D(int lon, int lat) {
		// Unlike the other builders here, no timestamp is set on a point.
		LogicalDataModelProtos.MapPoint2D.Builder pb = LogicalDataModelProtos.MapPoint2D.newBuilder();
		pb.setLon(lon);
		pb.setLat(lat);
		return pb.build();
	}

	/**
	 * NaviEvent
	 */
	public static LogicalDataModelProtos.NaviEvent toNaviEvent(LogicalDataModelProtos.NaviEvent.NaviEventEnum
                                                                     naviEventType) {
		LogicalDataModelProtos.NaviEvent.Builder pb = LogicalDataModelProtos.NaviEvent.newBuilder();
		// Event time is the moment this builder runs.
		pb.setTimestampUTC(System.currentTimeMillis());
		pb.setType(naviEventType);
		return pb.build();
	}
}
