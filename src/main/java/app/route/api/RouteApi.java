/*
 * Requests routes for several origins and destinations in one GET call and returns a
 * BatchRouteResult through a RouteCallback. query is static, and the anonymous handler captures
 * params and callback. Its send joins each point array into a semicolon list, and its onSuccess
 * builds the result with RouteResultParser. The caller's RouteParams object is read when send
 * runs, not copied at query time.
 */
package app.route.api;

import app.map.core.APIStatus;
import app.map.core.GeoPoint;
import app.map.core.TextBlock;
import app.net.client.ApiResponseHandler;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.network.ApiUrls;
import app.route.json.RouteResultParser;
import app.route.result.BatchRouteResult;

import org.json.JSONObject;

public class RouteApi {

    public interface RouteCallback {
        void onError(APIStatus status);

        void onSuccess(BatchRouteResult batchRouteResult);
    }

    public static void query(final RouteParams params, final RouteCallback callback) {
        RequestDispatcher.dispatch(new ApiResponseHandler(params) {
            // Semicolon join of non-null points via toString, so [P, Q] gives "P;Q". Null or empty
            // arrays give null, and an all-null array gives an empty string.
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
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }

            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                if (callback != null) {
                    callback.onError(status);
                }
            }

            @Override
            public void send(RequestSpec request) {
                request.setMethod(HttpMethod2.GET);
                request.setUrl(ApiUrls.BATCH_ROUTE);
                request.putParam("output", "json");
                // origs and dests are joined independently, so each list keeps its own length and
                // order.
                request.putParam("origs", joinPoints(RouteParams.getOrigins(params)));
                request.putParam("dests", joinPoints(RouteParams.getDestinations(params)));
                // An unset policy is sent as -2147483648, the Integer.MIN_VALUE default.
                request.putParam("policy", RouteParams.getPolicy(params) + "");
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Parsing is skipped when there is no callback. Otherwise RouteResultParser
                // instantiates the result from the whole response.
                if (callback != null) {
                    RouteResultParser parser = new RouteResultParser(response);
                    BatchRouteResult result = (BatchRouteResult) parser.instantiate(BatchRouteResult.class);
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * The constructor and create store the origin and destination arrays as given. policy must be
     * set separately.
     */
    public static class RouteParams extends TextBlock {
        public GeoPoint[] destinations;
        public GeoPoint[] origins;
        public int policy = Integer.MIN_VALUE;

        public RouteParams(GeoPoint[] origins, GeoPoint[] destinations) {
            this.origins = origins;
            this.destinations = destinations;
        }

        public static GeoPoint[] getOrigins(RouteParams params) {
            return params.origins;
        }

        public static GeoPoint[] getDestinations(RouteParams params) {
            return params.destinations;
        }

        public static int getPolicy(RouteParams params) {
            return params.policy;
        }

        public static RouteParams create(GeoPoint[] origins, GeoPoint[] destinations) {
            return new RouteParams(origins, destinations);
        }

        public GeoPoint[] getDestinations() {
            return this.destinations;
        }

        public GeoPoint[] getOrigins() {
            return this.origins;
        }

        public int getPolicy() {
            return this.policy;
        }

        public void setDestinations(GeoPoint[] destinations) {
            this.destinations = destinations;
        }

        public void setOrigins(GeoPoint[] origins) {
            this.origins = origins;
        }

        public void setPolicy(int policy) {
            this.policy = policy;
        }
    }
}
