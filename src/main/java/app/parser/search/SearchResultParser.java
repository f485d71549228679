package app.parser.search;

import app.map.core.Poi2;
import app.map.model.DistrictSummary;
import app.map.model.GroupByCluster;
import app.map.model.GroupByProvince;
import app.map.model.PoiSearchResult;
import app.map.model.Region;
import app.net.client.json.JsonParser;
import app.parser.DistrictParser;
import app.parser.PoiResultParser;
import app.route.json.CoordinateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a place search reply: the page of places, the paging, and the regions the places are
 * spread over or the search should move to.
 */
public class SearchResultParser extends JsonParser<PoiSearchResult> {
    public PoiResultParser poiResultParser = new PoiResultParser();
    public DistrictParser districtParser = new DistrictParser();

    /** A null object gives null. */
    @Override
    public PoiSearchResult parse(JSONObject root) {
        if (root == null) return null;

        PoiSearchResult result = new PoiSearchResult();
        result.total = getInt("total", root);
        result.pois = poiResultParser.parsePois(getArray("pois", root));
        result.filter = getString("filter", root);
        result.groupByPS = parseProvinces(getArray("groupbyps", root));
        result.switchRegion = districtParser.parseDistrict(getObject("switchdist", root));
        result.suggestion = getString("suggestion", root);
        result.types = getStringArray(getArray("types", root));
        result.region = districtParser.parseDistrict(getObject("dist", root));
        result.district = getString("district", root);
        result.districts = parseSummaries(getArray("dists", root));
        result.pageCount = getInt("pcount", root);
        result.pageIndex = getInt("pnum", root);
        result.pageSize = getInt("psize", root);
        result.city = getString("city", root);
        result.regionList = districtParser.parseDistricts(getArray("regions", root));
        return result;
    }

    private GroupByProvince[] parseProvinces(JSONArray items) {
        if (items == null) return null;
        GroupByProvince[] provinces = new GroupByProvince[items.length()];
        for (int i = 0; i < provinces.length; i++) {
            JSONObject item = getArrayObject(items, i);
            if (item == null) continue;
            GroupByProvince province = new GroupByProvince();
            province.name = getString("nm", item);
            province.adcode = getString("adcode", item);
            province.center = CoordinateUtils.parseLonLat(getString("lonlat", item));
            province.num = getInt("num", item);
            JSONArray cities = getArray("cities", item);
            if (cities != null) {
                province.children = new GroupByCluster[cities.length()];
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject c = getArrayObject(cities, j);
                    if (c == null) continue;
                    GroupByCluster city = new GroupByCluster();
                    city.name = getString("nm", c);
                    city.adcode = getString("adcode", c);
                    city.center = CoordinateUtils.parseLonLat(getString("lonlat", c));
                    city.num = getInt("num", c);
                    province.children[j] = city;
                }
            }
            provinces[i] = province;
        }
        return provinces;
    }

    private DistrictSummary[] parseSummaries(JSONArray items) {
        if (items == null) return null;
        DistrictSummary[] summaries = new DistrictSummary[items.length()];
        for (int i = 0; i < summaries.length; i++) {
            JSONObject item = getArrayObject(items, i);
            if (item == null) continue;
            DistrictSummary summary = new DistrictSummary();
            summary.name = getString("nm", item);
            summary.adcode = getString("adcode", item);
            summary.level = getInt("lv", item);
            summary.center = CoordinateUtils.parseLonLat(getString("lonlat", item));
            summaries[i] = summary;
        }
        return summaries;
    }
}
