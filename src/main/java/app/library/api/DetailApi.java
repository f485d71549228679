/*
 * Fetches the detail record for one id and delivers the parsed DetailResult through a listener.
 * fetch passes the dispatcher an anonymous ApiResponseHandler over the request. Its send fills a
 * GET spec for DETAIL_URL, onSuccess parses the JSON with a fresh DetailResultParser, and
 * showError runs the base handling before forwarding the status.
 */
package app.library.api;

import app.library.api.result.DetailResult;
import app.library.parser.DetailResultParser;
import app.map.core.APIStatus;
import app.map.core.TextBlock;
import app.net.client.ApiResponseHandler;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.network.LibraryApiUrls;
import app.route.json.QueryParamWriter;

import org.json.JSONObject;

public class DetailApi {
    public static void fetch(final DetailRequest request, final DetailListener listener) {
        RequestDispatcher.dispatch(new ApiResponseHandler(request) {
            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                // A null listener is allowed, and the result or error is then dropped after the
                // base handling.
                if (listener != null) {
                    listener.onError(status);
                }
            }

            @Override
            public void send(RequestSpec spec) {
                spec.setMethod(HttpMethod2.GET);
                spec.setUrl(LibraryApiUrls.DETAIL_URL);
                // The parameters are written from the request by putIp, and the id is not put on
                // the spec directly here.
                QueryParamWriter.putIp(request, spec);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                DetailResult result = new DetailResultParser().parse(jsonObject);
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public static class DetailRequest extends TextBlock {
        public String id;

        public DetailRequest(String id) {
            this.id = id;
        }

        public static DetailRequest of(String id) {
            return new DetailRequest(id);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public interface DetailListener {
        void onResult(DetailResult result);

        void onError(APIStatus status);
    }
}
