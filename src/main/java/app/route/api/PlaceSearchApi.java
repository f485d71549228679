/*
 * Sends a GET search for a keyword, optional city and result count, and returns the names
 * extracted from the response as a String array through a PlaceSearchCallback. query is static and
 * the anonymous handler captures params and callback directly, so there is no per-instance state.
 * The params object is read when send runs.
 */
package app.route.api;

import app.net.client.ApiResponseHandler;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.map.core.APIStatus;
import app.map.core.TextBlock;
import app.network.ApiUrls;
import app.route.json.StringArrayParser;

import org.json.JSONObject;

public class PlaceSearchApi {

    public interface PlaceSearchCallback {
        void onError(APIStatus status);

        void onSuccess(String[] names);
    }

    public static void query(final PlaceSearchParams params, final PlaceSearchCallback callback) {
        RequestDispatcher.dispatch(new ApiResponseHandler(params) {
            // Asks StringArrayParser for the keys array and rnm, then hands the resulting names on
            // unchanged.
            private String[] parseNames(JSONObject response) {
                StringArrayParser parser = new StringArrayParser(response);
                String[] names = parser.parseStringArray("array", "rnm");
                return names;
            }

            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                if (callback != null) {
                    callback.onError(status);
                }
            }

            // output is fixed to json. num is count converted with + "", so an unset count is sent
            // as -2147483648.
            @Override
            public void send(RequestSpec request) {
                request.setMethod(HttpMethod2.GET);
                request.setUrl(ApiUrls.PLACE_SEARCH);
                request.putParam("output", "json");
                request.putParam("kw", PlaceSearchParams.getKeyword(params));
                request.putParam("city", PlaceSearchParams.getCity(params));
                request.putParam("num", PlaceSearchParams.getCount(params) + "");
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Without a callback the response is not parsed at all.
                if (callback != null) {
                    String[] names = parseNames(response);
                    callback.onSuccess(names);
                }
            }
        });
    }

    /**
     * The constructor sets only keyword. city stays null and count stays at Integer.MIN_VALUE
     * until their setters run.
     */
    public static class PlaceSearchParams extends TextBlock {
        public String city;
        public int count = Integer.MIN_VALUE;
        public String keyword;

        public PlaceSearchParams(String keyword) {
            this.keyword = keyword;
        }

        public static String getKeyword(PlaceSearchParams params) {
            return params.keyword;
        }

        public static String getCity(PlaceSearchParams params) {
            return params.city;
        }

        public static int getCount(PlaceSearchParams params) {
            return params.count;
        }

        public static PlaceSearchParams create(String keyword) {
            return new PlaceSearchParams(keyword);
        }

        public String getCity() {
            return this.city;
        }

        public String getKeyword() {
            return this.keyword;
        }

        public int getCount() {
            return this.count;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
