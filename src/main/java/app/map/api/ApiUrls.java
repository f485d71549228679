package app.map.api;

/**
 * The addresses of the place search part of the web API, on the host of
 * {@link app.network.ApiUrls}.
 */
public final class ApiUrls {

    private static final String BASE = app.network.ApiUrls.HOST + "/place/v1";

    public static final String POI_SEARCH_URL = BASE + "/search";
    public static final String NEARBY_SEARCH_URL = BASE + "/nearby";
    public static final String CITY_SEARCH_URL = BASE + "/city";
    public static final String CIRCLE_SEARCH_URL = BASE + "/circle";
    public static final String POLYGON_SEARCH_URL = BASE + "/polygon";
    public static final String MARKER_SEARCH_URL = BASE + "/marker";
    public static final String KEYWORD_CITY_SEARCH_URL = BASE + "/keyword/city";
    public static final String KEYWORD_CIRCLE_SEARCH_URL = BASE + "/keyword/circle";
    public static final String KEYWORD_POLYGON_SEARCH_URL = BASE + "/keyword/polygon";
    public static final String KEYWORD_POLYLINE_SEARCH_URL = BASE + "/keyword/polyline";
    public static final String DETAIL_URL = BASE + "/detail";
    public static final String POI_URL = BASE + "/poi";
    public static final String DISTRICT_LIST_URL = BASE + "/districts";
    public static final String ROUTE_URL = BASE + "/route";
    public static final String ROUTE_DETAIL_URL = BASE + "/route/detail";

    private ApiUrls() {
    }
}
