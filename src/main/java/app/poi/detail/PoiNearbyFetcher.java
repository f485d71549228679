/*
 * Sends a single nearby-place search and delivers the parsed PoiList to a callback. fetch
 * dispatches a GET to the nearby search URL; QueryParamWriter.putAroundSearch fills the parameters
 * from the current NearbyQuery when the request is sent, and PoiResultParser turns the JSON reply
 * into the result. The query and the callback are read from the fetcher at send time and at reply
 * time, so setQuery and setCallback belong before fetch, and a null callback just drops the
 * outcome. There is no paging here.
 */
package app.poi.detail;

import app.map.api.ApiUrls;
import app.map.core.APIStatus;
import app.map.core.GeoPoint;
import app.map.core.TextBlock;
import app.map.model.PoiList;
import app.net.client.ApiResponseHandler;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.parser.PoiResultParser;
import app.route.json.QueryParamWriter;

import org.json.JSONObject;

public class PoiNearbyFetcher {
    public NearbyQuery query;
    public NearbyCallback callback;

    public static NearbyCallback getCallback(PoiNearbyFetcher fetcher) {
        return fetcher.callback;
    }

    public static NearbyQuery getQuery(PoiNearbyFetcher fetcher) {
        return fetcher.query;
    }

    /**
     * Each call dispatches a new request; several can be in flight at once, and each reports to
     * whichever callback is set when its reply arrives.
     */
    public void fetch() {
        RequestDispatcher.dispatch(new ApiResponseHandler(this.query) {
            @Override
            public void onSuccess(JSONObject response) {
                PoiList result = (new PoiResultParser()).parse(response);
                if (PoiNearbyFetcher.getCallback(PoiNearbyFetcher.this) != null) {
                    PoiNearbyFetcher.getCallback(PoiNearbyFetcher.this).onSuccess(result);
                }

            }

            @Override
            public void send(RequestSpec spec) {
                spec.setMethod(HttpMethod2.GET);
                spec.setUrl(ApiUrls.NEARBY_SEARCH_URL);
                QueryParamWriter.putAroundSearch(PoiNearbyFetcher.getQuery(PoiNearbyFetcher.this), spec);
            }

            @Override
            public void showError(APIStatus status) {
                // Runs the inherited error handling first, then notifies the callback if one is
                // set.
                super.showError(status);
                if (PoiNearbyFetcher.getCallback(PoiNearbyFetcher.this) != null) {
                    PoiNearbyFetcher.getCallback(PoiNearbyFetcher.this).onFailure(status);
                }

            }
        });
    }

    public void setCallback(NearbyCallback callback) {
        this.callback = callback;
    }

    public void setQuery(NearbyQuery query) {
        this.query = query;
    }

    public interface NearbyCallback {
        void onFailure(APIStatus status);

        void onSuccess(PoiList result);
    }

    /**
     * Keyword and city come from the constructor. The two filters are Boolean objects, so each can
     * be null as well as true or false, a third state a primitive field could not hold.
     */
    public static class NearbyQuery extends TextBlock {
        public String city;
        public Boolean hasDiscount;
        public String keyword;
        public GeoPoint location;
        public Boolean openNow;

        public NearbyQuery(String keyword, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        /**
         * Same as the constructor; neither checks its arguments, so keyword and city may be null.
         */
        public static PoiNearbyFetcher.NearbyQuery of(String keyword, String city) {
            return new PoiNearbyFetcher.NearbyQuery(keyword, city);
        }

        public String getCity() {
            return this.city;
        }

        public Boolean getHasDiscount() {
            return this.hasDiscount;
        }

        public String getKeyword() {
            return this.keyword;
        }

        public GeoPoint getLocation() {
            return this.location;
        }

        public Boolean getOpenNow() {
            return this.openNow;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setHasDiscount(Boolean hasDiscount) {
            this.hasDiscount = hasDiscount;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setLocation(GeoPoint location) {
            this.location = location;
        }

        public void setOpenNow(Boolean openNow) {
            this.openNow = openNow;
        }
    }
}
