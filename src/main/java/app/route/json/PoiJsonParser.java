/*
 * Turns route-match JSON into a RouteMatchResult holding arrays of Poi2 and RoadLink. populate
 * dispatches on the target's runtime type. For the result it calls parseArray, which creates a
 * fresh parser for each array element. instantiate then builds each element and calls populate
 * again with the element type.
 */
package app.route.json;

import app.map.core.Poi2;
import app.map.core.RoadLink;
import app.route.result.RouteMatchResult;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Poi信息的解析类
 */
public class PoiJsonParser extends BaseJsonReader {

    public PoiJsonParser(JSONObject json) {
        super(json);
    }

    @Override
    public <T> T populate(T data) {
        if (data instanceof RouteMatchResult) {
            RouteMatchResult info = (RouteMatchResult) data;
            info.setPois(this.<Poi2>parseArray("pois", Poi2.class));
            info.setLinks(this.<RoadLink>parseArray("links", RoadLink.class));
        } else if (data instanceof Poi2) {
            Poi2 poi = (Poi2) data;
            poi.setPoiId(getString("pid"));
            poi.setName(getString("pnm"));
            poi.setCategory(getString("ptp"));
            poi.setRouteSide(getString("dir"));
            poi.setDistance(getString("dis"));
        } else if (data instanceof RoadLink) {
            RoadLink link = (RoadLink) data;
            // A missing numeric key comes through as -1 for an int and 0 for a double.
            link.setId(getInt("id"));
            link.setGrade(getString("grd"));
            link.setName(getString("nm"));
            link.setSpeed(getDouble("avesp"));
            link.setMinSpeed(getDouble("minsp"));
            link.setMaxSpeed(getDouble("maxsp"));
            link.setLength(getDouble("len"));
            link.setTmc(getInt("tmclv"));
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public final <T> T[] parseArray(String key, Class<?> clazz) {
        if (!has(key)) {
            return null;
        }
        JSONArray array = getArray(key);
        if (array == null) {
            return null;
        }
        List<T> items = new ArrayList<T>();
        // Array.newInstance gives the array the element class as its runtime type, so the
        // unchecked cast to T[] holds. An element that is not a JSON object gets a parser with
        // null json and so leaves a null slot.
        T[] results = (T[]) Array.newInstance(clazz, array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            results[i] = new PoiJsonParser(json).instantiate(clazz);
        }
        return results;
    }
}
