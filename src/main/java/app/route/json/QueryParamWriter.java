/*
 * Copies request objects into a RequestSpec. Most methods add string query parameters through
 * putString, which drops blank keys or values without notice, while putBatch builds a JSON body
 * instead. The shared parameters guid, inGb, outGb and language come from NglpConfig and can be
 * overridden by the four line getters of a TextBlock. Numbers are always written because their
 * text is never blank, whereas null Booleans, null points and empty point arrays add nothing.
 */
package app.route.json;

import app.network.NglpConfig;
import app.map.core.GeoRect;
import app.map.core.GeoPoint;
import app.map.core.TextBlock;
import app.library.api.BookSearchApi;
import app.map.model.Overlay;
import app.map.model.Overlay.CircleOverlay;
import app.map.model.Overlay.EmptyOverlay;
import app.map.model.Overlay.MarkerOverlay;
import app.map.model.Overlay.PolygonOverlay;
import app.map.model.Overlay.PolylineOverlay;
import app.map.request.RegionApi;
import app.library.model.query.BookFilter;
import app.library.model.query.BookListFilter;
import app.library.model.query.KeywordFilter;
import app.library.model.query.MultiBookFilter;
import app.poi.detail.DetailApi;
import app.poi.detail.PoiNearbyFetcher;
import app.poi.detail.PoiDetailFetcher;
import app.poi.detail.PoiSearchTask;
import app.poi.detail.SearchApi;
import app.net.client.RequestSpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对象-->json对象的转换
 */
public class QueryParamWriter {

    /**
     * Central gate for every query parameter: a null params, a blank key or a blank value (null,
     * empty or whitespace only) means nothing is added.
     */
    public static void putString(String key, String value, RequestSpec params) {
        if (params == null) {
            return;
        }
        if (CoordinateUtils.isNotBlank(key) && CoordinateUtils.isNotBlank(value)) {
            params.putParam(key, value);
        }
    }

    /**
     * A null Boolean means "not set" and adds no parameter; true and false become the strings
     * "true" and "false".
     */
    public static void putBoolean(String key, Boolean value, RequestSpec params) {
        if (value == null) {
            return;
        }
        if (value) {
            putString(key, "true", params);
        } else {
            putString(key, "false", params);
        }
    }

    /**
     * Points are joined as "p1;p2;..." under lonlats. A null or empty array makes joinLonLats
     * return null, so no parameter is added.
     */
    public static void putLonLats(GeoPoint[] points, RequestSpec param) {
        String value = CoordinateUtils.joinLonLats(points);
        putString("lonlats", value, param);
    }

    /**
     * Always adds the parameter, including 0 and negative values, since String.valueOf of an int
     * is never blank.
     */
    public static void putInt(String key, int value, RequestSpec params) {
        putString(key, String.valueOf(value), params);
    }

    public static void putDouble(String key, double value, RequestSpec param) {
        putString(key, String.valueOf(value), param);
    }


    /**
     * Writes the config values first, then overwrites each key whose TextBlock line is not blank:
     * line1 goes to guid, line2 to inGb, line4 to outGb and line3 to language. For example, a
     * blank line3 leaves language at NglpConfig.getLanguageCode().
     */
    public static void buildQueryJson(TextBlock queryJson, JSONObject json) throws JSONException {
        //公用参数
        json.put("inGb", NglpConfig.getInGbCode());
        json.put("outGb", NglpConfig.getOutGbCode());
        json.put("language", NglpConfig.getLanguageCode());
        // guid is written here only when the configured value is not blank, so without a
        // configured guid the key appears only if line1 supplies it.
        String guid = NglpConfig.getGuid();
        if (CoordinateUtils.isNotBlank(guid)) {
            json.put("guid", NglpConfig.getGuid());
        }
        if (queryJson == null || json == null) {
            return;
        }
        //把 queryJson 的参数加入到 params域
        if (CoordinateUtils.isNotBlank(queryJson.getLine1())) {
            json.put("guid", queryJson.getLine1());
        }

        if (CoordinateUtils.isNotBlank(queryJson.getLine2())) {
            json.put("inGb", queryJson.getLine2());
        }

        if (CoordinateUtils.isNotBlank(queryJson.getLine4())) {
            json.put("outGb", queryJson.getLine4());
        }

        if (CoordinateUtils.isNotBlank(queryJson.getLine3())) {
            json.put("language", queryJson.getLine3());
        }
    }

    /**
     * Uses the same line-to-key mapping as buildQueryJson, but writes query parameters and adds no
     * config defaults.
     */
    public static void putQueryParams(TextBlock queryJson, RequestSpec params) {
        if (queryJson == null || params == null) {
            return;
        }
        //把 queryJson 的参数加入到 params域
        if (CoordinateUtils.isNotBlank(queryJson.getLine1())) {
            putString("guid", queryJson.getLine1(), params);
        }
        if (CoordinateUtils.isNotBlank(queryJson.getLine2())) {
            putString("inGb", queryJson.getLine2(), params);
        }
        if (CoordinateUtils.isNotBlank(queryJson.getLine4())) {
            putString("outGb", queryJson.getLine4(), params);
        }
        if (CoordinateUtils.isNotBlank(queryJson.getLine3())) {
            putString("language", queryJson.getLine3(), params);
        }
    }

    /**
     * The lonlat text is the point's own string form, and putString drops a null point.
     */
    public static void putLonLat(GeoPoint point, RequestSpec param) {
        putString("lonlat", point == null ? null : String.valueOf(point), param);
    }


    public static void putKeywordQuery(PoiSearchTask.SearchParams sketchParams, RequestSpec params) {
        if (sketchParams == null || params == null) {
            return;
        }
        putString("kw", sketchParams.getKeyword(), params);
        putString("filter", sketchParams.getCity(), params);
        putString("subdist", sketchParams.getArea(), params);
        putString("extinfo", sketchParams.getExtra(), params);
    }

    public static void putAddress(SearchApi.NameParams nameParams, RequestSpec params) {
        if (nameParams == null || params == null) {
            return;
        }
        putString("addr", nameParams.getName(), params);
        putString("city", nameParams.getCity(), params);
    }

    public static void putRoadQuery(SearchApi.FilterParams polyParams, RequestSpec params) {
        if (polyParams == null || params == null) {
            return;
        }

        // Writes the points first, then the two flags: isWithTraffic supplies poi and isWithTolls
        // supplies road.
        QueryParamWriter.putLonLats(polyParams.getPoints(), params);
        QueryParamWriter.putBoolean("poi", polyParams.isWithTraffic(), params);
        QueryParamWriter.putBoolean("road", polyParams.isWithTolls(), params);
    }

    public static void putCrossPointQuery(DetailApi.DetailParams cpParams, RequestSpec params) {
        if (cpParams == null || params == null) {
            return;
        }
        putString("cpid", cpParams.getUid(), params);
        putString("cpnm", cpParams.getKey(), params);
        putString("adate", cpParams.getTitle(), params);
        putString("ddate", cpParams.getSubtitle(), params);
        // getIndex is an int, so exinfo is always sent, even when it is 0.
        putInt("exinfo", cpParams.getIndex(), params);
    }

    public static void putDetailQuery(DetailApi.UidParams detailParams, RequestSpec params) {
        if (detailParams == null || params == null) {
            return;
        }
        putString("id", detailParams.getUid(), params);
        putInt("exinfo", detailParams.getPage(), params);
    }

    public static void putPlaceSearch(PoiDetailFetcher.SearchQuery placeParams, RequestSpec params) {
        if (placeParams == null || params == null) {
            return;
        }
        putString("kw", placeParams.getCity(), params);
        putString("city", placeParams.getTag(), params);
        putLonLat(placeParams.getLocation(), params);
        // The radius, page size and page number are ints, so they are always sent.
        putInt("exinfo", placeParams.getRadius(), params);
        putString("sort", placeParams.getSortBy(), params);
        putInt("psize", placeParams.getPageSize(), params);
        putInt("pnum", placeParams.getPageNumber(), params);
        putBoolean("climit", placeParams.isEnabled(), params);
        // putRegion runs last and may write lonlat, radius or lonlats again. A circle region
        // repeats lonlat after the location, so the value sent for that key depends on how
        // putParam treats a repeated key.
        putRegion(placeParams.getRegion(), params);
    }

    public static void putAroundSearch(PoiNearbyFetcher.NearbyQuery aroundParams, RequestSpec params) {
        if (aroundParams == null || params == null) {
            return;
        }
        putString("kw", aroundParams.getKeyword(), params);
        putString("city", aroundParams.getCity(), params);
        putBoolean("climit", aroundParams.getOpenNow(), params);
        // As in putLonLat, a null location adds nothing.
        putString("lonlat", aroundParams.getLocation() == null ? null : String.valueOf(aroundParams.getLocation()), params);
        putBoolean("showtb", aroundParams.getHasDiscount(), params);
    }

    /**
     * Compares exact classes, so a subclass of one of these overlay types matches no branch and
     * adds nothing; null and EmptyOverlay also add nothing. Only one branch can match a given
     * class, so at most one shape is encoded.
     */
    public static void putRegion(Overlay region, RequestSpec params) {
        if (region == null || region.getClass() == EmptyOverlay.class) {
            return;
        }

        if (region.getClass() == CircleOverlay.class) {
            CircleOverlay circle = (CircleOverlay) region;
            putLonLat(circle.getCenter(), params);
            putInt("radius", circle.getRadius(), params);
            return;
        }

        if (region.getClass() == MarkerOverlay.class) {
            MarkerOverlay polygon = (MarkerOverlay) region;
            GeoRect box = polygon.getIcon();
            if (box != null) {
                // The box is sent as its two corners, min then max: minX 116.1, minY 39.8, maxX
                // 116.5, maxY 40.1 gives "116.1,39.8;116.5,40.1".
                String lonlats = box.minX + "," + box.minY + ";" + box.maxX + "," + box.maxY;
                putString("lonlats", lonlats, params);
            }
            return;
        }

        if (region.getClass() == PolylineOverlay.class) {
            PolylineOverlay polyline = (PolylineOverlay) region;
            putLonLats(polyline.getPoints(), params);
            return;
        }

        if (region.getClass() == PolygonOverlay.class) {
            PolygonOverlay overlay = (PolygonOverlay) region;
            putLonLats(overlay.getPoints(), params);
            // The polygon's getColor value is sent under radius along with its points.
            putInt("radius", overlay.getColor(), params);
        }

    }


    /**
     * Each getter's value goes under the key written beside it, and blank strings are dropped, so
     * unset text fields are not sent.
     */
    public static void putMapImage(RegionApi.SearchParams imageParams, RequestSpec params) {
        if (imageParams == null || params == null) {
            return;
        }
        putLonLat(imageParams.getLocation(), params);
        putString("city", imageParams.getRadius(), params);
        putString("bcolor", imageParams.getPage(), params);
        putString("fcolor", imageParams.getCity(), params);
        putString("width", imageParams.getKeyword(), params);
        putString("height", imageParams.getType(), params);
    }


    public static void putNearby(BookFilter nearbyFilter, RequestSpec params) {
        if (nearbyFilter == null || params == null) {
            return;
        }
        putString("pnm", nearbyFilter.getKeyword(), params);
        putLonLat(nearbyFilter.getBook(), params);
        putString("city", nearbyFilter.getSort(), params);
        // The minimum score is a double and is always sent as radius, e.g. 500.0 becomes "500.0".
        putDouble("radius", nearbyFilter.getMinScore(), params);
        putBoolean("detail", nearbyFilter.isExact(), params);
        putInt("num", nearbyFilter.getLimit(), params);

    }

    public static void putDirectional(MultiBookFilter dirFilter, RequestSpec params) {
        if (dirFilter == null || params == null) {
            return;
        }
        putLonLats(dirFilter.getBooks(), params);
        putString("dir", dirFilter.getText(), params);
        putDouble("radius", dirFilter.getMinScore(), params);
        putInt("num", dirFilter.getLimit(), params);
        putBoolean("detail", dirFilter.isExact(), params);
    }


    /**
     * Unlike the other methods, builds a JSONObject and installs it with setJsonBody, so the
     * values travel in the request body rather than as query parameters. batchFilter is also
     * passed to buildQueryJson as the TextBlock, so its line getters override the configured
     * shared values.
     */
    public static void putBatch(BookListFilter batchFilter, RequestSpec param) throws JSONException {
        if (batchFilter == null || param == null) {
            return;
        }

        JSONObject json = new JSONObject();
        String lonlats = CoordinateUtils.joinLonLats(batchFilter.getBooks());
        if (CoordinateUtils.isNotBlank(lonlats)) {
            json.put("lonlats", lonlats);
        }
        // buildQueryJson later rewrites inGb, first from NglpConfig and again from line2 when it
        // is not blank. The final inGb is therefore line2 if set and the configured code
        // otherwise.
        String inGb = batchFilter.getLine2();
        if (CoordinateUtils.isNotBlank(inGb)) {
            json.put("inGb", inGb);
        }
        buildQueryJson(batchFilter, json);

        // num is sent only for a positive limit; 0 or a negative limit leaves it out.
        if (batchFilter.getLimit() > 0 && batchFilter.getLimit() != Integer.MIN_VALUE) {
            json.put("num", batchFilter.getLimit());
        }
        String[] tags = batchFilter.getTags();
        if (tags != null && tags.length > 0) {
            // Null tags are skipped and the trailing comma is removed, so {"a", null, "b"} gives
            // lids "a,b". If every tag is null, lids is left out.
            StringBuilder idArray = new StringBuilder();
            for (String id : tags) {
                if (id != null) {
                    idArray.append(id);
                    idArray.append(",");
                }
            }
            int start = idArray.length();
            if (start > 0) {
                idArray.delete(start - 1, start);
                json.put("lids", idArray.toString());
            }
        }
        //detail参数是详细信息搜索的开关控制
        if (batchFilter.isAscending()) {
            json.put("detail", "true");
        } else {
            json.put("detail", "false");
        }
        // Called last so the body carries every key added above.
        param.setJsonBody(json);
    }

    public static void putRegionQuery(KeywordFilter regQuery, RequestSpec params) {
        if (regQuery == null || params == null) {
            return;
        }
        putString("rnm", regQuery.getKeyword(), params);
        putString("city", regQuery.getTag(), params);
        // The limit is an int and is always sent here, unlike in putBatch, which sends only
        // positive values.
        putInt("num", regQuery.getLimit(), params);
        putBoolean("detail", regQuery.isExact(), params);
    }


    public static void putArea(BookSearchApi.SearchRequest lalSearchParams, RequestSpec param) {
        if (lalSearchParams == null || param == null) {
            return;
        }
        // Only the points are sent, as lonlats, and nothing is added for a null or empty array.
        putLonLats(lalSearchParams.getBooks(), param);
    }


    public static void putIp(app.library.api.DetailApi.DetailRequest ipParams, RequestSpec param) {
        if (ipParams == null || param == null) {
            return;
        }
        // A blank id adds nothing, leaving the request without an ip parameter.
        putString("ip", ipParams.getId(), param);
    }

}
