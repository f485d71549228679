/*
 * Fills a Bounds with points parsed from its ';'-separated "lonlats" string; populate returns any
 * other target type unchanged.
 */
package app.route.json;

import app.map.core.Bounds;

import org.json.JSONObject;

/**
 * 坐标串(lonlats)的json解析类
 *
 */
public class SegmentParser extends BaseJsonReader {

	public SegmentParser(JSONObject json) {
		super(json);
	}

	@Override
	public <T> T populate(T page) {
		if (page instanceof Bounds) {
			Bounds segment = (Bounds) page;
			segment.points = getLonLats("lonlats", ";");
		}

		return page;
	}

}
