/*
 * Builds and sends a GET route request from a mutable DriveRouteParams and hands the parsed routes
 * to a DriveRouteCallback. Callers set params and callback, then call query, which dispatches an
 * anonymous ApiResponseHandler. Its send method picks the endpoint and query parameters from
 * params.type, and its onSuccess parses the routes array and wraps it, with the same params
 * object, in a RouteTrace. The handler reads the outer params and callback fields each time one of
 * its methods runs, so the setters, query and changeMode all share that state. changeMode switches
 * the type and sends a new request with every other setting kept.
 */
package app.route.api;

import app.map.core.APIStatus;
import app.map.core.Bounds;
import app.map.core.GeoPoint;
import app.map.core.Route;
import app.map.core.TextBlock;
import app.net.client.ApiResponseHandler;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.network.ApiUrls;
import app.route.json.RouteStepJsonParser;
import app.route.result.RouteTrace;

import org.json.JSONObject;

public class DriveRouteApi {
    /**
     * Optional. When null, onSuccess skips parsing entirely and showError only runs the base
     * handler's behavior.
     */
    public DriveRouteCallback callback;
    /**
     * Must be set before query or changeMode. send dereferences it for every parameter, and
     * changeMode returns false while it is null.
     */
    public DriveRouteParams params;

    public interface DriveRouteCallback {
        void onError(APIStatus status);

        void onSuccess(RouteTrace routeTrace);
    }

    public static DriveRouteCallback getCallback(DriveRouteApi api) {
        return api.callback;
    }

    public static DriveRouteParams getParams(DriveRouteApi api) {
        return api.params;
    }

    /**
     * Builds a fresh handler on each call and passes it to RequestDispatcher.dispatch. Nothing is
     * returned; results arrive only through the callback.
     */
    public void query() {
        RequestDispatcher.dispatch(new ApiResponseHandler(this.params) {
            // Joins non-null points with semicolons using each GeoPoint's toString, so points A,
            // null, B give "A;B". A null or empty array gives null. An array whose entries are all
            // null gives an empty string, because the trailing-separator trim only runs on a
            // non-empty builder.
            private String joinPoints(GeoPoint[] points) {
                if (points == null || points.length == 0) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < points.length; i++) {
                    if (points[i] != null) {
                        builder.append(points[i].toString() + ";");
                    }
                }
                // Drops the separator appended after the last kept point.
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }

            // Same semicolon join for road names, but entries are not null-checked, so every
            // element of the array contributes a segment.
            private String joinStrings(String[] points) {
                if (points == null || points.length == 0) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < points.length; i++) {
                    builder.append(points[i] + ";");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }

            // Returns null for a null response. Otherwise RouteStepJsonParser reads the routes
            // array as Route objects, and each route is stamped with this request's origin,
            // destination and type.
            private Route[] parseRoutes(JSONObject response, GeoPoint startPoint, GeoPoint endPoint) {
                if (response != null) {
                    RouteStepJsonParser parser = new RouteStepJsonParser(response);
                    Route[] routes = (Route[]) parser.parseArray("routes", Route.class);
                    for (Route route : routes) {
                        route.setStartPoint(startPoint);
                        route.setEndPoint(endPoint);
                        // Type is read when the response is parsed, not when the request was
                        // built. A changeMode between send and response would therefore tag these
                        // routes with the newer type.
                        route.setType(DriveRouteParams.getType(DriveRouteApi.this.params));
                    }
                    return routes;
                }
                return null;
            }

            // Joins segment bounds with a pipe instead of a semicolon, so two bounds X and Y give
            // "X|Y". Null or empty input gives null.
            private String joinBounds(Bounds[] points) {
                if (points == null || points.length == 0) {
                    return null;
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < points.length; i++) {
                    builder.append(points[i].toString() + "|");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }

            @Override
            public void send(RequestSpec request) {
                request.setMethod(HttpMethod2.GET);
                // Type 0 sends the via-point, segment and road-name joins together with the scalar
                // options policy through sp.
                if (DriveRouteParams.getType(DriveRouteApi.this.params) == 0) {
                    request.setUrl(ApiUrls.DRIVE_ROUTE);
                    request.putParam("mid", joinPoints(DriveRouteParams.getViaPoints(DriveRouteApi.this.params)));
                    request.putParam("policy", DriveRouteParams.getPolicy(DriveRouteApi.this.params) + "");
                    request.putParam("num", DriveRouteParams.getNum(DriveRouteApi.this.params) + "");
                    request.putParam("stime", DriveRouteParams.getStime(DriveRouteApi.this.params) + "");
                    request.putParam("gpsdir", DriveRouteParams.getGpsdir(DriveRouteApi.this.params) + "");
                    request.putParam("radius", DriveRouteParams.getRadius(DriveRouteApi.this.params) + "");
                    request.putParam("sp", DriveRouteParams.getSp(DriveRouteApi.this.params) + "");
                    // adpy takes the pipe-joined bounds and adroad the semicolon-joined names;
                    // either is null when its array is null or empty.
                    request.putParam("adpy", joinBounds(DriveRouteParams.getSegments(DriveRouteApi.this.params)));
                    request.putParam("adroad", joinStrings(DriveRouteParams.getRoadNames(DriveRouteApi.this.params)));
                    // pnum is a String and is passed without the + "" conversion used for the
                    // numeric fields.
                    request.putParam("pnum", DriveRouteParams.getPnum(DriveRouteApi.this.params));
                } else if (DriveRouteParams.getType(DriveRouteApi.this.params) == 1) {
                    request.setUrl(ApiUrls.TRANSIT_ROUTE);
                    request.putParam("city", DriveRouteParams.getCity(DriveRouteApi.this.params));
                    request.putParam("policy", DriveRouteParams.getPolicy(DriveRouteApi.this.params) + "");
                    request.putParam("stime", DriveRouteParams.getStime(DriveRouteApi.this.params) + "");
                } else if (DriveRouteParams.getType(DriveRouteApi.this.params) == 2) {
                    request.setUrl(ApiUrls.ELECTRIC_ROUTE);
                    request.putParam("mid", joinPoints(DriveRouteParams.getViaPoints(DriveRouteApi.this.params)));
                    request.putParam("policy", DriveRouteParams.getPolicy(DriveRouteApi.this.params) + "");
                    request.putParam("soc", DriveRouteParams.getSoc(DriveRouteApi.this.params) + "");
                    request.putParam("ca", DriveRouteParams.getCa(DriveRouteApi.this.params) + "");
                    request.putParam("num", DriveRouteParams.getNum(DriveRouteApi.this.params) + "");
                    request.putParam("stime", DriveRouteParams.getStime(DriveRouteApi.this.params) + "");
                    request.putParam("gpsdir", DriveRouteParams.getGpsdir(DriveRouteApi.this.params) + "");
                    request.putParam("radius", DriveRouteParams.getRadius(DriveRouteApi.this.params) + "");
                    request.putParam("sp", DriveRouteParams.getSp(DriveRouteApi.this.params) + "");
                    request.putParam("adpy", joinBounds(DriveRouteParams.getSegments(DriveRouteApi.this.params)));
                    request.putParam("adroad", joinStrings(DriveRouteParams.getRoadNames(DriveRouteApi.this.params)));
                    request.putParam("pnum", DriveRouteParams.getPnum(DriveRouteApi.this.params));
                } else if (DriveRouteParams.getType(DriveRouteApi.this.params) == 3) {
                    request.setUrl(ApiUrls.TRUCK_ROUTE);
                    request.putParam("mid", joinPoints(DriveRouteParams.getViaPoints(DriveRouteApi.this.params)));
                    request.putParam("policy", DriveRouteParams.getPolicy(DriveRouteApi.this.params) + "");
                    request.putParam("num", DriveRouteParams.getNum(DriveRouteApi.this.params) + "");
                    request.putParam("mr", DriveRouteParams.getMr(DriveRouteApi.this.params) + "");
                    request.putParam("size", DriveRouteParams.getSize(DriveRouteApi.this.params) + "");
                    request.putParam("length", DriveRouteParams.getLength(DriveRouteApi.this.params) + "");
                    request.putParam("aweight", DriveRouteParams.getAweight(DriveRouteApi.this.params) + "");
                    request.putParam("load", DriveRouteParams.getLoad(DriveRouteApi.this.params) + "");
                    request.putParam("weight", DriveRouteParams.getWeight(DriveRouteApi.this.params) + "");
                    request.putParam("width", DriveRouteParams.getWidth(DriveRouteApi.this.params) + "");
                    request.putParam("height", DriveRouteParams.getHeight(DriveRouteApi.this.params) + "");
                    request.putParam("axis", DriveRouteParams.getAxis(DriveRouteApi.this.params) + "");
                    request.putParam("ttype", DriveRouteParams.getTtype(DriveRouteApi.this.params) + "");
                    request.putParam("tfun", DriveRouteParams.getTfun(DriveRouteApi.this.params) + "");
                    request.putParam("etype", DriveRouteParams.getEtype(DriveRouteApi.this.params) + "");
                    request.putParam("es", DriveRouteParams.getEs(DriveRouteApi.this.params) + "");
                    request.putParam("stime", DriveRouteParams.getStime(DriveRouteApi.this.params) + "");
                    request.putParam("pnum", DriveRouteParams.getPnum(DriveRouteApi.this.params));
                }
                // orig and dest are added after the branch for every type, including unmatched
                // ones, using the GeoPoint string form.
                request.putParam("orig", DriveRouteParams.getOrigin(DriveRouteApi.this.params) + "");
                request.putParam("dest", DriveRouteParams.getDestination(DriveRouteApi.this.params) + "");
            }

            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                if (DriveRouteApi.this.callback != null) {
                    DriveRouteApi.this.callback.onError(status);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (DriveRouteApi.this.callback != null) {
                    Route[] routes = parseRoutes(response, DriveRouteParams.getOrigin(DriveRouteApi.this.params), DriveRouteParams.getDestination(DriveRouteApi.this.params));
                    DriveRouteApi.this.callback.onSuccess(new RouteTrace(DriveRouteApi.this.params, routes));
                }
            }
        });
    }

    public void setCallback(DriveRouteCallback callback) {
        this.callback = callback;
    }

    public void setParams(DriveRouteParams params) {
        this.params = params;
    }

    /**
     * Returns false without sending when there are no params or the mode already matches, for
     * example type 2 and mode 2. Otherwise it mutates the shared params and calls query. The new
     * request therefore carries every other setting from the previous one, and the result goes to
     * the existing callback.
     */
    public boolean changeMode(int mode) {
        if (this.params == null || this.params.getType() == mode) {
            return false;
        }
        this.params.setType(mode);
        query();
        return true;
    }

    /**
     * Mutable set of request options that send reads field by field. The static getX(params)
     * accessors and the instance getters return the same fields. create fills only origin,
     * destination and type; everything else keeps its declared default until a setter runs.
     */
    public static class DriveRouteParams extends TextBlock {
        /**
         * Float fields default to -2.1474836E9f and int fields to Integer.MIN_VALUE. send does not
         * compare against these defaults; it sends them as text like any other value.
         */
        public float ca = -2.1474836E9f;
        public String city;
        public String[] roadNames;
        public Bounds[] segments;
        public float sp = -2.1474836E9f;
        public float soc = -2.1474836E9f;
        /**
         * Selects the branch in send. 0, 1, 2 and 3 each have their own URL and parameter set, and
         * Java's default leaves it at 0.
         */
        public int type;
        /**
         * Unlike the numeric fields, pnum defaults to null.
         */
        public String pnum = null;
        public int num = Integer.MIN_VALUE;
        public int mr = Integer.MIN_VALUE;
        public GeoPoint origin = null;
        public int policy = Integer.MIN_VALUE;
        /**
         * stime and gpsdir are long but default to the same -2147483648 as the int fields.
         */
        public long stime = -2147483648L;
        public long gpsdir = -2147483648L;
        public float radius = -2.1474836E9f;
        public int size = Integer.MIN_VALUE;
        public int length = Integer.MIN_VALUE;
        public int aweight = Integer.MIN_VALUE;
        public int load = Integer.MIN_VALUE;
        public int weight = Integer.MIN_VALUE;
        public float width = -2.1474836E9f;
        public float height = -2.1474836E9f;
        public int axis = Integer.MIN_VALUE;
        public int ttype = Integer.MIN_VALUE;
        public int tfun = Integer.MIN_VALUE;
        public int etype = Integer.MIN_VALUE;
        public int es = Integer.MIN_VALUE;
        /**
         * May contain null entries, which joinPoints skips when building mid.
         */
        public GeoPoint[] viaPoints = null;
        public GeoPoint destination = null;

        public DriveRouteParams() {
        }

        public static int getTtype(DriveRouteParams params) {
            return params.ttype;
        }

        public static int getTfun(DriveRouteParams params) {
            return params.tfun;
        }

        public static int getEtype(DriveRouteParams params) {
            return params.etype;
        }

        public static GeoPoint getDestination(DriveRouteParams params) {
            return params.destination;
        }

        public static int getEs(DriveRouteParams params) {
            return params.es;
        }

        public static int getType(DriveRouteParams params) {
            return params.type;
        }

        public static GeoPoint[] getViaPoints(DriveRouteParams params) {
            return params.viaPoints;
        }

        public static int getPolicy(DriveRouteParams params) {
            return params.policy;
        }

        public static int getNum(DriveRouteParams params) {
            return params.num;
        }

        public static long getStime(DriveRouteParams params) {
            return params.stime;
        }

        public static long getGpsdir(DriveRouteParams params) {
            return params.gpsdir;
        }

        public static float getRadius(DriveRouteParams params) {
            return params.radius;
        }

        public static float getSp(DriveRouteParams params) {
            return params.sp;
        }

        public static Bounds[] getSegments(DriveRouteParams params) {
            return params.segments;
        }

        public static String[] getRoadNames(DriveRouteParams params) {
            return params.roadNames;
        }

        public static String getPnum(DriveRouteParams params) {
            return params.pnum;
        }

        public static String getCity(DriveRouteParams params) {
            return params.city;
        }

        public static float getSoc(DriveRouteParams params) {
            return params.soc;
        }

        /**
         * Fills only origin, destination and type. Callers set the other options through setters
         * before query.
         */
        public static DriveRouteParams create(GeoPoint start, GeoPoint end, int type) {
            DriveRouteParams params = new DriveRouteParams();
            params.origin = start;
            params.destination = end;
            params.type = type;
            return params;
        }

        public static float getCa(DriveRouteParams params) {
            return params.ca;
        }

        public static int getMr(DriveRouteParams params) {
            return params.mr;
        }

        public static int getSize(DriveRouteParams params) {
            return params.size;
        }

        public static GeoPoint getOrigin(DriveRouteParams params) {
            return params.origin;
        }

        public static int getLength(DriveRouteParams params) {
            return params.length;
        }

        public static int getAweight(DriveRouteParams params) {
            return params.aweight;
        }

        public static int getLoad(DriveRouteParams params) {
            return params.load;
        }

        public static int getWeight(DriveRouteParams params) {
            return params.weight;
        }

        public static float getWidth(DriveRouteParams params) {
            return params.width;
        }

        public static float getHeight(DriveRouteParams params) {
            return params.height;
        }

        public static int getAxis(DriveRouteParams params) {
            return params.axis;
        }

        /**
         * The instance getters return the stored references, so an array such as segments can be
         * modified through the returned value.
         */
        public float getRadius() {
            return this.radius;
        }

        public Bounds[] getSegments() {
            return this.segments;
        }

        public String[] getRoadNames() {
            return this.roadNames;
        }

        public int getAxis() {
            return this.axis;
        }

        public int getAweight() {
            return this.aweight;
        }

        public float getCa() {
            return this.ca;
        }

        public long getGpsdir() {
            return this.gpsdir;
        }

        public int getMr() {
            return this.mr;
        }

        public String getCity() {
            return this.city;
        }

        public GeoPoint getDestination() {
            return this.destination;
        }

        public int getEs() {
            return this.es;
        }

        public int getEtype() {
            return this.etype;
        }

        public String getPnum() {
            return this.pnum;
        }

        public int getNum() {
            return this.num;
        }

        public GeoPoint getOrigin() {
            return this.origin;
        }

        public int getPolicy() {
            return this.policy;
        }

        public int getType() {
            return this.type;
        }

        public float getSoc() {
            return this.soc;
        }

        public float getSp() {
            return this.sp;
        }

        public long getStime() {
            return this.stime;
        }

        public int getTfun() {
            return this.tfun;
        }

        public int getTtype() {
            return this.ttype;
        }

        public float getHeight() {
            return this.height;
        }

        public int getLength() {
            return this.length;
        }

        public int getLoad() {
            return this.load;
        }

        public int getSize() {
            return this.size;
        }

        public int getWeight() {
            return this.weight;
        }

        public float getWidth() {
            return this.width;
        }

        public GeoPoint[] getViaPoints() {
            return this.viaPoints;
        }

        public void setPnum(String pnum) {
            this.pnum = pnum;
        }

        public void setMr(int mr) {
            this.mr = mr;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setOrigin(GeoPoint origin) {
            this.origin = origin;
        }

        public void setPolicy(int policy) {
            this.policy = policy;
        }

        /**
         * Changing type here sends nothing. changeMode is the path that both sets it and
         * re-queries.
         */
        public void setType(int type) {
            this.type = type;
        }

        public void setSoc(float soc) {
            this.soc = soc;
        }

        public void setSp(float sp) {
            this.sp = sp;
        }

        public void setStime(long stime) {
            this.stime = stime;
        }

        public void setTfun(int tfun) {
            this.tfun = tfun;
        }

        public void setTtype(int ttype) {
            this.ttype = ttype;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public void setLoad(int load) {
            this.load = load;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        /**
         * Stores the array reference as given, so later edits to that array change what the next
         * send puts into mid.
         */
        public void setViaPoints(GeoPoint[] viaPoints) {
            this.viaPoints = viaPoints;
        }

        public void setSegments(Bounds[] segments) {
            this.segments = segments;
        }

        public void setRoadNames(String[] roadNames) {
            this.roadNames = roadNames;
        }

        public void setAxis(int axis) {
            this.axis = axis;
        }

        public void setAweight(int aweight) {
            this.aweight = aweight;
        }

        public void setCa(float ca) {
            this.ca = ca;
        }

        public void setGpsdir(long gpsdir) {
            this.gpsdir = gpsdir;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDestination(GeoPoint destination) {
            this.destination = destination;
        }

        public void setEs(int es) {
            this.es = es;
        }

        public void setEtype(int etype) {
            this.etype = etype;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }
    }
}
