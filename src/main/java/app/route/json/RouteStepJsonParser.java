/*
 * Parses route detail JSON into a tree: a Route holds RouteSegment steps, and each segment holds
 * its points, TrafficInfo entries, a Charger and RestrictionInfo entries. populate dispatches on
 * the target's runtime type. Nested arrays and objects get new parsers over the child JSON, and
 * their instantiate calls populate again, so one pass descends the whole tree. Missing ints read
 * as -1 and missing doubles as 0; missing strings, arrays and objects read as null.
 */
package app.route.json;

import app.map.core.GeoPoint;
import app.map.core.RestrictionInfo;
import app.map.core.Route;
import app.map.core.RouteSegment;
import app.map.core.TrafficInfo;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 路线及路段信息的json解析类
 */
public class RouteStepJsonParser extends BaseJsonReader {

    public RouteStepJsonParser(JSONObject json) {
        super(json);
    }

    @SuppressWarnings("unchecked")
    public <T> T[] parseArray(String key, Class<?> clazz) {
        if (!has(key)) {
            return null;
        }
        JSONArray array = getArray(key);
        if (array == null) {
            return null;
        }
        List<T> items = new ArrayList<T>();
        // The array takes the element class as its runtime type, so the unchecked cast holds. A
        // non-object element leaves a null slot because its parser has null json.
        T[] results = (T[]) Array.newInstance(clazz, array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            results[i] = new RouteStepJsonParser(json).instantiate(clazz);
        }
        return results;
    }

    @Override
    public <T> T populate(T data) {
        if (data instanceof Route) {
            Route step = (Route) data;
            step.setRid(getInt("rid"));
            step.setDistance(getInt("dis"));
            step.setDuration(getInt("dur"));
            step.setToll(getInt("rtoll"));
            step.setLightNum(getInt("tlights"));
            step.setTrafficControlState(getInt("restr"));
            // nms is a comma-separated string split into route names, and a missing key gives
            // null.
            step.setRouteNames(getStringArray("nms", ","));
            step.setSteps(this.<RouteSegment>parseArray("steps", RouteSegment.class));
            step.setWalkDistance(getInt("walkDistance"));
            step.setDetailInfo(getString("detailInfo"));
            step.setTransfer(getInt("tranfer"));
            step.setStationNum(getInt("stationNum"));
        } else if (data instanceof RouteSegment) {
            RouteSegment seg = (RouteSegment) data;
            seg.setSegmentId(getInt("sid"));
            seg.setViaPointIndex(getInt("legid"));
            seg.setDriveInfo(getString("rinfo"));
            seg.setRouteName(getString("nm"));
            seg.setDistance(getInt("dis"));
            //经过的segment点经纬度
            String[] lonlats = getStringArray("lonlats", ";");
            // A missing lonlats key becomes an empty point array rather than null, so setGeoPoints
            // always gets an array. An unparsable pair becomes a null entry: "116.3,39.9;bad"
            // gives one point and one null.
            if (lonlats == null) {
                lonlats = new String[0];
            }
            GeoPoint[] points = new GeoPoint[lonlats.length];
            for (int i = 0; i < lonlats.length; i++) {
                points[i] = getLonLat(lonlats[i]);
            }
            seg.setGeoPoints(points);
            seg.setDriveType(getString("ttype"));
            //交通状态信息
            seg.setTmcs(this.<TrafficInfo>parseArray("tmc", TrafficInfo.class));
            // A missing or non-object charger value gives a parser with null json, and instantiate
            // then returns null, so the segment gets no charger.
            seg.setCharger(new RouteStepJsonParser(getObject("charger")).instantiate(RouteSegment.Charger.class));
            //限行信息
            seg.setRestrictions(this.<RestrictionInfo>parseArray("restrict", RestrictionInfo.class));
        } else if (data instanceof RouteSegment.Charger) {
            RouteSegment.Charger charger = (RouteSegment.Charger) data;
            charger.setAddress(getString("addr"));
            charger.setBrand(getString("brand"));
            charger.setCid(getString("cid"));
            charger.setGeoPoint(getLonLat(getString("lonlat")));
            charger.setName(getString("nm"));
        } else if (data instanceof TrafficInfo) {
            TrafficInfo info = (TrafficInfo) data;
            // ilonlat is kept as a string, not parsed into a point.
            info.setCoordIndex(getString("ilonlat"));
            info.setDistance(getInt("dis"));
            info.setStatus(getInt("status"));
        } else if (data instanceof RestrictionInfo) {
            RestrictionInfo info = (RestrictionInfo) data;
            info.setId(getInt("id"));
            info.setRtype(getString("rtype"));
            info.setRdesc(getString("rdesc"));
            // pos is parsed as a "lon,lat" string and becomes null when absent or malformed.
            info.setPos(getLonLat(getString("pos")));
            info.setIsRestr(getInt("isrestr"));
            info.setRegId(getInt("regid"));
            info.setLength(getDouble("length"));
            info.setWeight(getDouble("weight"));
        }
        return data;
    }

}
