/*
 * Uploads a GPS track as a JSON POST body and returns the parsed RouteMatchResult through a
 * GpsUploadCallback. Callers set track and callback, then call upload, which dispatches an
 * anonymous ApiResponseHandler. Its send method converts each GpsPoint into a small JSON object
 * under GPSs, alongside the track's source. The handler reads the track and callback from the
 * outer object when its methods run, and the private parseResponse turns a successful response
 * into the result object.
 */
package app.route.api;

import app.map.core.APIStatus;
import app.map.core.TextBlock;
import app.net.client.ApiResponseHandler;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.network.ApiUrls;
import app.route.json.Logger;
import app.route.json.PoiJsonParser;
import app.route.json.QueryParamWriter;
import app.route.result.RouteMatchResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsUploadApi {
    public GpsUploadCallback callback;
    public GpsTrack track;

    public interface GpsUploadCallback {
        void onError(APIStatus status);

        void onSuccess(RouteMatchResult routeMatchResult);
    }

    public static GpsUploadCallback getCallback(GpsUploadApi api) {
        return api.callback;
    }

    /**
     * Static bridge that lets outside code reach the private parseResponse.
     */
    public static RouteMatchResult parseResponse(GpsUploadApi api, JSONObject response) {
        return api.parseResponse(response);
    }

    public static GpsTrack getTrack(GpsUploadApi api) {
        return api.track;
    }

    /**
     * Returns null for a null response; onSuccess then passes null to the callback. Otherwise
     * PoiJsonParser builds a RouteMatchResult from the whole response.
     */
    private RouteMatchResult parseResponse(JSONObject response) {
        if (response != null) {
            PoiJsonParser parser = new PoiJsonParser(response);
            return (RouteMatchResult) parser.instantiate(RouteMatchResult.class);
        }
        return null;
    }

    public void upload() {
        RequestDispatcher.dispatch(new ApiResponseHandler(this.track) {
            @Override
            public void send(RequestSpec request) throws JSONException {
                request.setMethod(HttpMethod2.POST);
                JSONObject requestBody = new JSONObject();
                requestBody.put("source", GpsTrack.getSource(GpsUploadApi.this.track));
                JSONArray array = new JSONArray();
                // Null points are skipped rather than sent as empty objects, so GPSs can hold
                // fewer entries than the array has slots. For example, three slots with one null
                // yield two entries.
                for (GpsPoint point : GpsTrack.getPoints(GpsUploadApi.this.track)) {
                    if (point != null) {
                        JSONObject p = new JSONObject();
                        // Each point becomes one object with keys ts, lon, lat, sp, dir and hdop,
                        // filled from the matching getters.
                        p.put("ts", point.getTime());
                        p.put("lon", point.getLongitude());
                        p.put("lat", point.getLatitude());
                        p.put("sp", point.getSpeed());
                        p.put("dir", point.getDirection());
                        p.put("hdop", point.getHdop());
                        array.put(p);
                    }
                }
                requestBody.put("GPSs", array);
                // The writer receives the track and the body after source and GPSs are in place,
                // and before the body is logged and attached.
                QueryParamWriter.buildQueryJson(GpsUploadApi.this.track, requestBody);
                // Logs the complete body, including every coordinate, at info level.
                Logger.logInfo(requestBody.toString());
                request.setJsonBody(requestBody);
                request.setUrl(ApiUrls.GPS_UPLOAD);
            }

            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                if (GpsUploadApi.this.callback != null) {
                    GpsUploadApi.this.callback.onError(status);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (GpsUploadApi.this.callback != null) {
                    RouteMatchResult result = GpsUploadApi.this.parseResponse(response);
                    GpsUploadApi.this.callback.onSuccess(result);
                }
            }
        });
    }

    public void setCallback(GpsUploadCallback callback) {
        this.callback = callback;
    }

    public void setTrack(GpsTrack track) {
        this.track = track;
    }

    /**
     * Holds the source label and point array. The constructor passes line1 to the inherited
     * setLine1.
     */
    public static class GpsTrack extends TextBlock {
        public GpsPoint[] points;
        public String source;

        public GpsTrack(String line1, String source, GpsPoint[] points) {
            this.source = source;
            this.points = points;
            setLine1(line1);
        }

        public static String getSource(GpsTrack track) {
            return track.source;
        }

        public static GpsPoint[] getPoints(GpsTrack track) {
            return track.points;
        }

        public static GpsTrack create(String line1, String source, GpsPoint[] points) {
            return new GpsTrack(line1, source, points);
        }

        public GpsPoint[] getPoints() {
            return this.points;
        }

        public String getSource() {
            return this.source;
        }

        public void setPoints(GpsPoint[] points) {
            this.points = points;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }

    public static class GpsPoint {
        public double direction;
        public int hdop;
        public double latitude;
        public double longitude;
        public double speed;
        public long time;

        /**
         * Argument order is longitude, latitude, speed, direction, hdop, time, which differs from
         * the field order. Longitude and latitude are both double, so swapping them compiles
         * without error.
         */
        public GpsPoint(double longitude, double latitude, double speed, double direction, int hdop, long time) {
            this.time = time;
            this.longitude = longitude;
            this.latitude = latitude;
            this.speed = speed;
            this.direction = direction;
            this.hdop = hdop;
        }

        public static int getHdop(GpsPoint point) {
            return point.hdop;
        }

        public static long getTime(GpsPoint point) {
            return point.time;
        }

        public static double getLongitude(GpsPoint point) {
            return point.longitude;
        }

        public static double getLatitude(GpsPoint point) {
            return point.latitude;
        }

        public static double getSpeed(GpsPoint point) {
            return point.speed;
        }

        public static double getDirection(GpsPoint point) {
            return point.direction;
        }

        public double getDirection() {
            return this.direction;
        }

        public int getHdop() {
            return this.hdop;
        }

        public double getLatitude() {
            return this.latitude;
        }

        public double getLongitude() {
            return this.longitude;
        }

        public double getSpeed() {
            return this.speed;
        }

        public long getTime() {
            return this.time;
        }

        public void setDirection(double direction) {
            this.direction = direction;
        }

        public void setHdop(int hdop) {
            this.hdop = hdop;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setSpeed(double speed) {
            this.speed = speed;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
