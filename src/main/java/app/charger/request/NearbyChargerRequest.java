/*
 * Fetches a single recommended charging area near a location for a given state of charge. request
 * wraps the query in an ApiResponseHandler and hands it to RequestDispatcher. The handler's send
 * fills in a GET request, onSuccess parses the JSON into Bounds, and showError reports failures.
 * Each call is independent and keeps no state.
 */
package app.charger.request;

import app.map.core.APIStatus;
import app.map.core.Bounds;
import app.map.core.GeoPoint;
import app.map.core.TextBlock;
import app.network.ApiUrls;
import app.net.client.ApiResponseHandler;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.route.json.SegmentParser;

import org.json.JSONObject;

/**
 * 周边推荐请求处理类
 */

public class NearbyChargerRequest {

    public static class NearbyQuery extends TextBlock{

        private GeoPoint location;
        //soc%
        private float stateOfCharge = Integer.MIN_VALUE;

        /**
         * The int charge is widened to float, so 80 becomes 80.0f and is later sent as "80.0".
         */
        public static NearbyQuery of(GeoPoint location, int stateOfCharge){
            return new NearbyQuery(location,stateOfCharge);
        }

        public GeoPoint getLocation() {
            return location;
        }

        public float getStateOfCharge() {
            return stateOfCharge;
        }

        public void setLocation(GeoPoint location) {
            this.location = location;
        }

        public void setStateOfCharge(float stateOfCharge) {
            this.stateOfCharge = stateOfCharge;
        }

        public NearbyQuery(GeoPoint location, float stateOfCharge) {
            this.location = location;
            this.stateOfCharge = stateOfCharge;
        }

    }

    public interface NearbyListener {

        void onSuccess(Bounds result);

        void onFailure(APIStatus error);

    }

    /**
     * The query and listener are final so the anonymous handler can capture them. A null listener
     * is allowed and silently drops the result.
     */
    public static void request(final NearbyQuery query, final NearbyListener listener){
        RequestDispatcher.dispatch(new ApiResponseHandler(query) {

            private Bounds parseBounds(JSONObject data){
                Bounds bounds = new SegmentParser(data).instantiate(Bounds.class);
                return bounds;
            }

            @Override
            public void showError(APIStatus error) {
                // The base handler's error handling runs first, and only then is the listener
                // notified.
                super.showError(error);
                if(listener != null){
                    listener.onFailure(error);
                }
            }

            @Override
            public void send(RequestSpec spec) {
                spec.setMethod(HttpMethod2.GET);
                spec.setUrl(ApiUrls.NEARBY_URL);
                // Both values are converted with string concatenation. The location uses its
                // toString, or "null" when it is absent, and the charge uses float formatting,
                // such as 35 becoming "35.0".
                spec.putParam("lonlat", query.getLocation() + "");
                spec.putParam("soc", query.getStateOfCharge() + "");
            }

            @Override
            public void onSuccess(JSONObject data) {
                if(listener != null){
                    // Parsing runs only when someone is listening, so a null listener skips the
                    // parse entirely.
                    Bounds bounds = parseBounds(data);
                    listener.onSuccess(bounds);
                }
            }
        });
    }

}
