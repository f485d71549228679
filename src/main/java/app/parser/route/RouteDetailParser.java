package app.parser.route;

import app.map.model.DistrictDetail;
import app.map.model.DistrictDetailList;
import app.map.model.Tip;
import app.net.client.json.JsonParser;
import app.parser.PoiResultParser;
import app.route.json.CoordinateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the districts along a road or area query, each with its tips and places.
 */
public class RouteDetailParser extends JsonParser<DistrictDetailList> {
    public PoiResultParser poiResultParser = new PoiResultParser();

    /** A null object gives null. */
    @Override
    public DistrictDetailList parse(JSONObject root) {
        if (root == null) return null;

        DistrictDetailList list = new DistrictDetailList();
        JSONArray items = getArray("dists", root);
        if (items != null) {
            list.districts = new DistrictDetail[items.length()];
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = getArrayObject(items, i);
                if (item == null) continue;
                DistrictDetail d = new DistrictDetail();
                d.name = getString("nm", item);
                d.adcode = getString("adcode", item);
                d.level = getString("lv", item);
                d.citycode = getString("citycode", item);
                d.boundary = getString("lonlats", item);
                d.address = getString("addr", item);
                d.center = CoordinateUtils.parseLonLat(getString("lonlat", item));
                d.tips = parseTips(getArray("tips", item));
                d.pois = poiResultParser.parsePois(getArray("pois", item));
                list.districts[i] = d;
            }
        }
        return list;
    }

    private Tip[] parseTips(JSONArray items) {
        if (items == null) return null;
        Tip[] tips = new Tip[items.length()];
        for (int i = 0; i < tips.length; i++) {
            JSONObject item = getArrayObject(items, i);
            if (item == null) continue;
            Tip tip = new Tip();
            tip.name = getString("nm", item);
            tip.address = getString("addr", item);
            tip.distance = getDouble("dis", item);
            tip.location = CoordinateUtils.parseLonLat(getString("lonlat", item));
            tips[i] = tip;
        }
        return tips;
    }
}
