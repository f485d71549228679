/*
 * Reports a tracking event to TRACKING_URL as a GET whose query carries the page and device fields
 * of TrackingParams. Unlike the static search and detail calls, it is a stateful object: set
 * params and listener first, then call fetch. The anonymous handler reads both fields through the
 * enclosing instance, so its send and callbacks use the values those fields hold when they run,
 * not when fetch was called. The response body is ignored, and success only signals the listener.
 */
package app.library.api;

import app.map.core.APIStatus;
import app.map.core.TextBlock;
import app.net.client.ApiResponseHandler;
import app.net.client.HttpMethod2;
import app.net.client.RequestDispatcher;
import app.net.client.RequestSpec;
import app.network.LibraryApiUrls;

import org.json.JSONObject;

@Deprecated
public class TrackingApi {
    public TrackingParams params;
    public TrackingListener listener;

    public TrackingListener getListener() {
        return listener;
    }

    public TrackingParams getParams() {
        return params;
    }

    public void fetch() {
        // The handler's constructor gets params as it is now, while send below reads the field
        // again later, so a setParams call in between makes the two differ.
        RequestDispatcher.dispatch(new ApiResponseHandler(params) {
            @Override
            public void showError(APIStatus status) {
                super.showError(status);
                if (listener != null) {
                    listener.onError(status);
                }
            }

            @Override
            public void send(RequestSpec spec) {
                spec.setMethod(HttpMethod2.GET);
                spec.setUrl(LibraryApiUrls.TRACKING_URL);
                // With null params the GET goes out with no query parameters at all.
                if (params != null) {
                    spec.putParam("city", params.getCity());
                    spec.putParam("imei", params.getImei());
                    spec.putParam("ipath", params.getIpath());
                    spec.putParam("kw", params.getKeyword());
                    spec.putParam("pid", params.getPageId());
                    spec.putParam("pseq", params.getPageSeq());
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // jsonObject is not read, so success carries no data to the listener.
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public void setListener(TrackingListener listener) {
        this.listener = listener;
    }


    public void setParams(TrackingParams params) {
        this.params = params;
    }

    /**
     * Each field maps to one query parameter in send: city, imei, ipath, kw for keyword, pid for
     * pageId and pseq for pageSeq.
     */
    public static class TrackingParams extends TextBlock {

        public String ipath;
        public String imei;
        public String city;
        public String keyword;
        public String pageId;
        public String pageSeq;

        public String getCity() {
            return city;
        }

        public String getImei() {
            return imei;
        }

        public String getIpath() {
            return ipath;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getPageId() {
            return pageId;
        }

        public String getPageSeq() {
            return pageSeq;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setIpath(String ipath) {
            this.ipath = ipath;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        public void setPageSeq(String pageSeq) {
            this.pageSeq = pageSeq;
        }
    }

    public interface TrackingListener {
        void onSuccess();

        void onError(APIStatus status);
    }
}
