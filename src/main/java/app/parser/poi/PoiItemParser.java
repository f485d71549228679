package app.parser.poi;

import app.map.core.Poi2;
import app.net.client.json.JsonParser;
import app.route.json.CoordinateUtils;

import org.json.JSONObject;

/**
 * Parses one place of a search reply.
 */
public class PoiItemParser extends JsonParser<Poi2> {

    /** A null object gives null. */
    @Override
    public Poi2 parse(JSONObject root) {
        if (root == null) return null;

        Poi2 poi = new Poi2();
        poi.poiId = getString("pid", root);
        poi.name = getString("nm", root);
        poi.simpleName = getString("snm", root);
        poi.lonLat = CoordinateUtils.parseLonLat(getString("lonlat", root));
        poi.naviLonLat = CoordinateUtils.parseLonLat(getString("navlonlat", root));
        poi.address = getString("addr", root);
        poi.province = getString("province", root);
        poi.city = getString("city", root);
        poi.district = getString("dist", root);
        poi.phone = getString("tel", root);
        poi.category = getString("cat", root);
        poi.categoryCode = getString("catcode", root);
        poi.distance = getString("dis", root);
        poi.brand = getString("brand", root);
        poi.tag = getStringArray(getArray("tag", root));
        poi.open24H = root.optBoolean("open24h");
        poi.imgUrls = getStringArray(getArray("imgurls", root));
        poi.introduction = getString("intro", root);
        poi.subCategory = getString("subcat", root);
        poi.routeSide = getString("side", root);
        poi.sourceTag = getString("src", root);
        poi.entrancePoints = CoordinateUtils.parseLonLats(getString("entrances", root), ";");
        return poi;
    }
}
