/*
 * Parses batch route JSON. populate fills a BatchRouteResult with the total and a Route array
 * taken from "lines". parseArray creates one parser per array element, so instantiate and populate
 * build each Route.
 */
package app.route.json;

import app.map.core.Route;
import app.route.result.BatchRouteResult;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批量路线结果的json解析类
 *
 */
public class RouteResultParser extends BaseJsonReader {
	
	public RouteResultParser(JSONObject json){
		super(json);
	}
	
	@Override
	public <T> T populate(T page) {
		if(page instanceof BatchRouteResult){
			BatchRouteResult ret = (BatchRouteResult)page;
			ret.setTotal(getInt("total"));
			ret.setRoutes(this.<Route>parseArray("lines", Route.class));
		}else if(page instanceof Route){
			Route line = (Route)page;
			// orig and dest are "lon,lat" strings, and a missing or malformed value leaves the
			// point null. A missing dis or dur gives -1.
			line.setStartPoint(getLonLat(getString("orig")));
			line.setEndPoint(getLonLat(getString("dest")));
			line.setDistance(getInt("dis"));
			line.setDuration(getInt("dur"));
		}
		return page;
	}
	
	@SuppressWarnings("unchecked")
	public final <T> T[] parseArray(String key, Class<?> clazz){
		if(!has(key)){
			return null;
		}
		JSONArray array = getArray(key);
		if(array == null){
			return null;
		}
		List<T> items = new ArrayList<T>();
		T[] results = (T[])Array.newInstance(clazz, array.length());
		for(int i = 0; i < array.length(); i++){
			JSONObject json = array.optJSONObject(i);
			results[i] = new RouteResultParser(json).instantiate(clazz);
		}
		return results;
	}
}
