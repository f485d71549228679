package app.network;

/**
 * The addresses of the web API. The host is a setting: the system property "nglp.host" (for
 * example "http://127.0.0.1:8080"), read once when this class loads, or the gateway by default.
 */
public final class ApiUrls {

    public static final String HOST = System.getProperty("nglp.host", "https://gateway.example");

    public static final String SEARCH = HOST + "/search/v1/keyword";
    public static final String TIPS = HOST + "/search/v1/tips";
    public static final String POI = HOST + "/search/v1/poi";
    public static final String NEARBY_URL = HOST + "/search/v1/nearby";
    public static final String PLACE_SEARCH = HOST + "/search/v1/place";
    public static final String REGION = HOST + "/district/v1/region";
    public static final String DISTRICT_QUERY = HOST + "/district/v1/query";
    public static final String DISTRICT_BOUNDS = HOST + "/district/v1/bounds";
    public static final String DISTRICTS_BY_CITY = HOST + "/district/v1/city";
    public static final String DISTRICTS_BY_CODE = HOST + "/district/v1/code";
    public static final String ROUTES = HOST + "/route/v1/routes";
    public static final String ROUTES_POST = HOST + "/route/v1/routes/post";
    public static final String BATCH_ROUTE = HOST + "/route/v1/batch";
    public static final String DRIVE_ROUTE = HOST + "/route/v1/drive";
    public static final String TRUCK_ROUTE = HOST + "/route/v1/truck";
    public static final String ELECTRIC_ROUTE = HOST + "/route/v1/electric";
    public static final String TRANSIT_ROUTE = HOST + "/route/v1/transit";
    public static final String GPS_UPLOAD = HOST + "/route/v1/gps";

    private ApiUrls() {
    }
}
